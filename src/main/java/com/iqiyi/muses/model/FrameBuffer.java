/*
 * Plain holder of a Bitmap, byte planes, count, format and index.
 */
package com.iqiyi.muses.model;

import android.graphics.Bitmap;

public class FrameBuffer {
    public Bitmap bitmap;
    public int count;
    public byte[][] planes;
    public int format;
    public int index;
}
