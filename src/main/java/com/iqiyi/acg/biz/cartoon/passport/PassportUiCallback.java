/*
 * Reacts to passport SDK UI events. It shows permission toasts, and it starts and tears down the
 * immersion bar for three passport activities matched by class name. The remaining callbacks do
 * nothing.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.velreren.baselib.immersion.ImmersionBar;

public class PassportUiCallback implements com.iqiyi.passportsdk.a21Aux.a.a_2 {
    @Override
    public void b(Context context, boolean hasConstraint, boolean hasCameraConstraint) {
    }

    /**
     * 存储权限未开启时提示
     */
    @Override
    public void a(Context context, boolean hasConstraint, boolean hasCameraConstraint) {
        // The toast shows only when both flags are false; either flag being set suppresses it.
        if (!hasConstraint && !hasCameraConstraint) {
            ToastHelper.showToast(context, "因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。");
        }
    }

    /**
     * 相机权限未开启时提示
     */
    @Override
    public void d(Context context, boolean hasConstraint, boolean hasCameraConstraint) {
        // Follows the same rule as the storage toast: it shows only when neither flag is set.
        if (!hasConstraint && !hasCameraConstraint) {
            ToastHelper.showToast(context, "因相机权限未开启，该功能尚无法使用，去设置中开启。");
        }
    }

    @Override
    public void c(Context context, boolean hasConstraint, boolean hasCameraConstraint) {
    }

    @Override
    public void b(Activity activity) {
        String activityName  = activity.getClass().getName();
        // Matching uses the exact class name string, so subclasses or renamed activities are not
        // covered.
        if (activityName.equals("org.velreren.android.video.ui.account.inspection.PWebViewActivity") ||
                activityName.equals("org.velreren.android.video.ui.account.lite.LiteAccountActivity") ||
                activityName.equals("org.velreren.android.video.ui.account.areacode.AreaCodeListActivity")) {
            // Pairs with the init() in onActivityCreate for the same three activities.
            ImmersionBar.with(activity).destroy();
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // The activity must not be null, since getClass() is called on it.
        String activityName  = activity.getClass().getName();
        if (activityName.equals("org.velreren.android.video.ui.account.inspection.PWebViewActivity") ||
                activityName.equals("org.velreren.android.video.ui.account.lite.LiteAccountActivity") ||
                activityName.equals("org.velreren.android.video.ui.account.areacode.AreaCodeListActivity")) {
            ImmersionBar.with(activity).init();
        }

    }

    @Override
    public void a(Activity activity) {

    }

    @Override
    public void a(Intent intent, String eventAction) {

    }

    @Override
    public void a() {

    }
}
