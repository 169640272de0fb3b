/*
 * Stores and reads SuperGpModel rows through the xUtils DbManager passed into every call, with no
 * state kept in the class. Rows are filtered by superType alone or by superType together with gno,
 * and every database error is caught and logged instead of thrown.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.group.SuperGpModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class SuperGpModelDao {

    /**
     * Inserts the row as given, with no delete first, so saving the same model twice can leave two
     * rows with the same gno and superType.
     */
    public static void save(DbManager db, SuperGpModel sgp) {
        try {
            db.save(sgp);
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    /**
     * Both filters must match. When the query throws, the method returns null rather than an empty
     * list, so callers must check for null.
     */
    public static List<SuperGpModel> get(DbManager db, String gno,String superType) {
        List<SuperGpModel> list = new ArrayList<>();
        try {
            list = db
                    .selector(SuperGpModel.class)
                    .where("superType", "=",superType)
                    .and("gno", "=", gno)
                    .findAll();
        } catch (Exception e) {
            Log.e("DATA", "SyAddrDao=>findAllAddress", e);
            return null;
        }

        return list;
    }

    /**
     * Same as get but filtered only by superType, so it returns the rows for every gno of that
     * type, or null on error.
     */
    public static List<SuperGpModel> getAllWithTp(DbManager db, String superType) {
        List<SuperGpModel> list = new ArrayList<>();
        try {
            list = db
                    .selector(SuperGpModel.class)
                    .where("superType", "=",superType)
                    .findAll();
        } catch (Exception e) {
            Log.e("DATA", "SyAddrDao=>findAllAddress", e);
            return null;
        }
        return list;
    }

    /**
     * Deletes every SuperGpModel row with no condition.
     */
    public static void delAllData(DbManager db){
        try{
            db.delete(SuperGpModel.class);
        }catch (Exception ex){
            Log.e("DATA", "LoginDao=>"+ex.getMessage(),ex);
        }
    }

}
