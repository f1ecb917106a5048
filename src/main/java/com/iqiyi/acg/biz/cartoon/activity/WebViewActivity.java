/*
 * Hosts a web page whose URL and title come from intent extras, and turns some of the links the
 * page opens into app navigation. onCreate configures the WebView, then installs two clients. The
 * WebViewClient intercepts comic: and intent: links and records load errors. The WebChromeClient
 * handles upload requests, alerts, titles and progress. loadError is shared by the error callback,
 * page start, progress and the retry button to choose between the error view and the WebView. An
 * upload request stores a callback, the gallery or camera is launched for a result, and
 * onActivityResult hands the Uri back and clears the callback.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.router.comic.ComicDetailRouter;
import com.iqiyi.acg.biz.cartoon.energystation.EnergyStationManager;
import com.iqiyi.acg.biz.cartoon.imagepicker.util.FileProviderUtils;
import com.iqiyi.acg.biz.cartoon.imagepicker.util.SdCardUtils;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.utils.JsBridge;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.WebInterface;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.user.UserManager;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.velreren.video.router.annotation.RouterMap;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

/**
 * 通用WebView，标题栏
 */
@RouterMap("iqiyi://router/comic/web")
public class WebViewActivity extends AcgBaseCompatTitleBarActivity {
    private static String TAG = "WebViewActivity ";
    private WebView webView = null;

    /**
     * Static, so it outlives the instance; onCreate overwrites it with the title extra, and
     * onReceivedTitle reads it to decide whether the page's own title may replace the bar title.
     */
    public static String title = "";
    /**
     * Static URL that loadTargetUrl loads; onCreate replaces it only when the intent carries a
     * non-empty target url extra, so otherwise the value left by an earlier instance, or this
     * default, is loaded.
     */
    public static String pageUrl = "http://m.comic.example/anyone.html";

    /**
     * Request codes that let onActivityResult tell gallery picks from camera captures; any other
     * code is passed to EnergyStationManager.
     */
    private static final int FILECHOOSER_RESULTCODE = 10001;
    private static final int FILECHOOSER_TAKE_RESULT_CODE = 10002;
    /**
     * Pending upload callbacks: uploadMessage serves the single-Uri openFileChooser path and
     * uploadMessageArray serves onShowFileChooser; each is set when the page asks for a file and
     * nulled once a result is delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Output file of the current camera capture; openCamera sets it before launching and
     * onActivityResult builds the returned Uri from it.
     */
    private File takeImageFile;

    /**
     * Set by onReceivedError and cleared by onPageStarted and the retry button; onProgressChanged
     * reads it at 100% to pick which view to show.
     */
    private boolean loadError;//加载错误
    private View mErrorView;
    private String targetUrl;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        findViewById(R.id.iv_divider_actionbar).setVisibility(View.GONE);

        setBackIcon(R.drawable.nav_ic_back);

        Intent data = getIntent();
        if (data != null) {
            // The key contains a space; startWithUrl and startWithTitle write the same key.
            targetUrl = data.getStringExtra("target url");
            if (!TextUtils.isEmpty(targetUrl)) {
                pageUrl = targetUrl;
            }
            // Assigned even when the extra is absent, so a missing title becomes null and the bar
            // title is set to empty below.
            title = getIntent().getStringExtra("title");
        }

        if (TextUtils.isEmpty(title)) {
            setTitle("");
        } else {
            setTitle(title);
        }

        // The feedback bar and its button appear only when the target URL contains the
        // help-feedback page address.
        if (!TextUtils.isEmpty(targetUrl) && targetUrl.contains("https://h5.m.comic.example/manhua_h5/fun/help_feedback")) {
            findViewById(R.id.feedback_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.feedback_btn).setOnClickListener(v -> {
                ComicNavigator.openFeedback(this);
            });
        }

        webView = (WebView) findViewById(R.id.webView);
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("detail", "comicid", 1000);
        matcher.addURI("bookcatagry", "catagryId/#", 2000);
        matcher.addURI("reader", "comicid", 3000);

        WebSettings settings = webView.getSettings();

        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(false);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setDomStorageEnabled(true);

