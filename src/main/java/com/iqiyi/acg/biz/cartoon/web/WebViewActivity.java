/*
 * Hosts a web page in an app screen: it wires a WebViewCorePanel and a WebInterface JavaScript
 * bridge, then loads the URL taken from the launching intent. Navigation from the page passes
 * through an event callback. That callback turns custom schemes into in-app routes, preloads or
 * external app launches, and lets ordinary URLs load. File-input requests from the page are kept
 * in one of two pending ValueCallback fields, served by a camera, video-capture or image-chooser
 * activity, and answered and cleared in onActivityResult. Each page-finished event parses share
 * text from the URL query. Lifecycle methods pause and resume the page, report visible time, and
 * on destroy send a cancel result to a March caller when one was passed in.
 */
package com.iqiyi.acg.biz.cartoon.web;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.componentmodel.share.AcgShareParam;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.rn.views.imagepicker.util.ProviderUtil;
import com.iqiyi.acg.rn.views.imagepicker.util.Utils;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.WebInterface;
import com.iqiyi.acg.runtime.baseutils.ShareUtil;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.PageNavigator;
import com.iqiyi.acg.runtime.web.WebBaseTitleBarActivity;
import com.iqiyi.acg.runtime.web.view.WebViewCorePanel;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.dataloader.preloader.beans.ComicParamBean;
import com.iqiyi.dataloader.preloader.beans.LightningParamBean;
import org.velreren.basecore.utils.StringUtils;
import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.annotation.RouterMap;

/**
 * H5 WebView 页面
 */
@RouterMap({"iqiyi://router/comic/web"})
public class WebViewActivity extends WebBaseTitleBarActivity implements WebInterface.WebViewCallback {


    private static final String TAG = "ComicH5Web";
    // Fallback page loaded when the intent carries no "target url" extra; it is public and
    // non-final, so other code can replace it before a launch.
    public static String MAIN_URL = "http://m.videosite.example/anyone.html";
    // URL from the launch intent, fixed after onCreate; sendTimePingback compares it to decide
    // whether the time pingback is sent.
    private String mTargetUrl;
    // Follows the page being shown: it is set in onCreate, on every page start, and whenever the
    // event callback lets a URL load. setTitle compares incoming titles against it.
    private String mCurrentUrl;

    // Nonzero only when the launcher passed WEB_MARCH_ID; the bridge then receives it, and
    // onDestroy delivers a CANCEL result to it.
    private long mMarchCallerId = 0;
    // Start of the visible interval, set in onResume; onPause subtracts it from the current time.
    private long mStartTime;
    private long mTotalTime;
    private WebViewCorePanel webView = null;
    private WebInterface mWebInterface;
    private PingbackSender mPingbackModule;
    // Read from the launch intent with a default of true, and returned as is by
    // registerEventBus().
    private boolean mRegisterEventBus;

    // The same WebInterface object is exposed under this name and MODULE_NAME_NEW, so a page using
    // either name reaches the same bridge methods.
    private static final String MODULE_NAME = "iqiyi_acg";
    private static final String MODULE_NAME_NEW = "IqiyiJsBridge";


    // Share URL and the two share texts below are rewritten by handleShareParams on every page
    // finish; onShareBtnClick reads them.
    private String mShareUrl;
    private String mAMT;
    private String mAST;
    private String title = "";
    // Maps a URL to a title that overrides any title the page reports; it is filled only in
    // onCreate when forceLocalTitle is set and a non-empty title was given.
    private Map<String, String> mTitleBlackList = new HashMap<>();
    private static final String KEY_REGISTER_EVENT_BUS = "registerEventBus";
    private static final String FORCE_LOCAL_TITLE = "forceLocalTitle";


    // 文件选择回调
    private ValueCallback<Uri> uploadMessage;
    // Pending reply for the array-based chooser request; onActivityResult serves it before
    // uploadMessage when both are set, and nulls it after replying so a later result finds nothing
    // to answer.
    private ValueCallback<Uri[]> uploadMessageAboveL;

