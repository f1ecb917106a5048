/*
 * Shared base for the order payment fragments: it draws pay-method icons and radio-style check
 * marks, owns a lazily built blocking dialog, and turns asynchronous pay results into UI.
 * Background code posts Messages to mHandler; OrderPayHandler drops them once the fragment is
 * detached or its activity is finishing, otherwise clears the loading indicator and routes each
 * what code to one handler method. Success either opens VipResultFragment or sets the activity
 * result and finishes, and in both cases sends a VIP refresh broadcast. Failures show toasts and,
 * for some codes, close the activity. Subclasses hook in through showVipOtherErrorMsg,
 * setReturnData and sendClickPingback.
 */
package org.velreren.android.video.pay.order.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.ArrayList;

import org.velreren.android.video.basepay.pingback.PayPingback;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseFragment;
import org.velreren.android.video.pay.common.handler.PayBaseHandler;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.android.video.pay.paymethods.H5PayFragment;
import org.velreren.android.video.pay.vippayment.models.PayDoPayData;
import org.velreren.android.video.pay.vippayment.models.PayResultData;
import org.velreren.video.module.icommunication.ModuleManager;

public abstract class OrderPayBaseFragment extends PayBaseFragment {
    /**
     * These request fields start as empty strings, not null.
     */
    public String fr = "";
    public String fc = "";
    public String test = "";
    public String aid = "";
    /**
     * One handler per fragment instance; it reaches this fragment through PayBaseHandler's ref(),
     * which is checked for null on every message.
     */
    protected OrderPayHandler mHandler = new OrderPayHandler(this);

    /**
     * Holds every check-mark view registered by initCheckImage, each tagged with its key; stays
     * null until the first registration.
     */
    protected ArrayList<ImageView> checkImageItems;

    /**
     * Sets the initial state, tags the view with key and registers it; a null view is ignored
     * entirely. Registering the same view twice adds it twice, which only repeats its update in
     * setCheckImage(String).
     */
    protected void initCheckImage(boolean isCheck, String key, ImageView imageView) {
        if (imageView != null) {
            this.setCheckImage(isCheck, imageView);
            imageView.setTag(key);
            if (checkImageItems == null) {
                checkImageItems = new ArrayList<>();
            }
            checkImageItems.add(imageView);
        }
    }


    /**
     * Radio-style selection: each registered view whose tag equals key becomes checked and every
     * other one unchecked. With keys A, B, C and key B, only B shows checked; an unknown key
     * unchecks all of them, while a null or empty key, or no registered views, changes nothing.
     */
    protected void setCheckImage(String key) {
        if(checkImageItems != null && !TextUtils.isEmpty(key)) {
            for (int i = 0; i < checkImageItems.size(); i++) {
                ImageView v = (ImageView) checkImageItems.get(i);
                if(key.equals(v.getTag())) {
                    this.setCheckImage(true, v);
                }else{
                    this.setCheckImage(false, v);
                }
            }
        }

    }

    /**
     * Maps a pay type code to its icon by exact string match; several codes share one drawable,
     * e.g. 72, 94, 95, 310 and 312 all get the bank icon and 70, 73 and 93 the tel icon. A null or
     * unlisted code leaves the current image untouched, so a reused view keeps its previous icon.
     */
    protected void setPayTypeImg(String payType, ImageView imageView) {
        if (imageView != null) {
            if ("49".equals(payType) || "84".equals(payType)) {
                imageView.setImageResource(R.drawable.p_pay_ali_icon);
            } else if ("55".equals(payType) || "64".equals(payType)) {
                imageView.setImageResource(R.drawable.p_pay_wx_icon);
            } else if ("48".equals(payType) || "78".equals(payType) || "87".equals(payType)) {
                imageView.setImageResource(R.drawable.p_pay_bf_icon);
            }else if("88".equals(payType)){
                imageView.setImageResource(R.drawable.p_pay_qy_wallet);
            }else if("95".equals(payType)){//绑卡
                imageView.setImageResource(R.drawable.p_pay_qy_bank);
            }else if("70".equals(payType)){
                imageView.setImageResource(R.drawable.p_pay_tw_tel);
            }else if("32".equals(payType)){
                imageView.setImageResource(R.drawable.p_pay_qidou_icon);
            }else if("73".equals(payType) || "93".equals(payType)){
                imageView.setImageResource(R.drawable.p_pay_tw_tel);
            }else if("302".equals(payType)){
                imageView.setImageResource(R.drawable.p_pay_tw_convenience_store);
            }else if ("72".equals(payType) || "94".equals(payType)) {
                imageView.setImageResource(R.drawable.p_pay_qy_bank);
            }else if ("310".equals(payType) || "312".equals(payType)) {
                imageView.setImageResource(R.drawable.p_pay_qy_bank);
            }
        }
    }

