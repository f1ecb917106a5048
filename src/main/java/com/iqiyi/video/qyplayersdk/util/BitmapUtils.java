package com.iqiyi.video.qyplayersdk.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * @file BitmapUtils
 * @brief 封装处理 Bitmap 数据相关的工具类
 */
public class BitmapUtils {

    /**
     * 根据 byte[] 按指定宽高和配置构造一个新的 Bitmap 实例，数据为空时返回 null
     */
    public static Bitmap createBitmapFromBytes(byte[] bytes, int width, int height, Bitmap.Config config) {
        // Null or empty bytes give null.
        if (bytes != null && bytes.length != 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            // The buffer must hold every pixel, or copyPixelsFromBuffer throws. For example,
            // 100x100 ARGB_8888 needs 40000 bytes.
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
            return bitmap;
        }

        return null;
    }
}
