package com.iqiyi.video.qyplayersdk.player.listener;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * The picture captured from the video (null when the capture failed).
 */
public interface ICapturePictureListener {
    void onCapturePicture(@Nullable Bitmap picture);
}
