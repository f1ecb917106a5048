/*
 * Drives the page where the user enters a bank card number. Clicking "next", typed or after a
 * scan, sends analytics and a signed verify request, and a success moves to the next page.
 * setCardNum looks up card details, and showCardError fetches offers and records whether the user
 * is already authorized. The authorized flag feeds the "stat" value of later click analytics. One
 * dialog field is shared by the credit-card notice and the bind-phone prompt, and the current
 * dialog is always dismissed before a new one is built. buildQuickListViewBean turns the
 * promotional model into view beans for the quick-bind list.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyBankCardNumContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyBankCardNumPresenter;
import com.velreren.financesdk.forpay.bankcard.models.BankCardQuickItemModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.iqiyi.pay.wallet.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.bankcard.viewbean.BankCardQuickItemViewBean;
import com.velreren.financesdk.forpay.bankcard.viewbean.BankCardQuickListViewBean;
import com.velreren.financesdk.forpay.base.FinanceBaseResponse;
import com.velreren.financesdk.forpay.device.PlatformInfo;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc:校验银行卡号详情页面控制层实现
 */
public class WVerifyBankCardNumPresenter implements IVerifyBankCardNumPresenter, View.OnClickListener {

    private Activity activity;
    private IVerifyBankCardNumContract$IView view;
    /**
     * Only one dialog is kept. onNextClick and showDialog dismiss it before replacing it.
     */
    private LoadingDialog2 dialog;
    // 授权状态 默认未授权
    private boolean authenticated = false;
    /**
     * Holds the last verify response. onNextClick passes it to the user-info page, and it stays
     * null until a verify response arrives.
     */
    private WVerifyBankCardNumModel verifyModel;

