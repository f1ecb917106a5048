/*
 * Shows the outcome of a VIP payment order and lets the user buy an offered item from the result
 * screen. When the view is created it reads the order and reporting data from the arguments and,
 * after 300 ms, asks the presenter to query the order; the presenter answers through updateView,
 * which either renders the result list or schedules another query. Actions from the result list
 * can start a new payment through the PayUi side of this fragment, and onPaySuccess then asks the
 * presenter for the purchase outcome, which comes back through updateBuyResult and ends in one of
 * three dialogs. Back presses, the top back button and a key press on the loading dialog all leave
 * through checkPayResult, which sends a QoS failure report before finishing.
 */
package com.iqiyi.vipcashier.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.basepay.pingback.ActivityLifecycleListener;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.contract.IVipPayResultContract$IPayResultView;
import com.iqiyi.vipcashier.contract.ResultCallback;
import com.iqiyi.vipcashier.model.BuyResult;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;
import com.iqiyi.vipcashier.pingback.PayResultPingback2;
import com.iqiyi.vipcashier.presenter.VipPayResultPresenter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.viewholder.ResultCancelView;
import com.iqiyi.vipcashier.viewholder.ResultFloatBall;
import com.iqiyi.vipcashier.views.VipNopassView;

import java.util.List;

/**
 * Serves two roles: the presenter drives it through updateView, updateBuyResult and setFailInfo,
 * and as PayUi it receives onPaySuccess for payments started from this screen.
 */
public class VipPayResultFragment extends VipBaseFragment implements IVipPayResultContract$IPayResultView, PayUi {
    /**
     * May be null, in which case a password-free payment starts straight away without the
     * confirmation view.
     */
    private VipNopassView nopassView;
    /**
     * Assigned only when the result code is A00000, so on any other outcome the adapter gets
     * whatever was there before, null on a first render.
     */
    private List<VipResultViewModel> resultModels;
    private String vipType = "", failInfo = "";
    private VipResultAdapter resultAdapter;
    private ResultCallback presenter;
    private RecyclerView recyclerView;
    /**
     * Set at the end of each updateView call; reportQosFailure turns it into a fail code and then
     * clears it.
     */
    private Exception payException;
    /**
     * Read from the fragment arguments; both QoS reports do nothing while it is null.
     */
    private QosDataModel qosModel=null;
    private ResultCancelView cancelView;
    /**
     * Counts order-status re-queries: below 19 they run every 500 ms, below 44 every 2000 ms, and
     * at 44 or more the current result is rendered as final.
     */
    private int queryRetryCount=0;
    /**
     * Counts purchase-status re-queries in updateBuyResult; reset to 0 by onPaySuccess, so each
     * new purchase gets its own two retries.
     */
    private int buyRetryCount=0;
    private ResultFloatBall floatBall;
    private VipPayResultData resultData;
    /**
     * Filled by buildPayRequest and read later by the success dialog's pingback, so it names the
     * product of the latest purchase.
     */
    private String productCode="";
    private String sourceType="";
    private String bizType="";
    private String payChannel="";
    private String extraInfo="";

    /**
     * Shared by the result adapter and the cancel view, so actions from either one reach the same
     * handlers.
     */
    private VipResultAdapter.ResultActionListener resultActionListener=new VipResultAdapter.ResultActionListener(){
        @Override
        public void onClose() {
            // Closing asks the presenter to query the order again rather than leaving the screen;
            // the null check covers a presenter that has not been set.
            if(presenter!=null){
                presenter.onFailure(orderCode);
            }
        }
        @Override
        public void onUrl(String url) {
            setTitle(url);
        }

        @Override
        public void onPayGood(PayType payType, VipPayResultData.Good good) {
            handlePasswordFreePay(payType,good);
        }
    };

