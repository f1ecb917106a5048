/*
 * Test screen for passport account features: a button that follows the login state and a grid of
 * actions for the account page, log search, the clipboard, logout, third-party binding and elder
 * login. onCreate wires the grid, starts a user tracker that rebuilds the button, and refreshes
 * user info. A successful refresh renews the auth cookie, and a failure in either step opens the
 * re-login guide. One lazily created loading dialog covers the binding calls, and it is skipped
 * once the activity is no longer valid.
 */
package org.velreren.android.video.ui.account;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.auxdialog.LoadingDialog2;
import com.iqiyi.psdk.base.login.PBLoginFlow;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.exui.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;

import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class PassportTestActivity extends Activity {

    private Button bt_login;

    private GridView gv_main;

    /**
     * Its user-change callback rebuilds the login button, and it is stopped in onDestroy.
     */
    private UserTracker userTracker;
    /**
     * Created by the first showLoadingBar call and reused after that. It is set back to null only
     * when a showing dialog is dismissed.
     */
    private LoadingDialog2 mLoadingBar;

    /**
     * Sets the elder-login flag on the PBLoginFlow singleton first, then opens the lite account
     * screen with 1.
     */
    private void ElderLogin() {
        PBLoginFlow.get().setElderLogin(true);
        LiteAccountActivity.show(getActivity(), 1);
    }

    /**
     * The grid passes 1 for the "bind WeChat" entry and 2 for the "bind QQ" entry. Both callbacks
     * dismiss the loading bar before showing the result toast.
     */
    private void bindQQOrWx(int auth_type) {
        showLoadingBar("正在绑定", true);
        getPassportModule().bindThirdPartyInfo(getActivity(), auth_type, new Callback<String>() {

            @Override
            public void onFail(Object object) {
                dismissLoadingBar();
                ToastHelper.show(getActivity(), "绑定失败");
            }

            @Override
            public void onSuccess(String data) {
                dismissLoadingBar();
                ToastHelper.show(getActivity(), "绑定成功");
            }
        });
    }

    private IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    private void initView() {
        bt_login = (Button) findViewById(R.id.bt_login);
        gv_main = (GridView) findViewById(R.id.gv_main);
        // The click switch below matches grid positions to the order of this label array, so
        // reordering the labels means changing the cases too.
        gv_main.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new String[]{"换肤", "账号与安全页", "最近的passport接口log", "wiki", "退登", "绑定微信", "绑定QQ", "老年登录"}));
        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 1:
                        PBUIHelper.toAccountActivity(getActivity(), -2, false, -1);
                        break;
                    case 2:
                        Intent intent = new Intent();
                        // Opens the log search screen by its class-name string and passes this
                        // activity's class name as the "text" extra.
                        intent.setClassName(getPackageName(), "org.velreren.android.video.activitys.SearchLogActivity");
                        intent.putExtra("text", PassportTestActivity.class.getName());
                        startActivity(intent);
                        break;
                    case 3:
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Puts a fixed sample text with a null label on the clipboard and repeats
                        // it in a toast.
                        ClipData clipData = ClipData.newPlainText(null, "Demo demo");
                        clipboardManager.setPrimaryClip(clipData);
                        ToastHelper.show(getActivity(), "已复制:" + "Demo demo");
                        break;
                    case 4:
                        com.iqiyi.psdk.base.PB.logout();
                        break;
                    case 5:
                        bindQQOrWx(1);
                        break;
                    case 6:
                        bindQQOrWx(2);
                        break;
                    case 7:
                        ElderLogin();
                        break;
                }
            }
        });
    }

    private boolean isActivityAvailable() {
        return StringUtils2.isActivityValid(this);
    }

    /**
     * Success and network errors are ignored here. Only a failure opens the re-login guide, with
     * the reason and code.
     */
    private void renewAuthcookie() {
        LoginCallback registerCallback = new LoginCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailed(String code, String reason) {
                GuideReLoginActivity.show(getActivity(), reason, code);
            }
        };
        PassportSdkFacade.renewAuthcookie(com.iqiyi.psdk.base.PBUtil.getCookieQencry(), registerCallback);
    }

    /**
     * The SDK login state, not currentUser, decides the button. When logged in, it shows
     * currentUser's toString in a confirm dialog; otherwise it opens the account page with 1.
     */
    private void updateUI(final UserInfo currentUser) {
        if (PassportSdkFacade.isLogin()) {
            bt_login.setText("查看用户信息");
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDialog.show(getActivity(), currentUser.toString(), null, "");
                }
            });
        } else {
            bt_login.setText("未登录");
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PBUIHelper.toAccountActivity(getActivity(), 1, false, -1);
                }
            });
        }
    }

    /**
     * The auth cookie is renewed only after the user info refresh succeeds, and network errors in
     * the refresh are ignored.
     */
    private void updateUserInfo() {
        LoginCallback registerCallback = new LoginCallback() {
            @Override
            public void onSuccess() {
                renewAuthcookie();
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailed(String code, String reason) {
                GuideReLoginActivity.show(getActivity(), reason, code);
            }
        };
        PassportSdkFacade.refreshUserInfo(false, registerCallback);
    }

    /**
     * Clearing the field after dismissal makes the next showLoadingBar build a new dialog.
     */
    public void dismissLoadingBar() {

        // 如果Activity被销毁了，直接忽略这个请求
        if (!isActivityAvailable()) {
            return;
        }

        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.dismiss();
            mLoadingBar = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringUtils2.initWindow(this);
        setContentView(R.layout.psdk_activity_test_passport);
        initView();
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo registerFrom, UserInfo registerTo) {
                // Rebuilds the login button each time the tracker reports a user change.
                updateUI(registerFrom);
            }
        };
        updateUI(PassportSdkFacade.getCurrentUser());
        updateUserInfo();

        PsdkUtils.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the tracker keeps its callback from updating this activity's views after
        // destruction.
        userTracker.stopTracking();
    }

    /**
     * If the dialog is already showing, a second call returns early, so its message and cancelable
     * flag are not applied. An empty message falls back to the psdk_loading_wait string.
     */
    public void showLoadingBar(String message, boolean cancelable) {

        // 如果Activity被销毁了，直接忽略这个请求
        if (!isActivityAvailable()) {
            return;
        }

        if (mLoadingBar == null) {
            mLoadingBar = new LoadingDialog2(this);
        }

        if (mLoadingBar.isShowing()) {
            // 窗口已经被弹出来了，不能多次show
            return;
        }

        if (StringUtils2.isEmpty(message)) {
            message = getString(R.string.psdk_loading_wait);
        }
        if (mLoadingBar.getWindow() != null)
            mLoadingBar.getWindow().setGravity(Gravity.CENTER);
        mLoadingBar.setMessage(message);
        mLoadingBar.setCancelable(cancelable);
        mLoadingBar.setCanceledOnTouchOutside(false);
        if (!StringUtils2.isEmpty(message)) {
            mLoadingBar.setMessage(message);
        }
        mLoadingBar.show();
    }

    /**
     * Lets the anonymous listeners and callbacks pass this activity as a context without writing
     * PassportTestActivity.this.
     */
    private Activity getActivity() {
        return this;
    }

}
