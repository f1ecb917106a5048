/*
 * Base FragmentActivity that routes shared preferences to SharedPrefsProvider and turns permission
 * request results into callbacks. Results go either to a list of PermissionListeners or to a
 * single PermissionCallback. Each callback is told whether the first requested permission was
 * granted, or that it was denied outright when the denial comes with no rationale to show.
 */
package com.iqiyi.paopao.middlecommon.ui.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.prefs.SharedPrefsProvider;
import com.iqiyi.paopao.common.PermissionManager;
import com.iqiyi.paopao.base.interfaces.IDotPage;
import com.iqiyi.paopao.middlecommon.callback.PermissionListener;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.paopao.tool.uitls.PPTextUtils;

import java.util.List;

public class PPPermissionBaseActivity extends FragmentActivity implements IDotPage {

    public interface PermissionCallback {
        void onPermissionDenied(String per);

        void onPermissionResult(String per, boolean success);
    }
    private List<PermissionListener> pendingCallbacks;
    private PermissionCallback singleCallback;
    private String permission;

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // The mode argument is ignored; every name is served by SharedPrefsProvider.
        return SharedPrefsProvider.getSharedPreferences(name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The listener list takes priority over the single callback. Only the first permission and
        // its first grant result are reported, even when several were requested.
        if(CollectionUtils.isNotEmpty(pendingCallbacks) && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            for(PermissionListener cb : pendingCallbacks) {
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // A denial for which shouldShowRequestPermissionRationale returns false, as after
                // the user chose not to be asked again, goes to onPermissionDenied instead of
                // onPermissionResult.
                if (!granted && PPTextUtils.isNotEmpty(permission) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    cb.onPermissionDenied(requestCode, permissions[0]);
                }
                else {
                    cb.onPermissionResult(requestCode, permissions[0], granted);
                }
            }
            // Listeners are cleared after one dispatch, so each hears about one result only; the
            // single callback stays set.
            pendingCallbacks.clear();
        }
        else if(singleCallback != null && permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if(!granted && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                singleCallback.onPermissionDenied(permissions[0]);
            } else {
                singleCallback.onPermissionResult(permissions[0], granted);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PermissionManager.release(this);
    }

}
