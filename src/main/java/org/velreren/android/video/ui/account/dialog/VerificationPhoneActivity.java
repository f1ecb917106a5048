/*
 * Hosts a passport dialog or toast chosen by the "which" extra, as a page with no transition
 * animation that closes itself when its work is done. Both onCreate and onNewIntent go through
 * doAction, so a running instance can be told to show a loading dialog and later to dismiss it.
 * The isDismissNormal flag lets the loading dialog's listener tell a dismissal ordered by action 1
 * from a user cancel, and only a cancel finishes the page. Dialogs are dismissed in onDestroy so
 * no window outlives the activity.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.LoadingDialog2;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class VerificationPhoneActivity extends Activity {
    private Dialog dialog;
    private LoadingDialog2 loadingProgressDialog;
    private String m_msg;
    /**
     * Set to true just before an ordered dismiss and reset to false each time the loading dialog
     * is shown.
     */
    private boolean isDismissNormal = false;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void dismissLoadingProgress() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            isDismissNormal = true;
            loadingProgressDialog.dismiss();
            // Nulling the field means a later action 0 builds a new dialog, and doAction sets no
            // listener on a dialog that was already dismissed.
            loadingProgressDialog = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        doAction(intent);
    }

    private void doAction(Intent intent) {
        int which = StringUtils2.getIntExtraSafe(intent, "which", -1);
        m_msg = StringUtils2.getStringExtra(intent, "msg");
        // A missing "which" extra (default -1) closes the page at once; values not handled by
        // showConcreteDialogOrToast leave it open with nothing shown.
        if (which == -1) {
            finish();
            return;
        }
        showConcreteDialogOrToast(this, which);
        if (dialog != null) {
            // Closing either confirm dialog, by button or by cancel, finishes the page.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
        if (loadingProgressDialog != null) {
            loadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isDismissNormal) {//用户取消加载框时结束页面
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from staying attached to a destroyed activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
        dialog = null;
        loadingProgressDialog = null;
        m_msg = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doAction(intent);
    }

    public void showConcreteDialogOrToast(final Activity activity, int action) {
        // Reuses an existing loading dialog, so a repeated action 0 re-shows the same instance.
        if (action == 0) {//展示加载等待的progressDialog
            String msg = activity.getString(R.string.psdk_loading_wait);
            if (loadingProgressDialog == null) {
                loadingProgressDialog = new LoadingDialog2(activity);
            }
            if (loadingProgressDialog.getWindow() != null) {
                loadingProgressDialog.getWindow().setGravity(Gravity.CENTER);
            }
            loadingProgressDialog.setMessage(msg);
            // The user may cancel with back but not by tapping outside; a cancel leaves
            // isDismissNormal false, so the listener finishes the page.
            loadingProgressDialog.setCancelable(true);
            loadingProgressDialog.setCanceledOnTouchOutside(false);
            if (!StringUtils2.isBlank(msg)) {
                loadingProgressDialog.setMessage(msg);
            }
            isDismissNormal = false;
            loadingProgressDialog.show();
        } else if (1 == action) {//移除加载等待的progressDialog
            dismissLoadingProgress();
        } else if (2 == action) {//展示手机校验的dialog
            dialog = ConfirmDialog.showOptionalDialog(activity,
                    activity.getString(R.string.psdk_verification_phone_entrance_title),
                    activity.getString(R.string.psdk_verify_phone_by_law),
                    activity.getString(R.string.psdk_phone_my_account_cancel),
                    activity.getString(R.string.psdk_please_verify_phone),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Before opening the account page, the verify state is cleared with
                            // false and 0.
                            LoginSession.getInstance().setVerifyState(false, 0);
                            PBUIHelper.toAccountActivity(activity, 16,false,-1);
                        }
                    }, true);
        } else if (3 == action) {//展示操作频繁提示的dialog
            dialog = ConfirmDialog.showOptionalDialog(activity,
                    activity.getString(R.string.psdk_frequent_operation_tip),
                    activity.getString(
                            R.string.psdk_frequent_operation_try_later),
                    activity.getString(R.string.psdk_btn_OK), null, null, false);
        } else if (4 == action) {//展示消息toast
            // Uses the "msg" extra when present and the network-error text otherwise, then
            // finishes, since a toast needs no page.
            if (m_msg != null) {
                ToastHelper.showToast(activity, m_msg);
            }else{
                ToastHelper.showToast(activity,activity.getString(R.string.psdk_net_err));
            }
            finish();
        } else if (5 == action) {//这里负责关闭VerificationPhoneActivity
            finish();
        } else if (6 == action) {//打开账号登录页
            Bundle bundle = new Bundle();
            // With a user icon, "rpage" carries the icon and "block" the user name; without one,
            // "rpage" is "passport".
            if (!StringUtils2.isBlank(LoginSession.getInstance().getUserIcon())) {
                bundle.putString("rpage", LoginSession.getInstance().getUserIcon());
                bundle.putString("block", LoginSession.getInstance().getUserName());
            } else {
                bundle.putString("rpage", "passport");
            }
            LiteAccountActivity.show(this, 16,bundle);
            finish();
        }
    }
}