    // The three activity request codes tell onActivityResult which source produced a result; the
    // permission code is matched separately in onRequestPermissionsResult.
    private static final int FILE_CHOOSER_RESULT_CODE = 10001;
    private static final int REQUEST_CODE_CAMERA = 10002;
    private static final int REQUEST_CODE_VIDEO = 10003;
    private static final int REQUEST_PERMISSION_CAMERA = 101;

    // Rebuilt on every showFollowTopicDialog call; the button handlers dismiss it after starting
    // their action.
    CartoonDialogDefault takePhotoDialog;

    // Output file of the latest camera capture; onActivityResult and onActivityResultAboveL build
    // the reply URI from this file rather than from the returned intent.
    private File takeImageFile;

    // Starts the camera app with an output file so the full image is written where this activity
    // can find it later.
    public void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Continues only when some app handles the capture action; otherwise no activity starts
        // and this method sends no reply to the pending chooser callback.
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (Utils.existSDCard()) {
                takeImageFile = new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/");
            } else {
                takeImageFile = Environment.getDataDirectory();
            }

            // Replaces the directory with a new IMG_*.jpg file inside it; a null result is handled
            // below by starting the camera without EXTRA_OUTPUT.
            takeImageFile = MediaFileUtils.createFile(takeImageFile, "IMG_", ".jpg");

