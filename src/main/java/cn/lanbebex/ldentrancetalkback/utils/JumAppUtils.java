/*
 * Turns a shop web link into a deep link for the matching native shopping app and launches it. If
 * that app is not installed, nothing happens. toOtherApp picks a branch by which of three host
 * substrings the link contains and cuts the item identifier out with string splits. It then builds
 * an app-specific URI and calls checkPackage before firing an ACTION_VIEW intent. checkPackage can
 * also be used alone to test whether a package is present.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class JumAppUtils {
    /**
     * Returns true only if the package manager resolves the name. A null or empty name returns
     * false without a lookup. The GET_UNINSTALLED_PACKAGES flag also counts packages that were
     * uninstalled but kept their data.
     */
    public static boolean checkPackage(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hosts are tested in the order taobao.com, tmall.com, jd.com, so a link containing several
     * takes the first branch. A link that fails any parsing step, or whose app is absent, returns
     * with no launch and no fallback. uurl must not be null, since indexOf is called on it first.
     */
    public static void toOtherApp(Context context,String uurl) {
        if(uurl.indexOf("taobao.com")>-1){
            if(uurl.indexOf("id=")>-1){
                String[] strs=uurl.split("id=");
                if(strs!=null && strs.length>1){
                    String lastUrl=strs[1];
                    if(lastUrl.indexOf("&")>-1){
                        // Keeps only the text before the first "&", so "123&spm=x" yields the id
                        // "123".
                        String[] strss=lastUrl.split("&");
                        if(strss!=null && strss.length>0){
                            String last=strss[0];
                            if(!StringUtils.isEmpty(last)){
                                String embedUrl="taobao://item.taobao.com/item.html?id="+last;
                                if(checkPackage(context,"com.taobao.taobao") ){
                                    Intent intent=new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url=Uri.parse(embedUrl);
                                    intent.setData(content_url);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }else{
                        // With no "&", the whole remainder is the id: "...?id=123" gives "123".
                        // This path launches without the isEmpty test used above.
                        String embedUrl="taobao://item.taobao.com/item.html?id="+lastUrl;
                        if(checkPackage(context,"com.taobao.taobao") ){
                            Intent intent=new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url=Uri.parse(embedUrl);
                            intent.setData(content_url);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }else if(uurl.indexOf("tmall.com")>-1){
            if(uurl.indexOf("id=")>-1){
                String[] strs=uurl.split("id=");
                if(strs!=null && strs.length>1){
                    String lastUrl=strs[1];
                    if(lastUrl.indexOf("&")>-1){
                        String[] strss=lastUrl.split("&");
                        if(strss!=null && strss.length>0){
                            String last=strss[0];
                            if(!StringUtils.isEmpty(last)){
                                String embedUrl="tmall://tmallclient/?{\"action\":\"item:id="+last+"\"}";
                                if(checkPackage(context,"com.tmall.wireless") ){
                                    Intent intent=new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url=Uri.parse(embedUrl);
                                    intent.setData(content_url);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        }else if(uurl.indexOf("jd.com")>-1){
            if(uurl.indexOf("com/")>-1){
                String[] strs=uurl.split("com/");
                if(strs!=null && strs.length>1){
                    String llas=strs[1];
                    if(llas.indexOf(".html")>-1){
                        // split treats ".html" as a regular expression, so its dot matches any
                        // character, not only a literal dot.
                        String[] last=llas.split(".html");
                        if(last!=null && last.length>0){
                            String laset=last[0];
                            if(laset.indexOf("/")>-1){
                                // For a path such as "product/100012", the last segment "100012"
                                // becomes the SKU.
                                String[] lastss=laset.split("/");
                                laset=lastss[lastss.length-1];
                                if(!StringUtils.isEmpty(laset)){
                                    // The SKU is spliced into the already percent-encoded params
                                    // value; the surrounding encoded text is passed unchanged.
                                    String embedUrl="openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22"+laset+"%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
                                    if(checkPackage(context,"com.jingdong.app.mall") ){
                                        Intent intent=new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url=Uri.parse(embedUrl);
                                        intent.setData(content_url);
                                        context.startActivity(intent);
                                    }
                                }
                            }else{
                                String embedUrl="openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22"+laset+"%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
                                if(checkPackage(context,"com.jingdong.app.mall") ){
                                    Intent intent=new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url=Uri.parse(embedUrl);
                                    intent.setData(content_url);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
