/*
 * Pay screen that starts a payment as soon as it is created and returns the outcome to the calling
 * activity. onCreate reads a JSON string from the "vipDopayParams" query parameter of the URI
 * built from the fragment arguments, fills a PayArg and a start-step QosDataModel, and calls
 * startPay. Success, user cancel, freeze failure and other errors each set payresult, ordercode
 * and errorcode, then finishPayResult returns them as extras. A freeze failure ends the screen
 * without opening the dialog.
 */
package com.iqiyi.vipcashier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.basepay.pingback.QosStep;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.vipname.QiyueTypeNames;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay fragment. Pay for the order.
 */

public class VipDopayFragment extends VipBaseFragment {
    /**
     * Stays null until the JSON parses; onResume uses that to skip resuming.
     */
    private PayArg payInfo;
    /**
     * Set to "ok", "usercancel" or "fail" by the outcome methods before finishPayResult reads it.
     */
    private String payResult;
    private String orderCode;
    private String errorCode;

    @Override
    protected void onUserCancel(String vipType, String pid, String fc, String fv, String pageSource, boolean isAutoRenew, String gatewayCode) {
        // Cancel returns "usercancel" with empty order and error codes.
        payResult = "usercancel";
        orderCode = "";
        errorCode = "";
        finishPayResult();
    }

    @Override
    protected void onPaySuccess(String orderCodes, String cashier, String payType, String cashierName, String ve, String pid, String mExtension7, String cardType, String phone_product_type, String currency_unit) {
        payResult = "ok";
        orderCode = orderCodes;
        errorCode = "";

        // Sends a close-step pingback marked closed before finishing; qosData here is the model
        // the pay callback handed back.
        if(qosData != null){
            qosData.diy_step = QosStep.STEP_CLOSE;
            qosData.diy_closed = "1";
            QosPingbackSender.send(qosData);
        }
        finishPayResult();
    }

    @Override
    public void showFreezeDialog(String errorCode, String msg) {
        payResult = "fail";
        orderCode = "";
        this.errorCode = errorCode;
        finishPayResult();
    }

