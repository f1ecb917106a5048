/*
 * Drives a view through three network steps of the phone qidou purchase: loading cashier info,
 * sending the chosen amount and phone number, and confirming the payment with a code. The
 * constructor registers the presenter with the view through setPresenter. Each step builds its
 * request with QiDouTelPayRequestBuilder, shows loading, and reacts in an INetworkCallback.
 * verifyTelephoneNum relies on the QiDouTelPayCashierInfo that getQiDouCashierInfo delivered to
 * the view, taking the pay type, ot and platform from it.
 */
package com.iqiyi.pay.qidouphone.presenters;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.paymethods.H5PayActivity;
import com.iqiyi.pay.qidou.pingback.QidouPingbackHelper;
import com.iqiyi.pay.qidouphone.contracts.IQiDouTelPayConstract$IView;
import com.iqiyi.pay.qidouphone.contracts.IQiDouTelPayConstract$IPresenter;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayCashierInfo;
import com.iqiyi.pay.qidouphone.models.QDTelPayConfirmResult;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayGetMsgInfo;
import com.iqiyi.pay.qidouphone.request.QiDouTelPayRequestBuilder;
import com.iqiyi.pay.qidouphone.view.QiDouTelPayResultDialog;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

/**
 * The  class  From  request  tel pay method to  do tel pay
 */
public class QiDouTelPayPresenter implements IQiDouTelPayConstract$IPresenter {
    /**
     * Both references are kept for the presenter's lifetime and used inside network callbacks to
     * show toasts, start activities and update the view.
     */
    private Activity   mActivity;
    private IQiDouTelPayConstract$IView mView;

    public QiDouTelPayPresenter(Activity activity,IQiDouTelPayConstract$IView  view){
        mActivity=activity;
        mView=view;
        // Registering here lets the view call back into this presenter as soon as the presenter is
        // constructed.
        mView.setPresenter(this);
    }
    @Override
    public void getQiDouCashierInfo(Uri data) {
        // With no network the view is switched to its reload state and no request is sent;
        // verifyTelephoneNum, by contrast, only shows a toast.
        if (!BaseCoreUtil.isNetAvailable(mActivity)) {
            mView.showReLoadView();
            PayToast.showCustomToast(mActivity, mActivity.getString(R.string
                    .p_loading_data_not_network));
            return;
        }

        // platform comes from the launching Uri's query string; when it is absent,
        // getQueryParameter returns null and that null goes to the request builder.
        final String platform = data.getQueryParameter("platform");
        HttpRequest<QiDouTelPayCashierInfo> request = QiDouTelPayRequestBuilder.getQiDouCashierInfoReq(platform);
        mView.showLoading();
        request.sendRequest(new INetworkCallback<QiDouTelPayCashierInfo>() {
            @Override
            public void onResponse(QiDouTelPayCashierInfo response) {
                // Only a response with code A00000 dismisses loading and fills the view; a null
                // response or any other code shows the reload view instead.
                if (response != null&&response.code.equals("A00000")) {
                    mView.dismissLoading();
                    mView.updateQiDouView(response);
                    // Every outcome sends the same show pingback, and its last argument tells them
                    // apart: empty on success, the text null on a failed code, ErrorResponse on a
                    // network error.
                    PayPingbackHelper.sendShowCashPingback(String.valueOf(0), "tel_qidou", "", "");
                } else {
                    mView.showReLoadView();
                    QidouPingbackHelper.sendPhoneLoadFailPingback("");
                    PayPingbackHelper.sendShowCashPingback(String.valueOf(0), "tel_qidou", "", "null");
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                mView.showReLoadView();
                PayToast.showCustomToast(mActivity,mActivity.getString(R.string.p_getdata_error));
                QidouPingbackHelper.sendPhoneLoadFailPingback("");
                PayPingbackHelper.sendShowCashPingback(String.valueOf(0), "tel_qidou", "", "ErrorResponse");
            }
        });
    }

    @Override
    public void verifyTelephoneNum(QiDouTelPayCashierInfo mQiDouInfo,String  amount,String  telNum){
        if (!BaseCoreUtil.isNetAvailable(mActivity)) {
            PayToast.showCustomToast(mActivity, mActivity.getString(R.string
                    .p_loading_data_not_network));
            return;
        }
        // The first entry of qdPayTypes supplies the pay type, so this check stops the call when
        // the cashier load produced no supported channel.
        if(mQiDouInfo==null||mQiDouInfo.qdPayTypes==null||mQiDouInfo.qdPayTypes.isEmpty()){
            PayToast.showCustomToast(mActivity, "params error");
            return;
        }
        final String  payType=mQiDouInfo.qdPayTypes.get(0).payType;
        HttpRequest<QiDouTelPayGetMsgInfo>   request=QiDouTelPayRequestBuilder.getVerifyTelephoneReq( amount, payType,mQiDouInfo.ot, telNum, mQiDouInfo.platform);
        mView.showLoading();
        request.sendRequest(new INetworkCallback<QiDouTelPayGetMsgInfo>(){

            @Override
            public void onResponse(QiDouTelPayGetMsgInfo response) {
                mView.dismissLoading();
                if(response!=null){
                    if(response.code.equals("A00000")){
                        // With no redirectUrl the payment continues in the half-screen view;
                        // otherwise H5PayActivity opens the returned URL with the same pay type.
                        if(TextUtils.isEmpty(response.redirectUrl)){
                            mView.showHalfScreenPay(response);
                        }else {
                            mActivity.startActivity(H5PayActivity.getIntent(mActivity, payType, response.redirectUrl));
                        }
                    }else{
                        // Any code other than A00000 shows the server's message as the toast text.
                        PayToast.showCustomToast(mActivity, response.message);
                    }
                }else{
                    PayToast.showCustomToast(mActivity, "get  data  error");
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                mView.dismissLoading();
                PayToast.showCustomToast(mActivity, "get  data  error");
            }
        });
    }

    @Override
    public void doPay(String  payType,String partnerOrderNo,String  mobile,String  code){
        HttpRequest<QDTelPayConfirmResult>  request=QiDouTelPayRequestBuilder.getPayConfirmReq(payType,partnerOrderNo,mobile,code);
        mView.showLoading();
        request.sendRequest(new INetworkCallback<QDTelPayConfirmResult>() {
            @Override
            public void onResponse(QDTelPayConfirmResult response) {
                mView.dismissLoading();
                // A response with an empty code or msg gives no feedback beyond dismissing the
                // loading view.
                if(response!=null&&!TextUtils.isEmpty(response.code)&&!TextUtils.isEmpty(response.msg)){
                    if(response.code.equals("A00000")){
                        mView.toPayResultView(response);
                    }else if(response.code.equals("RESULT_RISK00001")){
                        new QiDouTelPayResultDialog(mActivity).show(mActivity.getString(R.string.qidou_tele_pay_error));
                    }else if(!TextUtils.isEmpty(response.msg)){//错误码
                        PayToast.showCustomToast(mActivity, response.msg);
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                // A network error here only dismisses the loading view, with no toast.
                mView.dismissLoading();
            }
        });
    }

}
