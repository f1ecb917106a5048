/*
 * Portrait host with a transparent window that opens a pay cashier through PayWrapperPresenter for
 * the March caller whose id arrives in the CallerId extra. onCreate validates the intent and id
 * and snapshots login and monthly-member state. It then calls handleCharge, which picks a cashier
 * from EXTRA_CHARGE_TYPE. The cashier's result comes back to onActivityResult under FROM_TYPE,
 * where the result code chooses the success, cancel or fail path; each path ends by finishing the
 * activity. When the activity comes back to the foreground, a non-cancelable loading dialog
 * appears, and onDestroy dismisses it.
 */
package com.iqiyi.acg.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.LoadingDialog2;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.beans.task.TimedTaskBean;

public class PayWrapperActivity extends AcgBaseCompatMvpActivity<PayWrapperPresenter> {

    /**
     * Request code passed to every cashier as fromType; onActivityResult maps only results that
     * carry it.
     */
    public static final int FROM_TYPE = 1111;

    /**
     * Created lazily by tryShowUpdateVipDialog and not recreated while this field is set; it is
     * nulled in onDestroy.
     */
    private LoadingDialog2 mUpdateVipDialog;
    /**
     * Caller id from the CallerId extra; every deliverResult in this class goes to it.
     */
    private long mCallerId;
    private boolean isLoading = false;
    /**
     * Set for the fun and auto_renew charge types. sendSucc then asks for the fun timed task and
     * refreshes community info.
     */
    private boolean isFun = false;

    /**
     * Login and monthly-member state captured in onCreate before any cashier opens, so sendSucc
     * can compare them with the state after paying.
     */
    private boolean mCacheIsLogin = true, mCacheIsFun = false;

    @Override
    public PayWrapperPresenter getPresenter() {
        return new PayWrapperPresenter();
    }

    /**
     * Maps a charge type to a partner code in two steps: type to tag, then tag to partner. Only
     * common (tag 0) gives manhua, and only month_ticket (tag 1) gives yuepiao-qidou. phone_fare,
     * none, fun and unknown types keep manhua-qidou.
     */
    private String getPartner(String type) {
        int tag;
        String partner = "manhua-qidou";
        switch (type) {
            case "phone_fare":
                tag = 3;
                break;
            case "none":
                tag = 2;
                break;
            case "common":
                tag = 0;
                break;
            case "month_ticket":
                tag = 1;
                break;
            case "fun":
                tag = 4;
                break;
            default:
                tag = -1;
                break;
        }
        switch (tag) {
            case 0:
                partner = "manhua";
                break;
            case 1:
                partner = "yuepiao-qidou";
                break;
            default:
                break;
        }
        return partner;
    }

    private void handleCharge() {
        String type = getIntent().getStringExtra("EXTRA_CHARGE_TYPE");
        // A missing or empty charge type fails the request at once and closes the activity.
        if (TextUtils.isEmpty(type)) {
            sendFail();
            return;
        }
        // The one half-screen flag makes the fun cashier floating and the coin cashier
        // half-screen.
        boolean halfScreen = getIntent().getBooleanExtra("extra_half_screen", false);
        if (TextUtils.equals(type, "fun")) {
            isFun = true;
            String fc = getIntent().getStringExtra("key_fun_fc");
            String fv = getIntent().getStringExtra("key_fun_fv");
            String amount = getIntent().getStringExtra("key_fun_amount");
            String autoRenew = getIntent().getStringExtra("key_fun_vip_pay_auto_renew");
            String vipType = getIntent().getStringExtra("key_fun_vip_type");
            String isAppoint = getIntent().getStringExtra("key_fun_is_appoint");
            mPresenter.chargeFun2(this, fc, fv,amount, autoRenew, vipType, isAppoint, halfScreen, FROM_TYPE);

        } else if (TextUtils.equals(type, "auto_renew")) {
            isFun = true;
            String fc = getIntent().getStringExtra("key_fun_fc");
            mPresenter.autoRenewFun(this, fc, FROM_TYPE);
        } else if(TextUtils.equals(type, "common")) {
            // -1 means no order id was passed and is sent on as an empty string; an id of 42 would
            // be sent as "42".
            long oId = getIntent().getLongExtra("common_charge_order", -1L);
            String actCode = getIntent().getStringExtra("extra_act_code");
            mPresenter.chargeCommon(this, FROM_TYPE, oId == -1 ? "" : String.valueOf(oId),
                    getPartner(type), actCode);
        } else {
            // Any other type, such as phone_fare, month_ticket or none, opens the coin cashier
            // with the partner that getPartner picks.
            long oId = getIntent().getLongExtra("common_charge_order", -1L);
            String actCode = getIntent().getStringExtra("extra_act_code");
            mPresenter.charge(this, FROM_TYPE, oId == -1 ? "" : String.valueOf(oId), getPartner(type),
                    type, halfScreen, actCode);
        }
    }

