/*
 * Represents a built-in plugin whose apk is looked up on external storage as "<packageName>.apk",
 * paired with an OnLineInstance built from the same JSON. Uninstall and update are applied to
 * both. Unloading swaps the online copy into the owning plugin in place of this one.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

public class SdcardInstance extends BuiltInInstance {
    OnLineInstance mOnLineInstance;

    public SdcardInstance(CertainPlugin certainPlugin, JSONObject builtinJson) {
        super(certainPlugin, builtinJson);
        // Set after super, so the storage lookup replaces any path the parent left; it may be
        // empty or name a file that does not exist.
        this.pluginPath = getSdcardApk(this.packageName);
        mOnLineInstance = new OnLineInstance(certainPlugin, builtinJson);
    }

    /**
     * Looks only in the app-specific external files directory, e.g. ".../files/com.a.b.apk", and
     * returns an empty string if that directory is unavailable or the file is missing.
     */
    private static String getInternalApk(String packageName) {
        Context context = QyContext.getAppContext();
        String path = "";
        File apkDir = context.getExternalFilesDir(null);
        if (apkDir != null) {
            path = apkDir.getPath() + File.separator + packageName + ".apk";
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return "";
    }

    private static String getSdcardApk(String packageName) {
        String path = "";
        // On Android 10 and later in sandbox mode the shared storage root is skipped. Otherwise
        // the root is tried first and the app directory is only a fallback; if neither file
        // exists, the unchecked root path is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && StorageCheckor.isSandboxModel()) {
            path = getInternalApk(packageName);
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdcard = Environment.getExternalStorageDirectory();
                if (sdcard != null) {
                    path = sdcard.getPath() + File.separator + packageName + ".apk";
                }
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    String internalPath = getInternalApk(packageName);
                    if (!TextUtils.isEmpty(internalPath)) {
                        path = internalPath;
                    }
                }
            } else {
                String internalPath = getInternalApk(packageName);
                if (!TextUtils.isEmpty(internalPath)) {
                    path = internalPath;
                }
            }
        }
        return path;
    }

    @Override
    public void switchToUninstalledState(String statusDetail) {
        super.switchToUninstalledState(statusDetail);
        mOnLineInstance.switchToUninstalledState(statusDetail);
    }

    @Override
    public OnLineInstance unloadSdcardInstance() {
        certainPlugin.replaceOnlineInstance(this, mOnLineInstance);
        return mOnLineInstance;
    }

    @Override
    public OnLineInstance update(OnLineInstance instance) {
        // Returns the parent's result; the mirror's return value is not used.
        OnLineInstance instance1 = super.update(instance);
        mOnLineInstance.update(instance);
        return instance1;
    }

    @Override
    public boolean isFromSdcard() {
        return true;
    }

}
