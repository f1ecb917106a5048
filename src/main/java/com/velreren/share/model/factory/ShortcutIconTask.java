/*
 * Builds the final shortcut icon on a background thread. The downloaded bitmap and the bundled
 * logo are each scaled to 48dp square and layered by mergeBitmaps. The result goes to
 * finishShortcut.
 */
package com.velreren.share.model.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.share.R;
import com.velreren.share.utils.ShareUtils;

class ShortcutIconTask implements Runnable {
    final ShortcutImageListener listener;
    final Bitmap sourceBitmap;

    ShortcutIconTask(ShortcutImageListener listener, Bitmap source) {
        this.listener = listener;
        this.sourceBitmap = source;
    }

    @Override
    public void run() {
        Bitmap logo = BitmapFactory.decodeResource(listener.context.getResources(), R.drawable.share_iqiyi_shortcut_logo);
        // 图标和logo均缩放为48dp后叠加
        Bitmap compressedIcon = ShareUtils.scaleBitmap(sourceBitmap, DensityUtils.dipToPx(listener.context, 48.0F),
                DensityUtils.dipToPx(listener.context, 48.0F));
        Bitmap scaledLogo = ShareUtils.scaleBitmap(logo, DensityUtils.dipToPx(listener.context, 48.0F),
                DensityUtils.dipToPx(listener.context, 48.0F));
        Bitmap merged = listener.platform.mergeBitmaps(listener.context, compressedIcon, scaledLogo);
        // The intent data and name are read from the platform's fields when this task runs, not
        // when it was created.
        listener.platform.finishShortcut(listener.context, listener.platform.shortcutIntentData, listener.platform.shortcutName, merged);
    }
}
