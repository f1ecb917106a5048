/*
 * Hosts the Baidu web login in its own activity and reports the outcome through
 * ThirdpartyResultNotifier under request code 2015. It sends RESULT_OK on authorization success,
 * RESULT_FAIL on failure, and RESULT_CANCELED when the page goes back or finishes. Each of these
 * paths finishes the activity right after notifying.
 */
package org.velreren.android.video.ui.account.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.iqiyi.acg.R;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.thirdparty.callback.ThirdpartyResultNotifier;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class BaiduLoginActivity extends BaiduBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringUtils2.setupActivity(this);
        // The passport config is refreshed before the layout and the web view are set up.
        PassportManager.getInstance().getConfig().refresh();

        setContentView(R.layout.baidu_login_layout);
        setupViews();
    }

    /**
     * The web view must be looked up before addCustomView, which dereferences it. The listeners
     * are attached before loadLogin starts the page, so no callback is missed.
     */
    protected void setupViews() {
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        addCustomView();

        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                ThirdpartyResultNotifier.getInstance().notifyResult(2015, Activity.RESULT_CANCELED);
                finish();
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                ThirdpartyResultNotifier.getInstance().notifyResult(2015, Activity.RESULT_CANCELED);
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(authorizationListener);
        sapiWebView.loadLogin(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on sapiWebView having been assigned in onCreate; results of activities started
        // during authorization are forwarded to it.
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
    }

    /**
     * Created with the instance, before onCreate, so setupViews can hand it to the web view. Both
     * outcomes toast, notify the caller and finish.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        @Override
        public void onSuccess() {
            ToastHelper.showToast(BaiduLoginActivity.this, getString(R.string.baidu_auth_success));
            ThirdpartyResultNotifier.getInstance().notifyResult(2015, Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onFailed(int ecode, String emsg) {
            ToastHelper.showToast(BaiduLoginActivity.this, getString(R.string.baidu_auth_failed));
            ThirdpartyResultNotifier.getInstance().notifyResult(2015, RESULT_FAIL);
            finish();
        }
    };
}
