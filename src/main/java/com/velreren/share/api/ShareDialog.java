/*
 * Contract for a share panel: showing and hiding it, opening it for a ShareBean and type,
 * reporting progress as an int, and sharing a bitmap.
 */
package com.velreren.share.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * 分享列表操作接口
 */
public interface ShareDialog {
    boolean showDialog();

    void hideDialog();

    void showShareDialog(Activity activity, ShareBean bean, String type);

    void onDialogShow(Context context, ShareBean bean);

    void updateProgress(int progress);

    void shareBitmap(Bitmap bitmap, ShareBean bean);
}
