/*
 * Reacts to passport UI permission and lifecycle events. A permission toast appears only when
 * never-ask-again is unticked and the request was not for picking a photo. Immersive status-bar
 * styling is set up on create and torn down on destroy for three passport activities, matched by
 * fully qualified class name. Both methods carry the same three names, so each init has a matching
 * destroy.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.external.IClient;
import com.velreren.baselib.immersion.ImmersionBar;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class AcgListener implements IClient.IListener {
    @Override
    public void onNeverAskAgainChecked_camera(Context context, boolean isNeverAskAgain, boolean isForGetPhoto) {
        // Example: isNeverAskAgain=false with isForGetPhoto=false shows the toast; if either flag
        // is true, nothing is shown.
        if (!isNeverAskAgain && !isForGetPhoto) {
            ToastUtils.defaultToast(context, "因相机权限未开启，该功能尚无法使用，去设置中开启。");
        }
    }

    @Override
    public void onNeverAskAgainChecked_storage(Context context, boolean isNeverAskAgain, boolean isForGetPhoto) {
        if (!isNeverAskAgain && !isForGetPhoto) {
            ToastUtils.defaultToast(context, "因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。");
        }
    }

    @Override
    public void onLoginUiCreated(Intent i, String s) {

    }

    @Override
    public void onRequestPermissionsResult_camera(Context context, boolean isForGetPhoto, boolean granted) {

    }

    @Override
    public void onRequestPermissionsResult_storage(Context context, boolean isForGetPhoto, boolean granted) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        String activityName = activity.getClass().getName();
        // Compares exact class names, so a renamed or subclassed activity would not match and
        // would get no immersion styling.
        if (activityName.equals("org.velreren.android.video.ui.account.inspection.PWebViewActivity")
                || activityName.equals("org.velreren.android.video.ui.account.lite.LiteAccountActivity")
                || activityName.equals("org.velreren.android.video.ui.account.areacode.AreaCodeListActivity")) {
            ImmersionBar.with(activity).init();
        }
    }

    @Override
    public void onAccountActvityCreate(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        String activityName = activity.getClass().getName();
        // Uses the same three names as onActivityCreate, so ImmersionBar.destroy runs only for
        // activities whose create path called init.
        if (activityName.equals("org.velreren.android.video.ui.account.inspection.PWebViewActivity")
                || activityName.equals("org.velreren.android.video.ui.account.lite.LiteAccountActivity")
                || activityName.equals("org.velreren.android.video.ui.account.areacode.AreaCodeListActivity")) {
            ImmersionBar.with(activity).destroy();
        }
    }

    @Override
    public void onPwdLoginSuccess() {

    }
}
