/*
 * Receives the result of loading the shortcut image URL. A failure falls back to shareSafely and
 * the bean's default picture. A success moves icon building into a ShortcutIconTask through
 * ShareManager.runAsync, which reads this listener's context and platform.
 */
package com.velreren.share.model.factory;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.ShareManager;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.AbstractImageLoader;

class ShortcutImageListener implements AbstractImageLoader.ImageListener {
    final ShortcutPlatform platform;
    final Context context;
    final ShareBean bean;

    ShortcutImageListener(ShortcutPlatform platform, Context context, ShareBean bean) {
        this.platform = platform;
        this.context = context;
        this.bean = bean;
    }

    @Override
    public void onErrorResponse(int errorCode) {
        platform.shareSafely(context,bean);
    }

    @Override
    public void onSuccessResponse(final Bitmap bitmap, final String filePath) {
        ShareManager.runAsync(new ShortcutIconTask(this, bitmap));
    }
}
