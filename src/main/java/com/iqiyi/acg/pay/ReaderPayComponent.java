/*
 * Routes component requests by action name into four jobs: pay SDK setup, opening a recharge
 * cashier, handing out a handler that reads cashier results, and creating a reader pay view.
 * onCall reports back through March.sendMarchResult under the request's caller id and returns
 * false for actions it does not know. A charge request first maps its type string to a code, then
 * either opens the common cashier through charge or starts ComicVipWrapperActivity through
 * chargeFun. The result handler recognizes request codes 1010 and 1012, the same numbers charge
 * passes as fromtype.
 */
package com.iqiyi.acg.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.pay.AcgChargeResult;
import com.iqiyi.acg.componentmodel.pay.IAcgChargeResultHandler;
import com.iqiyi.acg.componentmodel.pay.IAcgReaderPayView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.service.IMarchComponent;
import com.iqiyi.acg.pay.reader.ReaderPayView;
import com.iqiyi.acg.pay.sdk.IQYPayBaseInterfaceImpl;
import com.iqiyi.acg.pay.sdk.IQYPayInitCallbackImpl;
import com.iqiyi.acg.pay.sdk.IQYPayPingbackInterfaceImpl;
import com.iqiyi.acg.pay.sdk.IQYPayVipInterfaceImpl;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.basepay.api.QYPayConfiguration;
import com.iqiyi.basepay.api.QYPayManager;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

public class ReaderPayComponent implements IMarchComponent {

    static {
        // Runs once when the class is loaded, so ComicVipWrapperActivity's simple name is
        // registered with the default rpage before any instance can start that activity.
        PingbackParams.appendRPageEntry(ComicVipWrapperActivity.class.getSimpleName(), PingbackParams.DEFAULT_RPAGE);
    }

    /**
     * Each method answers only its own request code and returns null for any other, which keeps an
     * unrelated result apart from a failed charge.
     */
    private class AcgChargeResultHandler implements IAcgChargeResultHandler {

        @Override
        public AcgChargeResult handleAsComicQiDouChargeResult(int reqCode, int resultCode, Intent intent) {
            switch (reqCode) {
                case 1010:
                    AcgChargeResult acgChargeResult = new AcgChargeResult();
                    acgChargeResult.mSuccess = false;
                    // Success needs RESULT_OK, a non-null intent and a PAY_RESULT_STATE of 610001.
                    // A missing extra falls back to 620002 and so counts as failure, and so does
                    // any result code other than RESULT_OK.
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        int payResultState = intent.getIntExtra("PAY_RESULT_STATE",
                                620002);
                        if (payResultState == 610001) {
                            acgChargeResult.mSuccess = true;
                        }
                    }
                    return acgChargeResult;
            }
            return null;
        }

