package com.iqiyi.danmaku.mask.maskdata;

/**
 * The header of a danmaku mask file, twelve 4-byte ints in this order (MaskManager.load): version,
 * header size, offset of the first block, block count, flags, origin x/y, scale x/y, mask width and
 * height, reserved; plus the time span of its blocks, whether it loaded, and the part of the video
 * it covers (the key DanmakuMaskManager keeps it under).
 */
public class MaskHeader {
    public int version;
    public int headerSize;
    public int blockOffset;
    public int blockCount;
    public int flags;
    public int originX;
    public int originY;
    public int scaleX;
    public int scaleY;
    public int width;
    public int height;
    public int reserved;
    public long startTime;
    public long endTime;
    public boolean loaded;
    public int index;
}