    private String orderCode="";
    /**
     * Set from the arguments in onViewCreated and cleared in onStop, so neither QoS report is sent
     * after the fragment has stopped.
     */
    private boolean pingbackEnabled=false;
    @Override
    public void dismissLoadingBar() {
        dismissLoading();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CashierThemeConfig.applyThemeByType("");
        StringUtils2.configureActivity(getActivity(), true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_result_vip_fragment,container,false);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Installed again on each resume, so the top back button takes the same exit path as the
        // system back key.
        setTopBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              checkPayResult();

            }
        });
        // Lets the handler made by initPayHandler in onViewCreated pick up where a payment left
        // off when the screen comes back.
        if(payHandler!=null){
            payHandler.resumePay();
        }
    }
    @Override
    public void onBackPressedInFragment() {
        checkPayResult();
    }
    @Override
    public void onStop() {
        super.onStop();
        pingbackEnabled=false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
       super.onViewCreated(view,savedInstanceState);
       Bundle bundle=getArguments();
       // Without arguments the order code and report fields keep their empty defaults and qosModel
       // stays null.
       if(bundle!=null){
        orderCode =bundle.getString("orderCode");
        pingbackEnabled=TextUtils.equals(bundle.getString(""),"");
        bundle.getString("");
        qosModel=(QosDataModel)bundle.getSerializable("");
        sourceType = bundle.getString("");
        bizType = bundle.getString("");
        payChannel = bundle.getString("");
        extraInfo = bundle.getString("");
       }
       recyclerView = (RecyclerView) findViewByIdSafe(R.id.recyclerview);
       // The first query is delayed by 300 ms; the presenter is null-checked when the task runs,
       // so a presenter set within that delay is still used.
       recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(presenter!=null){
                    presenter.onFailure(orderCode);
                }
            }
        },300);
        // Registers this fragment as the PayUi, so payment outcomes come back to onPaySuccess.
        initPayHandler(this);
        nopassView = (VipNopassView) findViewByIdSafe(R.id.nopass);
        cancelView= (ResultCancelView) findViewByIdSafe(R.id.empty_view);
          floatBall=(ResultFloatBall) findViewByIdSafe(R.id.floatball);
    }

    @Override
    public void setFailInfo(String failCode, String reason) {
        // Only the reason is kept; reportQosFailure and reportQosSuccess later copy it into
        // diy_checktm.
        failInfo =reason;
    }


    @Override
    public void showLoadingBar() {
     if(!isActivityAvailable()){
         return;
     }
     showDefaultLoading();
     // The listener is attached only when the activity's default loading dialog exists after
     // showDefaultLoading.
     if (payActivity.defaultLoadingDialog != null) {
      payActivity.defaultLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
              // Setting the counter to 100 puts it past both limits (19 and 44), so a response
              // that arrives after this takes the final branch in updateView instead of scheduling
              // more queries; returning false leaves the key event unconsumed.
              queryRetryCount=100;
              dismissLoadingBar();
              checkPayResult();
              return false;
          }
      });
     }

    }

    @Override
    public void updateBuyResult(final BuyResult res, final String orderCode) {
        if(!isActivityAvailable()){
          return;
        }
        // The loading shown by onPaySuccess or the waiting dialog is closed before any dialog or
        // retry.
        dismissLoading();
        if (res != null) {
            if ("".equals(res.code)) {
                showBuySuccessDialog(res);
            } else {
                // Trace: a first non-matching result makes the count 1 and re-asks after 500 ms, a
                // second makes it 2 and re-asks again, and the third goes to the dialogs below, so
                // there are at most two retries per purchase.
                if (buyRetryCount < 2) {
                    buyRetryCount++;
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter != null) {
                                presenter.onSuccess(orderCode);
                            }
                        }
                    }, 500);
                } else {
                    if ("".equals(res.code)) {
                        showBuyWaitingDialog(orderCode);
                    } else {
                        showBuyFailDialog();
                    }
                }
            }
        }else{
            // A null result, such as a failed request, goes straight to the fail dialog with no
            // retry.
            showBuyFailDialog();
        }
    }

    @Override
    public void updateView(VipPayResultData data, Exception e) {
        if(!isActivityAvailable()){
            return;
        }
        if(data!=null) {
            resultData=data;
            // The VIP type comes from the first model only and is reused by every later pingback
            // on this screen.
            if (resultData.models!=null&&resultData.models.size()>=1) {
                vipType = resultData.models.get(0).mViptype;
            }
            // A00000 is the one code handled as a finished success: loading is closed, the title
            // changes, the session is refreshed and the float layer and result list are shown.
            if(TextUtils.equals(resultData.code,"A00000")){
                dismissLoadingBar();
                reportQosSuccess();
                setTitle(getString(R.string.p_result_pay_success));
                AccountState.refreshSession();
                showFloatLayer();
                renderResultView();
                PingbackSender.sendSuccess(0L);
            }else {
                // result not final yet: query again, first quickly, then at a slower pace
                if (resultData.code.equals("") && queryRetryCount < 19) {
                    queryRetryCount++;
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter != null) {
                                presenter.onFailure(orderCode);
                            }
                        }
                    }, 500);
                    // A fail pingback is sent for each pending response as well as for the final
                    // one.
                    PingbackSender.sendFail();
                } else if (resultData.code.equals("") && queryRetryCount < 44) {
                    queryRetryCount++;
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter != null) {
                                presenter.onFailure(orderCode);
                            }
                        }
                    }, 2000);
                    PingbackSender.sendFail();
                } else {
                    dismissLoadingBar();
                    renderResultView();
                    PingbackSender.sendFail();
                }
            }
          // Sent for every non-null response, so a pending order produces one page pingback per
          // query.
          PayResultPingback2.sendPayResultPage( vipType,sourceType, bizType, payChannel, extraInfo);
        }else{
            // No data at all, such as after a request error, is rendered at once with no retry.
            dismissLoadingBar();
            renderResultView();
            PingbackSender.sendFail();
        }
        // Stored after the branches so that reportQosFailure later sees the exception from the
        // latest response.
        payException=e;
    }
    /**
     * Sends nothing when reporting is off or the latest result is A00000. A fail code already set
     * on qosModel is kept; otherwise it is taken from the result code when data arrived, or
     * derived from the stored exception when it did not.
     */
    private void reportQosFailure() {
        if(!pingbackEnabled){
            return ;
        }
        if(resultData!=null&&"A00000".equals(resultData.code)){
            return ;
        }

        if (qosModel != null) {
            qosModel.diy_step = PingbackSender.RESULT_FAIL;
            qosModel.diy_checktm=failInfo;
            qosModel.diy_closed="";
            if(StringUtils2.isEmpty(qosModel.diy_failcode)){
                if(resultData!=null){
                    qosModel.diy_failtype=PingbackDefaultValue.ERR_DATA;
                    qosModel.diy_failcode=resultData.code;
                }else {
                    qosModel.diy_failtype=PingbackDefaultValue.ERR_NET;
                    qosModel.diy_failcode=PingbackCode.fromException(payException);
                }
                payException=null;
            }
            ActivityLifecycleListener.sendQos(qosModel);
        }
    }
    /**
     * Runs only on the A00000 branch of updateView and clears fail type and fail code so fields
     * from an earlier failure do not carry into the success report.
     */
    private void reportQosSuccess() {
        if(!pingbackEnabled){
            return ;
        }
        if (qosModel != null) {
            qosModel.diy_step = PingbackSender.RESULT_SUCCESS;
            qosModel.diy_checktm = failInfo;
            qosModel.diy_failtype="";
            qosModel.diy_failcode="";
            qosModel.diy_closed="";
            ActivityLifecycleListener.sendQos(qosModel);
        }
    }

    private void showFloatLayer() {
       // The float ball is filled only when the view was found and the result carries a float
       // layer.
       if(floatBall!=null&&resultData!=null&&resultData.floatLayer!=null){
            floatBall.setData(resultData.floatLayer,vipType,getActivity());
       }
    }

    /**
     * Always runs reportQosFailure first, which stays silent after a success, and then leaves by
     * exactly one of finishPayResult or finishWithResult.
     */
    private void checkPayResult() {
        if(getActivity()==null){
            return;
        }
        reportQosFailure();
        boolean isFinishResult=true;
        // finishPayResult is used only when result data exists and its code matches the listed
        // values; no data, or any other code, leads to finishWithResult.
        if(resultData!=null&&(TextUtils.equals(resultData.code,"")||TextUtils.equals(resultData.code,""))){
            isFinishResult=false;
            finishPayResult();
        }
        if(isFinishResult) {
           finishWithResult();
        }
    }

    private void showBuySuccessDialog(BuyResult res) {
        View contentView = View.inflate(getActivity(), R.layout.p_result_buy_success, null);
        // Each purchase dialog is built from a freshly inflated layout and closed only through its
        // own buttons.
        if(contentView != null){
            final LoadingDialogFactory factory = LoadingDialogFactory.create(getActivity(), contentView);
            factory.show();
            TextView title = contentView.findViewById(R.id.dialog_title);
            TextView content1 = contentView.findViewById(R.id.content_1);
            TextView content2 = contentView.findViewById(R.id.content_2);
            TextView closeBtn = contentView.findViewById(R.id.dialog_close_btn);

            title.setText(getString(R.string.p_buy_reuslt_fee, MoneyFormat.formatFenWithDecimals(res.realFee)));
            content1.setText(getString(R.string.p_buy_procuct_name, res.productName));
            // The deadline row is hidden when the result carries no deadline, so the dialog shows
            // only fee and product name.
            if(!StringUtils2.isEmpty(res.deadline)){
                content2.setText(getString(R.string.p_buy_product_deadline, res.deadline));
                content2.setVisibility(View.VISIBLE);
            }else{
                content2.setVisibility(View.GONE);
            }

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    factory.dismiss();
                }
            });
            // Uses the product code from the latest buildPayRequest call.
            PayResultPingback2.sendPayResultVipBlock(vipType, productCode);
        }
    }

    private void showBuyWaitingDialog(final String orderCode) {
        View contentView = View.inflate(getActivity(), R.layout.p_result_buy_waiting, null);
        if(contentView != null){
            final LoadingDialogFactory factory = LoadingDialogFactory.create(getActivity(), contentView);
            factory.show();
            TextView closeBtn1 = contentView.findViewById(R.id.dialog_close_btn1);
            TextView closeBtn2 = contentView.findViewById(R.id.dialog_close_btn2);

            // The first button re-opens the loading and asks the presenter again for the purchase
            // outcome, which returns through updateBuyResult; buyRetryCount is not reset here, so
            // this re-query goes straight back to the dialogs unless it succeeds.
            closeBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    factory.dismiss();

                    if (presenter != null) {
                        showDefaultLoading();
                        presenter.onSuccess(orderCode);
                    }
                }
            });

            closeBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    factory.dismiss();
                }
            });
        }
    }

    private void showBuyFailDialog() {
        View contentView = View.inflate(getActivity(), R.layout.p_result_buy_fail, null);
        if(contentView != null){
            final LoadingDialogFactory factory = LoadingDialogFactory.create(getActivity(), contentView);
            factory.show();
            TextView closeBtn = contentView.findViewById(R.id.dialog_close_btn);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    factory.dismiss();
                }
            });
        }
    }

    /**
     * Builds a new layout manager and adapter on each call, so a later render replaces the earlier
     * list rather than updating it.
     */
    private void renderResultView() {
        if(resultData!=null){
           // On success the cancel view is hidden and the result models are listed; on any other
           // code the cancel view shows that code and gets the shared listener.
           if(TextUtils.equals(resultData.code,"A00000")){
               cancelView.setVisibility(View.GONE);
               resultModels=resultData.models;
           }else{
               cancelView.setVisibility(View.VISIBLE);
               cancelView.setResultCode(resultData.code,resultActionListener);
           }
        }else{
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setResultCode("",resultActionListener);
        }
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(lm);
        resultAdapter = new VipResultAdapter(getActivity(), resultModels, resultActionListener);
        recyclerView.setAdapter(resultAdapter);
    }

    /**
     * Falls back to a new VipPayResultPresenter for this fragment and activity when none is given,
     * so presenter is non-null after this call.
     */
    @Override
    public void setPresenter(ResultCallback presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new VipPayResultPresenter(this, getActivity());
        }
    }

    /**
     * Only when the pay type has password-free payment opened and the good asks for the window
     * does the nopass view come into play; every other case starts payment directly with an empty
     * password-free option.
     */
    private void handlePasswordFreePay(PayType payType, VipPayResultData.Good good) {
        boolean passwordFreePay = payType != null && payType.passwordFreeOpened;
        if(passwordFreePay){
            if (good.showPasswordFreeWindow) {
                if (nopassView == null) {
                    startPay(good, payType, "");
                } else {
                    // When no dialog is needed the view plays its success animation, whose
                    // onSuccess callback hides the view and starts payment; otherwise it shows the
                    // payment details and waits for an option.
                    if (!nopassView.shouldShowDialog()) {
                        nopassView.showSuccessAnimation(payType.iconUrl, payType.name);
                    } else {
                        nopassView.showPayInfo(payType.iconUrl, payType.name, good.name,
                                MoneyFormat.formatFenWithDecimals(good.price) + "",
                                payType.passwordFreeOpenTips);
                    }

                    nopassView.setVisibility(View.VISIBLE);
                    // The callback is replaced on each call, so only the latest good and pay type
                    // are paid when the user responds.
                    nopassView.setOnCallback(new VipNopassView.Callback2() {
                        @Override
                        public void onOptionSelected(String option) {
                            // The chosen option is passed on as the password-free flag of the pay
                            // request.
                            startPay(good, payType, option);
                            PayResultPingback2.sendPasswordFreeWindowRseat(vipType,option);
                        }

                        @Override
                        public void onSuccess() {
                            nopassView.setVisibility(View.GONE);
                            startPay(good, payType, "");
                        }

                        @Override
                        public void onClose() {
                            PayResultPingback2.sendPasswordFreeCloseRseat(vipType);
                        }
                    });
                    PayResultPingback2.sendPasswordFreeWindowShow(vipType);
                }
            } else {
                startPay(good, payType, "");
            }
        }else{
            startPay(good, payType, "");
        }

    }

    private void startPay(VipPayResultData.Good good,PayType payType,String isPwdFree){
        // The pay type is dereferenced here, so callers must pass a non-null pay type.
        startPay(payType.payType, "", buildPayRequest(good, payType, isPwdFree), false, "");
    }

    /**
     * Besides building the request this records the good's product code for the success dialog's
     * pingback, so it must run before that dialog is shown.
     */
    public PayArg buildPayRequest(final VipPayResultData.Good good, final PayType payType, String isPwdFree) {
        productCode=good.productCode;
        PayArg arg = new PayArg();
        arg.pid = good.productCode;
        arg.payType = payType.payType;
        arg.platform = "";
        arg.partner = "";
        arg.amount = good.amount;

        arg.payScene = "";
        // 是否自动续费
        arg.payAutoRenew = !good.payAutoRenew.equals("") ? "" : "";
        arg.isPasswordFree = isPwdFree;
        arg.skuId = good.skuId;
        arg.payUrl = payType != null ? payType.payUrl : "";
        if (payType != null) {
            String scanPayUrl = payType.scanPayUrl;
        }
        return arg;

    }

    @Override
    public void onPaySuccess(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9) {
            if(presenter!=null){
                showDefaultLoading();
                buyRetryCount=0;
                presenter.onSuccess(s);
            }
    }
}
