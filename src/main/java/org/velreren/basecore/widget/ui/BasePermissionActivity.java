package org.velreren.basecore.widget.ui;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * An activity that asks for runtime permissions for its pages: checkPermissions answers at once
 * when all are granted, else asks the user and answers the callback from the result.
 */
public abstract class BasePermissionActivity extends BaseActivity {

    private final SparseArray<IPermissionsCallBack> mPermissionCallBacks = new SparseArray<>();

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkPermissions(int requestCode, String[] permissions, IPermissionsCallBack callBack) {
        int[] grants = new int[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            grants[i] = ContextCompat.checkSelfPermission(this, permissions[i]);
            allGranted &= grants[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            if (callBack != null) {
                callBack.onRequestPermissionsResult(permissions, grants, requestCode);
            }
            return;
        }
        mPermissionCallBacks.put(requestCode, callBack);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IPermissionsCallBack callBack = mPermissionCallBacks.get(requestCode);
        mPermissionCallBacks.remove(requestCode);
        if (callBack != null) {
            callBack.onRequestPermissionsResult(permissions, grantResults, requestCode);
        }
    }
}
