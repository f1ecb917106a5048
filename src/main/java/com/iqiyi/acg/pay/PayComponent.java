/*
 * Serves March requests to the reader pay component by matching the action string. It starts the
 * pay SDK, opens PayWrapperActivity for a charge or an auto-renew, and hands back a pay panel or a
 * charge-result handler. Results reach the requester through March.deliverResult, keyed by the
 * request's caller id. For a charge nothing is delivered here: the caller id travels to the
 * activity in the CallerId extra, and any later result is delivered from there. The static block
 * registers the activity's simple name with RPageRegistry's default page once, when the class is
 * loaded.
 */
package com.iqiyi.acg.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.pay.impl.PayApiImpl;
import com.iqiyi.acg.pay.impl.PayConfigImpl;
import com.iqiyi.acg.pay.impl.PayInitializer;
import com.iqiyi.acg.pay.impl.PayUserImpl;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.basepay.api.PayConfig;
import com.iqiyi.basepay.api.PayManager;

public class PayComponent implements ComponentHandler {

    static {
        RPageRegistry.registerRPage(PayWrapperActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
    }

    /**
     * Builds the PayConfig from four provider objects and starts PayManager with the application
     * context, not the requesting one.
     */
    private void initPaySdk(){
        PayConfig.Builder builder = new PayConfig.Builder();
        builder.setBaseInfoProvider(new PayApiImpl());
        builder.setPingbackProvider(new PayConfigImpl());
        builder.setVipProvider(new PayUserImpl());
        builder.setInitializer(new PayInitializer());
        PayConfig config = builder.build();

        PayManager.getInstance().init(AppGlobals.appContext, config);
    }

    /**
     * Has no members; in this class an instance is used only as the success payload of
     * ACTION_RENEW_FUN.
     */
    private class ChargeResultHandler{

    }

    /** Answers the charge-result handler, whose answer only it holds, and sets up QYPayManager at the pay SDK's init. */
    private final ReaderPayComponent readerPay = new ReaderPayComponent();

    /**
     * The caller's extras are copied after CallerId, so a CallerId key inside extra would replace
     * the id. A null extra just skips the copy.
     */
    private void startChargeActivity(Context context, long callerId, Bundle extra){
        Intent chargeIntent = new Intent(context, PayWrapperActivity.class);
        chargeIntent.putExtra("CallerId", callerId);
        if (extra != null) {
            chargeIntent.putExtras(extra);
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context.
        if(!(context instanceof Activity)){
            chargeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chargeIntent);
    }

    /**
     * Tags the caller's own bundle with the charge type auto_renew, which
     * PayWrapperActivity.handleCharge routes to the auto-renew cashier. A null context or bundle
     * starts nothing.
     */
    private void startAutoRenew(Context context, long callerId, Bundle extra) {
        if (context == null || extra == null) {
            return;
        }
        extra.putString("EXTRA_CHARGE_TYPE", "auto_renew");
        startChargeActivity(context, callerId, extra);
    }

    @Override
    public String getName() {
        return "Reader_Pay_Component";
    }

    @Override
    public long getVersion() {
        return 1L;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // Always declines; actions are handled only by the overload that also receives the
        // context, action and extra.
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle extra) {
        AcgLog2.warn("ReaderPayComponent", "handle Action : " + action + "  context = " + context);
        if(TextUtils.equals("ACTION_INIT_PAY_SDK", action)){
            initPaySdk();
            // the cashiers of com.iqiyi.pay read their hooks and context from QYPayManager
            readerPay.initPaySDK();
            // Success with a null payload is delivered only after both SDK setups have returned.
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        if(TextUtils.equals("ACTION_CHARGE", action)){
            // Reports the request as handled without delivering a result; the caller id rides in
            // the intent to PayWrapperActivity.
            startChargeActivity(context, request.getCallerId(), extra);
            return  true;
        }
        // The handler that tells a cashier's return (request codes 1010 and 1012) a success or not
        // is ReaderPayComponent's.
        if(TextUtils.equals("ACTION_GET_CHARGE_RESULT_HANDLER", action)){
            // The whole call is forwarded, and its boolean is returned unchanged.
            return readerPay.onCall(request, context, action, extra);
        }
        // The light-novel reader's pay panel (billing's stand-in: it answers unpaid).
        if (TextUtils.equals("ACTION_GET_PAY_VIEW", action)) {
            March.deliverResult(request.getCallerId(), new MarchResult(new LightReaderPayPanel<>(context), MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals("ACTION_RENEW_FUN", action)) {
            startAutoRenew(context, request.getCallerId(), extra);
            // Success is delivered right after the start attempt, even when startAutoRenew
            // returned early on a null context or extra.
            March.deliverResult(request.getCallerId(), new MarchResult(new ChargeResultHandler(), MarchResult.ResultType.SUCCESS));
            return true;
        }
        // Unmatched actions deliver nothing and report not handled.
        return false;
    }
}
