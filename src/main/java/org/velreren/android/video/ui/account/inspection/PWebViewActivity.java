/*
 * Hosts a JSSDKWebView page for account flows: it accepts only URLs passing isRightUrl, picks a
 * layout and theme from the H5TYPE extra, and loads the page, adding auth parameters unless
 * H5TYPE_WITHOUT_ADD_PARAMS is given. The page calls back through UiCallback to set the title or
 * close with a result Intent, and through onSwitchAccount to log in with a token or auth cookie.
 * The async login answers in ChangeAccountCallback, which refreshes the page and logs the previous
 * cookie out on success. The static start and openWebviewPageForResult methods build the Intent
 * extras that onCreate reads.
 */
package org.velreren.android.video.ui.account.inspection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.interflow.api.HttpAuthRequest;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;
import com.iqiyi.passportsdk.utils.ImmersionBarUtils;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.otherway.PTB;

public class PWebViewActivity extends PBActivity implements JSSDKWebView.SwitchAccountListener, JSSDKWebView.WebviewCallback {
    private static final String TAG = "PWebViewActivity--->";

    /**
     * Keys read from the nested "request" object that onSwitchAccount receives.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_IS_TOKEN = "is_token";
    private static final String KEY_REQUEST = "request";
    private static final String KEY_AUTHCOOKIE = "authcookie";

    public final static String H5URL = "H5URL";
    public final static String H5TITLE = "H5TITLE";
    public final static String H5TYPE = "H5TYPE";
    /**
     * Values for the H5TYPE extra; an absent extra falls back to H5TYPE_NORMAL, which uses the
     * standard layout.
     */
    public static final int H5TYPE_NORMAL = 0;
    public static final int H5TYPE_SLIDE = 1;
    public static final int H5TYPE_SLIDE_LITE = 2;
    public static final int H5TYPE_VC_SLIDE = 3;
    public static final int H5TYPE_WITHOUT_ADD_PARAMS = 4;
    public static final int H5TYPE_SLIDE_LITE_LANDSCAPE = 5;
    public static final int SPORT_MERGE_TYPE = 6;

    private int mH5Type = H5TYPE_NORMAL;

    private JSSDKWebView jssdkWebview;
    /**
     * onTitleChange ignores page titles longer than this.
     */
    public static final int MAX_TITLE_LENGTH = 15;
    /**
     * True only for H5TYPE_SLIDE_LITE; it selects liteBackgroundColor for the web view.
     */
    private boolean isLitePage;
    /**
     * Set by onH5TypeCreate so that onDestroy runs onH5TypeDestroy only after a matching create.
     */
    private boolean isH5TypeCreated;

    /**
     * These are suffixes, and the leading dot is part of the comparison. The app's own web hosts
     * all stand under ".example" (the pages sent here: security.passport, www.passport, m.streamco,
     * www.videoportal, m.video), so MIQIYI is that suffix.
     */
    public final static String MIQIYI = ".example";
    public final static String WIQIYI = ".streamhub-web.example";
    public final static String MCMCC = ".cmpassport.com";
    public final static String MCTCC = ".189.cn";
    public final static String MCUCC = ".wostore.cn";
    private TextView phoneTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringUtils2.initWebViewDataSuffix(getApplicationContext());

        // Extras are read before the URL check so that a rejected URL finishes the activity before
        // any layout is inflated.
        mH5Type = StringUtils2.getIntExtraSafe(getIntent(), H5TYPE, H5TYPE_NORMAL);
        String url = StringUtils2.getStringExtra(getIntent(), H5URL);
        String title = StringUtils2.getStringExtra(getIntent(), H5TITLE);
        ThemeConfig config = ThemeManager.getInstance().getThemeConfig();

        //安全处理检查是否正确的url
        if (!isRightUrl(url)) {
            PassportLog.logPassport(TAG, "url is error");
            finish();
            return;
        }

