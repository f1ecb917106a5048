/*
 * Runs on the UI thread after being posted to the activity's content view, and picks one path for
 * the requested permissions. If the system already grants every permission, it either shows the
 * scene dialog or reports the permissions as granted. Otherwise it consults PermissionManager to
 * choose between a request (direct, or after a centered confirm dialog) and a time-limit guide
 * dialog. Each path that ends here calls setResultData before finish, so the activity's onDestroy
 * broadcast carries the outcome; the dialog listeners reach the activity back through this task's
 * fields.
 */
package com.velreren.baselib.privacy.permission;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velreren.baselib.privacy.R;

import java.util.Arrays;
import java.util.Map;

import org.velreren.basecore.widget.dialog.AlertDialog2;

class PermissionCheckTask implements Runnable {

    final PrivacyPermissionActivity permissionActivity;
    final View view;

    PermissionCheckTask(PrivacyPermissionActivity permissionActivity, View view) {
        this.permissionActivity = permissionActivity;
        this.view = view;
    }

    @Override
    public void run() {
        // Built once here so the centered dialog's confirm listener passes this same map to
        // directRequest.
        Map<String, String> bizParams = permissionActivity.getBizParams();
        //首先进行系统已授权校验
        boolean systemHasGranted = true;
        // AND across all requested permissions: once one check fails, the && short-circuits the
        // remaining checkSelfPermission calls, e.g. CAMERA granted and RECORD_AUDIO denied gives
        // false.
        for (String p : permissionActivity.mPermissions) {
            systemHasGranted = systemHasGranted && (ContextCompat.checkSelfPermission(permissionActivity, p)
                    == PackageManager.PERMISSION_GRANTED);
        }
        if (systemHasGranted) {
            // Only the first permission is checked against the scene grant; the scene dialog is
            // shown only when that scene is not yet granted and the scene dialog feature is
            // enabled, otherwise the request is reported as already granted.
            if (!Helper.isSceneGrantInner(permissionActivity, permissionActivity.mPermissions[0],
                    permissionActivity.mSceneType) && PermissionSceneUtils.isSceneDialogEnabled(permissionActivity)) {
                permissionActivity.requestScenePermission(Arrays.asList(permissionActivity.mPermissions));
            } else {
                // Reports the whole requested list as granted, since the system already holds all
                // of it.
                permissionActivity.setResultData(Arrays.asList(permissionActivity.mPermissions),
                        "has permission, duplicate request!");
                permissionActivity.finish();
            }
        } else {
            //继续校验系统的禁止处理结果是否过期
            boolean sysHasDenied = true;
            // Same all-must-pass fold as above but over PermissionManager.isGranted: true only if
            // it returns true for every permission, which selects the request path, and any false
            // selects the time-limit guide path.
            for (String p : permissionActivity.mPermissions) {
                sysHasDenied = sysHasDenied && PermissionManager.getInstance().isGranted(permissionActivity, p);
            }
            if (sysHasDenied) {
                //弹出权限拉起引导
                if (permissionActivity.mSystemDialogStyle == 1) {
                    permissionActivity.directRequest(view, bizParams);
                } else {
                    // Not cancelable, so the user must press one of the two buttons and each
                    // button decides the activity's outcome.
                    new AlertDialog2.Builder(permissionActivity)
                            .setTitle(permissionActivity.mSystemDialogTitle)
                            .setMessage(permissionActivity.mSystemDialogContent)
                            .setCancelable(false)
                            .setPositiveBtnCss(null)
                            .setPositiveButtonTxtColor(permissionActivity.getResources().getColor(R.color.base_green2_CLR_permission))
                            .setPositiveButton(permissionActivity.getResources().getString(R.string.btn_ok),
                                    new CenterDialogConfirmListener(this, bizParams))
                            .setNegativeButton(permissionActivity.getResources().getString(R.string.btn_cancel),
                                    new CenterDialogCancelListener(this))
                            .show();
                }
            } else {
                //弹出用户禁止之后的处理引导
                if (permissionActivity.mAllowTimeLimitGuide) {
                    // Positive opens the settings page, negative cancels; both record a null grant
                    // list and finish the activity.
                    new AlertDialog2.Builder(permissionActivity)
                            .setTitle(permissionActivity.mSystemDialogTimeLimitTitle)
                            .setMessage(permissionActivity.mSystemDialogTimeLimitContent)
                            .setCancelable(false)
                            .setPositiveBtnCss(null)
                            .setPositiveButtonTxtColor(permissionActivity.getResources().getColor(R.color.base_green2_CLR_permission))
                            .setPositiveButton(permissionActivity.getResources().getString(R.string.system_dialog_positive_btn_text),
                                    new TimeLimitSettingListener(this))
                            .setNegativeButton(permissionActivity.getResources().getString(R.string.system_dialog_negative_btn_text),
                                    new TimeLimitCancelListener(this))
                            .show();
                } else {
                    // With the guide turned off by the caller, the request ends as not granted
                    // without showing any UI.
                    permissionActivity.setResultData(null, "not allow to guide time limit dialog");
                    permissionActivity.finish();
                }
            }
        }
    }
}
