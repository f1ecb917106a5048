/*
 * Shared base for the payment fragments. It reads order parameters from the fragment's URI
 * argument, ends a successful payment by opening a result page or by finishing the host activity
 * with a result Intent, and switches the submit button between label and spinner. Card payment
 * ("CARDPAY") is handled separately: it gets a "next step" label, and the show and dismiss loading
 * calls ignore it. isThirdPayProgressShowing records whether the spinner is currently up.
 */
package com.iqiyi.pay.common.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.AnimationUtil;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayResourceUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.paytype.models.PayType;

import org.velreren.android.video.pay.common.activity.QYCommonPayActivity;
import org.velreren.android.video.pay.qidou.fragments.QiDouRechargeFragment;
import org.velreren.android.video.pay.qidou.fragments.QiDouRechargeResultFragment;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public abstract class CommonBaseFragment extends PayBaseFragment {
    protected String partner = "";
    protected String rpage = "";
    protected String block = "";
    protected String rseat = "";
    protected String platform = "";
    /**
     * Set true only by showSubmitLoading; updateSubmitBtn and dismissSubmitLoading clear it.
     */
    protected boolean isThirdPayProgressShowing = false;

    protected CashierInfoParams getReqBaseParams(String amount) {
        CashierInfoParams params = null;
        Uri uri = PayUriDataUtils.getUriData(getArguments());
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            params = new CashierInfoParams();
            params.partner_order_no = uri.getQueryParameter("partner_order_no");
            params.partner = uri.getQueryParameter("partner");
            params.amount = amount;
            params.platform = uri.getQueryParameter("platform");
            params.cashierType = uri.getQueryParameter("cashierType");
        }
        return params;
    }

    protected void onPaySuccess(Object data) {
        // Data that is not a CashierPayResultInternal finishes the activity with state 610001, no
        // result payload and a generic success toast; a real result goes on to toResultPage.
        if (data == null || !(data instanceof CashierPayResultInternal)) {
            // 610001: pay success result state
            setReturnData(null, 610001);
            PayToast.showCustomToast(getActivity(), getActivity().getString(R.string.p_pay_success));
            return;
        }
        CashierPayResultInternal payResult = (CashierPayResultInternal) data;
        toResultPage(payResult);
    }

    private void toResultPage(CashierPayResultInternal payResult) {

        // If no result page is wanted, or the activity is not available, the flow shows the server
        // message (or the default success text) and finishes with 610001.
        if (!payResult.isShowResultPage ||!isActivityAvailable()) {
            if (getActivity() == null) {
                return;
            }
            if(!BaseCoreUtil.isEmpty(payResult.getMessage())) {
                PayToast.showCustomToast(getActivity(), payResult.getMessage());
            }else {
                PayToast.showCustomToast(getActivity(), getActivity().getString(R.string.p_pay_success));
            }
            setReturnData(payResult, 610001);
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The host must be a QYCommonPayActivity, or this cast throws.
        QYCommonPayActivity host = (QYCommonPayActivity) getActivity();
        Uri uri = host.getmUri();
        // String.valueOf turns a null URI into the text "null" instead of throwing.
        String uriString = String.valueOf(uri);
        // Qidou recharge replaces the container with its own result fragment; every other subclass
        // shows the common result page through showFragment.
        if(!((Object) this instanceof QiDouRechargeFragment)) {
            showFragment(CommonPayResultFragment.newInstance(payResult, uriString), true);
        }else{
            host.replaceContainerFragmemt(QiDouRechargeResultFragment.newInstance(payResult, uriString), true);
        }
    }


    /**
     * The call does nothing once finishing has begun, so a second call cannot overwrite a result
     * already set. The result code is always RESULT_OK; the real outcome is in PAY_RESULT_STATE
     * and PAY_RESULT_SUB_STATE.
     */
    public void setReturnData(CashierPayResultInternal paySuccessResult, int returnCode, int returnSubCode) {
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("PAY_RESULT_STATE", returnCode);
        bundle.putInt("PAY_RESULT_SUB_STATE", returnSubCode);
        // With no result, PAY_RESULT_DATA is null; otherwise the converted, serializable form is
        // stored.
        bundle.putSerializable("PAY_RESULT_DATA", paySuccessResult!=null? paySuccessResult.generatePayResult() : null);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * The sub-state defaults to 0.
     */
    protected void setReturnData(CashierPayResultInternal paySuccessResult, int returnCode) {
        setReturnData(paySuccessResult, returnCode, 0);
    }


    /**
     * This restores the idle button. Unlike the show and dismiss loading calls, it also runs for
     * CARDPAY, which gets the "next step" label in place of stringRes.
     */
    protected void updateSubmitBtn(TextView textView, PayType payType, int stringRes) {
        if(!isActivityAvailable()){
            return;
        }
        if(payType == null){
            return;
        }
        if("CARDPAY".equals(payType.payType)){
            textView.setText(getString(R.string.p_next_step));
        }else{
            textView.setText(getString(stringRes));
        }
        textView.setVisibility(View.VISIBLE);
        isThirdPayProgressShowing = false;
        // findViewByIdSafe can return null when the layout has no spinner, hence the check.
        ImageView imageView = (ImageView) findViewByIdSafe(R.id.submitLoading);
        if(imageView != null){
            imageView.setVisibility(View.GONE);
            imageView.clearAnimation();
        }
    }

    /**
     * For CARDPAY this returns early, so no spinner appears and the flag stays unchanged.
     */
    public void showSubmitLoading(PayType payType, TextView textView, String icon) {

        if(!isActivityAvailable()){
            return;
        }

        if(payType == null){
            return;
        }
        if("CARDPAY".equals(payType.payType)){
            return;
        }
        isThirdPayProgressShowing = true;

        ImageView imageView = (ImageView) findViewByIdSafe(R.id.submitLoading);
        if(imageView != null){
            imageView.setVisibility(View.VISIBLE);
            // A non-positive id means the icon name did not resolve, so the default p_animation_1
            // drawable is used.
            int resId = PayResourceUtil.getDrawableId(icon);
            if(resId > 0){
                imageView.setBackgroundResource(resId);
            }else{
                imageView.setBackgroundResource(R.drawable.p_animation_1);
            }
            AnimationUtil.addRotateAnimation(imageView);
        }
        if(textView!=null){
            // The label is cleared so that the spinner takes its place on the button.
            textView.setText("");
        }
    }

    /**
     * This undoes showSubmitLoading and skips CARDPAY the same way. The label is always reset to
     * p_vip_paysubmit, not to a caller-supplied string as in updateSubmitBtn.
     */
    public void dismissSubmitLoading(PayType payType, TextView textView) {
        if(!isActivityAvailable()){
            return;
        }
        if(payType == null){
            return;
        }

        if("CARDPAY".equals(payType.payType)){
            return;
        }

        isThirdPayProgressShowing = false;

        ImageView imageView = (ImageView) findViewByIdSafe(R.id.submitLoading);
        if(imageView != null){
            imageView.setVisibility(View.GONE);
            imageView.clearAnimation();
        }
        if(textView!=null){
            textView.setText(getString(R.string.p_vip_paysubmit));
        }


    }
}
