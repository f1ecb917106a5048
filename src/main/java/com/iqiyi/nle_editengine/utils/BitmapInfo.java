/*
 * Holds a bitmap's width, height and bytes; -1 and null mean not yet set.
 */
package com.iqiyi.nle_editengine.utils;

public class BitmapInfo {
    public int width = -1;
    public int height = -1;
    public byte[] data = null;
}
