/*
 * Holds the download folder and broadcast action names shared with BreakpointDownload, and opens a
 * downloaded file in another app by its extension. openFile() picks a MIME type, then
 * generateCommonIntent() builds a view intent. getUri() turns the file into a FileProvider content
 * URI on Android 7 and later, or a file URI before that.
 */
package com.dalvadex.lib_breakpointdownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileCont {
    /**
     * Used for downloads below Android 7; later versions write to the public Downloads folder.
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/dpdown/";

    public static final String ACTION_DOWN_FINISH = "com.dalvadex.lib_breakpointdownload.ACTION_DOWN_FINISH";

    /**
     * Sent with a float extra "now" that holds the progress percentage.
     */
    public static final String ACTION_DOWN_UPDATE = "com.dalvadex.lib_breakpointdownload.ACTION_DOWN_UPDATE";

    public static final String ACTION_DOWN_STOP = "com.dalvadex.lib_breakpointdownload.ACTION_DOWN_STOP";

    public static final String ACTION_DOWN_ERRO = "com.dalvadex.lib_breakpointdownload.ACTION_DOWN_ERRO";

    private static final String DATA_TYPE_ALL = "*/*";
    private static final String DATA_TYPE_APK = "application/vnd.android.package-archive";
    private static final String DATA_TYPE_PPT = "application/vnd.ms-powerpoint";

    private static final String DATA_TYPE_EXCEL = "application/vnd.ms-excel";
    private static final String DATA_TYPE_WORD = "application/msword";
    private static final String DATA_TYPE_PDF = "application/pdf";
    private static final String DATA_TYPE_CHM = "application/x-chm";
    private static final String DATA_TYPE_TXT = "text/plain";
    private static final String DATA_TYPE_IMAGE = "image/*";
    private static final String DATA_TYPE_HTML = "text/html";
    //获取文件的Uri
    private static Uri getUri(Context mContext, Intent intent, File file) {
        Uri uri;
        // The authority is the package name plus ".fileprovider", so the app's manifest must
        // declare a FileProvider with that authority and a path covering the file. The read grant
        // flag lets the viewing app open the URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(mContext,mContext.getPackageName()+".fileprovider",file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
    //按扩展名打开文件
    public static void openFile(Context mContext, String path, String name) {
        File file = new File(path);
        // A missing file returns without any message.
        if (!file.exists()) return;
        /* 取得扩展名 */
        String  end = name;
        /* 依扩展名的类型决定MimeType */
        Intent intent=null;
        // name must be the bare extension and is compared case-sensitively: "pdf" opens as a PDF,
        // while "PDF" or "a.pdf" match nothing and no activity is started.
        if (end.equals("ppt")) {
            intent = generateCommonIntent(mContext,path,DATA_TYPE_PPT);
        } else if (end.equals("xls")) {
            intent = generateCommonIntent(mContext,path,DATA_TYPE_EXCEL);
        } else if (end.equals("doc")) {
            intent = generateCommonIntent(mContext,path,DATA_TYPE_WORD);
        } else if (end.equals("pdf")) {
            intent = generateCommonIntent(mContext,path,DATA_TYPE_PDF);
        } else if (end.equals("chm")) {
            intent = generateCommonIntent(mContext,path,DATA_TYPE_CHM);
        } else if (end.equals("txt")) {
            intent = generateCommonIntent(mContext,path,DATA_TYPE_TXT);
        }

        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    private static Intent generateCommonIntent(Context mContext,String path,String dataType){
        Intent intent =new Intent();
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // getUri adds the read permission flag to this same intent before the data and type are
        // set.
        Uri uri = getUri(mContext,intent,new File(path));
        intent.setDataAndType(uri, dataType);
        return intent;
    }
}
