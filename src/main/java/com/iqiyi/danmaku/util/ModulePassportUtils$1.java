/*
 * A login-result callback that holds the Activity it was created with. On success it launches an
 * intent whose action is a fixed prefix plus that activity's package name, then finishes the
 * activity.
 */
package com.iqiyi.danmaku.util;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.icommunication.Callback;

class ModulePassportUtils$1 extends Callback<UserInfo.LoginResponse> {
    final /* synthetic */ Activity val$activity;

    ModulePassportUtils$1(Activity activity) {
        this.val$activity = activity;
    }

    @Override
    public void onSuccess(UserInfo.LoginResponse loginResponse) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.iqiyi.intent.action.passport." + this.val$activity.getPackageName());
            this.val$activity.startActivity(intent);
            // If startActivity throws, finish is skipped and the error is only printed.
            this.val$activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
