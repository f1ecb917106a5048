/*
 * Drives the single-title purchase screen. getPayData fetches checkout data through
 * SingleRequestBuilder and hands the result to the view, and doPay turns the chosen data and pay
 * type into DoPayParams for QYPayController. The album id, fr and fc given to the constructor are
 * held for the presenter's lifetime and attached to every pay request, while the pay controller is
 * created on the first pay and reused after. doPay casts the view's context to Activity, so the
 * view must be backed by one.
 */
package org.velreren.android.video.pay.single.presenters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.single.constracts.ISinglePayContract;
import org.velreren.android.video.pay.single.models.SinglePayData;
import org.velreren.android.video.pay.single.request.SingleRequestBuilder;
import org.velreren.android.video.pay.vippayment.QYPayController;
import org.velreren.android.video.pay.vippayment.request.params.DoPayParams;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class SinglePayPresenter implements ISinglePayContract.ISinglePayPresenter
{
    private String maid, mfc, mfr;
    private ISinglePayContract.ISinglePayView mView;
    private QYPayController payController;

    //region concstruction method
    public SinglePayPresenter(ISinglePayContract.ISinglePayView view, String aid,
                              String fr, String fc) {
        this.mView = view;
        this.maid = aid;
        this.mfr = fr;
        this.mfc = fc;
        // The view gets its presenter during construction, before any fetch or pay call can start.
        mView.setPresenter(this);
    }
    //endregion

    @Override
    public View.OnClickListener getClickListen() {
        return null;
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    /**
     * Chooses the service code sent with the checkout request: only the exact string 10004 selects
     * the first constant; any other value, including null, selects the second.
     */
    private String getServiceCode(String platform){
        if(String.valueOf(10004).equals(platform)){
            return "ujas56adfg9sdh3d";
        } else {
            return "lyksc7aq36aedndk";
        }
    }

    @Override
    public void getPayData(String aid, String pid, String platform){
        Request<SinglePayData> request = SingleRequestBuilder.getVodCheckOUT(mView.getContext(), aid, pid, getServiceCode(platform));
        // Loading is shown after the request is built and dismissed first in both callbacks, so
        // every outcome clears it.
        mView.showLoading();
        request.sendRequest(new IHttpCallback<SinglePayData>() {
            @Override
            public void onResponse(SinglePayData vipPayData) {
                mView.dismissLoading();
                if(vipPayData != null) {
                    // Only A00000 with at least one pay type shows the page; a success with no pay
                    // types and a null result both show an empty error message, while any other
                    // code passes the server's msg to the view.
                    if("A00000".equals(vipPayData.code)){
                        if(vipPayData.payTypes != null && !vipPayData.payTypes.isEmpty()){
                            mView.updateView(vipPayData);
                            // The show pingback is sent only after the view has been updated with
                            // usable data.
                            sendShowPingback();
                        } else {
                            mView.showDataError("");
                        }
                    } else {
                        mView.showDataError(vipPayData.msg);
                    }
                } else {
                    mView.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                mView.dismissLoading();
                mView.showDataError("");
            }
        });
    }

    @Override
    public void doPay(SinglePayData vipPayData, String payType){
        // A null data object does nothing at all; otherwise login is checked before the pay type,
        // so a logged-out user sees the login toast even without a selected method.
        if(vipPayData != null) {
            if (UserInfoTools.getUserIsLogin()) {
                if (!TextUtils.isEmpty(payType)) {
                    DoPayParams doPayParams = new DoPayParams();
                    doPayParams.serviceCode = vipPayData.serviceCode;
                    doPayParams.pid = vipPayData.pid;
                    doPayParams.payType = payType;
                    // amount must hold an integer string here, because Integer.parseInt throws
                    // NumberFormatException on anything else, including an empty string.
                    doPayParams.amount = Integer.parseInt(vipPayData.amount);
                    doPayParams.P00001 = UserInfoTools.getUserToken();
                    // aid comes from the constructor, not from the aid passed to getPayData.
                    doPayParams.aid = maid;
                    doPayParams.uid = UserInfoTools.getUserId();
                    doPayParams.vd = "";
                    doPayParams.fc = mfc;
                    doPayParams.fr = mfr;
                    // The controller is built once with the first context and handler and reused
                    // for later pays on this presenter.
                    if (payController == null) {
                        payController = new QYPayController((Activity) mView.getContext(), mView.getCurHandler());
                    }

                    payController.doPayAction(doPayParams);
                    sendClickPayPingback();
                } else {
                    PayToast.showPayToast((Activity) mView.getContext(), R.string.p_select_paymethod);
                }
            } else {
                PayToast.showPayToast((Activity) mView.getContext(), R.string.p_login_toast);
            }
        }
    }

    /**
     * <pre/>
     * t=22 数据类型
     * rpage = casher_uv 页面
     */
    private void sendShowPingback(){
        PayPingbackHelper.add("t", "22")
                .add("rpage", "casher_uv")
                .send();
    }

    /**
     * <pre/>
     * t=20 数据类型
     * rpage = casher_uv       页面
     * block = casher_sv_pay   区块
     * rseat = casher_sv_pay   位置
     */
    private void sendClickPayPingback(){
        PayPingbackHelper.add("t", "20")
                .add("rpage", "casher_uv")
                .add("block", "casher_sv_pay")
                .add("rseat", "casher_sv_pay")
                .send();
    }
}
