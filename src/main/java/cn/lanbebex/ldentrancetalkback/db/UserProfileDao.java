/*
 * Keeps the signed-in user as a single LoginUser row plus that user's profile images as PersonIntr
 * rows ordered by rankId. saveLoginUserInfo merges the incoming login data into the stored row,
 * replaces the table with the result, then rewrites or clears the image rows. The single-field
 * updaters change every LoginUser row without a condition, and the readers attach the ordered
 * images to the user. deleteLoginInfo clears the login tables together.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.pesonIntr.PersonIntr;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 提供登录后所需要的数据获取和保存功能
 *
 */
public class UserProfileDao {

    /**
     * 保存登录的用户信息
     *
     * @param db
     * @param user
     * @return
     */
    public static LoginUser saveLoginUserInfo(DbManager db, LoginUser user) {
        try {
            // The merge must run before the delete below, because it reads the row that the delete
            // removes.
            LoginUser matchedUser = matchLoginData(db, user);
            db.delete(LoginUser.class);
            // Empty bv, bs and zb become "N", so a saved user always holds a value in these three
            // flags.
            if (StringUtils.isEmpty(matchedUser.getBv())) {
                matchedUser.setBv("N");
            }
            if (StringUtils.isEmpty(matchedUser.getBs())) {
                matchedUser.setBs("N");
            }
            if (StringUtils.isEmpty(matchedUser.getZb())) {
                matchedUser.setZb("N");
            }
            db.save(matchedUser);
            // The images come from the incoming user and not from the merged one; a login without
            // images deletes every stored image.
            if (null != user.getImgs() && user.getImgs().size() > 0) {
                savePersonImg(db, user.getImgs(), true);
            } else {
                delPersionImage(db);
            }
            return matchedUser;
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
            // On failure the caller gets back the argument it passed in, though part of the save
            // may already have run, such as the delete.
            return user;
        }
    }

    /**
     * 匹配登录的服务器返回的登录数据
     */
    private static LoginUser matchLoginData(DbManager db, LoginUser user) {
        try {
            // When the stored row or its uoid is empty, the incoming data is taken as it is with
            // no merge.
            LoginUser lu = db.findFirst(LoginUser.class);
            //本地没有有效的用户记录时直接使用新数据
            if (null == lu || StringUtils.isEmpty(lu.getUoid())) {
                return user;
            }
            // Each non-empty incoming field overwrites the stored one and each empty one keeps the
            // stored value; for example, stored nm "A" with incoming nm "" stays "A".
            if (!StringUtils.isEmpty(user.getImg())) {
                lu.setImg(user.getImg());//头像
            }
            if (!StringUtils.isEmpty(user.getNm())) {
                lu.setNm(user.getNm());//名字
            }
            if (!StringUtils.isEmpty(user.getMp())) {
                lu.setMp(user.getMp());//手机
            }
            if (!StringUtils.isEmpty(user.getUoid())) {
                lu.setUoid(user.getUoid());//主ID
            }
            if (!StringUtils.isEmpty(user.getBno())) {
                lu.setBno(user.getBno());//副ID
            }
            if (!StringUtils.isEmpty(user.getWurl())) {
                lu.setWurl(user.getWurl());
            }
            if (!StringUtils.isEmpty(user.getHurl())) {
                lu.setHurl(user.getHurl());
            }
            if (!StringUtils.isEmpty(user.getBv())) {
                lu.setBv(user.getBv());
            }
            if (!StringUtils.isEmpty(user.getSx())) {
                lu.setSx(user.getSx());//性别
            }
            if (!StringUtils.isEmpty(user.getIntr())) {
                lu.setIntr(user.getIntr());//签名
            }
            if (!StringUtils.isEmpty(user.getUt())) {
                lu.setUt(user.getUt());
            }
            if (!StringUtils.isEmpty(user.getBs())) {
                lu.setBs(user.getBs());
            }
            if (!StringUtils.isEmpty(user.getOurl())) {
                lu.setOurl(user.getOurl());
            }
            if (!StringUtils.isEmpty(user.getProdurl())) {
                lu.setProdurl(user.getProdurl());
            }
            if (!StringUtils.isEmpty(user.getInfoOpenStatus())) {
                lu.setInfoOpenStatus(user.getInfoOpenStatus());
            }
            if (!StringUtils.isEmpty(user.getBkImg())) {
                lu.setBkImg(user.getBkImg());
            }
            if (!StringUtils.isEmpty(user.getZb())) {
                lu.setZb(user.getZb());
            }
            if (!StringUtils.isEmpty(user.getIsSilent())) {
                lu.setIsSilent(user.getIsSilent());
            }
            // em is the only field reset on empty input: an empty incoming em becomes "N" instead
            // of keeping the stored value.
            if (!StringUtils.isEmpty(user.getEm())) {
                lu.setEm(user.getEm());
            } else {
                lu.setEm("N");
            }

            // The stored row is returned only after every field is copied; if a step throws first,
            // the incoming user is returned instead.
            user = lu;
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
        }

        return user;
    }

