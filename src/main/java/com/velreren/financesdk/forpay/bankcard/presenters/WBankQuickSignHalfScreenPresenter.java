/*
 * Starts bank quick-sign with two chained requests. sendBankCardInfo first asks for a virtual
 * order, sending encrypted JSON with the uid and an extra_common_param entry. On A00000 it passes
 * the returned order code to sendBankCardInfoWithFlag, which fetches a signing URL and sends the
 * view to the sign loading page. Loading is shown once at the start and not again on the chained
 * path, because the second call receives needLoading false. Every final branch of both callbacks
 * dismisses the loading view.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickPayHalfScreenContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickPayHalfScreenPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WBankSignUrlModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WGetVirtualOrderModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.FinanceBaseResponse;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.financesdk.forpay.util.WJsonUtils;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * 描述：
 * Presenter 层实现类
 */
public class WBankQuickSignHalfScreenPresenter implements IBankQuickPayHalfScreenPresenter {
    private IBankQuickPayHalfScreenContract$IView view;

    public WBankQuickSignHalfScreenPresenter(IBankQuickPayHalfScreenContract$IView view) {
        this.view = view;
    }

    @Override
    public void sendBankCardInfo(final String contractRoleCode, final String bankCardType) {

        // The network check uses the view's context; when offline, a toast is shown and no loading
        // starts.
        if (!CommonUtils2.isNetworkAvailable(view.getContext())) {
            ToastUtils.showToast(view.getContext(), view.getContext().getString(R.string.p_network_error));
            return;
        }

        view.showDefaultLoading();

        Map<String, String> params = new HashMap<>();
        params.put("extra_common_param", "token");
        params.put("uid", UserInfoTools.getUID());

        //先获取虚拟订单，再次调用获取银行签约地址
        INetworkCallback<WGetVirtualOrderModel> networkCallback = new INetworkCallback<WGetVirtualOrderModel>() {

            @Override
            public void onResponse(WGetVirtualOrderModel response) {
                if (response != null) {
                    if ("A00000".equals(response.code)) {
                        // Chains to the signing URL request with needLoading false, so the loading
                        // view already on screen stays up and is not shown a second time.
                        sendBankCardInfoWithFlag(response.orderCode, contractRoleCode, bankCardType, false);
                    } else {
                        // A non-A00000 reply, a null reply and a failed request each end the flow
                        // here by dismissing loading and showing a toast.
                        view.dismissLoading();
                        view.showToast(response.message);
                    }
                } else {
                    view.dismissLoading();
                    view.showToast(view.getContext().getString(R.string.p_getdata_error));
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                LogFacade.logException(e);
                view.dismissLoading();
                view.showToast(view.getContext().getString(R.string.p_getdata_error));
            }
        };
        // The params map is turned into JSON and encrypted with CryptoToolbox before it goes into
        // the request.
        WBankCardRequestBuilder
                .getVirtualOrderRequest(CryptoToolbox.encryptData(WJsonUtils.toJson(params)))
                .sendRequest(networkCallback);
    }

    @Override
    public void sendBankCardInfoWithFlag(final String orderCode, final String contractRoleCode, final String bankCardType, boolean needLoading) {
        // needLoading lets a caller that has not yet shown loading turn it on here.
        if (needLoading) {
            view.showDefaultLoading();
        }

        INetworkCallback<FinanceBaseResponse<WBankSignUrlModel>> networkCallback = new INetworkCallback<FinanceBaseResponse<WBankSignUrlModel>>() {
		@Override
            public void onResponse(FinanceBaseResponse<WBankSignUrlModel> response) {
                // Every reply dismisses loading first. A00000 with data then opens the sign page
                // with the order code and contract URL; A00000 without data, or any other code,
                // only toasts the reply message.
                view.dismissLoading();
                if ("A00000".equals(
                        response.code)) {
                    if (response.data != null) {
                        view.toSignLoadingPage(orderCode, response.data.contractUrl);
                    } else {
                        view.showToast(response.msg);
                    }

                } else {
                    view.showToast(response.msg);
                }
            }

			@Override
            public void onErrorResponse(Exception e) {
                // A network failure dismisses loading and shows an error message.
                LogFacade.logException(e);
                view.dismissLoading();
                view.showToast(view.getContext().getString(R.string.p_getdata_error));
            }
        };
        WBankCardRequestBuilder
                .getSignUrlRequest(orderCode, contractRoleCode, bankCardType)
                .sendRequest(networkCallback);
    }
}
