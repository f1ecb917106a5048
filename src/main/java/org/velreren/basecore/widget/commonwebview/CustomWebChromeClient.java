package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * The old web view's chrome client: progress and title go to the CommonWebViewNew, a page's file
 * input opens the system picker (the answer comes back through onActivityResult), a page asking
 * for the location is allowed once.
 */
@Deprecated
public class CustomWebChromeClient extends WebChromeClient {

    private static final String TAG = "CustomWebChromeClient";
    public static final int REQUEST_FILE_CHOOSER = 6;

    private Activity mActivity;
    private CommonWebViewNew mCommonWebViewNew;
    private ValueCallback<Uri[]> mFilePathCallback;
    private boolean mUploadForKitKat;

    public CustomWebChromeClient(Activity activity, CommonWebViewNew commonWebViewNew) {
        mActivity = activity;
        mCommonWebViewNew = commonWebViewNew;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mCommonWebViewNew != null) {
            mCommonWebViewNew.setProgress(newProgress);
            mCommonWebViewNew.setProgressDebugModel(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mCommonWebViewNew != null) {
            mCommonWebViewNew.setNavigateTitle(title);
            mCommonWebViewNew.refreshCloseTV();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (mActivity == null) {
            return false;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = params != null ? params.getAcceptTypes() : null;
        intent.setType(types != null && types.length > 0 && types[0] != null && !types[0].isEmpty() ? types[0] : "*/*");
        try {
            mActivity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            DebugLog.e(TAG, "no file picker");
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    /**
     * The page's upload field on 4.4 too. The app runs from 5.0 up, where onShowFileChooser serves
     * every upload, so the wish is only kept.
     */
    public void setIsNeedSupportUploadForKitKat(boolean support) {
        mUploadForKitKat = support;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DebugLog.v(TAG, "permissions result ", requestCode);
    }

    public void onDestroy() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        mActivity = null;
        mCommonWebViewNew = null;
    }
}