    /**
     * 获取用户的信息
     *
     * @param db
     * @return
     */
    public static LoginUser getLoginUserInfo(DbManager db) {
        try {
            // Images are attached only when a user row exists, in ascending rankId order; null
            // means no user or a failed query.
            LoginUser user = db.findFirst(LoginUser.class);
            if (user != null) {
                List<PersonIntr> personIntrs = getAllPersonintrImg(db);
                user.setImgs(personIntrs);
            }
            return user;
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
            return null;
        }
    }

    public static void saveLoginUserBv(DbManager db, String bv) {
        try {
            if (!StringUtils.isEmpty(bv)) {
                // A null condition means no where clause, so every LoginUser row gets the new bv.
                db.update(LoginUser.class, null, new KeyValue("bv", bv));
            }
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
        }
    }

    /**
     * 保存zb字段的修改
     *
     * @param db
     * @param condition
     */
    public static void saveLoginUserZb(DbManager db, String condition) {
        try {
            if (!StringUtils.isEmpty(condition)) {
                db.update(LoginUser.class, null, new KeyValue("zb", condition));
            }
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
        }
    }

    public static String getLoginUserBv(DbManager db) {

        // "2" is returned when no user is stored or its bv is empty; this call also loads the
        // images through getLoginUserInfo.
        String bv = "2";
        LoginUser loginUser = getLoginUserInfo(db);
        if (loginUser != null) {
            if (!StringUtils.isEmpty(loginUser.getBv())) {
                bv = loginUser.getBv();
            }
        }
        return bv;
    }

    /**************************************************************************
     * 修改个性图像
     **************************************************************************/
    /**
     * 保存个性图像
     *
     * @param db
     * @param personIntrs
     * @param clearHistory
     * @return
     */
    public static List<PersonIntr> savePersonImg(DbManager db, List<PersonIntr> personIntrs, boolean clearHistory) {
        Log.i("DATA", "savePersonImg===>");

        try {
            // The image table is always wiped first, so the list passed in becomes the whole
            // stored set.
            db.delete(PersonIntr.class);
            int i = 0;
            for (PersonIntr personIntr : personIntrs) {
                // rankId counts from 1 in list order; three images get 1, 2 and 3, which
                // getAllPersonintrImg reads back in the same order.
                i = i + 1;
                personIntr.setRankId(i);
                db.save(personIntr);
            }
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
        }
        // Returns the same list objects with rankId now set; a null list throws after the wipe and
        // leaves the table empty.
        return personIntrs;

    }

    /**
     * 删除图片
     *
     * @param db
     */
    public static void delPersionImage(DbManager db) {
        try {
            db.delete(PersonIntr.class);
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
        }
    }

    public static List<PersonIntr> getAllPersonintrImg(DbManager db) {
        try {
            List<PersonIntr> personIntrs = db.selector(PersonIntr.class).orderBy("rankId", false).findAll();
            return personIntrs;
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
        }
        return null;
    }


    /**
     * 通过图片ID删除个性图像
     */
    public static PersonIntr DelPersonImg(DbManager db, String igId) {
        // Deletes only the image with this igId, leaving the other rankIds as they were; the
        // method always returns null.
        try {
            if (!StringUtils.isEmpty(igId)) {
                db.delete(PersonIntr.class, WhereBuilder.b("igId", "=", igId));
            }
        } catch (Exception e) {
            Log.e("DATA", "NewFriendDAO=>" + e.getMessage(), e);
        }
        return null;
    }


    public static void updateLoginUserBs(DbManager db) {
        try {
            // Sets bs to "Y" on every LoginUser row.
            db.update(LoginUser.class, null, new KeyValue("bs", "Y"));
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
        }
    }


    public static void deleteLoginInfo(DbManager db) {
        try {
            // If one delete throws, the deletes after it are skipped.
            db.delete(LoginResponse.class);
            db.delete(PersonIntr.class);
            db.delete(LoginUser.class);
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
        }
    }


    /**
     * An empty number is ignored; otherwise mp is written to every LoginUser row.
     */
    public static void saveLoginUserPhone(DbManager db, String mp) {
        try {
            if (!StringUtils.isEmpty(mp)) {
                db.update(LoginUser.class, null, new KeyValue("mp", mp));
            }
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
        }
    }

}
