/*
 * Thin static facade: each method passes its arguments unchanged to a static method of
 * SearchDeviceActivity and returns that method's result. Hex conversion, array joining, CRC over
 * the first len values and block scrambling therefore behave exactly as those methods do.
 */
package cn.lanbebex.ldentrancetalkback.bluetool;

import cn.lanbebex.bluetoothsever.SearchDeviceActivity;

/**
 * 蓝牙门禁报文工具：十六进制、数组合并、CRC校验、扰码。
 * 算法与码表沿用 bluetoothsever.SearchDeviceActivity 的静态方法。
 */
public class BTUtils {

    // 字节数组转十六进制字符串，输入为空时返回null
    public static String bytesToHexString(byte[] src) {
        return SearchDeviceActivity.bytesToHex(src);
    }

    // 合并数组
    public static int[] contact(int[] a, int[] b) {
        return SearchDeviceActivity.concatArrays(a, b);
    }

    // crc 校验码（前len个字节）
    public static int creatCRC(int[] bs, int len) {
        return SearchDeviceActivity.crc16(bs, len);
    }

    // 用设备返回的密文对开门密码加扰
    public static void decryptDat(int seed, int[] input, int[] output, int len) {
        // Returns nothing, so the scrambled values arrive only through the caller-supplied output
        // array, which must already have room for len values.
        SearchDeviceActivity.scrambleBlock(seed, input, output, len);
    }
}
