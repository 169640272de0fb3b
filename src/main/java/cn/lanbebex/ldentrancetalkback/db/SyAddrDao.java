/*
 * Keeps the user's address list in the Address table, with one row per addrId and an isDefault
 * flag of "Y" or "N". save replaces any row with the same addrId, updateAddress changes chosen
 * columns in place, and the readers either pick the first default address or list default
 * addresses before the rest. Every error is logged and swallowed.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.text.TextUtils;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.address.Address;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 个人的地址数据库
 *
 */
public class SyAddrDao {

    /**
     * 保存地址信息，先删除相同addrId的记录
     *
     */
    public static void save(DbManager db, Address addr) {
        try {
            // A null address or an empty addrId is dropped quietly, because the delete below needs
            // an id to find the old row.
            if (addr == null || TextUtils.isEmpty(addr.getAddrId()))
                return;

            // Deleting before saving keeps one row per addrId; for example, saving addrId "7"
            // twice leaves only the second copy.
            db.delete(Address.class, WhereBuilder.b("addrId", "=", addr.getAddrId()));
            db.save(addr);
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    /**
     * Returns the first row whose isDefault is "Y", or null when there is none or the query fails.
     */
    public static Address getAddress(DbManager db){
        Address addr = null;
        try{
            addr = db.selector(Address.class)
                    .where(WhereBuilder.b("isDefault","=","Y"))
                    .findFirst();
        }catch (Exception e){
            Log.e("DATA", "", e);
        }
        return addr;

    }

    /**
     * Removes every row with the given addrId; an unknown id simply deletes nothing.
     */
    public static void deleteAddress(DbManager db,String addrId){
        try{
            db.delete(Address.class,WhereBuilder.b("addrId","=",addrId));
        }catch (Exception e){
            Log.e("DATA", "", e);
        }
    }

    /**
     * Writes only the listed columns onto the rows whose addrId matches; other columns keep their
     * stored values, and a null address does nothing.
     */
    public static void updateAddress(DbManager db,Address addr){
        if(null== addr) return;
        try{
            db.update(Address.class,WhereBuilder.b("addrId","=",addr.getAddrId()),
                    new KeyValue("areaName1",addr.getAreaName1()),
                    new KeyValue("areaName1",addr.getAreaName1()),
                    new KeyValue("nm",addr.getNm()),
                    new KeyValue("mobile",addr.getMobile()),
                    new KeyValue("addr",addr.getAddr()),
                    new KeyValue("isDefault",addr.getIsDefault()));
        }catch (Exception e){
            Log.e("DATA", "", e);
        }
    }

    /**
     * 获取数据表中的所有地址，默认地址在前
     *
     */
    public static List<Address> findAllAddress(DbManager db) {
        // Two queries fill this list in order, so default rows come first; rows whose isDefault is
        // neither "Y" nor "N" are never returned.
        List<Address> list = new ArrayList<>();
        try {
            List<Address> addrTmp = db
                    .selector(Address.class)
                    .where("isDefault","=","Y")
                    .findAll();

            if(null!= addrTmp && addrTmp.size()>0){
                list.addAll(addrTmp);
            }

            addrTmp = db
                    .selector(Address.class)
                    .where("isDefault","=","N")
                    .findAll();
            if(null!= addrTmp && addrTmp.size()>0){
                list.addAll(addrTmp);
            }

        } catch (Exception e) {
            Log.e("DATA", "SyAddrDao=>findAllAddress", e);
            // Any failure in either query returns null, even if the first query had already added
            // rows.
            return null;
        }

        return list;
    }


}
