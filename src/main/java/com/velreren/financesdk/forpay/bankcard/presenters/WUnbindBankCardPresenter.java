/*
 * Presenter for the bank card unbind screen. Tapping the manage text opens a full-screen popup.
 * Choosing unbind there runs querySign, which checks the network, sends an MD5-signed query and
 * then reacts to the reply. A signed card gets a dialog whose OK button closes the page, while an
 * unsigned card goes to the pay-password page. unbindBankCard sends the actual unbind request and
 * closes the activity as soon as any reply or error comes back. The only state kept between calls
 * is mDialog, the last card-signed dialog.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IUnbindBankCardContract$IPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.IUnbindBankCardContract$IView;
import com.velreren.financesdk.forpay.bankcard.models.WQueryCardSignModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.base.toast.PayToast;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.pingback.ForPayBankCardPingbackHelper;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.financesdk.forpay.util.WUtitls;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves both as the contract presenter and as the click listener that getClickListen hands back,
 * so the view's back and manage buttons arrive in onClick here.
 */
public class WUnbindBankCardPresenter implements IUnbindBankCardContract$IPresenter, View.OnClickListener {
    private IUnbindBankCardContract$IView iView;
    private Activity context;
    /**
     * Null until the first card-signed dialog; kept so releaseDialogBuilder can dismiss it before
     * a new one replaces it.
     */
    private PayDialog mDialog;

    public WUnbindBankCardPresenter(Activity context, IUnbindBankCardContract$IView view) {
        this.context = context;
        iView = view;
        // The view gets this presenter during construction, so it can call back as soon as the
        // constructor returns.
        iView.setPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The top back button closes the activity directly, without going through the view.
        if (i == R.id.phoneTopBack) {
            WUtitls.closeActivity(context);

        } else if (i == R.id.phoneRightTxt) {
            // Opens the unbind/cancel popup; the pingback passes null as the previous step because
            // this is where the manage flow starts.
            showProcessDialog();
            ForPayBankCardPingbackHelper.sendPingback("20", "binded_card", null, "manage");

        }
    }

    private void showProcessDialog() {

        View popRoot = LayoutInflater.from(context).inflate(R.layout.p_w_unbind_bank_card_pop, null);
        // MATCH_PARENT in both directions makes the popup cover the screen, and focusable true
        // lets it take touches and the back key.
        final PopupWindow popupWindow = new PopupWindow(popRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);// 点击外部可取消
        // A PopupWindow closes on an outside touch only when it has a background, so an empty
        // BitmapDrawable is set alongside setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popRoot, Gravity.BOTTOM, 0, 0);
        ((TextView) popRoot.findViewById(R.id.p_w_unbind_bank_card_unbind)).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is closed before the sign check starts, and the pingback
                        // records unbind chosen from manage.
                        popupWindow.dismiss();
                        querySign();
                        ForPayBankCardPingbackHelper.sendPingback("20", "binded_card", "manage", "unbind");
                    }
                });
        ((TextView) popRoot.findViewById(R.id.p_w_unbind_bank_card_cancel)).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        ForPayBankCardPingbackHelper.sendPingback("20", "binded_card", "manage", "cancel");

                    }
                });
    }

    /**
     * Called through the contract, not from inside this class. The four values go both into the
     * signed map and, separately, to the request builder.
     */
    @Override
    public void unbindBankCard() {
        Map<String, String> map = new HashMap<>();
        String cardId = iView.getCardId();
        map.put("card_id", cardId);
        String authCookie = UserInfoTools.getUserAuthCookie();
        map.put("authcookie", authCookie);
        String uid = UserInfoTools.getUID();
        map.put("uid", uid);
        String platform = WalletPlatformCode.getP2Platform(context);
        map.put("platform", platform);
        // The MD5 signature is keyed with the auth cookie and covers exactly the four map entries.
        // Any change to a key or value here must match what the request sends.
        String sign = Md5Tools.md5Signature(map, authCookie);
        WBankCardRequestBuilder.getUnbindBankCardReq(authCookie, cardId, uid, platform, sign)
                .sendRequest(new INetworkCallback<WBaseModel>() {
                    @Override
                    public void onResponse(WBaseModel response) {
                        // A non-null reply's msg is passed to showDataError, and a null reply
                        // passes an empty string. In both cases the activity closes straight
                        // after.
                        if (response != null) {
                            iView.showDataError(response.msg);
                        } else {
                            iView.showDataError("");
                        }
                        //请求返回即关闭当前页面
                        WUtitls.closeActivity(context);
                    }

                    @Override
                    public void onErrorResponse(Exception error) {
                        // The log line carries a fixed string resource rather than the exception
                        // itself.
                        DbLog.i("WUnbindBankCardPresenter", "unbindBankCard:" + context.getString(R.string.p_getdata_error));
                        iView.showDataError("");
                        //请求返回即关闭当前页面
                        WUtitls.closeActivity(context);
                    }
                });
    }


    /**
     * 查询银行卡是否已签约
     */
    private void querySign() {
        // With no network only a toast appears, and the loading view is never shown, so there is
        // nothing to dismiss.
        if (!BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showCustomToast(context, context.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> map = new HashMap<>();
        String cardId = iView.getCardId();
        map.put("card_id", cardId);
        String authcookie = UserInfoTools.getUserAuthCookie();
        map.put("authcookie", authcookie);
        String uid = UserInfoTools.getUID();
        // The user id is signed under the key user_id here but under uid in unbindBankCard; each
        // signature covers its own key names.
        map.put("user_id", uid);

        String sign = Md5Tools.md5Signature(map, authcookie);

        HttpRequest<WQueryCardSignModel> queryCardSignReq = WBankCardRequestBuilder.getQueryCardSignReq(cardId, uid,
                authcookie, sign);
        // Loading starts just before the request is sent, and both callbacks dismiss it before
        // doing anything else.
        iView.showLoading();
        queryCardSignReq.sendRequest(new INetworkCallback<WQueryCardSignModel>() {
            @Override
            public void onResponse(WQueryCardSignModel response) {
                iView.dismissLoad();
                if (response != null) {
                    // Only code A00000 counts as success. With any other code the server msg is
                    // shown and isSigned is not read.
                    if ("A00000".equals(response.code)) {
                        if (response.isSigned) {
                            // A signed card cannot be unbound here; the dialog shows the server
                            // tip, or a default string when the tip is empty.
                            showCardSignDialog(response.tip);
                        } else {
                            //未签约，进入验证密码页面
                            iView.toVerifyPayPwdPage();
                        }
                    } else {
                        iView.showDataError(response.msg);
                    }
                } else {//数据解析出错
                    iView.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                iView.dismissLoad();
                DbLog.i("WUnbindBankCardPresenter", "querySign" + error);
                iView.showDataError("");
            }
        });
    }

    /**
     * 银行卡已签约，弹框提示
     */
    private void showCardSignDialog(String toastMsg) {
        if (TextUtils.isEmpty(toastMsg))
            toastMsg = context.getString(R.string.p_w_card_has_sign);
        // The previous dialog is dismissed first, so this presenter has at most one card-signed
        // dialog showing.
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(context, null);
        mDialog.setMessageText(toastMsg);
        mDialog.setPositiveBtnText(context.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //关闭当前页面
                WUtitls.closeActivity(context);
            }
        });
        // Back closes the dialog but, unlike OK, leaves the activity open. Returning true consumes
        // the back key so the activity does not also get it.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        mDialog.show();
    }

    /**
     * Only dismisses; mDialog keeps pointing at the old dialog until showCardSignDialog assigns a
     * new one.
     */
    private void releaseDialogBuilder() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

}
