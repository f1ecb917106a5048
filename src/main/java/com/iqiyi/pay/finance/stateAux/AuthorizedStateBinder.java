package com.iqiyi.pay.finance.stateAux;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.contract.LoanAuthorizeContract;
import com.iqiyi.pay.finance.models.WConfirmModel;
import com.iqiyi.pay.finance.models.WLoanModel;
import com.iqiyi.pay.finance.request.WLoanRequestBuilder;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.pay.finance.constants.WFinanceConstants;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * The authorization pages' presenter: it binds itself to the page when made, loads the loan data
 * for the page's entry point and sends the user's agreement for a product. The loan server
 * answers "10000" on success; any other code shows its message.
 */
public class AuthorizedStateBinder implements LoanAuthorizeContract.Presenter {

    private final Activity activity;
    private final LoanAuthorizeContract.LoanView view;

    public AuthorizedStateBinder(Activity activity, LoanAuthorizeContract.LoanView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void requestLoanModel(String entryPoint) {
        if (!BaseCoreUtil.isNetAvailable(activity)) {
            view.onLoadError(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
        params.put("entry_point", entryPoint);
        String sign = Md5Tools.md5Signature(params, WFinanceConstants.KEY);
        view.showLoading();
        WLoanRequestBuilder.getLoanQueryReq(UserInfoTools.getUserAuthCookie(), entryPoint, sign)
                .sendRequest(new IHttpCallback<WLoanModel>() {
                    @Override
                    public void onResponse(WLoanModel model) {
                        if (model != null && "10000".equals(model.code)) {
                            view.onLoanModelLoaded(model);
                        } else {
                            view.onLoadError(model == null ? "" : model.msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        view.onLoadError("");
                    }
                });
    }

    /**
     * On success the product of the answer opens when it names one, else the product the page was
     * opened for.
     */
    @Override
    public void submitLoan(String productId, String entryPoint) {
        if (!BaseCoreUtil.isNetAvailable(activity)) {
            view.onLoadError(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
        params.put("product_id", productId);
        params.put("entry_point", entryPoint);
        String sign = Md5Tools.md5Signature(params, WFinanceConstants.KEY);
        view.showLoading();
        WLoanRequestBuilder.getConfirmReq(UserInfoTools.getUserAuthCookie(), productId, entryPoint, sign)
                .sendRequest(new IHttpCallback<WConfirmModel>() {
                    @Override
                    public void onResponse(WConfirmModel model) {
                        if (model != null && "10000".equals(model.code)) {
                            view.hideLoading();
                            if (!TextUtils.isEmpty(model.product.id)) {
                                view.openLoanProduct(model.product);
                            } else {
                                view.openPlanPageFromProduct();
                            }
                        } else {
                            view.onLoadError(model == null ? "" : model.msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        view.onLoadError("");
                    }
                });
    }
}
