/*
 * Adapts the passport SDK's IBaseCore hooks to this app's utilities. String storage goes through
 * SPBigStringFileFactory, bound to the passport application context. Logging goes to DebugLog,
 * background work to JobManagerUtils, and keyboard tracking to KeyboardUtils. The class keeps no
 * state of its own, so each method is a direct hand-off. Keyboard tracking works in pairs:
 * attachKeyboardUtils returns a layout listener, and that same object is what detachKeyboardUtils
 * takes to unregister it for the activity.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.app.Activity;
import android.content.Context;
import android.view.ViewTreeObserver;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.callback.PsdkCallbackListener$ImageListener;
import com.iqiyi.passportsdk.external.IBaseCore;
import com.iqiyi.passportsdk.model.IOnKeyboardShowingListener;
import com.velreren.baselib.utils.device.KeyboardUtils;

import java.io.File;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;

public class AcgBaseCore implements IBaseCore {
    @Override
    public void saveStringToFile(String key, String value) {
        SPBigStringFileFactory.getInstance(Passport.getApplicationContext()).addKeyAsync(key, value);
    }

    @Override
    public String getStringFromFile(String key, String def) {
        // The def argument is forwarded to getKeySync as the fallback value, and the result is
        // returned as-is.
        return SPBigStringFileFactory.getInstance(Passport.getApplicationContext()).getKeySync(key, def);
    }

    @Override
    public void printLog(String tag, String message) {
        DebugLog.d(tag, message);
    }

    @Override
    public void downloadFile(String remoteUrl, String localPath, String fileName) {

    }

    @Override
    public void asyncPost(Runnable runnable) {
        // Every runnable is posted under the same "passport" tag, so all passport background work
        // is grouped under one name in JobManagerUtils.
        JobManagerUtils.postRunnable(runnable, "passport");
    }

    @Override
    public void getBitmapRawData(Context activity, final String remoteUrl, boolean isCompress, final PsdkCallbackListener$ImageListener callback) {

    }

    @Override
    public File getInternalStorageFilesDir(Context context, String file) {
        return StorageCheckor.getInternalStorageFilesDir(context, file);
    }

    @Override
    public ViewTreeObserver.OnGlobalLayoutListener attachKeyboardUtils(Activity activity, final IOnKeyboardShowingListener iOnKeyboardShowingListener) {
        // Wraps the SDK listener in KeyboardUtils' own listener type. Show/hide events and height
        // changes are both forwarded unchanged. The global layout listener returned here is the
        // handle the caller later passes to detachKeyboardUtils.
        return KeyboardUtils.attach(activity, new KeyboardUtils.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                iOnKeyboardShowingListener.onKeyboardShowing(isShowing);
            }

            @Override
            public void onKeyboardHeightChanged(int keyboardHeightPx) {
                iOnKeyboardShowingListener.onKeyboardHeightChanged(keyboardHeightPx);
            }
        });
    }

    @Override
    public void detachKeyboardUtils(Activity activity, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
        // Must receive the listener returned by attachKeyboardUtils for this activity; a different
        // instance would not match what was registered.
        KeyboardUtils.detach(activity, globalLayoutListener);
    }

    @Override
    public int getKeyboardHeight(Context context) {
        return KeyboardUtils.getKeyboardHeight(context);
    }
}