    private void sendCancel() {
        // A cancel carries 0 as its payload.
        March.deliverResult(mCallerId, new MarchResult(0, MarchResult.ResultType.CANCEL));
        finish();
    }

    private void sendFail() {
        // A failure carries -1 as its payload.
        March.deliverResult(mCallerId, new MarchResult(-1, MarchResult.ResultType.FAIL));
        finish();
    }

    private void sendFirstPayPingback() {
        // Fires the event pingback once. The settings key is checked by presence, not by value, so
        // after the first write it does not fire again.
        PluginSettings settings = PluginSettings.getInstance(this);
        if (!settings.contains("sp_key_ocpm_pay")) {
            settings.putBoolean2("sp_key_ocpm_pay", true);//first pay.
            new PingbackSender().sendEventTypePingback("2");
        }
    }

    private void sendSucc() {
        // Counts as a first pay only when the user was logged in and not a monthly member at
        // onCreate but is one now.
        if (mCacheIsLogin && !mCacheIsFun) {
            if (UserInfoModule.hasMonthlyMember()) {
                sendFirstPayPingback();
            }
        }
        // Asks the task component for the matching timed task. The application context is used
        // because the reply may arrive after the finish() below.
        int taskId = isFun ? TimedTaskBean.FUN_TASK : TimedTaskBean.QIDOU_RECHARGE_TASK;
        March.newRequest("ACG_TASK_COMPONENT", AppGlobals.appContext,
                "get_timed_task_status")
                .extra("KEY_TASK_TYPE", taskId)
                .build()
                .enqueue(response -> {
                    // A null response shows nothing; otherwise the result is cast to String for
                    // the reward toast.
                    if (response == null) {
                        return;
                    }
                    RewardUtil.INSTANCE.timedTaskRewardToast(AppGlobals.appContext, (String) response.getResult());
                });
        if (isFun) {
            // Only fun and auto-renew payments refresh community info, and they pass no listener.
            UserInfoModule.refreshCommunityInfo((IUserInfoUpdateListenerListener) null);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation on every finish, including the early exits in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the cashier's request code is mapped: OK succeeds, CANCELED cancels, and any other
        // code fails. Other request codes go to the base class.
        if (requestCode == FROM_TYPE) {
            if (resultCode == Activity.RESULT_OK) {
                sendSucc();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                sendCancel();
            } else {
                sendFail();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A transparent window background leaves the page underneath visible while this host is
        // up.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Intent intent = getIntent();
        // Without an intent or a valid caller id, the activity closes without delivering anything,
        // because there is no caller to answer.
        if (intent == null) {
            finish();
            return;
        }
        // An absent extra defaults to -1, which the check below rejects.
        mCallerId = intent.getLongExtra("CallerId", -1);
        if (mCallerId <= -1) {
            finish();
            return;
        }
        // The snapshot is taken before handleCharge opens the cashier.
        mCacheIsLogin = UserInfoModule.isLogin();
        mCacheIsFun = UserInfoModule.hasMonthlyMember();
        handleCharge();

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the base teardown, so it is not left on a window that is
        // going away.
        tryHideUpdateVipDialog();
        super.onDestroy();
        mUpdateVipDialog = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // isLoading suppresses the dialog; it starts false.
        if (isLoading) return;

        // Coming back to this host, such as when the cashier closes, shows the loading dialog.
        tryShowUpdateVipDialog();
    }

    protected void tryHideUpdateVipDialog(){
        if(mUpdateVipDialog != null){
            mUpdateVipDialog.dismiss();
        }
    }

    protected void tryShowUpdateVipDialog(){
        // Only the first call builds and shows the dialog; later calls do nothing, even after it
        // has been dismissed.
        if(mUpdateVipDialog == null) {
            mUpdateVipDialog = new LoadingDialog2(this, "加载中...");
            mUpdateVipDialog.setCanceledOnTouchOutside(false);
            mUpdateVipDialog.setCancelable(false);

            // show() can throw, for instance when the window is no longer valid, so its message is
            // logged instead.
            try{
                mUpdateVipDialog.show();
            }catch (Exception ex){
                AcgLog2.logNetMessage(ex.getMessage());
            }
        }
    }
}
