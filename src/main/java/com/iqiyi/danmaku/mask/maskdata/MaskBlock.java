/*
 * Holds one time span of a video mask as a run-length sequence and expands it into pixels.
 * readRuns decodes four-byte runs from the file bytes starting at dataOffset, writeRuns turns them
 * into colours, and toBitmap wraps a full-size colour array in a bitmap. Width and height come
 * from the MaskHeader that MaskManager passes to every block it creates.
 */
package com.iqiyi.danmaku.mask.maskdata;

import android.graphics.Bitmap;

import com.iqiyi.danmaku.mask.MaskByteUtils;
import com.iqiyi.danmaku.util.DanmakuLogReporter;

import java.util.ArrayList;
import java.util.List;

public class MaskBlock {

    /**
     * Position in MaskManager's block list, which findBlockAt uses to narrow its scan.
     */
    public int index;
    public int startTime, endTime;
    public int dataOffset;
    public int positiveTotal, negativeTotal; // positiveTotal不设负值，negativeTotal不设正值

    private List<Integer> runLengths = new ArrayList<>();
    private MaskHeader header;

    public MaskBlock(MaskHeader header) {
        this.header = header;
    }

    private Bitmap createBitmap(int[] colors) {
        Bitmap rect = null;
        if (colors != null) {
            try {
                rect = Bitmap.createBitmap(colors, 0, header.width, header.width, header.height, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                rect = null;
            }
        }
        return rect;
    }

    /**
     * A run of zero takes the else branch and adds nothing.
     */
    public void addRun(int run) {
        runLengths.add(run);
        if (run > 0) {
            positiveTotal += run;
        } else {
            negativeTotal += run;
        }
    }

    /**
     * Writes only into an array whose length equals width * height, which must be positive and fit
     * an int.
     */
    public void fillMask(int[] colors) {
        if ((runLengths == null) || (runLengths.isEmpty())) {
            return;
        }
        if (header.width <= 0 || header.height <= 0) {
            return;
        }
        long size = (long) header.width * header.height;
        if (size > Integer.MAX_VALUE) {
            return;
        }
        if (colors == null) {
            colors = new int[(int) size];
        }
        if (colors.length > 0 && colors.length == size) {
            writeRuns(colors);
        }
    }

    /**
     * Positive runs give transparent pixels (0) and all other runs opaque white (0xffffffff), each
     * for the run's absolute length; runs 3 and -5 make the first three entries 0 and the next
     * five white. Writing stops at the array end, so extra run length is ignored, and a short run
     * list leaves the tail untouched.
     */
    public int[] writeRuns(int[] colors) {
        if (colors != null && colors.length > 0) {
            int pos = 0;
            int color;
            int count = runLengths.size();
            for (int i = 0; i < count; i++) {
                int run = runLengths.get(i);
                color = run > 0? 0 : 0xffffffff;
                int len = Math.abs(run);
                for (int n = 0; n < len && pos < colors.length; n++) {
                    colors[pos++] = color;
                }
            }
        }
        return colors;
    }
    public Bitmap toBitmap(int[] colors){
        if(colors == null){
            return null;
        }
        if(colors.length >0 && colors.length == header.width* header.height){
            return  createBitmap(colors);
        }
        return null;
    }
    /**
     * Both ends are inclusive, so a block spanning 1000 to 1040 is active at 1040.
     */
    public boolean isActiveAt(long time) {
        return (startTime <= time && endTime >= time);
    }

    /**
     * Stops once the runs cover width * height pixels or fewer than four bytes remain; for a 4 x 2
     * mask, runs 3 and -5 cover 8 pixels and reading ends. Errors are only logged, keeping the
     * runs read so far.
     */
    public void readRuns(byte[] bytes) {
        try {
            if (header.width <= 0 || header.height <= 0) {
                return;
            }
            long totalCount = (long) header.width * header.height;
            long count = 0;
            int pos = dataOffset;
            int run;
            while (count < totalCount && pos >= 0 && pos <= bytes.length - 4) {
                run = MaskByteUtils.bytesToInt(MaskByteUtils.copyRange(bytes, pos, pos + 4));
                pos += 4;

                addRun(run);

                count += Math.abs((long) run);
            }
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile("DanmakuMaskManager","openFile error:%s",e.getMessage());
        }
    }
}
