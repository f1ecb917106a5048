/*
 * Plain data holder for one frame thumbnail: either a bitmap with its pts, size and signal-frame
 * flag, or just a width and height.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import android.graphics.Bitmap;

public class FrameImageModel {
    public Bitmap mBitmap; // 小心OOM，虽然小图

    /**
     * Stays true unless the first constructor passes false.
     */
    public boolean mSignalFrame = true;

    public int mWidth = 0;

    public int mHeight = 0;

    public int mPts;

    public String localPath;

    public FrameImageModel(Bitmap bitmap, int pts, int width, int height, boolean signalFrame) {
        mBitmap = bitmap;
        mWidth = width;
        mHeight = height;
        mSignalFrame = signalFrame;
        mPts = pts;
    }

    public FrameImageModel(String localPath, int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
