/*
 * Shared base for cashier fragments: it runs a payment through a PayManager that uses a fragment
 * as its PayUi, keeps quality-of-service fields in one QosDataModel, and ends the host activity
 * with a result. startPay creates the handler if needed, registers it as the PayManager instance,
 * copies pay details into qosData, sets the pay-button flag, then calls pay3. Its callback sends
 * success to onPaySuccess and failures to onUserCancel, showFreezeDialog or showPayError.
 * Subclasses fill in the empty hooks, and the request report goes out only once both
 * reportCashierQos and reportQosTimings have run, in either order.
 */
package com.iqiyi.vipcashier.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.vipcashier.pingback.QosReporter;
import com.iqiyi.basepay.pingback.QosStep;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.LoadingDialog2;
import com.iqiyi.basepay.util.PayCacheUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.pay.IPay;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.PayResultData;
import com.iqiyi.payment.pay.PayStep;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.payment.decp.launcher.PayCodeUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.HashMap;

public abstract class VipBaseFragment extends PayBaseFragment implements PayUi {
    /**
     * getBlock reads this when the user is logged in, so it must be set before that call.
     */
    protected CashierParams vipInfo;
    protected String pageBlock = "";
    protected boolean isNetworkAvailable = false;
    /**
     * Created by initPayHandler, or by startPay when still null; onDestroy resets it and sets it
     * back to null.
     */
    protected PayManager payHandler;
    /**
     * Shared record for every report here; the two request-report methods create it when null,
     * startPay fills it only when non-null, and a successful pay replaces it with the callback's
     * model.
     */
    public QosDataModel qosData;

    @Override
    public void onBackPressedInFragment()
    {
        super.onBackPressedInFragment();
        finishWithResult();
    }

    public void close()
    {
        // Does nothing once the activity is no longer available, so a late call cannot finish a
        // closed screen.
        if(this.isActivityAvailable())
        {
            finishPayResult();
        }
    }

    protected void reportDrawInfo(String drawTm, String drawType)
    {
        if(this.qosData != null)
        {
            // Overwrites diy_step with the draw step; the request-report methods set it back
            // before they send.
            this.qosData.diy_step = QosStep.STEP_DRAW;
            qosData.diy_drawtm = drawTm;
            qosData.diy_iscache = drawType;
            QosReporter.report(qosData,false);
        }
    }