    public WVerifyBankCardNumPresenter(Activity activity, IVerifyBankCardNumContract$IView view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onClick(View view) {

        // Handles back, clearing the number, "next" on the input page, and "next" on the scan
        // result page. Both "next" buttons end in submitCardNum.
        int id = view.getId();
        if (id == R.id.phoneTopBack) {
            this.view.onDoBack();

        } else if (id == R.id.p_w_close_or_scan_img) {
            this.view.clearNum();
        } else if (id == R.id.p_w_bind_bank_card_next) {
            //点击下一步
            submitCardNum();

        } else if (id == R.id.qy_w_bankcardscan_result_next) {
            // 扫描界面点击下一步
            submitScanResult();
        }

    }

    /**
     * 提交扫描结果
     */
    private void submitScanResult() {
        // Records the scan confirmation click in both analytics channels, then submits exactly as
        // a typed number would be.
        Pingback2.create("t", "20")
                .addParam("rpage", "bankcard_confirm")
                .addParam("block", "bank_card")
                .addParam("rseat", "bank_card")
                .send();
        PingbackSender.sendPingbackWithTwoValues("pay_bankcard_confirm",
                "bank_card", "bank_card");
        submitCardNum();
    }

    /**
     * Becomes "authY" once a showCardError response has carried a non-empty userName. It is sent
     * as the stat value with the "next" click.
     */
    private String getAuthStatus() {
        return authenticated ? "authY" : "authN";
    }

    private void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * 提交卡号并校验
     */
    private void submitCardNum() {
        // The click is recorded before the network check, so it is counted even when no request is
        // sent.
        Pingback2.sendPingback("20",
                "input_cardno",
                null,
                "next",
                getAuthStatus());
        Map<String, String> pingbackMap = PingbackSender.buildCommonParams();
        pingbackMap.put("stat", getAuthStatus());
        PingbackSender.sendFullPingback("20",
                "pay_input_cardno",
                "input_cardno",
                "next", pingbackMap);

        if (!CommonUtils2.isNetworkAvailable(activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }

        Map<String, String> params = new HashMap<>();

        String authCookie = UserInfoTools.getUserAuthCookie();
        params.put("authcookie", authCookie);

        String orderCode = view.getOrderCode();
        params.put("order_code", orderCode);

        String bankCardNum = view.getBankCardNum();
        params.put("card_num", bankCardNum);

        String platformCode = PlatformInfo.getPlatformCode(activity);
        params.put("platform", platformCode);

        String userId = UserInfoTools.getUID();
        params.put("uid", userId);

        String isContract = view.getContract();
        params.put("is_contract", isContract);

        String deviceId = DeviceInfo.getDfp();
        params.put("dfp", deviceId);

        // The MD5 sign covers every entry in the map and is keyed with the auth cookie. The
        // request builder receives the values one by one together with the sign.
        String sign = Md5Tools.md5Signature(params, authCookie);

        final HttpRequest<WVerifyBankCardNumModel> request = WBankCardRequestBuilder.getVerifyBankCardNumRequest(authCookie, orderCode, bankCardNum, platformCode, userId, isContract, sign);

        view.showLoading();
        request.sendRequest(new INetworkCallback<WVerifyBankCardNumModel>() {
            @Override
            public void onResponse(WVerifyBankCardNumModel response) {
                if (response != null) {
                    // Any non-null response is stored before its code is checked, so an error
                    // response also becomes the model passed on by onNextClick.
                    verifyModel = response;
                    if ("A00000".equals(response.code)) {
                        // On success the whole model goes to the next page. Any other code shows
                        // the server's msg, and a null body shows an empty error.
                        view.toNextPage(response);
                    } else {
                        view.showDataError(response.msg);
                    }
                } else {
                    view.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                LogFacade.logException(e);
                view.showDataError("");
            }
        });
    }

    /**
     * 弹出不支持信用卡提示，点击继续跳转到完善信息页面
     */
    @Override
    public void onNextClick() {
        // The positive button closes the notice and opens the user-info page with verifyModel. The
        // notice has no negative button.
        dismissDialog();
        this.dialog = LoadingDialog2.newInstance(activity, null);
        this.dialog.setMessageText(activity.getString(R.string.p_w_not_support_credit_notice));
        this.dialog.setPositiveButton(activity.getString(R.string.p_w_bind_card_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                view.toVerifyUserInfoPage(verifyModel);
            }
        });
        dialog.show();
    }

    /**
     * 查询优惠信息
     */
    @Override
    public void showCardError(String cardNum) {
        // Builds and signs the parameters. cardNum is sent as user_authorization and
        // queryTokenBankLst is fixed to "1". No network check or loading state comes first, and
        // failures are only logged.
        Map<String, String> params = new HashMap<>();

        String authCookie = UserInfoTools.getUserAuthCookie();
        params.put("authcookie", authCookie);

        String orderCode = view.getOrderCode();
        params.put("order_code", orderCode);

        String platformCode = PlatformInfo.getPlatformCode(activity);
        params.put("platform", platformCode);

        String userId = UserInfoTools.getUID();
        params.put("user_id", userId);

        params.put("queryTokenBankLst", "1");

        params.put("user_authorization", cardNum);

        String sign = Md5Tools.md5Signature(params, authCookie);

        WBankCardRequestBuilder.getPromotionalInfoRequest(authCookie, orderCode, platformCode, userId, "1", cardNum, sign)
                .sendRequest(new INetworkCallback<FinanceBaseResponse<WPromotionalInfoModel>>() {
                    @Override
                    public void onResponse(
                            FinanceBaseResponse<WPromotionalInfoModel> response) {
                        if (response != null && response.data != null) {
                            if ("A00000".equals(response.code)) {
                                if (!TextUtils.isEmpty(response.data.userName)) {
                                    // Nothing in this class sets the flag back to false, so once
                                    // authorized the status stays "authY" for this presenter.
                                    authenticated = true;
                                }
                                // Only a success response with data reaches the view. Other codes
                                // are ignored without any message.
                                view.updatePromotionalInfo(response.data);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        LogFacade.logException(e);
                    }
                });
    }

    @Override
    public IVerifyBankCardNumContract$IView getVerifyView() {
        return this.view;
    }

    @Override
    public LoadingDialog2 getDialog() {
        return this.dialog;
    }


    @Override
    public void showDialog() {
        // Records that the bind-phone prompt was shown, with mcnt or stat "2_1", before building
        // the dialog.
        Pingback2.create("block", "bind_phone")
                .addParam("mcnt", "2_1")
                .send();
        Map<String, String> sendMap = PingbackSender.buildCommonParams();
        sendMap.put("stat", "2_1");
        PingbackSender.sendFullPingback("21", "pay_input_cardno", "bind_phone", "", sendMap);
        dismissDialog();
        this.dialog = LoadingDialog2.newInstance(activity, null);
        this.dialog.setMessageText(activity.getString(R.string.p_w_bind_tel_notice));
        this.dialog.setPositiveButton(activity.getString(R.string.p_w_bind_tel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Starts phone binding and records "continue". The current page stays open.
                PayBaseInfoUtils.bindPhone(activity);
                PingbackSender.sendPingbackWithTwoValues("pay_input_cardno", "bind_phone",
                        "continue");
            }
        });

        this.dialog.setNegativeButton(activity.getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling leaves the page and records "cancel".
                view.onDoBack();
                PingbackSender.sendPingbackWithTwoValues("pay_input_cardno", "bind_phone",
                        "cancel");
            }
        });
        dialog.show();
    }

    @Override
    public void setCardNum(String cardNum) {
        // When offline, shows the network error and sends no lookup.
        if (!CommonUtils2.isNetworkAvailable(activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }

        Map<String, String> params = new HashMap<>();

        String authCookie = UserInfoTools.getUserAuthCookie();
        params.put("authcookie", authCookie);

        String bankCardNum = view.getBankCardNum();
        params.put("card_num_first", bankCardNum);

        // The lookup type is always "0". It is both signed and passed to the request builder.
        String type = "0";
        params.put("type", type);

        String deviceVersion = DeviceInfo.getClientVersion();
        params.put("cversion", deviceVersion);

        String sign = Md5Tools.md5Signature(params, authCookie);

        final HttpRequest<WBankCardInfoModel> request = WBankCardRequestBuilder.getBankCardInfoRequest(authCookie, bankCardNum, type, sign);

        request.sendRequest(
                new INetworkCallback<WBankCardInfoModel>() {
                    @Override
                    public void onResponse(WBankCardInfoModel response) {
                        if (response != null) {
                            // Only two codes reach the view: "A00000" with card details and
                            // "CARD00001" with the card error. Other codes and transport failures
                            // change nothing on screen.
                            if ("A00000".equals(response.code)) {
                                //绑定卡信息正确
                                view.updateBankCardInfo(response);
                            } else if ("CARD00001".equals(response.code)) {
                                //绑定卡信息错误
                                view.updateCardErrorInfo(response);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        LogFacade.logException(e);
                    }
                });
    }

    @Override
    public BankCardQuickListViewBean buildQuickListViewBean(WPromotionalInfoModel model, String title) {
        // The header title is always "或选择". The title argument is used only as recyclerTitle, and
        // only when the model has entries.
        List<BankCardQuickItemModel> bankCardInfo = model.contractRoleInfo;
        BankCardQuickListViewBean quickListViewBean = new BankCardQuickListViewBean();
        quickListViewBean.title = "或选择";
        quickListViewBean.rpage = "pay_input_cardno";
        quickListViewBean.block = "fastbind";
        // The list is never null. It stays empty when contractRoleInfo is null or empty.
        quickListViewBean.mQuickBankCardList = new ArrayList<>();
        if (bankCardInfo != null && !bankCardInfo.isEmpty()) {
            quickListViewBean.recyclerTitle = TextUtils.isEmpty(title) ? "" : title;
            for (int i = 0; i < bankCardInfo.size(); ++i) {
                BankCardQuickItemModel info = bankCardInfo.get(i);
                if (info != null) {
                    BankCardQuickItemViewBean itemBean = new BankCardQuickItemViewBean();
                    itemBean.bankName = info.contractRoleName;
                    itemBean.bankDesc = info.promotion;
                    itemBean.bankIcon = info.contractRoleLogoUrl;
                    // Position flags use indexes in the source list. With three entries and an
                    // empty title, item 0 is marked first and item 2 last. A non-empty title marks
                    // no item as first.
                    itemBean.isLastOne = (i == (bankCardInfo.size() - 1));
                    itemBean.isFirstOne = ((i == 0) && TextUtils.isEmpty(title));
                    itemBean.rpage = "pay_input_cardno";
                    itemBean.block = "fastbind";
                    itemBean.bankIns = info.contractRoleCode;
                    // The certificate flag and dialog info come from the whole model and are
                    // copied onto every item.
                    itemBean.is_cert_set = model.is_cert_set;
                    itemBean.dialogInfo = model.dialogInfo;
                    itemBean.itemModel = info;
                    quickListViewBean.mQuickBankCardList.add(itemBean);
                }
            }
        }
        return quickListViewBean;
    }

    @Override
    public boolean isBackEnabled() {
        // Tells the host that back navigation is allowed on this page.
        return true;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

}
