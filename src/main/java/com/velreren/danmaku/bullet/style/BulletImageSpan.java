/*
 * An image span that records either a drawable resource id or a text, together with padding.
 * Padding starts at zero on every side and can be replaced through setPadding.
 */
package com.velreren.danmaku.bullet.style;

import android.content.Context;
import android.text.style.ImageSpan;

import com.velreren.danmaku.bullet.ImageDescription;

public class BulletImageSpan extends ImageSpan {

    private int resourceId;
    private String text;
    private ImageDescription.Padding padding;

    public BulletImageSpan(Context context, int resourceId) {
        super(context, resourceId);
        this.resourceId = resourceId;
        this.padding = new ImageDescription.Padding(0, 0, 0, 0);
    }

    public ImageDescription.Padding getPadding() {
        return padding;
    }

    public String getText() {
        return text;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setPadding(ImageDescription.Padding padding) {
        this.padding = padding;
    }

    public BulletImageSpan(Context context, String text) {
        // The superclass gets resource id 0, so this span is identified by its text, and
        // resourceId stays 0.
        super(context,0);
        this.text = text;
        this.padding = new ImageDescription.Padding(0, 0, 0, 0);
    }

}
