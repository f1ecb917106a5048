/*
 * Resumes an ImageSaver save after a storage permission request. When permission is granted it
 * loads and saves the stored URL through the stored activity. When it is denied it shows a toast
 * pointing the user to the app's permission settings.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

import java.util.List;

class StoragePermissionCallback implements PermissionCallback {
    final ImageSaver imageSaver;
    final String imageUrl;
    final Activity activity;

    StoragePermissionCallback(ImageSaver imageSaver, String imageUrl, Activity activity) {
        this.imageSaver = imageSaver;
        this.imageUrl = imageUrl;
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        imageSaver.loadAndSaveImage(imageUrl, activity);
    }

    @Override
    public void onDenied(@NonNull List<String> list) {
        ToastHelper.showToast(activity, "请到设置-应用-权限中开启存储权限");
    }
}
