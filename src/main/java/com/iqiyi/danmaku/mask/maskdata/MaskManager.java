/*
 * Parses a binary mask file into a header and a time-ordered list of MaskBlocks, and finds the
 * block that covers a playback time. load reads the fixed header, then parseBlocks reads the block
 * table and each block's runs from the same byte array. findBlockAt searches those blocks and
 * caches the last hit in current. All blocks share the one header object.
 */
package com.iqiyi.danmaku.mask.maskdata;

import com.iqiyi.danmaku.mask.MaskByteUtils;
import com.iqiyi.danmaku.util.DanmakuLogReporter;

import java.util.ArrayList;
import java.util.List;

public class MaskManager {

    /**
     * Last block found; repeated lookups inside its span return it without scanning.
     */
    private MaskBlock current; // 当前持有
    private List<MaskBlock> blocks = new ArrayList<>();

    private MaskHeader header;


    public MaskManager() {
        header = new MaskHeader();

    }

    /**
     * 查找当前时间的蒙版份数组
     *
     * @param time 当前时间
     */
    public synchronized MaskBlock findBlockAt(long time) {
        if (blocks.size() == 0 || !header.loaded) {
            return null;
        }

        // When time lies after the cached block the scan starts at that block's index, and when it
        // lies before, the scan stops short of it. With current at index 5 covering 1000 to 1040,
        // time 1100 scans from index 5 onward. The early break relies on blocks ordered by start
        // time, and a time in a gap returns null without changing current.
        int start = 0;
        int end = blocks.size();

        MaskBlock block;

        if (current != null) {
            if (current.isActiveAt(time)) {
                return current;         // 在当前时间点
            }

            if (time > current.endTime) {
                start = current.index;  // 在后面
            } else if (time < current.startTime) {
                end = current.index;    // 在前面
            }
        }

        for (int i = start; i < end; i++) {
            block = blocks.get(i);

            if (block.isActiveAt(time)) {
                return current = block; // 找到
            }
            if (block.startTime > time) {
                break;
            }
        }
        return null;
    }

    public MaskHeader getHeader() {
        return header;
    }

    /**
     * Block records are 12 bytes each (start time, end time, data offset), read from blockOffset
     * until the position reaches the array end, and each block's index is its list position. The
     * header's time span is then taken from the first and last block, and only after all records
     * are read does each block decode its runs. Any exception stops parsing and is logged, keeping
     * the blocks already added.
     */
    public synchronized void parseBlocks(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        try {
            int pos = header.blockOffset;
            while (true) {
                if (pos >= bytes.length) {
                    break;
                }

                MaskBlock block = new MaskBlock(header);
                block.startTime = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
                pos += 4;
                block.endTime = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
                pos += 4;
                block.dataOffset = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
                pos += 4;
                block.index = blocks.size();
                blocks.add(block);
            }

            header.startTime = blocks.get(0).startTime;
            header.endTime = blocks.get(blocks.size() - 1).endTime;

            int count = blocks.size();

            for (int i = 0; i < count; i++) {
                MaskBlock block = blocks.get(i);
                block.readRuns(bytes);
            }
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile("DanmakuMaskManager","paserMaskLocation error:%s", e.getMessage());
        }

    }

    /**
     * The header is twelve four-byte ints, 48 bytes from offset 0. loaded turns true only after
     * all of them are read and width times height is positive and fits an int, and findBlockAt
     * returns null until then.
     */
    public synchronized void load(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        try {
            header.loaded = false;
            int pos = 0;
            header.version = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            header.headerSize = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            header.blockOffset = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            header.blockCount = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            header.flags = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            header.originX = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            header.originY = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            header.scaleX = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            header.scaleY = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            header.width = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            header.height = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            if (header.width <= 0 || header.height <= 0
                    || (long) header.width * header.height > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("invalid mask size:" + header.width + "x" + header.height);
            }
            header.reserved = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
            pos += 4;
            header.loaded = true;
        }catch (Exception e) {
            DanmakuLogReporter.reportBizError(e, "DanmakuMaskManager");
            DanmakuLogReporter.keepLogToFeedBackFile("DanmakuMaskManager","paserMask error:%s", e.getMessage());
        }
        // Called outside the try, so block parsing runs even when the header failed, while loaded
        // stays false.
        parseBlocks(bytes);
    }

    public int getBlockCount(){
        return blocks == null ? 0 : blocks.size();
    }
}
