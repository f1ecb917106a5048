/*
 * Decides, after a successful login, whether to offer a switch to another account and otherwise
 * hands control to the subclass's endLogin. isSatisfyMultiAccount is the entry point: outside a
 * mainland IP or in Taiwan mode it ends the login at once, else it shows a loading bar and creates
 * a presenter that runs the multi-account check with this page as its view. The result comes back
 * through popSelectBox, which shows the selection dialog or ends the login. The user's choice in
 * that dialog comes back through onSwitchLogin. The presenter field is set only in
 * isSatisfyMultiAccount, so both callbacks depend on that call having run first.
 */
package org.velreren.android.video.ui.account.login;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;

public abstract class AbsMultiAccountUI extends AccountBaseUIPage implements MultiAccountContract.View {
    /**
     * Created in isSatisfyMultiAccount and also handed to the dialog in popSelectBox, so the
     * dialog's switch request runs through the same presenter.
     */
    private MultiAccountContract.Presenter mPresenter;
    /**
     * Set only when popSelectBox shows a selection; onSwitchLogin dismisses it with no null check,
     * so that callback expects the dialog to exist.
     */
    private MultiAccountDialog mMultiAccountDialog;

    @Override
    public void popSelectBox(MultiAccountResponse info) {
        // The loading bar was raised by isSatisfyMultiAccount before the check, so it is taken
        // down on both outcomes.
        mActivity.dismissLoadingBar();
        // A null result, or one that is not a recommended group, shows no dialog and ends the login directly.
        if (info != null && info.success) {
            mMultiAccountDialog = new MultiAccountDialog();
            // Closing the dialog without switching still has to finish the login flow, so
            // dismissal routes to endLogin.
            mMultiAccountDialog.setDismissListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endLogin();
                }
            });
            mMultiAccountDialog.setData(mPresenter, info, mActivity);
            mMultiAccountDialog.show(mActivity.getSupportFragmentManager(), "multiAccount");
        } else {
            endLogin();
        }
    }

    @Override
    public void onSwitchLogin(String uid, String phoneNumber, String token) {
        mMultiAccountDialog.dismiss();
        // A non-null token lets the switch go ahead without a password; with a null token the uid
        // and phoneNumber arguments are read as an error code and a message, in the same order
        // onFailed passes errCode and errReason to ConfirmDialog.
        if (token != null) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            // 调用免密登录
            mPresenter.switchLogin(token, new PassportActionCallback() {
                @Override
                public void onSuccess() {
                    mActivity.dismissLoadingBar();
                    // The toast names the account stored in the login manager; if none is stored,
                    // the empty string is formatted in place of the name.
                    MultiAccountResponse.AccountItem account = LoginInfoManager.getInstance().getMultiAccountItem();
                    String user = String.format(mActivity.getString(R.string.psdk_use_account_login),
                            account != null ? account.name : "");
                    PassportManager.getToaster().showToast(mActivity, user);
                    // A successful switch closes the whole activity rather than calling endLogin.
                    mActivity.finish();
                }

                @Override
                public void onFailed(String errCode, String errReason) {
                    mActivity.dismissLoadingBar();
                    ConfirmDialog.show(mActivity, errReason, errCode, getRpage());
                }

                @Override
                public void onNetworkError() {
                    mActivity.dismissLoadingBar();
                    PassportPingback.click("psprt_timeout", getRpage());
                    PassportManager.getToaster().showToast(mActivity, mActivity.getString(R.string.psdk_tips_network_fail_and_try));
                }
            });
        } else {
            // This code goes to phone verification: verify type 4 is recorded in the device cache,
            // and the stored account's phone is passed on, or an empty string if no account item
            // is stored.
            if ("P00606".equals(uid)) {
                MdeviceCache.getInstance().setVerifyPhoneType(4);
                Bundle bundle = new Bundle();
                String phone = "";
                if(LoginInfoManager.getInstance().getMultiAccountItem() != null) {
                    phone = LoginInfoManager.getInstance().getMultiAccountItem().phone;
                }
                bundle.putString("phoneNumber", phone);
                mActivity.replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, bundle);
            } else if (phoneNumber != null) {
                ConfirmDialog.show(mActivity, phoneNumber, uid, getRpage());
            } else {
                PassportPingback.click("psprt_timeout", getRpage());
                PassportManager.getToaster().showToast(mActivity, mActivity.getString(R.string.psdk_tips_network_fail_and_try));
            }
        }
    }

    protected void isSatisfyMultiAccount() {
        if (!PassportManager.getClient().isMainlandIP() || PassportManager.getClient().isTaiwanMode()) {
            endLogin();
            return;
        }
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        mPresenter = new MultiAccountPresenter(this);
        mPresenter.checkMultiAccount();
    }


    /**
     * Subclasses decide where the flow goes when no account switch takes place.
     */
    protected abstract void endLogin();
}
