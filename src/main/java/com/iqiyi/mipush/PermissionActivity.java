/*
 * Asks the user for the permissions passed in the "permissions" string-array extra.
 * MiPushMessageReceiver launches it with only the permissions not yet granted. onCreate requests
 * the whole array under request code 1 when any entry is missing. onRequestPermissionsResult then
 * starts MiPush work if a permission was granted and MI_PUSH is among the configured push types,
 * and finishes.
 */
package com.iqiyi.mipush;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.iqiyi.commom.utils.PushUtils;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.pushservice.PushType;

import java.util.List;

public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission requests exist only from API 23, so on older devices nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent src = getIntent();
            String[] permissions = src.getStringArrayExtra("permissions");
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        // The full array is requested, including already granted entries, and the
                        // loop stops at the first missing one.
                        requestPermissions(permissions, 1);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults == null) {
                finish();
                return;
            }
            // At least one grant counts as success. For example, results {granted, denied} still
            // start push work.
            boolean isGrantSuccess = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isGrantSuccess = true;
                }
            }
            if (isGrantSuccess) {
                Log.w("PermissionActivity", "Permissions granted:" + isGrantSuccess);
                List<PushType> pushType = PushUtils.getPushTypes(this);
                if (pushType == null || pushType.isEmpty()) {
                    finish();
                    return;
                }
                for (PushType type : pushType) {
                    // Types are compared by value(), and startWork runs once per matching entry.
                    if (type.value() == PushType.MI_PUSH.value()) {
                        MiPushServiceManager.startWork(PermissionActivity.this);
                    }
                }
            }
            finish();
        }
    }
}
