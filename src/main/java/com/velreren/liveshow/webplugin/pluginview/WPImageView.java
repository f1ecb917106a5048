/*
 * Wraps a platform ImageView, created from the given context, as a plugin view, with getRealView
 * returning null.
 */
package com.velreren.liveshow.webplugin.pluginview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class WPImageView extends WPView<ImageView> {

    public WPImageView(Context context) {
        super(context,new ImageView(context));
    }

    @Override
    public View getRealView() {
        return null;
    }

}
