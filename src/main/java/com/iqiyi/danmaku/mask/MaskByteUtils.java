/*
 * Static helpers for mask data: decoding a 4-byte little-endian int, reading the screen width in
 * pixels (0 on failure) and copying an array range.
 */
package com.iqiyi.danmaku.mask;

import android.content.Context;
import android.util.DisplayMetrics;

import org.velreren.basecore.utils.ExceptionUtils;

public class MaskByteUtils {

    /**
     * Little-endian: {0x01,0x02,0x00,0x00} gives 0x0201 = 513. A wrong length gives -1, which is
     * also what {0xFF,0xFF,0xFF,0xFF} decodes to.
     */
    public static int bytesToInt(byte[] bytes) {
        if (bytes.length != 4) {
            return -1;
        }
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        addr |= ((bytes[2] << 16) & 0xFF0000);
        addr |= ((bytes[3] << 24) & 0xFF000000);
        return addr;
    }

    public static int getScreenWidth(Context context){
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int widthPixels = dm.widthPixels;
            return widthPixels;
        }catch (Exception e){
            ExceptionUtils.printStackTrace(e);
        }
        return 0;
    }

    /**
     * len is an exclusive end index, not a count: copyRange(src, 2, 5) returns src[2..4], three
     * bytes.
     */
    public static byte[] copyRange(byte[] src, int off, int len) {
        byte[] newArr = new byte[len - off];
        int j = 0;
        for (int i = off; i < len; i++) {
            newArr[j++] = src[i];
        }
        return newArr;
    }
}
