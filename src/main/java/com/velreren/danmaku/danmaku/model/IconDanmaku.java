/*
 * Extended danmaku variant with its own icon URL field and draw type 10; its loadImages replaces
 * the parent's image loading.
 */
package com.velreren.danmaku.danmaku.model;

import android.text.TextUtils;

import com.velreren.danmaku.danmaku.util.BitmapUtil;

public class IconDanmaku extends ExtendedDanmaku {
    private String iconUrl2;

    public String getIconUrl2() {
        return this.iconUrl2;
    }

    public void setColors(int[] colors) {
    }

    @Override
    public int getDrawType() {
        return 10;
    }

    public IconDanmaku(TimeScale timeScale) {
        super(timeScale);
    }

    @Override
    public void loadImages() {
        // Unlike the parent, imageUrl always passes false whatever the kind, and a fixed image is
        // also requested on every call, even when both URLs are empty.
        if (!TextUtils.isEmpty(this.backgroundUrl2)) {
            BitmapUtil.loadBitmapAsync(this.backgroundUrl2, false, 0);
        }

        if (!TextUtils.isEmpty(this.imageUrl)) {
            BitmapUtil.loadBitmapAsync(this.imageUrl, false, 0);
        }

        BitmapUtil.loadBitmap("http://img.example/app/barrage/dm_gag_left_detail@2x.png");
    }
}
