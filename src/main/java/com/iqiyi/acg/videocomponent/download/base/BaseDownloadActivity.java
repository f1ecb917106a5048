/*
 * Manages a download screen's link to the download service and routes results back to subclass
 * hooks. Subclasses call bindServiceOnCreate or bindServiceOnResume; if the downloader is not
 * initialised yet, each posts the shared bindServiceRunnable, which prepares the offline download
 * directory and binds through DownloadIPCCenter. A successful bind records serviceBound and
 * registers downloadHandler with both helper classes, so their messages arrive on the main thread,
 * where only message 6 reaches the onDownloadDataSetChanged hook. onDestroy unbinds only when a
 * bind succeeded, and runtime permission results go to a PermissionCallback.
 */
package com.iqiyi.acg.videocomponent.download.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.ipc.DownloadIPCCenter;
import com.iqiyi.acg.videocomponent.download.module.DownloadBinderHelper;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.api.download.BindCallback;

public abstract class BaseDownloadActivity extends AppCompatActivity {

    /**
     * Set true only in bindSuccess and false in bindFail; onDestroy reads it, so an activity whose
     * bind never succeeded skips the unbind call.
     */
    private boolean serviceBound = false;

    /**
     * One instance is posted by both bind methods. It creates the offline download directory
     * before binding, so that step runs on every bind attempt, including retries from onResume.
     */
    private Runnable bindServiceRunnable = new Runnable() {
        @Override
        public void run() {
            DownloadLogicHelper.initOfflineDownloadDir(BaseDownloadActivity.this);
            DownloadIPCCenter.getInstance().bindService(BaseDownloadActivity.this, false, new BindCallback() {
                @Override
                public void bindFail(final String reason) {
                    DebugLog.d("BaseDownloadActivity", "bindFail");
                    serviceBound = false;
                }

                @Override
                public void bindSuccess() {
                    DebugLog.d("BaseDownloadActivity", "bindSuccess");
                    serviceBound = true;

                    // The same handler goes to both the binder helper and the module helper, so
                    // messages from either source end in one switch below.
                    DownloadBinderHelper.setVideoUIHandler2(downloadHandler);

                    DownloadModuleHelper.setMainUIHandler2(downloadHandler);
                }
            });
        }
    };

    /**
     * Tied to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message, which lets the onDownloadDataSetChanged hook touch views.
     */
    private Handler downloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message message) {
            switch (message.what) {
                case 209:
                    DebugLog.log("BaseDownloadActivity", "MSG_DOWNLOAD_CALLBACK_ON_PREPARE");
                    break;
                case 210:
                    DebugLog.log("BaseDownloadActivity", "MSG_DOWNLOAD_CALLBACK_ON_PAUSE_ALL");
                    break;
                case 211:
                    DebugLog.log("BaseDownloadActivity", "MSG_DOWNLOAD_CALLBACK_ON_VIDEO_SIZE_CHANGE");
                    break;
                case 6:  //接收到数据更新
                    DebugLog.log("BaseDownloadActivity", "MSG_DOWNLOAD_DATA_SET_CHANGED");
                    // The only case with an effect beyond logging; every other code, including
                    // unknown ones, is only logged or ignored.
                    onDownloadDataSetChanged();
                    break;
                case 5:
                    DebugLog.log("BaseDownloadActivity", "MSG_DOWNLOAD_SINGLE_REFRESH");
                    break;
                case 7:
                    DebugLog.log("BaseDownloadActivity", "MSG_DOWNLOAD_STORAGE_REFRESH");
                    break;
                case 8:
                    DebugLog.log("BaseDownloadActivity", "MSG_DOWNLOAD_DELETE_COMPLETE");
                    break;
                case 1012:
                    DebugLog.log("BaseDownloadActivity", "MSG_VIDEO_DELETE_DELAY");
                    break;


                case 9:
                    DebugLog.log("BaseDownloadActivity", "handler消息>>wifi网络");
                    break;
                case 10:
                    DebugLog.log("BaseDownloadActivity", "handler消息>>蜂窝网络");
                    break;
                case 11:
                    DebugLog.log("BaseDownloadActivity", "handler消息>>无网络");
                    break;
                case 1011:
                    DebugLog.log("BaseDownloadActivity", "延时设置downloadHandler");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Never returns null: an intent without extras yields a fresh empty Bundle, so callers can
     * read keys without a null check.
     */
    protected Bundle getTransformData() {
        Bundle bundle = getIntent().getExtras();
        return (bundle == null) ? new Bundle() : bundle;
    }

    protected void bindServiceOnCreate() {
        // When the downloader already reports itself initialised, no bind is posted, so
        // serviceBound stays false and onDestroy will not unbind.
        boolean isInited = DownloadModuleHelper.isDownloaderInit2();
        DebugLog.v("BaseDownloadActivity", "isInited = ", isInited);
        if(isInited){
            return;
        }
        JobManagerUtils.postRunnable(bindServiceRunnable, "bindServiceOnCreate");
    }

    protected void bindServiceOnResume() {
        boolean isInited = DownloadModuleHelper.isDownloaderInit2();
        DebugLog.d("BaseDownloadActivity", "PhoneDownloadActivity>>OnResume>>isInited = ", isInited);
        if(isInited){
            return;
        }
        // Same guard as bindServiceOnCreate; if both run before initialisation finishes, the
        // runnable is posted twice.
        JobManagerUtils.postRunnable(bindServiceRunnable, "bindServiceOnResume");
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if(serviceBound) {
            DebugLog.v("BaseDownloadActivity", "解绑service");
            // Runs before super.onDestroy so the unbind happens while the activity is still a
            // valid context.
            DownloadBinderHelper.unbindDownloadService2(this);
        }
        super.onDestroy();
    }

    /**
     * Handed unchanged to onNeverAskAgainChecked; nothing in this class changes it from false.
     */
    private boolean neverAskAgain = false;
    private String permissionName;
    private PermissionCallback permissionCallback;

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // Returns without a callback when there is no listener or either array is empty; only the
        // first permission and the first result are looked at.
        if(permissionCallback == null || permissions == null || permissions.length <= 0 || grantResults == null
                || grantResults.length <= 0) {
            return;
        }
        boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // The rationale check uses the permissionName field, not permissions[0], so that field
        // must name the requested permission.
        boolean showExplainText = ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName);
        // Denied with no rationale to show, as Android reports after the user ticks "don't ask
        // again", goes to onNeverAskAgainChecked instead of the normal result.
        if(!permissionGranted && !showExplainText) {
            permissionCallback.onNeverAskAgainChecked(neverAskAgain, showExplainText);
            return;
        }
        // Reached when granted, or denied while a rationale can still be shown; needExplain is
        // passed as true in both cases.
        permissionCallback.onRequestPermissionsResult(permissions[0], permissionGranted, true);
    }

    /**
     * Empty hook called on the main thread when message 6 arrives; subclasses override it to
     * refresh their list.
     */
    protected void onDownloadDataSetChanged() {

    }

    public interface PermissionCallback {
        void onRequestPermissionsResult(String name, boolean granted, boolean needExplain);

        void onNeverAskAgainChecked(boolean neverAskAgain, boolean showExplainText);
    }

    protected void registerStatusBarSkin(String skinName) {

    }

    protected void unRegisterStatusBarSkin(String skinName) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
