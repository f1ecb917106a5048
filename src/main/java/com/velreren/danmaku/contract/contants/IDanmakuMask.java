package com.velreren.danmaku.contract.contants;

import android.graphics.Bitmap;

/**
 * The source of the danmaku mask (the shape danmaku are hidden behind, e.g. a person in the
 * picture): the mask for the video's current position, or null while none is ready.
 */
public interface IDanmakuMask {
    Bitmap getLatestMask();
}
