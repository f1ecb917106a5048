package com.iqiyi.pay.finance.stateAux;

import android.app.Activity;

import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.contract.WLoanProductDisplayContract;
import com.iqiyi.pay.finance.models.WLoanModel;
import com.iqiyi.pay.finance.models.WResponseLoanDialogModel;
import com.iqiyi.pay.finance.request.WLoanRequestBuilder;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.pay.finance.constants.WFinanceConstants;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * The product list's presenter: it binds itself to the page when made, loads the loan products
 * for the page's entry point (with the loading dialog, then the popups the server has for it) and
 * reloads them quietly when the page comes back. The loan server answers "10000" on success.
 */
public class ProductDisplayStateBinder implements WLoanProductDisplayContract.IPresenter {

    private final Activity activity;
    private final WLoanProductDisplayContract.IView view;

    public ProductDisplayStateBinder(Activity activity, WLoanProductDisplayContract.IView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void fetchLoanModel(final String entryPoint) {
        if (!BaseCoreUtil.isNetAvailable(activity)) {
            view.onError(activity.getString(R.string.p_network_error));
            return;
        }
        view.showLoading();
        WLoanRequestBuilder.getLoanQueryReq(UserInfoTools.getUserAuthCookie(), entryPoint, sign(entryPoint))
                .sendRequest(new IHttpCallback<WLoanModel>() {
                    @Override
                    public void onResponse(WLoanModel model) {
                        if (model != null && "10000".equals(model.code)) {
                            view.onLoanLoaded(model);
                            fetchPopups(entryPoint);
                        } else {
                            view.onError(model == null ? "" : model.msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        view.onError("");
                    }
                });
    }

    /**
     * A failed reload leaves the page as it is.
     */
    @Override
    public void refreshLoanModel(String entryPoint) {
        if (!BaseCoreUtil.isNetAvailable(activity)) {
            return;
        }
        WLoanRequestBuilder.getLoanQueryReq(UserInfoTools.getUserAuthCookie(), entryPoint, sign(entryPoint))
                .sendRequest(new IHttpCallback<WLoanModel>() {
                    @Override
                    public void onResponse(WLoanModel model) {
                        if (model != null && "10000".equals(model.code)) {
                            view.onLoanLoaded(model);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                    }
                });
    }

    private void fetchPopups(String entryPoint) {
        WLoanRequestBuilder.getLoanDialogReq(UserInfoTools.getUserAuthCookie(), entryPoint, sign(entryPoint))
                .sendRequest(new IHttpCallback<WResponseLoanDialogModel>() {
                    @Override
                    public void onResponse(WResponseLoanDialogModel model) {
                        if (model != null && "10000".equals(model.getCode()) && !model.getData().isEmpty()) {
                            view.showPopupDialogs(model.getData());
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                    }
                });
    }

    private String sign(String entryPoint) {
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
        params.put("entry_point", entryPoint);
        return Md5Tools.md5Signature(params, WFinanceConstants.KEY);
    }
}
