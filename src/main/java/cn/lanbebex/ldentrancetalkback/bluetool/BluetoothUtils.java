/*
 * Starts AutoOpenServices through startService with extras stored under one fixed set of keys, so
 * the service reads the same layout from every entry point, and nothing is returned to the caller.
 * The long-password overloads turn the number into four big-endian bytes and pass them to
 * BTUtils.bytesToHexString, while the String overloads forward the password unchanged.
 */
package cn.lanbebex.ldentrancetalkback.bluetool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts AutoOpenServices with a fixed set of extras. UseType differs per entry point:
 * TYPE_OPEN_ONE for unlocking, TYPE_ONLY_SCANLE for onlySearch, TYPE_ONLY_OPEN for
 * onlyUnlocking.
 */
public class BluetoothUtils {
    
    /**
     * releaseBlueTooBr unregisters this only when it is non-null, so with no receiver set that
     * call does nothing.
     */
    private BroadcastReceiver    mBroadcastReceiver   = null;
    
    /**
     * @fun: 蓝牙开门
     * @param context
     * @param mID ID
     * @param mPas 密码
     * @param mMacCodeBLE MAC地址
     * @param SearchTime 扫描时间
     * @param OpenOutTime 开门时间
     * @fun: unlocking
     */
    public void unlocking(final Context context, String mID, long mPas, String mMacCodeBLE, int SearchTime, int OpenOutTime) {
        Intent intent = new Intent(context, AutoOpenServices.class);
        intent.putExtra("mID", mID);
        // Packs the low 32 bits of mPas most significant byte first: for mPas = 0x12345678, oneB
        // is 0x12 and twoResponse is 0x345678, then BB = 0x34, TH = 0x56 and DD = 0x78, giving
        // bytes 12 34 56 78.
        byte[] b8 = new byte[4];
        // byteValue keeps only the low 8 bits of the quotient, so bits above the 32nd are dropped:
        // mPas = 0x100000000 gives a quotient of 0x100 and a first byte of 0.
        final int oneB = Long.valueOf((mPas / 0x1000000L)).byteValue();
        final long twoResponse = mPas % 0x1000000;
        b8[0] = (byte) oneB;
        final int BBResponse = Long.valueOf((twoResponse / 0x10000)).byteValue();
        final int THResponse = Long.valueOf(((twoResponse % 0x10000) / 0x100)).byteValue();
        // The second modulo 0x10000 changes nothing after the first, so this is simply mPas %
        // 0x100, the lowest byte.
        final int DDResponse = Long.valueOf((((mPas % 0x10000) % 0x10000) % 0x100)).byteValue();
        b8[1] = (byte) (BBResponse);
        b8[2] = (byte) (THResponse);
        b8[3] = (byte) (DDResponse);
        intent.putExtra("mPas", BTUtils.bytesToHexString(b8));
        intent.putExtra("mMacCodeBLE", mMacCodeBLE);
        intent.putExtra("SearchTime", SearchTime);
        intent.putExtra("OpenOutTime", OpenOutTime);
        intent.putExtra("UseType", AutoOpenServices.TYPE_OPEN_ONE);
        context.startService(intent);
    }
    
    /**
     * Sends no mID and empty strings for password and MAC, with OpenOutTime fixed at 6; only the
     * scan length comes from the caller.
     */
    public void onlySearch(final Context context, int SearchTime) {
        Intent intent = new Intent(context, AutoOpenServices.class);
        intent.putExtra("mPas", "");
        intent.putExtra("mMacCodeBLE", "");
        intent.putExtra("SearchTime", SearchTime);
        intent.putExtra("OpenOutTime", 6);
        intent.putExtra("UseType", AutoOpenServices.TYPE_ONLY_SCANLE);
        context.startService(intent);
    }
    
    /**
     * Uses the same password packing as the long unlocking overload, but SearchTime is fixed at
     * 10000, and the RSSI and MAC extras carry rssi and ibeaconmac.
     */
    public void onlyUnlocking(final Context context, String mID, long mPas, String mMacCodeBLE, int OpenOutTime, int rssi, String ibeaconmac) {
        Intent intent = new Intent(context, AutoOpenServices.class);
        intent.putExtra("mID", mID);
        byte[] b8 = new byte[4];
        final int oneB = Long.valueOf((mPas / 0x1000000L)).byteValue();
        final long twoResponse = mPas % 0x1000000;
        b8[0] = (byte) oneB;
        final int BBResponse = Long.valueOf((twoResponse / 0x10000)).byteValue();
        final int THResponse = Long.valueOf(((twoResponse % 0x10000) / 0x100)).byteValue();
        final int DDResponse = Long.valueOf((((mPas % 0x10000) % 0x10000) % 0x100)).byteValue();
        b8[1] = (byte) (BBResponse);
        b8[2] = (byte) (THResponse);
        b8[3] = (byte) (DDResponse);
        intent.putExtra("mPas", BTUtils.bytesToHexString(b8));
        intent.putExtra("mMacCodeBLE", mMacCodeBLE);
        intent.putExtra("SearchTime", 10000);
        intent.putExtra("OpenOutTime", OpenOutTime);
        intent.putExtra("UseType", AutoOpenServices.TYPE_ONLY_OPEN);
        intent.putExtra("RSSI", rssi);
        intent.putExtra("MAC", ibeaconmac);
        context.startService(intent);
    }
    
    /**
     * Forwards mPas as given, so the caller supplies the already encoded password; SearchTime here
     * is 4, unlike the 10000 of the long overload.
     */
    public void onlyUnlocking(final Context context, String mID, String mPas, String mMacCodeBLE, int OpenOutTime, int rssi,
            String ibeaconmac) {
        Intent intent = new Intent(context, AutoOpenServices.class);
        intent.putExtra("mID", mID);
        intent.putExtra("mPas", mPas);
        intent.putExtra("mMacCodeBLE", mMacCodeBLE);
        intent.putExtra("SearchTime", 4);
        intent.putExtra("OpenOutTime", OpenOutTime);
        intent.putExtra("UseType", AutoOpenServices.TYPE_ONLY_OPEN);
        intent.putExtra("RSSI", rssi);
        intent.putExtra("MAC", ibeaconmac);
        context.startService(intent);
    }
    
    /**
     * String counterpart of the long unlocking method: same extras and UseType, but mPas is not
     * byte-packed.
     */
    public void unlocking(final Context context, String mID, String mPas, String mMacCodeBLE, int SearchTime, int OpenOutTime) {
        Intent intent = new Intent(context, AutoOpenServices.class);
        intent.putExtra("mID", mID);
        intent.putExtra("mPas", mPas);
        intent.putExtra("mMacCodeBLE", mMacCodeBLE);
        intent.putExtra("SearchTime", SearchTime);
        intent.putExtra("OpenOutTime", OpenOutTime);
        intent.putExtra("UseType", AutoOpenServices.TYPE_OPEN_ONE);
        context.startService(intent);
    }
    
    public void releaseBlueTooBr(final Context context) {
        if (mBroadcastReceiver != null) {
            context.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