        @Override
        public AcgChargeResult handleAsPhoneQiDouChargeResult(int reqCode, int resultCode, Intent intent) {
            // Same rule as the method above, but for request code 1012, the code charge is given
            // for the tel_qidou cashier.
            switch (reqCode) {
                case 1012:
                    AcgChargeResult acgChargeResult = new AcgChargeResult();
                    acgChargeResult.mSuccess = false;
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        int payResultState = intent.getIntExtra("PAY_RESULT_STATE",
                                620002);
                        if (payResultState == 610001) {
                            acgChargeResult.mSuccess = true;
                        }
                    }
                    return acgChargeResult;
            }
            return null;
        }
    }

    /**
     * This single-argument form handles nothing; all work goes through the overload that takes a
     * context, an action and a bundle.
     */
    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    @Override
    public String getName() {
        return "Reader_Pay_Component";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    /**
     * Returns true for each of the four recognized actions. Of the handled paths, the fun charge
     * is the only one that sends no March result from this class.
     */
    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle bundle) {
        L.e("ReaderPayComponent", "handle Action : " + action + "  context = " + context);
        if (TextUtils.equals("ACTION_INIT_PAY_SDK", action)) {
            initPaySDK();
            // SUCCESS is sent right after init is called, without waiting for the init callback.
            March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals("ACTION_CHARGE", action)) {
            boolean handleRes = handleChargeAction(request, bundle.getString("EXTRA_CHARGE_TYPE"));
            // handleChargeAction sends SUCCESS itself on its true paths, so only failure is
            // reported here. For example, an unknown type such as "vip" maps to -1 and ends here
            // as FAIL.
            if (!handleRes) {
                March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            }
            return true;
        } else if (TextUtils.equals("ACTION_GET_CHARGE_RESULT_HANDLER", action)) {
            March.sendMarchResult(request.getCallerId(), new MarchResult(new AcgChargeResultHandler(), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_GET_PAY_VIEW")) {
            IAcgReaderPayView readerPayView = new ReaderPayView<>(context);
            // EXTRA_AUTO_BUY_OPTION wins when both keys are present and the boolean is read only
            // as a fallback; with neither key, neither setter is called.
            if (bundle.containsKey("EXTRA_AUTO_BUY_OPTION")) {
                readerPayView.setBuyOption(bundle.getInt("EXTRA_AUTO_BUY_OPTION", 0));
            } else if (bundle.containsKey("EXTRA_AUTO_BUY")) {
                readerPayView.setAutoBuy(bundle.getBoolean("EXTRA_AUTO_BUY", false));
            }
            March.sendMarchResult(request.getCallerId(), new MarchResult(readerPayView, MarchResult.ResultType.SUCCESS));
            return true;
        }
        return false;
    }

    /**
     * Initializes the manager with the application context held in AppConstants, not the caller's
     * context.
     */
    void initPaySDK() {
        QYPayConfiguration.Builder builder = new QYPayConfiguration.Builder();
        builder.setIQYPayBaseInterface(new IQYPayBaseInterfaceImpl());
        builder.setIQYPayPingbackInterface(new IQYPayPingbackInterfaceImpl());
        builder.setIQYPayVipInterface(new IQYPayVipInterfaceImpl());
        builder.setIQYPayInitCallback(new IQYPayInitCallbackImpl());
        QYPayConfiguration configuration = builder.build();
        QYPayManager.getInstance().init(AppConstants.mAppContext, configuration);
    }


    /**
     * The type maps to a code (common 1, none 0, phone_fare 2, fun 3, anything else -1), and that
     * code picks the cashier. A false return makes onCall send FAIL.
     */
    private boolean handleChargeAction(MarchRequest request, String chargeType) {
        // A null or empty type is rejected here, because a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(chargeType))
            return false;
        int chargeTypeInt = -1;
        switch (chargeType) {
            case "phone_fare":
                chargeTypeInt = 2;
                break;
            case "common":
                chargeTypeInt = 1;
                break;
            case "fun":
                chargeTypeInt = 3;
                break;
            case "none":
                chargeTypeInt = 0;
                break;
        }
        switch (chargeTypeInt) {
            case 1:
                //通用充值收银台
                long common_charge_order = -1;
                // Missing params and a missing key both leave -1, which counts as no order and
                // fails the action. For example, common_charge_order 42 leads to charge(context,
                // 1010, "42", "manhua", "common").
                if (request.getParams() == null) {
                    common_charge_order = -1;
                } else {
                    common_charge_order = request.getParams().getLong("common_charge_order", -1l);
                }
                if (common_charge_order == -1) {
                    return false;
                } else {
                    charge(request.getContext(), 1010, String.valueOf(common_charge_order), "manhua", "common");
                    March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                    return true;
                }
            case 0:
                // No order number is passed to this cashier, and the SUCCESS that follows reports
                // only that the cashier was opened.
                charge(request.getContext(), 1010, "", "manhua-qidou", "qidou");
                //直接返回成功
                March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case 2:
                charge(request.getContext(), 1012, "", "manhua-qidou", "tel_qidou");
                //直接返回成功
                March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case 3:
                // No result is sent here; chargeFun puts the caller id into the intent instead.
                chargeFun(request);
                return true;
        }
        return false;
    }

    private void chargeFun(MarchRequest request) {
        int fun_request_code = -1;
        if (request.getParams() == null) {
            fun_request_code = -1;
        } else {
            // Bundle.getInt returns 0 for a missing key, so -1 remains only when params are null.
            // A missing key therefore starts the activity for result with request code 0.
            fun_request_code = request.getParams().getInt("fun_request_code");
        }
        Intent intent = new Intent(request.getContext(), ComicVipWrapperActivity.class);
        intent.putExtra("CallerId", request.getCallerId());
        intent.putExtra("key_fun_fc", request.getExtra("key_fun_fc", ""));
        // startActivityForResult needs an Activity. A non-Activity context must add
        // FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity outside an activity
        // task without it.
        if (request.getContext() instanceof Activity) {
            if (fun_request_code != -1) {
                ((Activity) request.getContext()).startActivityForResult(intent, fun_request_code);
            } else {
                request.getContext().startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            request.getContext().startActivity(intent);
        }

    }

    /**
     * The package name comes from the given context and the platform is fixed to android-manhua;
     * callers here pass fromtype 1010 or 1012.
     */
    private void charge(Context context, int fromtype, String partnerOrderNo, String partner, String commonCashierType) {
        String packageName = context.getPackageName();
        PayConfiguration.Builder builder = new PayConfiguration.Builder();
        builder.setPartnerOrderNo(partnerOrderNo)
                .setPartner(partner)
                .setPackageName(packageName)
                .setFromtype(fromtype)
                .setPlatform("android-manhua")
                .setCommonCashierType(commonCashierType);
        QYPayTask.toCommonCashier(context, builder.build());
    }
}