    @Override
    public void finishPayResult() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("payresult", payResult);
            bundle.putString("ordercode", orderCode);
            bundle.putString("errorcode", errorCode);
            intent.putExtras(bundle);
            Log2.logInfo("VipDopayFragment",", >>>> payresult=",payResult,", ordercode=",orderCode,", errorcode=", errorCode);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri =  UriBundle.toUri(this.getArguments());
        // Created before parsing so startPay reuses this handler instead of building one.
        initPayHandler(this);
        // With no URI, no pay starts and no result is set here.
        if (uri != null){
            String tempParams = uri.getQueryParameter("vipDopayParams");
            try {
                // Missing or malformed params start no pay and end the screen with a fail result.
                // Missing string keys read as "" and missing int keys read as 0.
                JSONObject jsonObject = new JSONObject(tempParams == null ? "" : tempParams);
                payInfo = new PayArg();
                payInfo.cashierName = jsonObject.optString("cashierName");
                payInfo.fromCasher = jsonObject.optString("FromCasher");
                payInfo.vipType = jsonObject.optString("vipType");
                payInfo.serviceCode = jsonObject.optString("serviceCode");
                payInfo.pid = jsonObject.optString("pid");
                payInfo.skuId = jsonObject.optString("skuId");
                payInfo.amount = jsonObject.optInt("amount");
                payInfo.payAutoRenew = jsonObject.optString("payAutoRenew");
                payInfo.upgradeFull = jsonObject.optString("upgradeFull");
                payInfo.aid = jsonObject.optString("aid");
                payInfo.fc = jsonObject.optString("fc");
                payInfo.fr = jsonObject.optString("fr");
                payInfo.fv = jsonObject.optString("fv");
                payInfo.suiteABTestGroupId = jsonObject.optString("suiteABTestGroupId");
                payInfo.login = jsonObject.optString("loginStr");
                payInfo.movieType = jsonObject.optString("MovieType");
                payInfo.payParamCoupon = jsonObject.optString("couponCode");
                payInfo.bundleJson = jsonObject.optString("bunddleJsonStr");//绑定参数

                payInfo.payType = jsonObject.optString("payType");
                payInfo.paymentQuick = jsonObject.optString("paymentQuick");
                payInfo.isPasswordFree = jsonObject.optString("isPasswordFree");
                payInfo.hasShowedAgreement = jsonObject.optString("hasShowedAgreement");
                payInfo.payTypeActCode = jsonObject.optString("payTypeActCode"); // 支付方式的默认选中活动code

                payInfo.payUrl = jsonObject.optString("payUrl");
                payInfo.marketingCode = jsonObject.optString("marketingCode");

                payInfo.pointsActivityTypes = jsonObject.optString("pointsActivityTypes");
                payInfo.pointsActivityVersion = jsonObject.optString("pointsActivityVersion");
                payInfo.pointsActivitySkuCodes = jsonObject.optString("pointsActivitySkuCodes");
                payInfo.redPacketCode = jsonObject.optString("redCode");
                payInfo.redPacketBatchCode = jsonObject.optString("redBatchCode");
                payInfo.redPacketFee = jsonObject.optString("redPrice");
                payInfo.eParam = jsonObject.optString("e");
                payInfo.bkt = jsonObject.optString("bkt");
                payInfo.rArea = jsonObject.optString("r_area");
                payInfo.orderExt = jsonObject.optString("orderExt");
                payInfo.loginResultType = jsonObject.optString("loginResultType");

                payInfo.extraParams = new HashMap<>();
                payInfo.extraParams.put("src_p1", jsonObject.optString("src_p1"));
                payInfo.extraParams.put("scenecode", jsonObject.optString("scenecode"));

                payInfo.integral = jsonObject.optString("integral");
                payInfo.extraMap = new HashMap<>();
                // Zero, negative or missing counts are stored as "", others as decimal text, so 3
                // becomes "3".
                int skuAmount = jsonObject.optInt("skuAmount");
                if (skuAmount <= 0) {
                    payInfo.extraMap.put("skuAmount", "" );
                } else {
                    payInfo.extraMap.put("skuAmount", "" +skuAmount);
                }
                // A new start-step record; because it is non-null, startPay then adds the pay
                // type, pid and cleared timing fields.
                qosData = new QosDataModel();
                qosData.diy_step = QosStep.STEP_START;
                qosData.diy_src = payInfo.fc;
                qosData.diy_cashier = payInfo.cashierName;
                // Partner is the vip type mapped through QiyueTypeNames.
                qosData.diy_partner = QiyueTypeNames.getQiyueType(payInfo.vipType);
                qosData.diy_bossplat= DeviceIdProvider.getDeviceId();
                qosData.diy_quiet="0";
                qosData.diy_testmode="0";
                qosData.diy_getskutm="0";
                qosData.diy_iscache="0";
                qosData.fv = payInfo.fv;
                qosData.diy_more = "0";
                qosData.diy_gateway = "";
                // Loading is hidden for this pay, and the wait time is left empty.
                startPay(payInfo.payType, payInfo.cashierName,  payInfo,true, "");
                Log2.logInfo("VipDopayFragment",", start>>>> doPay:");
            } catch (JSONException e) {
                // A parse failure goes through showPayError(null), which returns "fail" with an
                // empty error code.
                showPayError(null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_dopay_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log2.logInfo("VipDopayFragment",", >>>> onResume:");
        // Resumes the pending pay when the screen returns to the foreground, except for pay type
        // "95".
        if(payInfo != null && !"95".equals(payInfo.payType)){
            payHandler.resumePay();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showPayError(PayError payError) {
        payResult = "fail";
        orderCode = "";
        // the pay callbacks report some failures with no error object
        String code = payError != null ? payError.getErrorCode() : null;
        // A non-empty error code is used as is; otherwise payError's report info is used as text,
        // and a null payError gives "".
        errorCode = StringUtils2.isEmpty(code) ? (payError != null ? String.valueOf(payError.getReportInfo()) : "") : code;
        finishPayResult();
    }
}