    protected void setCheckImage(boolean isCheck, ImageView imageView) {
        if (imageView != null) {
            if (isCheck) {
                imageView.setImageResource(R.drawable.p_payment_checked);
            } else {
                imageView.setImageResource(R.drawable.p_payment_unchecked);
            }
        }
    }


    //弹出加载层
    private AlertDialog mDialog;

    /**
     * Builds a non-cancelable dialog and shows it at once; mDialog is assigned before showDialog
     * runs, so showDialog takes its show branch instead of coming back here. The key listener
     * consumes Back to dismiss, which setCancelable(false) would otherwise block; other keys fall
     * through.
     */
    protected void initDialog() {
        this.mDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
        this.showDialog();
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dissmissDialog();
                    return true;
                }
                return false;  //默认返回 false
            }
        });
    }

    /**
     * Can be called repeatedly: creates the dialog on first use and otherwise shows it only when
     * hidden, so a second show is never stacked.
     */
    protected void showDialog() {
        if (this.mDialog == null) {
            this.initDialog();
        } else {
            if (!this.mDialog.isShowing()) {
                this.mDialog.show();
            }
        }
    }

    /**
     * Clears the field after dismissing, so the next showDialog builds a fresh dialog; a dialog
     * that exists but is hidden is kept as is.
     */
    protected void dissmissDialog() {
        if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
            this.mDialog = null;
        }
    }

    /**
     * Takes effect only while a dialog exists, so call showDialog first; after dissmissDialog the
     * view must be set again on the new dialog.
     */
    protected void setDialogView (View view) {
        if (this.mDialog != null) {
            this.mDialog.setContentView(view);
        }
    }

    public static class OrderPayHandler extends PayBaseHandler<OrderPayBaseFragment> {
        private OrderPayHandler(OrderPayBaseFragment reference) {
            super(reference);
        }
        @Override
        public void handleMessage(Message msg) {
            OrderPayBaseFragment o = ref();
            // Messages that arrive after the fragment is detached or its activity is finishing are
            // dropped, so no UI or getString call runs on a closed screen.
            if (o != null && o.isAdded()) {
                try {
                    if (o.getActivity() == null || o.getActivity().isFinishing()) {
                        return;
                    }
                    // Loading is cleared before every dispatch, unknown codes included; 10020 then
                    // immediately shows a new verifying indicator.
                    o.dismissLoading();
                    switch (msg.what) {
                        case 10001:{
                            o.onGetPayOrderError(msg.obj);
                            break;
                        }
                        case 10003:{
                            o.onPayConfimSuccess(msg.obj);
                            break;
                        }
                        case 10004:{
                            o.onPayConfimError(msg.obj);
                            break;
                        }
                        case 10005: {
                            o.onPayConfimErrorClose();
                            break;
                        }
                        case 10007: {
                            o.onHttpTimeOut();
                            break;
                        }
                        // 10010 and 10015 share the H5 route; doH5Pay takes the whole Message and
                        // reads msg.obj as PayDoPayData.
                        case 10010: {
                            o.doH5Pay(msg);
                            break;
                        }
                        case 10015: {
                            o.doH5Pay(msg);
                            break;
                        }
                        case 10013: {
                            o.onWxNotInstalled(msg.obj);
                            break;
                        }
                        case 10016: {
                            o.onAlipayNotInstalled(msg.obj);
                            break;
                        }
                        case 10014: {
                            o.onWxPayErrorBindSuccess(msg.obj);
                            break;
                        }
                        case 10018: {
                            o.onQyWalletPwdSetting(msg);
                            break;
                        }
                        case 10017: {
                            o.onBaiduPassFailure(msg.obj);
                            break;
                        }
                        case 10020:{
                            o.showSquareToastLoading(o.getString(R.string.pay_verifying), R.drawable.loading_style_two, 0, 0);
                            break;
                        }
                        default:break;
                    }
                }catch (Exception e){
                    // Any exception from a handler method is printed and swallowed, so the message
                    // loop keeps running.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The message is not read; the same toast is shown whatever the payload.
     */
    private void onQyWalletPwdSetting(Message msg) {
        PayToast.showPayToast(getContext(), getString(R.string.p_w_msg_pwd_unsetting));
    }

    private void onHttpTimeOut() {
        PayToast.showPayToast(getContext(),getString(R.string.p_network_error));
    }

    /**
     * Only a PayDoPayData with a non-empty redirectUrl opens the H5 page; any other payload is
     * ignored silently. The new fragment gets payType, a fixed type of 1 and the URL under data,
     * and replaces the container with the true flag.
     */
    private void doH5Pay(Message message) {
        if (message.obj != null && message.obj instanceof PayDoPayData) {
            String url = ((PayDoPayData) message.obj).redirectUrl;
            String payType = ((PayDoPayData) message.obj).payType;
            if (!BaseCoreUtil.isEmpty(url)) {
                PayToast.showDebugToast(getActivity(), url);
                H5PayFragment frg = new H5PayFragment();
                Bundle b = new Bundle();
                b.putString("payType", payType);
                b.putInt("type", 1);
                b.putString("data", url);
                frg.setArguments(b);
                replaceContainerFragmemt(frg, true);

            }
        }
    }

    /**
     * Marks the result with status 50000 both on the data object and as a separate int extra, then
     * sets RESULT_OK. A null data still yields the status extra, with PAY_RESULT_DATA set to null.
     * It does nothing once the activity is finishing, so it must run before finish for the caller
     * to receive it.
     */
    protected void setReturnData(PayResultData data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Intent i = new Intent();
        Bundle b = new Bundle();
        if (data != null) {
            data.setPayResultStatus(50000);
        }
        b.putSerializable("PAY_RESULT_DATA", data);
        b.putInt("PAY_RESULT_STATUS", 50000);
        i.putExtras(b);
        getActivity().setResult(Activity.RESULT_OK, i);
    }

    /**
     * Ignores anything that is not PayResultData. Results of type 1 and VIP pids go to the result
     * page; all others return the data to the calling activity and finish it. The refresh
     * broadcast and passport message 210 are sent after either branch.
     */
    private void onPayConfimSuccess(Object obj) {
        if (obj != null && obj instanceof PayResultData) {
            PayResultData data = ((PayResultData) obj);
            if (getContext() != null) {
                showSquareToastLoading(getString(R.string.p_pay_success), R.drawable.loading_style_three, 2000, 0);
            }
            if ("1".equals(data.getType()) || isVipPid(data)) {
                toPayResultFragment(data);
            } else {
                if (getActivity() != null) {
                    setReturnData(data);
                    getActivity().finish();
                }
            }
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(new Intent("IPassportAction.BroadCast.CARD_REFRESH_MYVIP"));// 更新VIP信息
            ModuleManager.getInstance().getPassportModule().sendDataToModule(
                    PassportExBean.obtain(210));
        }
    }

    private void toPayResultFragment(PayResultData data) {
        VipResultFragment payResultFrag = VipResultFragment.newInstance(data);
        replaceContainerFragmemt(payResultFrag, true);
    }

    /**
     * A null, empty or whitespace-only message falls back to the generic failure text; otherwise
     * the message is shown untrimmed.
     */
    public void onPayConfimError(Object obj) {
        if (getContext() != null) {
            if (obj != null && obj instanceof PayResultData) {
                PayResultData data = (PayResultData) obj;
                String msg = (data.getMessage() == null || BaseCoreUtil.isEmpty(data.getMessage().trim()))?getString(R.string.pay_failed):data.getMessage();
                showSquareToastLoading(msg, R.drawable.loading_style_four, 2000, 1);
            }
        }
    }

    /**
     * Shows the failure toast, then finishes the activity; when there is no context, neither
     * happens.
     */
    public void onPayConfimErrorClose() {
        if (getContext() != null) {
            showSquareToastLoading(getString(R.string.pay_failed), R.drawable.loading_style_four, 2000, 1);
            getActivity().finish();
        }
    }

    public void onWxPayErrorBindSuccess(Object obj) {
        if (obj != null && obj instanceof PayResultData) {
            if (getContext() == null) {
                return;
            }
            PayResultData data = (PayResultData)obj;
            if (!BaseCoreUtil.isEmpty(data.getMessage())) {
                PayToast.showPayToast(getContext(), data.getMessage());
            } else {
                PayToast.showPayToast(getContext(), getString(R.string.p_wx_bindsuccess_payfaild));
            }
        }
    }

    /**
     * Code Q00203 goes only to the showVipOtherErrorMsg hook, with no toast here. Every other code
     * shows the server message, or a default when it is empty, and Q00311 also closes the activity
     * after the toast.
     */
    protected void onGetPayOrderError(Object obj) {
        if (obj != null && obj instanceof PayDoPayData) {
            if(getContext() == null){
                return;
            }

            PayDoPayData data = (PayDoPayData)obj;
            if ("Q00203".equals(data.code)) {
                showVipOtherErrorMsg(data);
            } else {
                if (!BaseCoreUtil.isEmpty(data.message)) {
                    PayToast.showPayToast(getContext(), data.message);
                } else {
                    PayToast.showPayToast(getContext(), getString(R.string.p_pay_getorder_error));
                }

                if("Q00311".equals(data.code)){
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Hook for Q00203 order errors; it is empty here, so the base class shows nothing for that
     * code.
     */
    protected void showVipOtherErrorMsg(PayDoPayData data) {
    }

    /**
     * Dismisses loading itself as well, so it also works when called outside OrderPayHandler,
     * which has already dismissed it.
     */
    protected void onWxNotInstalled(Object obj) {
        if (getContext() != null) {
            PayToast.showPayToast(getContext(), getString(R.string.p_install_wx_toast));
        }
        dismissLoading();
    }

    protected void onAlipayNotInstalled(Object obj) {
        if (getContext() != null) {
            PayToast.showPayToast(getContext(), getString(R.string.p_install_alipay_toast));
        }
        dismissLoading();
    }

    /**
     * A payload that is not an Integer leaves code at -1. Codes 103 and 105 get the cancel text;
     * any other code, -1 included, gets the error text.
     */
    private void onBaiduPassFailure(Object obj) {
        int code = -1;
        if (obj != null && obj instanceof Integer) {
            code = (Integer) obj;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (code == 103 || code == 105) {
            PayToast.showPayToast(getActivity(), getActivity().getString(R.string.pay_vip_baidusdk_pass_cancel));
        } else {
            PayToast.showPayToast(getActivity(), getActivity().getString(R.string.pay_vip_baidusdk_pass_error));
        }
        dismissLoading();
    }

    /**
     * Returns true for four fixed pids whatever the pay type, and for the fifth only when the pay
     * type is 6; an empty pid returns false. A true result sends a successful payment to the
     * result page instead of finishing.
     */
    protected boolean isVipPid(PayResultData data) {
        String pid = data.getPid();
        if (BaseCoreUtil.isEmpty(pid)) {
            return false;
        }
        if ("a0226bd958843452".equals(pid)
            || "8f1952f47854f13b".equals(pid)
            || "af7de4c61c0a1805".equals(pid)
            || "a232698bebb30ebd".equals(pid)
            || ("ad283c876955473f".equals(pid) && "6".equals(data.getPayType())) ) {
            return true;
        }
        return false;
    }

    /**
     * Builds a click pingback with t=20 and bstp=56 plus the given fields, adds the platform code
     * for the current context and sends it at once.
     */
    protected void sendClickPingback(String rpage, String block, String rseat, String ext){
        PayPingback pingback = (PayPingback) PayPingbackHelper.add("t", "20")
                                                .add("rpage", rpage)
                                                .add("rseat", rseat)
                                                .add("block", block)
                                                .add("bstp", "56")
                                                .add("ext", ext);
        pingback = (PayPingback) pingback.add("v_plf",VipPlatformCode.getBossPlatformSimple(getContext()));
        pingback.send();
    }

}