            if (takeImageFile != null) {
                Uri uri = null;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    uri = Uri.fromFile(takeImageFile);
                } else {
                    uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), takeImageFile);

                    // Grants read and write access on the content URI to every package that can
                    // handle the capture intent, so whichever camera app runs can write the file.
                    List<ResolveInfo> result = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo info : result) {
                        grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }

            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    // Starts video capture; the recorded clip's URI comes back as the data of the result intent
    // under REQUEST_CODE_VIDEO.
    private void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); //设置为高质量
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5); //设置视频录制的最长时间
        startActivityForResult(intent, REQUEST_CODE_VIDEO);
    }


    // Lets the user pick one image through a system chooser; the result returns under
    // FILE_CHOOSER_RESULT_CODE.
    private void openImageChooserActivity() {
        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    // With CAMERA already granted, capture starts at once; otherwise the system dialog's answer
    // arrives in onRequestPermissionsResult.
    private void checkCameraPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA);
        } else {
            takePicture();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // Capture starts only when the first permission was granted; on denial nothing more
            // happens here and the pending file callback is not answered.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            }
        }
    }

    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                results = takeImageFile == null ? null : new Uri[]{Uri.fromFile(takeImageFile)};
            } else if (intent != null) {
                String dataString = intent.getDataString();

                //支持多选
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // Example: picking two images gives a ClipData of two items and a two-element
                    // array; if the intent also carries a data string, the step below replaces
                    // that array with one element.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The reply goes out even when results is null, so the page always learns that this
        // request has ended.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * 拨打支付宝支付
     */
    private static boolean openAliPays(Context mContext, Uri url) {
        if (url.getScheme().equals("alipays") && url.getHost().equals("platformapi") && url.getPath().equals("/startapp")) {
            Intent i = new Intent(Intent.ACTION_VIEW, url);
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(mContext instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                mContext.startActivity(i);
            } catch (Exception e) {
                // 没有安装应用
            }
            // Reports the URL as handled even when no app could open it, so the WebView does not
            // try to load it.
            return true;
        }
        return false;
    }

    @Override
    public void invokeJS(String js) {
        if (webView != null) {
            webView.loadUrl(js);
        }
    }

    @Override
    public void loadJS(String js) {
        if (webView != null) {
            webView.getWebView().evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }


    /**
     * 处理 iqiyi-acg 协议的跳转
     */
    private void acgTryRoute(String url, Uri uri) {
        String target = uri.getQueryParameter("target");
        String profiledId = uri.getQueryParameter("profiledId");
        String pageTag = uri.getQueryParameter("sns_tab");
        if (TextUtils.isEmpty(profiledId)) {
            profiledId = UserInfoModule.getUserId();
        }

        // A numeric target is wrapped into a ClickEventBean with the whole URI, and the named
        // cases below are skipped.
        if (StringUtils.isNumber(target)) {
            // 交给路由处理
            ActionManager.getInstance().execRouter(this, ClickEventBean.createClickEventBean(uri, target));
            return;
        }

        switch (target) {
            case "mine_coupon":
                // The coupon page requires login; when logged out, only the login flow starts, and
                // this code does not open the page afterwards.
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(this);
                    return;
                }

                March.getRequestBuilder("ACG_REACT_NATIVE").setContext(this)
                        .extra("ACTION", "ACTION_GO_MINE_COUPON_PAGE")
                        .build().call();
                break;
            case "personal_center":
                // If profiledId is still empty (no query value and no signed-in user),
                // toPersonalCenter does nothing.
                toPersonalCenter(this, profiledId, pageTag);
                break;
            case "personal_following":
                March.newRequest("COMMUNITY_COMPONENT", this, "personal_following")
                        .extra("user_id", profiledId)
                        .build().run();
                break;
            case "personal_circle":
                March.newRequest("COMMUNITY_COMPONENT", this, "ACTION_START_FEED_CIRCLE")
                        .build().run();
                break;
            case "mine_history":
                PageNavigator.openHistory(this);
                break;
            case "mine_bookshelf":
                March.newRequest("AcgCollectionComponent", this, "my_bookshelf").build().run();
                break;
            // Unknown targets are ignored; the event callback has already reported the URL as
            // handled.
            default:
                break;
        }
    }

    @Override
    protected boolean hasCloseBtn() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    @Override
    public void onBackBtnClick(View v) {

        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onShareBtnClick() {
        // Uses the values from the last page finish; the share button is shown only when both
        // texts are non-empty, so this normally runs with both set.
        AcgShareParam param = ShareUtil.buildWebpageShareParam(mAMT, mAST, mShareUrl, "", null);
        March.newRequest("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_ACG_SHARE_PARAM")
                .extra("EXTRA_ACG_SHARE_PARAM", param)
                .build()
                .run();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initWebPanel because it needs mMarchCallerId. initCallback runs
        // after it because the callback uses webView and mWebInterface. Loading comes last so
        // every callback is in place.
        super.onCreate(savedInstanceState);

        getSwipeBackLayout().setEnableGesture(false);
        mPingbackModule = new PingbackSender();
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        if (intent != null) {
            // The key contains a space and must match the one written by startTargetUrl and
            // startTargetUrlFengkong.
            mTargetUrl = intent.getStringExtra("target url");
            if (TextUtils.isEmpty(mTargetUrl)) {
                mTargetUrl = MAIN_URL;
            }
            mCurrentUrl = mTargetUrl;
            title = getIntent().getStringExtra("title");
            boolean isForceLocalTitle = getIntent().getBooleanExtra(FORCE_LOCAL_TITLE, false);
            // Example: a launch with title "Help", forceLocalTitle true and a URL U stores U →
            // "Help", so setTitle later shows "Help" whatever title the page sends.
            if (!TextUtils.isEmpty(mCurrentUrl) && !TextUtils.isEmpty(title) && isForceLocalTitle) {
                mTitleBlackList.put(mCurrentUrl, title);
            }
            mMarchCallerId = intent.getLongExtra("WEB_MARCH_ID", 0);
            mRegisterEventBus = intent.getBooleanExtra(KEY_REGISTER_EVENT_BUS, true);
            // The action bar is hidden only when the extra equals the string "1"; any other value,
            // or none, shows it.
            if (TextUtils.equals("1", getIntent().getStringExtra("qyc-title-hide"))) {
                setActionBarVisiable(false);
            } else {
                setActionBarVisiable(true);
            }
        }
        if (TextUtils.isEmpty(title)) {
            setTitle("");
        } else {
            setTitle(title);
        }
        // initWebPanel must come first: it finds the panel view and creates mWebInterface, and
        // both are used by the callbacks installed next.
        initWebPanel();
        initCallback();

        webView.loadUrlWithTitle(mCurrentUrl, title);
        AcgLog2.debug("WebView", "create, load url = " + mCurrentUrl);
    }

    private void initCallback() {
        webView.setWebCallback(new WebViewCorePanel.WebViewCallback() {
            @Override
            public void onPageStarted2(boolean isFinished, String url) {
                // Passes each new page URL to the bridge as well, so both hold the same current
                // page.
                mCurrentUrl = url;
                mWebInterface.setPageUrl(url);
                AcgLog2.warn(TAG, "onPageStart = " + url);
            }

            @Override
            public void onPageFinished2(boolean isError, String url) {
                AcgLog2.warn(TAG, "onPageFinished ");
                // Share data is parsed again on every finish, which also clears values left from
                // the previous page.
                handleShareParams(url);

                // The error flag is passed straight through as the close button's visibility.
                setUIStatus(isError);

            }

            @Override
            public void setTitle(String title) {
                AcgLog2.warn(TAG, "title= " + title);
                // Goes through this activity's setTitle override, so titles equal to the URL are
                // dropped and forced titles win.
                WebViewActivity.this.setTitle(title);
            }

            @Override
            public void setLoading(boolean isLoading) {
                AcgLog2.warn(TAG, "isError= " + isLoading);
            }

            @Override
            public void openFileChooser2(ValueCallback<Uri> uploadFile) {
                AcgLog2.warn(TAG, "openFileChooser ");

                // Stored before any UI appears; onActivityResult later picks this single-Uri
                // callback only when no array callback is pending.
                uploadMessage = uploadFile;
                showFollowTopicDialog();
            }

            @Override
            public void showFileChooser(ValueCallback<Uri[]> filePathCallback) {
                AcgLog2.warn(TAG, "onShowFileChooser ");

                // Array form of the request; onActivityResult serves it first and replies through
                // onActivityResultAboveL or the video branch.
                uploadMessageAboveL = filePathCallback;
                showFollowTopicDialog();
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

        });

    }

    private void setUIStatus(boolean isError) {
        setCloseBtnVisibility(isError);
    }


    private void showFollowTopicDialog() {
        // Reads a static string from WebViewCorePanel; any value containing "video" skips the
        // dialog and goes straight to video capture.
        if (WebViewCorePanel.lastChooserInfo.contains("video")) {
            recordVideo();
            return;
        }

        takePhotoDialog = new CartoonDialogDefault(this);
        takePhotoDialog.setTitle("\u8bf7\u9009\u62e9\u6253\u5f00\u65b9\u5f0f");
        // The positive button opens the image chooser, and the negative button goes through the
        // camera permission check before capture.
        takePhotoDialog.setPositiveButton("\u56fe\u7247\u9009\u62e9", view -> {
            openImageChooserActivity();
            takePhotoDialog.dismiss();
        });

        takePhotoDialog.setNegativeButton("\u62cd\u7167", view -> {
            checkCameraPermission();
            takePhotoDialog.dismiss();
        });
    }


    @Override
    protected void onResume() {
        // Resumes the page and its timers, calls the page's onActivityResume script function, and
        // starts the time measurement.
        super.onResume();
        if (webView != null) {
            webView.resumeWebView();
            webView.resumeTimers();
            webView.loadUrl("javascript:onActivityResume()");
        }
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseWebView();
            webView.pauseTimers();
        }
        // Example: resumed at 10 000 ms and paused at 75 500 ms gives 65 500 ms, which
        // sendTimePingback reports as 65 seconds.
        mTotalTime = System.currentTimeMillis() - mStartTime;
        sendTimePingback(mTotalTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroyWebView();
            // The cancel result is delivered only when the panel exists and a caller id was passed
            // in.
            if (mMarchCallerId != 0) {
                March.deliverResult(mMarchCallerId, new MarchResult(null, MarchResult.ResultType.CANCEL));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Null when the user cancelled or no intent came back; only the single-Uri callback
            // uses this value.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // The single-Uri reply is the capture file when the capture succeeded and a file was
            // created, otherwise null.
            Uri result = takeImageFile == null || resultCode != RESULT_OK ? null : Uri.fromFile(takeImageFile);
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }else if (requestCode == REQUEST_CODE_VIDEO){
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            if (uploadMessageAboveL != null) {
                // On success the array holds one URI, which may be null if no intent came back; on
                // cancel an empty array is sent instead of null.
                if (resultCode == RESULT_OK) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                    uploadMessageAboveL = null;
                }else {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{});
                    uploadMessageAboveL = null;
                }
            } else if (uploadMessage != null) {
                if (resultCode == RESULT_OK) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }else {
                    // The single-Uri callback gets Uri.EMPTY on cancel, unlike the null the
                    // chooser and camera branches send.
                    uploadMessage.onReceiveValue(Uri.EMPTY);
                    uploadMessage = null;
                }
            }
        }
    }

    private boolean intercept(String target, Intent intent) {
        // A null target becomes empty because a switch on a null String throws
        // NullPointerException; the empty value reaches the default branch.
        if (target == null) {
            target = "";
        }
        // Returns true when the target was handled here, so the caller skips its generic
        // Router.route call.
        switch (target) {
            case "my_coupon":
                Router.route(this, "TARGET_RN_MINE_COUPON", null);
                return true;
            case "my_fun":
                Router.route(this, "my_fun", null);
                return true;

            case "energy_station":
                Router.route(this, "energy_station", null);
                return true;
            case "task_center":
                Router.route(this, "task_center", null);
                return true;
            case "invite":
                // Logged-out users are sent to login instead, and the target still counts as
                // handled.
                if (UserInfoModule.isLogin()) {
                    Router.route(this, "invite", null);
                } else {
                    UserInfoModule.login(this);
                }

                return true;
            default:
                return false;
        }
    }

    // Reads the "preloadParams" extra as a JSON array whose elements hold a "target" string and a
    // "params" field that is itself JSON text, parsed a second time.
    private void preloadIntercept(Intent intent) {
        try {
            String preloadParams = intent.getStringExtra("preloadParams");
            if (preloadParams == null) {
                return;
            }
            JSONArray jsonArray = new JSONArray(preloadParams);
            AcgLog2.debug("WebView", "intercept preLoad ---- count = " + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String target = obj.getString("target");
                // Example: {"target":"comic_detail","params":"{\"comicId\":\"42\"}"} dispatches
                // "comic" with ComicParamBean("42").toJson().
                JSONObject params = new JSONObject(obj.getString("params"));
                String realId = "";
                switch (target) {
                    case "video_detail":
                        realId = params.getString("QIPU_ID");
                        if (!TextUtils.isEmpty(realId)) {
                            PreloadManager.dispatch("preload_video", realId);
                        }
                        break;
                    case "comic_detail":
                        realId = params.getString("comicId");
                        if (!TextUtils.isEmpty(realId)) {
                            PreloadManager.dispatch("comic",
                                    new ComicParamBean(realId).toJson());
                        }
                        break;
                    case "novel_detail":
                        realId = params.getString("bookId");
                        if (!TextUtils.isEmpty(realId)) {
                            PreloadManager.dispatch("lightning",
                                    new LightningParamBean(realId).toJson());
                        }
                        break;
                    case "community_detail":
                        realId = params.getString("FEED_ID");
                        PreloadManager.dispatch("preload_community", realId);
                        break;
                    default:
                        break;
                }
                AcgLog2.debug("WebView", "intercept preLoad ---- preType = " + target + ", id = " + realId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Returns the asset manager of this activity's Resources.
        return getResources().getAssets();
    }

    @Override
    protected boolean registerEventBus() {
        return mRegisterEventBus;
    }

    /**
     * 解析分享的参数
     */
    private void handleShareParams(String url) {
        // Resets the share values first, so a page without amt and ast hides the share button.
        mShareUrl = url;
        mAMT = "";
        mAST = "";
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Without a "?", indexOf gives -1 and substring(0) keeps the whole URL, which is then
        // split on "&" the same way.
        int index = url.indexOf("?");
        String params = url.substring(index + 1);
        String[] pair = params.split("&");
        for (String param : pair) {
            if (TextUtils.isEmpty(param)) {
                continue;
            }
            // Example: "page?amt=Hi%20there&ast=x" yields mAMT "Hi there" and mAST "x", and the
            // share button becomes visible.
            if (param.startsWith("amt=")) {
                String amt = param.substring(4);
                try {
                    mAMT = URLDecoder.decode(amt, "UTF-8");
                } catch (Throwable e) {
                    e.printStackTrace();
                    mAMT = "";
                }
            }
            if (param.startsWith("ast=")) {
                String ast = param.substring(4);
                try {
                    mAST = URLDecoder.decode(ast, "UTF-8");
                } catch (Throwable e) {
                    e.printStackTrace();
                    mAST = "";
                }
            }
        }

        setShareBtnVisibility(!(TextUtils.isEmpty(mAMT) || TextUtils.isEmpty(mAST)));
    }

    private void initWebPanel() {
        // The panel view must exist, so setContentView has to run first.
        webView = (WebViewCorePanel) findViewById(R.id.web_viewcore);
        WebInterface wi = new WebInterface(this, this);
        mWebInterface = wi;
        if (mMarchCallerId != 0) {
            wi.setMarchCallbackId(mMarchCallerId);
        }
        // The bridge observes this activity's lifecycle and so gets its events directly.
        getLifecycle().addObserver(wi);
        webView.getWebView().addJavascriptInterface(wi, MODULE_NAME);
        webView.getWebView().addJavascriptInterface(wi, MODULE_NAME_NEW);
        // Returns true when the URL was handled here and must not load in the WebView, and false
        // to let it load. mCurrentUrl is updated only on that final fall-through.
        webView.setEventCallback((view, url) -> {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // For comic URLs with no host or comicid, false lets the URL load. A host other than
            // detail or reader drops to the end and also loads.
            if (scheme.compareTo("comic") == 0) {
                String host = uri.getAuthority();
                String comicId = uri.getQueryParameter("comicid");
                if (TextUtils.isEmpty(host) || TextUtils.isEmpty(comicId)) {
                    return false;
                }
                if ("detail".equals(host)) {
                    March.newRequest("Acg_Comic_Component", view.getContext(), "ACTION_START_DETAIL")
                            .extra("EXTRA_COMIC_ID", comicId)
                            .build().run();
                    return true;
                } else if ("reader".equals(host)) {
                    String episodeId = uri.getQueryParameter("episodeid");
                    // The reader opens at page order 1, with an empty episode id when none is
                    // given and with this screen's origin rpage.
                    March.newRequest("Acg_Comic_Component", view.getContext(), "ACTION_START_READER")
                            .extra("EXTRA_COMIC_ID", comicId)
                            .extra("EXTRA_EPISODE_ID", TextUtils.isEmpty(episodeId) ? "" : episodeId)
                            .extra("EXTRA_PAGE_ORDER", 1)
                            .extra("EXTRA_BOOT_UP", false)
                            .extra("EXTRA_HISTORY_FIRST", false)
                            .extra(RPageRegistry.readSource, "")
                            .extra(RPageRegistry.rpageValue, getOriginRpage())
                            .build().run();
                    return true;
                }
            } else if ("intent".equals(scheme)) {
                Intent intent;
                try {
                    // Every intent: URL is consumed, even when parsing throws, so such URLs never
                    // load in the WebView.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        String target = intent.getStringExtra("target");
                        AcgLog2.warn("ComicH5Web", "target is: " + target);
                        // A "preload" target only warms caches and opens no screen, so it is not
                        // subject to the trust check below.
                        if ("preload".equals(target)) {
                            preloadIntercept(intent);
                        } else {
                            // Only a trusted page may open the app's screens.
                            if (target != null && mWebInterface.isTrustedPage(view.getUrl()) && !intercept(target, intent)) {
                                Router.route(view.getContext(), target, intent.getExtras());
                            }
                        }
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
            else if (openAliPays(WebViewActivity.this,uri)){
                return true;
            }else if ("iqiyi-acg".equals(scheme)) {
                // Only a trusted page may open the app's screens.
                if (mWebInterface.isTrustedPage(view.getUrl())) {
                    acgTryRoute(scheme, uri);
                }
                return true;
            }else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(WebViewActivity.this, "\u672a\u5b89\u88c5\u652f\u4ed8\u5b9d", Toast.LENGTH_SHORT).show();
                }
                return true;
            }else if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(WebViewActivity.this, "\u672a\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            mCurrentUrl = url;
            return false;

        });

    }

    // Does nothing for an empty userId; the tab value is passed on as given, null included.
    private void toPersonalCenter(Context context, String userId, String pageTag) {
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("sns_tab", pageTag);
            context.startActivity(intent);
        }
    }

    // Seconds are truncated by integer division; the pingback is sent only when mTargetUrl equals
    // the one community page, and otherwise the map is built and dropped.
    public void sendTimePingback(long totalTime) {
        Map<String, String> map = new HashMap<>();
        map.put("zdy", "communitytm");
        map.put("mtm", String.valueOf(totalTime / 1000));
        if (TextUtils.equals(mTargetUrl, "https://h5.m.videosite.example/comic/community/norm") || TextUtils.equals("https://h5.m.videosite.example/comic/community/norm", mTargetUrl)) {
            map.put("rpage", "communitynorms");
            mPingbackModule.sendSearchPingback(map);
        }
    }


    @Override
    public void setTitle(String title) {
        // A title equal to the current URL is ignored, so the previous title stays.
        if (TextUtils.equals(title, mCurrentUrl)) {
            return;
        }
        for (Map.Entry<String, String> entry : mTitleBlackList.entrySet()) {
            // The first entry whose key contains the current URL replaces the title; a URL "page"
            // matches a key "page?a=1", because only the key is searched.
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().contains(mCurrentUrl)) {
                title = entry.getValue();
                break;
            }
        }
        super.setTitle(title);
    }

    public static void startTargetUrl(Context context, String url) {
        // Null title: onCreate then finds no title extra and starts with an empty title.
        startTargetUrl(context, null, url);
    }

    /**
     * Opens url; a null title leaves the page's own title. From a context that is no activity the
     * screen starts in a new task.
     */
    public static void startTargetUrl(Context context, String title, String url) {
        // The extra keys here must match those read in onCreate.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("target url", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startTargetUrlFengkong(Context context, Bundle bundle) {
        // Builds the page URL from Bundle values, each passed through Uri.encode and followed by
        // "&"; keys missing from the bundle are left out.
        Intent intent = new Intent(context, WebViewActivity.class);
        StringBuilder sb = new StringBuilder();
        sb.append("https://static.videosite.example/static/vertifycenter.html?");

        String token = bundle.getString("token", null);
        if (token != null) {
            sb.append(String.format("token=%s&", Uri.encode(token)));
        }
        String fallbackInfo = bundle.getString("fallbackInfo", null);
        if (fallbackInfo != null) {
            sb.append(String.format("fallbackInfo=%s&", Uri.encode(fallbackInfo)));
        }
        String requestId = bundle.getString("requestId", null);
        if (requestId != null) {
            sb.append(String.format("requestId=%s&", Uri.encode(requestId)));
        }
        String fallback = bundle.getString("fallback", null);
        if (fallback != null) {
            sb.append(String.format("fallback=%s&", Uri.encode(fallback)));
        }
        String dfp = bundle.getString("dfp", null);
        // dfp is always sent, falling back to the device value from DeviceInfo when the bundle has
        // none.
        if (dfp == null) {
            dfp = DeviceInfo.getDfp();
        }
        sb.append(String.format("dfp=%s&", Uri.encode(dfp)));
        // agentType comes last with no trailing "&". Example: a bundle holding only token "a b"
        // gives "token=a%20b&dfp=…&agentType=204".
        sb.append(String.format("agentType=%s", "204"));

        intent.putExtra("target url", sb.toString());
        // Carries the caller id so the bridge can be given it and onDestroy can deliver a cancel
        // result.
        intent.putExtra("WEB_MARCH_ID", bundle.getLong("WEB_MARCH_ID", 0L));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
