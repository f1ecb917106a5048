/*
 * Opens the Baidu web page for binding an account and reports the outcome through
 * ThirdpartyResultNotifier under request code 2016. It sends RESULT_OK on success, RESULT_FAIL on
 * failure, and RESULT_CANCELED on back or finish, each followed by finish. The page to load comes
 * from the NEXT_URL intent extra.
 */
package org.velreren.android.video.ui.account.sns;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.iqiyi.acg.R;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.thirdparty.callback.ThirdpartyResultNotifier;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class BaiduPassBindActivity extends BaiduBaseActivity {

    /**
     * Intent extra key whose string value is handed to loadIqiyiBindServer.
     */
    public static final String NEXT_URL = "next_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringUtils2.setupActivity(this);
        PassportManager.getInstance().getConfig().refresh();

        setContentView(R.layout.baidu_login_layout);

        // The web view is looked up before addCustomView, which needs it, and every listener is
        // attached before the bind page loads.
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        addCustomView();
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                ThirdpartyResultNotifier.getInstance().notifyResult(2016, Activity.RESULT_CANCELED);
                finish();
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                ThirdpartyResultNotifier.getInstance().notifyResult(2016, Activity.RESULT_CANCELED);
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(authorizationListener);

        // getStringExtra returns null when the caller did not put this extra.
        String nextUrl = getIntent().getStringExtra(NEXT_URL);
        sapiWebView.loadIqiyiBindServer(nextUrl);
    }

    /**
     * Initialized with the instance, so it exists when onCreate attaches it. Both outcomes toast,
     * notify under 2016 and finish.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        @Override
        public void onSuccess() {
            ToastHelper.showToast(BaiduPassBindActivity.this, getString(R.string.baidu_auth_success));
            ThirdpartyResultNotifier.getInstance().notifyResult(2016, Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onFailed(int ecode, String emsg) {
            ToastHelper.showToast(BaiduPassBindActivity.this, getString(R.string.baidu_auth_failed));
            ThirdpartyResultNotifier.getInstance().notifyResult(2016, RESULT_FAIL);
            finish();
        }
    };
}