    /**
     * Shows msg in a rounded white dialog 270dp wide; the close button dismisses it and then calls
     * the onFreezeDialogClosed hook, which subclasses may override.
     */
    protected void showFreezeDialog(final String errorCode, String msg) {
        View mAutoView = View.inflate(getActivity(), R.layout.p_vip_dopay_red_envelope_freeze_dialog, null);
        if (mAutoView != null) {
            TextImageHelper.setCornerBackground(mAutoView, CashierThemeConfig.colorWhite,
                    8f, 8f, 8f, 8f);
            final LoadingDialogFactory freezeDialog = LoadingDialogFactory.create(getActivity(), mAutoView);
            TextView dialogTitleTextView = (TextView) mAutoView.findViewById(R.id.autodialog_title);
            if (dialogTitleTextView != null) {
                dialogTitleTextView.setTextColor(CashierThemeConfig.colorTransparentDark);
                dialogTitleTextView.setText(msg);
            }
            View above_line = mAutoView.findViewById(R.id.divider_line);
            above_line.setBackgroundColor(CashierThemeConfig.colorShadow);
            TextView close_button = (TextView) mAutoView.findViewById(R.id.close_button);
            close_button.setTextColor(CashierThemeConfig.colorTransparentDark);
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    freezeDialog.dismiss();
                    onFreezeDialogClosed();
                }
            });
            // Returning false leaves every key, back included, to the dialog's default handling.
            freezeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            freezeDialog.show();
            // Width is set after show(), with the dp value converted to pixels for the screen
            // density and the height wrapping the content.
            freezeDialog.getWindow().setLayout(StringUtils2.dpToPx(getActivity(), 270f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void showProgress(int percent)
    {
        if(isActivityAvailable())
        {
            // The same verifying message and spinner appear for any percent value.
            showLoading(getActivity().getString(R.string.pay_verifying), R.drawable.loading_style_17, "", 0);
        }
    }

    /**
     * Logged out gives "Casher_0_0"; logged in with both needRefresh and needReload true gives
     * "Casher_0_1"; logged in with either one false gives "Casher_1_1".
     */
    protected String getBlock(){
        String block ;
        if(AccountState.isLoggedIn()){
            if(vipInfo.needRefresh && vipInfo.needReload)
            {
                block = "Casher_0_1";
            }
            else
            {
                block = "Casher_1_1";
            }
        }else{
            block = "Casher_0_0";
        }
        return block;
    }

    public void finishPayResult() {
        // After finish() the activity reports isFinishing, so a second call returns without
        // setting another result.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Passes the pay-button flag that startPay and jumpToPayResult set to 1 back to the
            // caller.
            bundle.putInt("KEY_CLICK_PAY_BUTTON", PayCacheUtils.clickPayButton);
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void showLoading2(String loadingMessage, String notifyMessage, PayStep stepCode) {
    }

    protected void showError(String error){
       // A null or empty message falls back to the generic data-error text; either way the empty
       // layout follows.
       if(!StringUtils2.isEmpty(error))
       {
           ToastUtil.showToastText(getContext(), error);
       }
       else
       {
           ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_getdata_error));
       }
       this.showEmptyLayout();
    }

    protected void checkNetwork()
    {
      boolean isConnected = ApiConfig.isNetworkConnected(getContext());
      // Keeps isNetworkAvailable in step with the current connectivity.
      if(isConnected != this.isNetworkAvailable)
      {
          isNetworkAvailable = isConnected;
      }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Closes any loading dialog and drops the handler, so a later startPay builds a fresh one.
        dismissLoading();
        if(payHandler != null){
            payHandler.reset();
            payHandler = null;
        }

    }

    protected void showEmptyLayout(){
        dismissLoading();
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only while the activity is alive; onRetry runs before the empty view is
                // hidden.
                if(StringUtils2.isContextAlive((Context) getActivity()))
                {
                    onRetry();
                    hideEmptyView();
                }
            }
        });
    }

    protected void initPayHandler(PayUi ui){
        payHandler = PayManager.create(2, getActivity(), ui);
    }

    protected void adjustPlayerLayout(View playView){
        int screenHeight = StringUtils2.getScreenHeight(getContext());
        int screenWidth = StringUtils2.getScreenWidth(getContext());
        int temp = 0;
        // Swaps the sides so width holds the longer side and height the shorter, whatever the
        // orientation.
        if (screenWidth < screenHeight) {
            temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }
        // Multiplication comes before division: for 1080x1920, 1080*9 = 9720, /16 = 607, and
        // 1920-607 gives a height of 1313 pixels.
        int layoutHeight = (screenWidth - screenHeight * 9 / 16);
        // Assumes the view sits in a RelativeLayout; when it has no params the resize is skipped
        // but the animation is still set.
        RelativeLayout.LayoutParams mRelativeParams = (RelativeLayout.LayoutParams) playView.getLayoutParams();
        if (mRelativeParams != null) {
            mRelativeParams.height = layoutHeight;
            playView.setLayoutParams(mRelativeParams);
        }
        playView.setAnimation(LoadingDialog2.createAnimation());
    }

    protected void reportCashierQos(String partner, String reqTm, String backTm, String failType
            , String failCode, String draw_tm, String tag, String fc, String cashierName, String s2, String s3, String s4,
                String isCache, String fv, String more, String gateway, String pid, String backExt){
        if(qosData == null){
            qosData = new QosDataModel();
        }
        this.qosData.diy_step= QosStep.STEP_REQUEST;
        this.qosData.diy_tag= tag;
        this.qosData.diy_reqtm= reqTm;
        this.qosData.diy_backtm= backTm;
        this.qosData.diy_failtype= failType;
        this.qosData.diy_failcode =failCode;
        // A null or empty fc is stored as "".
        this.qosData.diy_src = StringUtils2.isEmpty(fc) ? "" : fc;
        this.qosData.s2 = s2;
        this.qosData.s3 = s3;
        this.qosData.s4 = s4;
        this.qosData.diy_drawtm = draw_tm;
        this.qosData.diy_cashier = cashierName;
        this.qosData.diy_partner = partner;
        this.qosData.diy_bossplat = DeviceIdProvider.getDeviceId();
        this.qosData.diy_quiet = "0";
        this.qosData.diy_testmode = "0";
        this.qosData.diy_getskutm = "0";
        this.qosData.diy_iscache = isCache;
        this.qosData.fv = fv;
        this.qosData.diy_more = more;
        this.qosData.diy_gateway = gateway;
        this.qosData.diy_pid = pid;
        this.qosData.diy_back_ext = backExt;
        // Marks the request half as ready; the report goes out only if reportQosTimings has
        // already marked its half.
        this.qosData.hasCashierPart1B = true;
        if(1 != 0 && this.qosData.hasCashierPart2B)
        {
            this.qosData.diy_step = QosStep.STEP_REQUEST;
            QosReporter.report(this.qosData);
        }
    }

    protected void reportQosTimings(HashMap<String,String> timings){
        if(qosData == null){
            qosData = new QosDataModel();
        }
        if(timings != null)
        {
            // Keys missing from the map leave their fields null.
            qosData.diy_dnstm = timings.get("diy_dnstm");
            qosData.diy_ssltm = timings.get("diy_ssltm");
            qosData.diy_tcpcontm = timings.get("diy_tcpcontm");
            qosData.diy_bizrestm = timings.get("diy_bizrestm");
            qosData.diy_sendreqtm = timings.get("diy_sendreqtm");
            qosData.diy_bizlatencytm = timings.get("diy_bizlatencytm");
        }
        // Marks the timing half as ready; the report goes out only if reportCashierQos has already
        // marked its half.
        qosData.hasCashierPart2B = true;
        if(qosData.hasCashierPart1B && 1 != 0){
            qosData.diy_step = QosStep.STEP_REQUEST;
            QosReporter.report(qosData);
        }
    }

    public void showPayError(PayError payError) {
        if (isActivityAvailable()) {
            String errorMessage = getString(R.string.pay_failed);
            // The default pay-failed text is replaced by payError's message only when the error
            // asks for a toast, the error-code helper returns false for its code, and the message
            // is not empty.
            if(payError != null && payError.isShowToast() && !PaySendErrorCodeUtil.showErrorToast(getActivity(),payError.getErrorCode())) {
                if(!StringUtils2.isEmpty(payError.getErrorMsg())){
                    errorMessage = payError.getErrorMsg();
                }

            }
            // Shows the message through the loading view with 4000 as the last argument.
            showLoading(errorMessage, R.drawable.p_loading_16, "", 4000);
        }
    }

    protected void startPay(final String payType, final String cashierName,final PayArg payArg,  boolean hideLoading, String waitTm){
        PingbackSender.begin(cashierName, 1);
        if(this.payHandler == null)
        {
            this.initPayHandler(this);
        }
        // Registers this fragment's handler as the shared PayManager instance before paying.
        PayManager.setInstance(this.payHandler);
        if(qosData != null) {
            // Auto-renew "3" is kept; any other value, null included, is recorded as "0".
            qosData.diy_autorenew = !"3".equals(payArg.payAutoRenew) ? "0" : "3";
            qosData.diy_paytype = payType;
            qosData.diy_payname = PayCodeUtils.getChannelLabel(payType);
            qosData.diy_pid = payArg.pid;
            qosData.diy_waittm = waitTm;
            qosData.diy_quiet = "0";
            qosData.diy_testmode = "0";
            // Clears the SKU and network timing fields so values from an earlier request are not
            // reported with this pay.
            qosData.diy_appid = "";
            qosData.diy_sku = "";
            qosData.diy_dnstm = "";
            qosData.diy_ssltm = "";
            qosData.diy_tcpcontm = "";
            qosData.diy_bizrestm = "";
            qosData.diy_sendreqtm = "";
            qosData.diy_bizlatencytm = "";
        }
        PayCacheUtils.clickPayButton = 1;
        // The callback below runs whatever result pay3 produces; hideLoading and qosData are
        // passed straight through.
        payHandler.pay3(payType, payArg, qosData, hideLoading, new IPay.IPayCallback() {
            @Override
            public void onSuccess(Object code, Object data, String orderNo, String cashier, QosDataModel qosDataModel) {
                // Success counts only when data is a PayResultData with a non-empty orderCode;
                // anything else goes to showPayError(null).
                if (data instanceof PayResultData) {
                    PayResultData result = (PayResultData) data;
                    if (!StringUtils2.isEmpty(result.orderCode)) {
                        qosData = qosDataModel;
                        // For pay type "70" the success hook is skipped after qosData is replaced.
                        if (!payType.equals("70"))
                            onPaySuccess(result.orderCode, orderNo, payType, cashierName, cashier, payArg.pid, payArg.ext1, payArg.ext2, payArg.ext3, payArg.ext4);
                    } else {
                        showPayError(null);
                    }
                } else {
                    showPayError(null);
                }
            }


            @Override
            public void onActionError(Object code, PayError payError) {
                // Errors that arrive after the activity is gone are ignored.
                if (isActivityAvailable()) {
                    if(payError != null){
                        // Retryable errors go to onUserCancel, with the amount passed as text and
                        // auto-renew true only for "3".
                        if(payError.isRetryable()){
                            onUserCancel(payArg.vipType, payArg.pid, payArg.fc, payArg.fv, String.valueOf(payArg.amount),  "3".equals(payArg.payAutoRenew), payArg.gatewayCode);
                        }else if("FREEZE_FAILED".equals(payError.getErrorCode())){
                            showFreezeDialog(payError.getErrorCode(),payError.getErrorMsg());
                        }else {
                            showPayError(payError);
                        }
                    }else{
                        showPayError(null);
                    }

                }

            }
        });

    }

    /**
     * Refreshes the session, sets the pay-button flag, dispatches a jump of type 6 to the result
     * page with orderCode appended to its query, then finishes the screen.
     */
    protected void jumpToPayResult(String orderCode, String payType, String cashierName,String cashier, String pid,String from_page,String productDetail, String productPrice, String productExpr, String payStatus) {
        AccountState.refreshSession();
        PayCacheUtils.clickPayButton = 1;
        JumpAction jumpAction = new JumpAction();
        jumpAction.url = "https://cashier.example/cashier/cashierPayResult/cashierPayResult.html?qyc-title-hide=1&orderCode=" + orderCode;
        ActionDispatcher.dispatch(hostActivity, 6, jumpAction);
        finishPayResult();
    }

    /**
     * Hook for the empty-layout retry button; the base does nothing.
     */
    protected void onRetry(){

    }

    protected void onFreezeDialogClosed(){

    }

    /**
     * Hook for a confirmed successful pay; startPay passes orderNo as the second argument.
     */
    protected void onPaySuccess(final String orderCode, String cashier, String payType, String cashierName, String ve, String pid, String mExtension7, String cardType, String phone_product_type, String currency_unit){

    }


    protected void onUserCancel( String vipType, String pid, String fc, String fv, String pageSource, boolean isAutoRenew, String gatewayCode) {

    }
}
