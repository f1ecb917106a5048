/*
 * Loads paged wallet history for a screen that lists either balance details or transaction
 * records, chosen on each call by iView.isDetails(). Both loaders share the pageInt counter: each
 * request asks for pageInt, and each successful response sets it to the returned page plus one, so
 * repeated getData calls walk forward in pages of ten. resetPage moves the counter back from a
 * given model. Each request carries an MD5 signature over its parameters, and the request is
 * passed to the view after sending.
 */
package org.velreren.android.video.pay.wallet.balance.presenters;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.contracts.ITransactionRecordContract;
import org.velreren.android.video.pay.wallet.balance.models.WBalanceDetailsModel;
import org.velreren.android.video.pay.wallet.balance.models.WTransactionRecordModel;
import org.velreren.android.video.pay.wallet.balance.request.WBalanceRequestBuilder;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WTransactionRecordPresenter implements View.OnClickListener, ITransactionRecordContract.IPresenter {

    private Activity context;

    private ITransactionRecordContract.IView iView;

    /**
     * Next page to request, starting at 1; shared by both loaders and changed only by a successful
     * response or by resetPage.
     */
    private int pageInt = 1;

    public WTransactionRecordPresenter(Activity context, ITransactionRecordContract.IView iView) {
        this.context = context;
        this.iView = iView;
        iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }

    @Override
    public void getData() {
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
            return;
        }
        // The branch is chosen again on every call, so the view decides which list is loaded each
        // time.
        if (iView.isDetails()) {
            getDetailsData();
        } else {
            getRecordData();
        }
    }

    /**
     * Takes the page back by one from the model's page: a model with page 3 sets pageInt to 2. A
     * page of 1 or lower, or a model of any other type, leaves pageInt unchanged.
     */
    @Override
    public void resetPage(PayBaseModel payBaseModel) {
        if (payBaseModel instanceof WTransactionRecordModel) {
            WTransactionRecordModel recordModel = (WTransactionRecordModel) payBaseModel;
            if (recordModel.page > 1) {
                pageInt = recordModel.page - 1;
            }
        } else if (payBaseModel instanceof WBalanceDetailsModel) {
            WBalanceDetailsModel detailsModel = (WBalanceDetailsModel) payBaseModel;
            if (detailsModel.page > 1) {
                pageInt = detailsModel.page - 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top back button is handled; other clicks do nothing.
        if (v.getId() == R.id.phoneTopBack) {
            WUtitls.closeActivity(context);
        }
    }

    /**
     * 获取明细数据
     */
    private void getDetailsData() {
        String p_type = "all";//流水类型
        String page = pageInt + "";//交易记录的页数
        String num = "10";//交易记录的每页的条目数
        String uid = UserInfoTools.getUID();
        String p2Platform = WalletPlatformCode.getP2Platform(context);
        // The map holds the same values that are passed to getBalanceDetailsReq, so the signature
        // covers the data that is sent.
        Map<String, String> map = new HashMap<>();
        map.put("type", p_type);
        map.put("uid", uid);
        map.put("page", page);
        map.put("num", num);
        map.put("platform", p2Platform);

        // The details signature is keyed with the user's auth cookie.
        String authKey = Md5Tools.md5Signature(map, UserInfoTools.getUserAuthCookie());

        Request<WBalanceDetailsModel> balanceDetailsReq = WBalanceRequestBuilder.getBalanceDetailsReq(p_type, uid, page, num, p2Platform, authKey);
        balanceDetailsReq.sendRequest(new IHttpCallback<WBalanceDetailsModel>() {
            @Override
            public void onResponse(WBalanceDetailsModel wBalanceDetailsModel) {
                if (wBalanceDetailsModel != null) {
                    if ("SUC00000".equals(wBalanceDetailsModel.code)) {
                        iView.updateView(wBalanceDetailsModel);
                        // The counter advances only after a successful update: a response with
                        // page 2 sets pageInt to 3. Failures leave it as it is, so the next call
                        // asks for the same page again.
                        pageInt = wBalanceDetailsModel.page + 1;
                    } else {
                        iView.showDataError(wBalanceDetailsModel.msg);
                    }
                } else {
                    iView.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                e.printStackTrace();
                iView.showDataError("");
            }
        });
        iView.setRequest(balanceDetailsReq);
    }

    /**
     * 获取交易记录数据
     */
    private void getRecordData() {

        String authkey = "YOUR_SIGN_KEY";

        String page = pageInt + "";//请求页码
        // count is sent as "true" only when the first page is requested.
        String count = "false";//第一页时为true
        if (pageInt == 1) {
            count = "true";
        }
        String num = "10";//每页记录数
        String user_id = UserInfoTools.getUID();
        String p2Platform = WalletPlatformCode.getP2Platform(context);
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("count", count);
        // The page size is signed under the key "rows", while it goes to the builder as a
        // positional argument.
        map.put("rows", num);
        map.put("user_id", user_id);
        map.put("platform", p2Platform);
        // This signature uses the local authkey value, not the auth cookie used by the details
        // request.
        String authKey = Md5Tools.md5Signature(map, authkey);//md5签名

        Request<WTransactionRecordModel> transactionRecordReq = WBalanceRequestBuilder.getTransactionRecordReq(count, page, num, user_id, p2Platform, authKey);
        transactionRecordReq.sendRequest(new IHttpCallback<WTransactionRecordModel>() {
            @Override
            public void onResponse(WTransactionRecordModel wTransactionRecordModel) {
                if (wTransactionRecordModel != null) {
                    if ("SUC00000".equals(wTransactionRecordModel.code)) {
                        iView.updateView(wTransactionRecordModel);
                        // Same advance as the details loader: the next page is the returned page
                        // plus one.
                        pageInt = wTransactionRecordModel.page + 1;
                    } else {
                        iView.showDataError(wTransactionRecordModel.msg);
                    }
                } else {
                    iView.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // Unlike the other error callbacks, this one does not print the exception.
                iView.showDataError("");
            }
        });
        iView.setRequest(transactionRecordReq);
    }
}
