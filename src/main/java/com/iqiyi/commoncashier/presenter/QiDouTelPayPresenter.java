package com.iqiyi.commoncashier.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.contract.IQiDouTelPayConstract;
import com.iqiyi.commoncashier.contract.QiDouTelPayPresenterContract;
import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.iqiyi.pay.qidouphone.models.QDTelPayConfirmResult;
import com.iqiyi.payment.activity.H5PayActivity;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.velreren.net.adapter.INetworkCallback;

/**
 * The phone-bill page's requests. Its data counts when the answer is A00000; the SMS code is sent
 * for the first phone-bill channel (a carrier that pays on a web page opens it instead); the pay
 * with the code goes to the result when A00000, else its message is told.
 */
public class QiDouTelPayPresenter implements QiDouTelPayPresenterContract {
    private final Activity activity;
    private final IQiDouTelPayConstract.IView view;

    public QiDouTelPayPresenter(Activity activity, IQiDouTelPayConstract.IView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void getData(Uri uri) {
        if (!StringUtils2.isNetAvailable(activity)) {
            view.showReLoadView("", PingbackDefaultValue.NET_ERROR, PingbackCode.NO_NETWORK);
            return;
        }
        view.showLoading();
        CashierRequests.getQiDouTelCashierInfoReq(uri != null ? uri.getQueryParameter("platform") : null)
                .sendRequest(new INetworkCallback<QiDouTelPayCashierInfo>() {
                    @Override
                    public void onResponse(QiDouTelPayCashierInfo info) {
                        view.dismissLoading();
                        if (info != null && "A00000".equals(info.code)) {
                            view.updateQiDouView(info, info.code);
                        } else {
                            view.showReLoadView(info != null ? info.code : "", PingbackDefaultValue.DATA_ERROR,
                                    PingbackCode.RESULT_ERROR);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        view.dismissLoading();
                        view.showReLoadView("", PingbackDefaultValue.NET_ERROR, PingbackCode.fromException(e));
                    }
                });
    }

    @Override
    public void getMsgCode(QiDouTelPayCashierInfo info, String amount, String tel) {
        if (!StringUtils2.isNetAvailable(activity)) {
            ToastUtil.showToastText(activity, activity.getString(R.string.p_loading_data_not_network));
            return;
        }
        if (info == null || info.qdPayTypes == null || info.qdPayTypes.isEmpty()) {
            ToastUtil.showToastText(activity, activity.getString(R.string.p_getdata_error));
            return;
        }
        final String payType = info.qdPayTypes.get(0).payType;
        view.showLoading();
        CashierRequests.getMsgCodeReq(amount, payType, info.ot, tel, info.platform)
                .sendRequest(new INetworkCallback<QiDouTelPayGetMsgInfo>() {
                    @Override
                    public void onResponse(QiDouTelPayGetMsgInfo msgInfo) {
                        view.dismissLoading();
                        if (msgInfo == null) {
                            ToastUtil.showToastText(activity, activity.getString(R.string.p_getdata_error));
                        } else if (!"A00000".equals(msgInfo.code)) {
                            ToastUtil.showToastText(activity, msgInfo.message);
                        } else if (TextUtils.isEmpty(msgInfo.redirectUrl)) {
                            view.showHalfScreenPay(msgInfo);
                        } else {
                            activity.startActivity(H5PayActivity.createIntent(activity, payType, msgInfo.redirectUrl));
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        view.dismissLoading();
                        ToastUtil.showToastText(activity, activity.getString(R.string.p_getdata_error));
                    }
                });
    }

    @Override
    public void confirmPay(String payType, String partnerOrderNo, String tel, String msgCode) {
        view.showLoading();
        CashierRequests.getPayConfirmReq(payType, partnerOrderNo, tel, msgCode)
                .sendRequest(new INetworkCallback<QDTelPayConfirmResult>() {
                    @Override
                    public void onResponse(QDTelPayConfirmResult result) {
                        view.dismissLoading();
                        if (result != null && "A00000".equals(result.code)) {
                            view.toPayResultView(result);
                        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                            ToastUtil.showToastText(activity, result.msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        view.dismissLoading();
                    }
                });
    }
}