        // setTheme must come before setContentView for the fullscreen style to apply to the
        // inflated layout.
        if (mH5Type == H5TYPE_SLIDE_LITE_LANDSCAPE) {
            setTheme(R.style.psdk_lite_fullscreen);
            StringUtils2.startVerifyForResult(this);
        } else {
            StringUtils2.startLoginForResult(this);
        }
        try {
            // Only the lite type runs onH5TypeCreate, and onDestroy pairs it with onH5TypeDestroy
            // once it has run.
            if (mH5Type == H5TYPE_SLIDE_LITE) {
                onH5TypeCreate(PWebViewActivity.this);
                setContentView(R.layout.psdk_pwebview_lite);
                isLitePage = true;
            } else if (mH5Type == H5TYPE_SLIDE_LITE_LANDSCAPE){
                setContentView(R.layout.psdk_pwebview_lite_landscape);
            } else {
                isLitePage = false;
                setContentView(R.layout.psdk_pwebview);
                View indexLayout = findViewById(R.id.indexLayout);
                indexLayout.setBackgroundColor(StringUtils2.parseIntOrZero(config.backgroundColor));
            }

            jssdkWebview = (JSSDKWebView) findViewById(R.id.jssdkWebview);
        
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);

            PassportLog.logPassport(TAG, "web view exception");
            finish();
            return;
        }

        PTB phoneTitleLayout = (PTB) findViewById(R.id.phoneTitleLayout);
        phoneTitle = phoneTitleLayout.getCenterTv();

        phoneTitleLayout.getLeftBackImgView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoginStatistics.reportLoginCancel("pwebviewOnClickCancel");
                PassportLog.logPassport(TAG, "webview cancel");
                finish();
            }
        });

        // A non-empty H5TITLE is shown at once, and onTitleChange then keeps it because it only
        // fills a blank title.
        if (!TextUtils.isEmpty(title)) {
            phoneTitle.setText(title);
        }

        jssdkWebview.uiCallback = new JSSDKWebView.UiCallback() {

            @Override
            public void setTitle(String title) {
                // Unlike onTitleChange, this replaces any title, whatever its length.
                phoneTitle.setText(title);
            }

            @Override
            public void onClosePage(JSONObject closePage) {
                PassportLog.logPassport(TAG, "closePage request is : " + closePage);

                // Only "RESULT_OK" sets a result; any other value just finishes, so the caller
                // sees Android's default RESULT_CANCELED with no data.
                if ("RESULT_OK".equals(JsonUtil2.getStringValue(closePage, "result"))) {
                    String token = JsonUtil2.getStringValue(closePage, "token");
                    String authCode = JsonUtil2.getStringValue(closePage, "authCode");
                    int serviceId = JsonUtil2.getIntValue(closePage, "serviceId");
                    String phoneNumber = JsonUtil2.getStringValue(closePage, "cellphoneNumber");
                    String areaCode = JsonUtil2.getStringValue(closePage, "area_code");
                    Intent data = new Intent();
                    data.putExtra("phoneNumber", phoneNumber);
                    data.putExtra("areaCode", areaCode);
                    data.putExtra("token", token);
                    data.putExtra("authCode", authCode);
                    data.putExtra("serviceId", serviceId);
                    // Echoes the request type that openWebviewPageForResult put on the launching
                    // Intent, or 0 if it is missing, so the caller can tell which flow answered.
                    data.putExtra("inspect_request_type", StringUtils2.getIntExtraSafe(getIntent(), "inspect_request_type", 0));
                    setResult(Activity.RESULT_OK, data);
                }

                finish();
            }
        };

        // The extra parameters are added after isRightUrl has checked the raw URL.
        if (mH5Type != H5TYPE_WITHOUT_ADD_PARAMS)
            url = CommonParams.buildTauthcookieUrl(url);
        PassportLog.logPassport(TAG, "load url is " + url);

        jssdkWebview.setBackgroundColor(StringUtils2.parseIntOrZero(isLitePage ? config.liteBackgroundColor : config.backgroundColor));
        jssdkWebview.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Runs only when onH5TypeCreate ran, so create and destroy stay paired.
        if (isH5TypeCreated) {
            onH5TypeDestroy(PWebViewActivity.this);
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginStatistics.reportLoginCancel("pwebivewOnKeyDown");
            PassportLog.logPassport(TAG, "webview cancel by key back");
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSwitchAccount(JSONObject request) {

        // A missing "request" object or "is_token" flag takes the auth-cookie branch; a blank
        // token or cookie returns before any loading bar is shown.
        JSONObject req = JsonUtil2.getJsonObject(request, KEY_REQUEST);

        boolean is_token = JsonUtil2.getBooleanOrDefault(req, KEY_IS_TOKEN, false);

        if (is_token) {
            String token = JsonUtil2.getStringValue(req, KEY_TOKEN);
            if (StringUtils2.isBlank(token)) {
                PassportLog.logPassport(TAG, "onSwitchAccount token is null ,so return");
                return;
            }
            doOptLogin(token);
        } else {
            String authCookie = JsonUtil2.getStringValue(req, KEY_AUTHCOOKIE);
            if (StringUtils2.isBlank(authCookie)) {
                PassportLog.logPassport(TAG, "onSwitchAccount authCookie is null ,so return");
                return;
            }
            changeAuthAndRefreshInfo(authCookie);
        }

    }

    private void changeAuthAndRefreshInfo(String authCookie) {
        showLoginLoadingBar("");
        // The current cookie is captured before the switch so that ChangeAccountCallback can log
        // that session out once the new login succeeds.
        String oldAuthCookie = PBUtil.getCookieQencry();
        PassportSdkFacade.loginWithTicket(authCookie, new ChangeAccountCallback(
                PWebViewActivity.this, jssdkWebview, oldAuthCookie));
    }

    private void doOptLogin(String token) {
        showLoginLoadingBar("");
        String oldAuthCookie = PBUtil.getCookieQencry();
        HttpAuthRequest.optLogin(true, token, "", new ChangeAccountCallback(
                PWebViewActivity.this, jssdkWebview, oldAuthCookie));
    }

    /**
     * Static with SoftReferences so that the pending login holds neither the activity nor the web
     * view strongly; each get() may return null once they are gone.
     */
    private static class ChangeAccountCallback implements LoginCallback {

        SoftReference<PWebViewActivity> activityRef;
        SoftReference<JSSDKWebView> jsRef;
        private final String oldAuthCookie;

        ChangeAccountCallback(PWebViewActivity activity, JSSDKWebView ref, String oldAuthCookie) {
            activityRef = new SoftReference<>(activity);
            jsRef = new SoftReference<>(ref);
            this.oldAuthCookie = oldAuthCookie;
        }

        @Override
        public void onSuccess() {
            PassportLog.logPassport(TAG, "changeAuthAndRefreshInfo success");
            if (jsRef.get() != null) {
                // Reloads the page's account state under the new login.
                jsRef.get().initPage("JSBRIDGE_ACCOUNT_MANAGER");
            }
            if (activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
            }
            // The old session is logged out only after the new login succeeded, and the request's
            // response is not handled.
            if (!StringUtils2.isBlank(oldAuthCookie)) {
                HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi()
                        .logout(oldAuthCookie, "4", 3);
                PassportSdkFacade.getHttpClient().request(request);
            }
        }

        @Override
        public void onFailed(String errCode, String errorMsg) {
            PassportLog.logPassport(TAG, "changeAuthAndRefreshInfo faid");
            PWebViewActivity activity = activityRef.get();
            // The failure dialog needs a live activity, so nothing is shown once it has been
            // finished or destroyed.
            if (StringUtils2.isActivityAlive(activity)) {
                activity.dismissLoadingBar();
                AuthDialogs.showSignInFailedLogged(activity, errorMsg, null);
            }
        }


        @Override
        public void onNetworkError() {
            PassportLog.logPassport(TAG, "onNetworkError");
            if (activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
            }
            // Uses the application context, so the toast still shows if the activity is gone.
            ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), R.string.psdk_net_err);
        }
    }

    /**
     * Accepts only http or https URLs; the value normalizeString returns, held as host, must end
     * with one of the built-in suffixes or a stored entry, or the URL must equal a stored entry
     * exactly.
     */
    public static boolean isRightUrl(String url) {
        if (StringUtils2.isBlank(url)) {
            return false;
        }
        if (url.startsWith("https://") || url.startsWith("http://")) {
            String host = StringUtils2.normalizeString(url);
            if (StringUtils2.isBlank(host)) {
                return false;
            }

            List<String> siteList = new ArrayList<>();
            siteList.add(MIQIYI);
            siteList.add(WIQIYI);
            siteList.add(MCMCC);
            siteList.add(MCTCC);
            siteList.add(MCUCC);
            String weixinWhiteListSite = PassportSpHelper.getWebViewUrlListWhite();
            if (!StringUtils2.isBlank(weixinWhiteListSite)) {
                String[] lists = weixinWhiteListSite.split(",");
                if (lists != null && lists.length > 0) {
                    for (String item : lists) {
                        if (!StringUtils2.isBlank(item)) {
                            if (item.startsWith("https://") || item.startsWith("http://") || item.startsWith(".")) {
                                siteList.add(item);
                            }
                        }
                    }
                }
            }
            for (String site : siteList) {
                if (!StringUtils2.isBlank(site)) {
                    // Full-URL entries match only by equals, and dot-led entries by suffix, so
                    // ".foo.com" matches a host "m.foo.com" but not one equal to "foo.com".
                    if (url.equals(site) || host.endsWith(site)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /* ---------------------------------------------------------------------*
                            Static Methods
     *----------------------------------------------------------------------*/

    public static void start(Context context, String url) {
        start(context, url, H5TYPE_NORMAL, null);
    }


    public static void start(Context context, String url, String title) {
        start(context, url, H5TYPE_NORMAL, title);
    }

    public static void start(Context context, String url, int h5type, String title) {
        Intent intent = new Intent(context, PWebViewActivity.class);
        intent.putExtra(H5TYPE, h5type);
        intent.putExtra(H5URL, url);
        intent.putExtra(H5TITLE, title);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // setFlags replaces any other flags on the Intent.
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onTitleChange(String title) {
        // A page title of more than 15 characters is dropped, and one of 15 or fewer is used only
        // while the title view is still blank, so an H5TITLE extra or an earlier title wins.
        if (!StringUtils2.isBlank(title) && title.length() <= MAX_TITLE_LENGTH) {
            if (phoneTitle != null && StringUtils2.isBlank(String.valueOf(phoneTitle.getText()))) {
                phoneTitle.setText(title);
            }
        }
    }

    public static void openWebviewPageForResult(PBActivity activity, Fragment fragment, String url, int requestCode, int inspectRequestType) {
        // No H5TYPE extra is set, so the page opens as H5TYPE_NORMAL with the sport-merge title,
        // and its closePage result comes back under requestCode.
        Intent intent = new Intent(activity, PWebViewActivity.class);
        intent.putExtra(H5URL, url);
        intent.putExtra("inspect_request_type", inspectRequestType);
        intent.putExtra(H5TITLE, activity.getString(R.string.psdk_sport_merge));
        // An attached fragment starts the activity itself so that the result is delivered to the
        // fragment's onActivityResult.
        if (fragment != null && fragment.isAdded()) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void onH5TypeCreate(PWebViewActivity pWebViewActivity) {
        // Set first so that onDestroy pairs this with onH5TypeDestroy.
        isH5TypeCreated = true;
        ImmersionBarUtils.initImmersion(pWebViewActivity);
        PassportSdkFacade.getConfig().getLifecycle().onActivityCreate(pWebViewActivity);
    }

    private void onH5TypeDestroy(PWebViewActivity pWebViewActivity) {
        ImmersionBarUtils.destroyImmersion(pWebViewActivity);
        PassportSdkFacade.getConfig().getLifecycle().onActivityDestroyed(pWebViewActivity);
    }


}
