/*
 * Shows a dialog that belongs after login, on a screen of its own. The static show method checks
 * the params bundle first. It drops the request when the dialog id is absent or not positive, when
 * one-day VIP data is invalid, or when the exempt message is empty or the user is logged out. If
 * the checks pass, it starts this activity with the bundle nested under one key. onCreate reads
 * that bundle back and opens the dialog matching DIALOG_ID. Dismissing either dialog finishes the
 * activity, and finish skips the exit animation.
 */
package org.velreren.android.video.ui.account.dialog;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.bean.LoginVipPop;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.ImmersionBarUtils;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;


/**
 * 用于处理登录后需要展示的弹窗
 */
public class DialogAfterLoginActivity extends FragmentActivity {
    private static final String TAG = "DialogAfterLoginActivity";

    /**
     * Key in the params bundle that selects the dialog. Only the values 1 and 2 below open
     * anything.
     */
    public static final String DIALOG_ID = "DIALOG_ID";
    public static final int ONE_DAY_VIP_DIALOG = 1;
    public static final int VERIFY_EXEMPT_SUCCESS_DIALOG = 2;

    /**
     * Key for the text of the exempt-success dialog. show refuses id 2 when this text is empty.
     */
    public static final String DIALOG_MSG = "DIALOG_MSG";

    /**
     * Key under which show nests the caller's whole bundle in the Intent. onCreate must read it
     * back with the same key.
     */
    private static final String MSG_BUNDLE = "paramsBundle";

    /**
     * Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, because that context is
     * not an Activity. That is why the flag is added for every caller.
     */
    public static void show(Context context, Bundle paramsBundle) {
        if (paramsBundle == null) {
            return;
        }

        if (context == null) {
            context = PassportSdkFacade.getAppContext();
        }

        // A missing id reads as -1, so the check below rejects both an absent id and zero. An
        // unknown positive id such as 3 passes every check and starts the activity, where onCreate
        // finishes it at once.
        int dialogId = paramsBundle.getInt(DIALOG_ID, -1);
        if (dialogId <= 0) {
            return;
        }else if (dialogId == ONE_DAY_VIP_DIALOG){
            // The one-day VIP dialog needs valid pop data from JumpToVipManager and a logged-in
            // user.
            LoginVipPop loginVipPop = JumpToVipManager.getLoginVipPop();
            if (loginVipPop == null || !loginVipPop.isDataValid() || !PassportSdkFacade.isLogin()) {
                PassportLog.log(TAG, "dialog id is " + dialogId + " and vip data is invalid");
                return;
            }
        }else if (dialogId == VERIFY_EXEMPT_SUCCESS_DIALOG) {
            if (StringUtils2.isEmpty(paramsBundle.getString(DIALOG_MSG)) || !PassportSdkFacade.isLogin()) {
                return;
            }
        }

        Intent intent = new Intent(context, DialogAfterLoginActivity.class);
        intent.putExtra(MSG_BUNDLE, paramsBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the activity closes with no exit animation.
        overridePendingTransition(0, 0);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the nested bundle there is nothing to show, so the activity ends right away.
        BaseBundle floatDialogParams = StringUtils2.getBundleExtra(intent, MSG_BUNDLE);
        if (floatDialogParams == null) {
            finish();
            return;
        }

        int dialogId = floatDialogParams.getInt(DIALOG_ID, -1);

        // getString returns this default only when the key is missing or null. A launch through
        // show with id 2 already carries a non-empty message.
        String msg = floatDialogParams.getString(DIALOG_MSG,"该账号登录设备超出上限，已为您下线另一台登录设备。");

        PassportLog.log(TAG, "msg dialog id is : " + dialogId);

        // An unknown id finishes the activity and returns before the immersion setup. That setup
        // is undone in onDestroy.
        if (dialogId == ONE_DAY_VIP_DIALOG) {
            showOneDayVipDialog();
        } else if (dialogId == VERIFY_EXEMPT_SUCCESS_DIALOG) {
            showExemptSuccessDialog(msg);
        } else {
            finish();
            return;
        }

        ImmersionBarUtils.initImmersion(this);
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBarUtils.destroyImmersion(this);
    }

    private void showOneDayVipDialog() {
        // The dismiss listener finishes the host activity, guarded against a second finish. It
        // also calls costVipDialogOneTimes each time the dialog is dismissed.
        OneDayVipDialog mOneDayVipDialog = new OneDayVipDialog(this, dialog -> {
            if (!isFinishing()) {
                finish();
            }
            JumpToVipManager.costVipDialogOneTimes();
        });
        mOneDayVipDialog.show();
    }

    private void showExemptSuccessDialog(String msg) {
        // Both buttons dismiss the dialog, and touching outside does not cancel it. Every way out
        // therefore runs the dismiss listener attached below.
        final Dialog dialog = ((AbstractAlertDialog.Builder) new AlertDialog2.Builder(this)
                .setTitle("登录成功")
                .setMessage(msg)
                .setNegativeButton(R.string.psdk_multieditinfo_exit_y, (dialog1, which) -> dialog1.dismiss())
                .setPositiveButton("去查看设备", (dialog1, which) -> {
                    dialog1.dismiss();
                    // Clears the switch-login flag before routing to the passport page with
                    // actionid 43 and rpage exemptDialog.
                    if (PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
                        PsdkSwitchLoginHelper.Companion.setFromSwitchStuff(false);
                    }
                    QYIntent aIntent = new QYIntent("iqiyi://router/passport");
                    aIntent.withParams("actionid", 43);
                    aIntent.withParams("rpage", "exemptDialog");
                    ActivityRouter.getInstance().start(this, aIntent);

                })
                .setCanceledOnTouchOutside(false))
                .show();
        // Marked as showing once the dialog is on screen. The dismiss listener resets the flag and
        // finishes the activity.
        LoginManager.getInstance().setExemptDialogShowing(true);

        dialog.setOnDismissListener(di -> {
            finish();
            LoginManager.getInstance().setExemptDialogShowing(false);
        });
    }
}