        // Application cache lives in the app-private "cache" directory and is capped at 8 * 1024 *
        // 1024 = 8,388,608 bytes.
        String appcacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appcacheDir);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);

        settings.setAllowFileAccess(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        LogUtils.d("WebViewActivity", "3");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                Uri uri = Uri.parse(url);
                if (uri.getScheme().compareTo("comic") == 0) {
                    String host = uri.getAuthority();
                    String comicids = uri.getQueryParameter("comicid");
                    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(comicids)) {
                        if ("detail".equals(host)) {
                            ComicDetailRouter.openDetail(WebViewActivity.this, comicids);
                            handled = true;
                        } else if ("reader".equals(host)) {
                            String episodeid = uri.getQueryParameter("episodeid");
                            ComicNavigator.openReader(WebViewActivity.this, comicids, TextUtils.isEmpty(episodeid) ? "" : episodeid);
                            handled = true;
                        }
                    }
                } else if (uri.getScheme().equals("intent")) {
                    // Every intent: link is consumed, since handled is set after the try even when
                    // parsing fails or the page check rejects it, so the WebView never loads it.
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Only a trusted page may open the app's screens.
                        if (intent != null && WebInterface.isTrustedPage(view.getUrl(), pageUrl)) {
                            String target = intent.getStringExtra("target");
                            LogUtils.e(TAG, "target is: " + target);

                            // A null target stops here. A target name that handleIntentTarget
                            // knows is routed there. Any other name goes to Router.navigate with
                            // the intent's extras.
                            boolean isSpecTarget = target == null || handleIntentTarget(target, intent);
                            if (!isSpecTarget) {
                                Router.navigate(view.getContext(), target, intent.getExtras());
                            }
                        }
                    } catch (URISyntaxException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    handled = true;
                }

                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at each page start so an error from a previous page does not hide the
                // new one.
                loadError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
                // The error view is shown as soon as the error arrives, without waiting for
                // progress to reach 100.
                setErrorVisible(true);
                setWebViewVisible(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that filePathCallback will be called later,
                // from onActivityResult.
                uploadMessageArray = filePathCallback;
                showChooserDialog();
                return true;
            }

            // Carries no @Override and feeds the single-Uri path, whose result onActivityResult
            // delivers through uploadMessage.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                showChooserDialog();

            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // Tries the framework poster, then a bundled drawable, and finally a blank 10x10
                // ALPHA_8 bitmap, so the method never returns null.
                Bitmap bitmap = null;
                try {
                    bitmap = super.getDefaultVideoPoster();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                if (bitmap == null) {
                    try {
                        bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.bg_default_image_4_3);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                return bitmap == null ? Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8) : bitmap;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The dialog cannot be cancelled and only its OK button calls result.confirm();
                // returning true tells the WebView the alert is handled here.
                new AlertDialog.Builder(WebViewActivity.this)
                        .setTitle("Alert")
                        .setMessage(message)
                        .setPositiveButton("ok", (dialog, which) -> result.confirm())
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Passes the static title field, not the page title received as the argument.
                super.onReceivedTitle(view, WebViewActivity.this.title);

                // The page title is used only when no title extra was given; an empty page title
                // falls back to a fixed app name.
                if (TextUtils.isEmpty(WebViewActivity.this.title)) {
                    setTitle(TextUtils.isEmpty(title) ? "叭哒" : title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the loadError flag decides the final state: a clean load shows the
                // WebView, and a failed one keeps the error view.
                if (newProgress >= 100) {
                    if (!loadError) {
                        setErrorVisible(false);
                        setWebViewVisible(true);
                    } else {
                        setErrorVisible(true);
                        setWebViewVisible(false);
                    }
                }
            }
        });

        // On Samsung devices at API 19 or lower the WebView is switched to software rendering; any
        // failure is only logged.
        if (isLegacySamsung()) {
            try {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        LogUtils.d("WebViewActivity", "4");

        loadTargetUrl();
        LogUtils.d("WebViewActivity", "5");

        Intent intent = getIntent();
        if (intent != null) {
            // The isbootup extra defaults to false and is handed to the base class.
            boolean bootup = intent.getBooleanExtra("isbootup", false);
            super.setBootUp(bootup);
        }

        WebSettings s = webView.getSettings();
        String ua = s.getUserAgentString();

        // Appends app markers and the version name to the default user agent so pages can tell
        // they run inside the app.
        s.setUserAgentString(ua + "; iqiyi_acg iqiyiAcg iqiyiAcgVersion/" + com.velreren.baselib.utils.app.AppUtils.getVersionName(this));

        JsBridge jsBridge = new JsBridge(this);
        // Exposes a JsBridge to page scripts under the JavaScript name iqiyi_acg.
        webView.addJavascriptInterface(jsBridge, "iqiyi_acg");

        // mErrorView is assigned here, and setErrorVisible dereferences it.
        initRetryView();
    }

    private void initRetryView() {
        mErrorView = findViewById(R.id.fl_reload);
        // Clears loadError before reloading so a successful reload shows the WebView again when
        // progress reaches 100.
        findViewById(R.id.wb_retry_btn).setOnClickListener(v -> {
            loadError = false;
            webView.reload();
        });

        setErrorVisible(false);
    }


    /**
     * Returns true for the five target names it routes itself, so the caller skips
     * Router.navigate. For invite, a logged-out user gets the login flow instead. Any other name
     * returns false.
     */
    private boolean handleIntentTarget(String target, Intent intent) {
        switch (target) {
            case "my_coupon":
                AcgRouter.navigate(this, "TARGET_RN_MINE_COUPON", null);
                return true;
            case "my_fun":
                AcgRouter.navigate(this, "comicvip_buy", null);
                return true;
            case "energy_station":
                AcgRouter.navigate(this, "energy_station", null);
                return true;
            case "task_center":
                AcgRouter.navigate(this, "task_center", null);
                return true;
            case "invite":
                if (UserManager.isLogin()) {
                    AcgRouter.navigate(this, "invite", null);
                } else {
                    LoginHelper.userLogin(this);
                }
                return true;
            default:
                break;
        }

        return false;
    }

    private void setErrorVisible(boolean visible) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        mErrorView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setWebViewVisible(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    CartoonDialogDefault chooserDialog;

    /**
     * Builds a dialog with two buttons: one starts the gallery picker, the other goes through the
     * camera permission check. Each button dismisses the dialog after starting its action.
     */
    private void showChooserDialog() {
        chooserDialog = new CartoonDialogDefault(this);

        chooserDialog.setMessage("请选择打开方式");
        chooserDialog.setPositiveButton("图片选择", v -> {
            openGallery();
            chooserDialog.dismiss();
        });
        chooserDialog.setNegativeButton("拍照", v -> {
            checkCameraPermission();
            chooserDialog.dismiss();
        });
    }

    private void checkCameraPermission() {
        // Without CAMERA permission it asks with request code 101; onRequestPermissionsResult
        // calls openCamera when that request is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);

        } else {
            openCamera();
        }
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Nothing is launched unless some app resolves the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Photos go under DCIM/camera on external storage when an SD card is reported,
            // otherwise under the data directory.
            if (SdCardUtils.existSDCard()) {
                takeImageFile = new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/");
            } else {
                takeImageFile = Environment.getDataDirectory();
            }

            takeImageFile = createFile(takeImageFile, "IMG_", ".jpg");

            if (takeImageFile != null) {
                Uri pictureUri;
                // Up to API 23 a file Uri is passed. Above that a FileProvider content Uri is
                // used, and read and write access is granted to every activity package that can
                // handle the capture intent.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    pictureUri = Uri.fromFile(takeImageFile);
                } else {
                    pictureUri = FileProvider.getUriForFile(this, FileProviderUtils.getFileProviderName(this), takeImageFile);

                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, pictureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
            }

            startActivityForResult(intent, FILECHOOSER_TAKE_RESULT_CODE);
        }
    }

    /**
     * Creates the folder if needed and returns a path only; the file itself is written by the
     * camera app. The name is the prefix, a yyyyMMdd_HHmmss timestamp and the suffix, so two
     * captures in the same second get the same name.
     */
    private File createFile(File folder, String fileNamePrefix, String fileNameSuffix) {
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String fileName = fileNamePrefix + dateFormat.format(new Date(System.currentTimeMillis())) + fileNameSuffix;

        return new File(folder, fileName);
    }


    private void openGallery() {
        // Asks for any openable image through the system chooser; the picked Uri returns with
        // FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void loadTargetUrl() {
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();

        // Calls the page's global onActivityResume function on every resume.
        webView.loadUrl("javascript:onActivityResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers is process-wide and pauses timers for every WebView until onResume calls
        // resumeTimers.
        webView.stopLoading();
        webView.pauseTimers();
    }

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("target url", url);
        // A non-Activity context has no task to start in, so NEW_TASK is required there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("target url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 101 matches the request made in checkCameraPermission; a denial or empty result does
        // nothing.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Returns early when no upload callback is pending.
            if (null == uploadMessage && null == uploadMessageArray) {
                return;
            }

            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadMessageArray != null) {
                // The array callback gets its Uris from deliverFileChooserResult. The single
                // callback gets the picked Uri, or null on cancel or missing data, and is then
                // cleared.
                deliverFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_TAKE_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageArray) {
                return;
            }

            // A camera result is the file Uri of takeImageFile, or null on cancel.
            Uri result = takeImageFile == null || resultCode != RESULT_OK ? null : Uri.fromFile(takeImageFile);
            if (uploadMessageArray != null) {
                deliverFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            // Request codes other than the two file-chooser codes are passed to
            // EnergyStationManager.
            EnergyStationManager.getInstance().handleActivityResult(getSupportFragmentManager(), resultCode, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void deliverFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // results stays null unless the result is OK, and the WebView reads null as a cancelled
        // choice. A non-null data string replaces any clip-data list: three clip items plus a data
        // string yield one Uri. The callback is nulled afterwards so the next request can store a
        // new one.
        if (uploadMessageArray != null) {
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == FILECHOOSER_TAKE_RESULT_CODE) {
                    results = takeImageFile == null ? null : new Uri[]{Uri.fromFile(takeImageFile)};
                } else if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EnergyStationManager is released when the activity is destroyed.
        EnergyStationManager.getInstance().onDestroy();
    }

    /**
     * True only when the manufacturer string equals samsung exactly, case-sensitive, and the SDK
     * is at most 19.
     */
    public static boolean isLegacySamsung() {
        boolean isSS4 = Build.MANUFACTURER != null && Build.MANUFACTURER.equals("samsung");
        boolean isBelowOrEqualKK = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
        return isSS4 && isBelowOrEqualKK;
    }
}
