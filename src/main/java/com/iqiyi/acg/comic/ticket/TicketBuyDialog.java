/*
 * Bottom dialog fragment where the user picks a month-ticket bundle, sees its cost in 奇豆 against
 * their balance, and buys it through a chain of network calls. onCreate builds the service and
 * requests the purchase options, onViewCreated binds views and builds the option buttons, and
 * onResume loads the balance. The fields ticketCost, ticketCount, remainAmount and
 * insufficientBalance link the chosen option to what the buy button does. A purchase runs
 * buyMonthTicket, then queryRechargeOrder, then pollOrderStatus, and each failure step re-enables
 * the button. showDialogSafely and the H5 icon use the activity passed to setActivity, and
 * startWithRpage stores the page source and start time that onDismiss reports.
 */
package com.iqiyi.acg.comic.ticket;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.dataloader.apis.RewardTicketService;
import com.iqiyi.dataloader.beans.AccountInfoData;
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean;
import com.iqiyi.dataloader.beans.ticket.MonthTicketOrderVOInfo;
import com.iqiyi.dataloader.beans.ticket.MonthTicketStrategyInfo;
import com.iqiyi.dataloader.beans.ticket.RechargeMonthTicketInfo;
import com.iqiyi.dataloader.utils.AppUserUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * 购买月票dialog
 */
public class TicketBuyDialog extends DialogFragment {
    /**
     * Set in onAttach; used for toasts, dp conversion and creating the option buttons.
     */
    private Context context;
    private FragmentActivity activity;
    /**
     * Cost in 奇豆 of the selected option; stays 0 until the radio group reports a checked change.
     */
    private int ticketCost;
    private MonthTicketStrategyInfo strategyInfo;
    private Button voteButton;
    private RadioGroup radioGroup;
    private TextView rechargeText;
    private TextView moneyText;
    private TextView remainingAmountText;
    private ImageView backView;
    private AcgLottieAnimationView lottieView;
    private ImageView h5ImageView;
    private RewardTicketService ticketApi;
    private RechargeListener listener;
    private String tag;
    /**
     * Decides what the buy button does: true opens the recharge flow, false starts a purchase.
     */
    private boolean insufficientBalance;
    private long remainAmount;
    /**
     * Set only after a successful balance response, so initContent does not overwrite a real
     * balance with the placeholder.
     */
    private boolean balanceLoaded;
    private long startTime;
    /**
     * Starts at 1, so a purchase made before any checked-change event asks for one ticket.
     */
    private int ticketCount = 1;
    /**
     * Number of extra order-status queries already made by pollOrderStatus.
     */
    private int retryCount = 0;
    private String rpage;

    /**
     * Sends the exit pingback with a duration taken from startTime; if startWithRpage was never
     * called, startTime is 0 and the duration is the whole epoch time in milliseconds.
     */
    private void reportPageExit(){
        long exitTime = System.currentTimeMillis();
        long time = exitTime - startTime;
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().createBuilder();
        builder.setPage("yuepiao_purchase_page");
        builder.setRpage(rpage);
        builder.setDuration(time + "");
        builder.setType("30");
        builder.send();
    }

    private void reportPageEnter(){
        // Recorded here so reportPageExit can compute how long the dialog was open.
        startTime = System.currentTimeMillis();
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().createBuilder();
        builder.setPage("yuepiao_purchase_page");
        builder.setRpage(rpage);
        builder.setType("22");
        builder.send();
    }

    /**
     * Returns early when the view is not bound yet, for example when the strategy response arrives
     * before onViewCreated.
     */
    private void loadLottieAnimation(){
        if (lottieView == null){
            return;
        }
        lottieView.setImageAssetsFolder("images/");
        LottieLoader.loadAnimation(getContext(), lottieView, "ticket_pay.json", true);
    }

    /**
     * Runs from onViewCreated and again when the strategy response arrives; whichever runs second
     * finds both the strategy and the radio group set, so the buttons get built.
     */
    private void initContent(){
        loadLottieAnimation();

        buildStrategyButtons();

        // Shows the placeholder only while no balance has been loaded, so a late strategy response
        // does not hide a balance already shown.
        if (remainingAmountText != null && !balanceLoaded) {
            remainingAmountText.setText("余额：-- 奇豆");
        }
    }

    /**
     * Adds one square RadioButton per purchase option; does nothing until both the strategy and
     * the radio group exist.
     */
    private void buildStrategyButtons(){
        if (strategyInfo == null || radioGroup == null){
            return;
        }

        RadioGroup.LayoutParams layoutParams = null;
        // Button side is the screen width divided by 6 plus 16 pixels; on a 1080-pixel-wide screen
        // that is 16 + 180 = 196 pixels.
        int buttonWidth = 16 + ScreenUtils.getScreenWidth()/6;
        layoutParams = new RadioGroup.LayoutParams(buttonWidth, buttonWidth);
        layoutParams.setMargins(DensityUtils.dip2px(context,10), 0, DensityUtils.dip2px(context,10), 0);

        List<MonthTicketStrategyInfo.MonthTicketBuyStrategyBean> ticketBuyStrategy = strategyInfo.getMonthTicketBuyStrategy();
        for (int i = 0; i < strategyInfo.getMonthTicketBuyStrategy().size(); i++) {
            RadioButton radioButton = new RadioButton(context);
            // The button id is its list index, so the checkedId in the change listener can index
            // the strategy list directly; a null bean skips its button but keeps later ids aligned
            // with their indexes.
            radioButton.setId(i);

            // The first option starts checked so one bundle is always selected.
            if (i == 0){
                radioButton.setChecked(true);
            }

            MonthTicketStrategyInfo.MonthTicketBuyStrategyBean bean = ticketBuyStrategy.get(i);
            if (bean != null) {
                radioButton.setTypeface(TypeFaceHelper.getInstance().getConcertOneTypeface());
                radioButton.setText(bean.getCount()+ "月票");
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                radioButton.setBackgroundResource(R.drawable.selector_ticket_bg);
                radioGroup.addView(radioButton, layoutParams);
            }
        }
    }

    private void bindListeners(){
        // With too little balance the button leads to recharge; otherwise it is disabled and
        // relabelled while the purchase runs, and each failure path turns it back on.
        voteButton.setOnClickListener(v->{
            if (insufficientBalance){
                ReaderPayHelper.INSTANCE.monthTicketDefault(context, false);
            }else {
                voteButton.setText("购买中...");
                voteButton.setClickable(false);
                buyMonthTicket(ticketCount + "");
            }
        });

        // Copies the chosen option's price and ticket count into the shared fields, shows the
        // price and re-checks it against the balance.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (strategyInfo == null){
                return;
            }

            List<MonthTicketStrategyInfo.MonthTicketBuyStrategyBean> ticketBuyStrategy = strategyInfo.getMonthTicketBuyStrategy();
            if (ticketBuyStrategy != null && !ticketBuyStrategy.isEmpty()){
                // checkedId equals the list index because buildStrategyButtons set each button's
                // id to i.
                ticketCost = ticketBuyStrategy.get(checkedId).getQidouCount();
                ticketCount = ticketBuyStrategy.get(checkedId).getCount();
                moneyText.setText(ticketCost + "奇豆");
                updateBuyButton(ticketCost);
            }
        });
        // The recharge link opens the same recharge flow the buy button uses when the balance is
        // too low.
        rechargeText.setOnClickListener(v -> ReaderPayHelper.INSTANCE.monthTicketDefault(context, false));
        backView.setOnClickListener(v -> dismiss());
        h5ImageView.setOnClickListener(v -> TicketTextHelper.openTicketPage(activity, "yuepiao_purchase_page"));
    }

    /**
     * Called on every onResume, so the balance is fetched again each time the fragment resumes;
     * errors leave the current text and button state as they are.
     */
    public void loadAccountBalance(){
        ticketApi.getAccountInfo(AcgHttpUtil.getCommonParams())
                .compose(RxUtils.applySchedulers())
                .subscribe(new Observer<ComicServerBean<AccountInfoData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ComicServerBean<AccountInfoData> serverBean) {
                        // Only a response with code A00001 is applied; any other code leaves the
                        // balance untouched.
                        if ("A00001".equals(serverBean.getCode())){
                            if (serverBean.getData() != null && serverBean.getData().getAccount() != null && !serverBean.getData().getAccount().isEmpty()){
                                // Uses only the first account in the list as the balance source.
                                ComicEpisodeStrategyBean.AccountBean accountBean = serverBean.getData().getAccount().get(0);
                                remainAmount = accountBean.remain;
                                balanceLoaded = true;
                                remainingAmountText.setText(new StringBuilder().append("余额：").append(remainAmount).append("奇豆").toString());

                                // A zero balance or a cost above the balance marks it
                                // insufficient; for example balance 50 and cost 100 switches the
                                // button to recharge.
                                if(remainAmount == 0 || ticketCost > remainAmount){
                                    insufficientBalance = true;
                                    voteButton.setText("余额不足，去充值");
                                }else{
                                    insufficientBalance = false;
                                    voteButton.setText("购买");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests the purchase options; on success the options are stored and initContent builds the
     * buttons if the view exists. Failures are ignored, leaving no options.
     */
    public void loadMonthTicketStrategy(){
        HashMap<String,String> map = AppUserUtils.getHeaders();
        ticketApi.getMonthTicketStrategy(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<MonthTicketStrategyInfo>("月票策略") {
                    @Override
                    protected void onSuccess(MonthTicketStrategyInfo response) {
                        strategyInfo = response;
                        initContent();
                    }

                    @Override
                    protected void onFail(String message) {

                    }
                });
    }

    /**
     * Adds the dialog to the activity only once, and falls back to a default tag when none is set.
     */
    public void showDialogSafely() {
        if (TextUtils.isEmpty(tag)) {
            tag = "TicketBuyDialog";
        }

        if (!isAdded()) {
            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Checks again inside the transaction, and checks for a fragment with this tag, so
                // repeated calls do not add the dialog twice.
                if (!isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
                    fragmentTransaction.add(this, tag);
                    // commitAllowingStateLoss lets the add run even after the activity saved its
                    // state; executePendingTransactions applies it at once so isAdded is true on
                    // the next call.
                    fragmentTransaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
            } catch (Exception e) {
                // Any failure, including a null activity, is only logged.
                AcgLog2.logException(tag, e);
            }
        }
    }

    /***
     * 充值月票
     */
    public void buyMonthTicket(String amount){
        // Sends the chosen ticket count; a successful response yields an order id that is passed
        // on to confirmation, and a null response or failure restores the button and shows an
        // error toast.
        HashMap<String,String> map = AppUserUtils.getHeaders();
        map.put("monthTicketCount",amount);
        ticketApi.rechargeMonthTicket(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<RechargeMonthTicketInfo>("购买月票") {
                    @Override
                    protected void onSuccess(RechargeMonthTicketInfo response) {
                        if (response == null){
                            if (voteButton != null){voteButton.setText("购买"); voteButton.setClickable(true);}
                            ToastHelper.show(context,"购买异常");
                            return;
                        }

                        // The order id is turned into a string and used by both the confirm and
                        // the poll requests.
                        queryRechargeOrder(response.getMonthTicketOrderId()+"");
                    }

                    @Override
                    protected void onFail(String message) {
                        if (voteButton != null){voteButton.setText("购买"); voteButton.setClickable(true);}
                        ToastHelper.show(context,"购买异常");
                    }
                });
    }

    /**
     * Confirms the new order with testMode set to "0"; any successful response starts status
     * polling, and a failure restores the button.
     */
    public void queryRechargeOrder(String rechargeId){
        HashMap<String,String> map = AppUserUtils.getHeaders();
        map.put("monthTicketOrderId",rechargeId);
        map.put("testMode","0");
        ticketApi.confirmRechargeTicket(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<Object>("查询月票充值订单信息") {
                    @Override
                    protected void onSuccess(Object response) {
                        pollOrderStatus(rechargeId);
                    }

                    @Override
                    protected void onFail(String message) {
                        if (voteButton != null){voteButton.setText("购买"); voteButton.setClickable(true);}
                        ToastHelper.show(context,"购买异常");
                    }
                });
    }

    /**
     * Queries the order status; a status of 3 is the success branch, and any other status retries
     * while retryCount is below 2, so one purchase gets at most three queries.
     */
    public void pollOrderStatus(String rechargeId){
        HashMap<String,String> map = AppUserUtils.getHeaders();
        map.put("monthTicketOrderId",rechargeId);
        ticketApi.getMonthTicketOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<MonthTicketOrderVOInfo>("查询月票充值订单信息") {

                    @Override
                    protected void onSuccess(MonthTicketOrderVOInfo response) {
                        if (response == null){
                            if (voteButton != null){voteButton.setText("购买"); voteButton.setClickable(true);}
                            ToastHelper.show(context,"购买异常");
                            return;
                        }

                        //充值中
                        if(response.getStatus() != 3) {
                            // Each retry sleeps 200 ms on the main thread, because results are
                            // observed there, and then issues a new query.
                            if (retryCount < 2) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                retryCount++;
                                TicketBuyDialog.this.pollOrderStatus(rechargeId);
                            } else {
                                // After the retries run out the dialog closes with a
                                // still-processing toast instead of an error.
                                ToastHelper.show(context,"投票处理中...");
                                dismiss();
                            }

                        }else {
                            // The listener hears about success before the dialog closes; close is
                            // then called again from onDismiss.
                            if (listener != null) {
                                listener.onRechargeSuccess();
                            }
                            voteButton.setText("充值成功");
                            ToastHelper.show(context,"充值成功");
                            dismiss();
                        }
                    }

                    @Override
                    protected void onFail(String message) {
                        if (voteButton != null){voteButton.setText("购买"); voteButton.setClickable(true);}
                        ToastHelper.show(context,"购买异常");
                    }
                });
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, so it is set in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AcgDialogBlackTheme2);
        // The service is created here because loadMonthTicketStrategy on the next line and
        // loadAccountBalance in onResume both need it.
        ticketApi = AcgApiFactory.createService(RewardTicketService.class, PlayerConfigHelper.getApiConfig());
        loadMonthTicketStrategy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener's close runs on every dismissal, whether from the back view, a successful
        // purchase or a timed-out poll.
        if (listener != null){
            listener.close();
        }
        reportPageExit();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null && dialog.getWindow() != null){
            // Dims what lies behind the dialog to 60 percent.
            dialog.getWindow().setDimAmount(0.6f);
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAccountBalance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialogfragment_buy_ticket, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is shaped in onStart because the dialog exists by then; it is anchored to the
        // bottom at full screen width with content height.
        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.BOTTOM;
            attr.windowAnimations = R.style.AcgDialogBlackTheme2;
            window.setLayout(DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAttributes(attr);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        voteButton = view.findViewById(R.id.view_vote_btn);
        radioGroup = view.findViewById(R.id.viewRadioGroup);
        rechargeText = view.findViewById(R.id.view_go_recharge);
        moneyText = view.findViewById(R.id.view_money);
        remainingAmountText = view.findViewById(R.id.view_remaining_amount);
        backView = view.findViewById(R.id.view_back);
        lottieView = view.findViewById(R.id.view_lottie_fx);
        h5ImageView = view.findViewById(R.id.view_img_h5);
        // initContent runs before bindListeners, so the checked-change listener is attached only
        // after the first button is already checked.
        initContent();
        bindListeners();
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            // Removes this fragment first so super.show can add it again under the given tag; any
            // exception is only printed.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a zero balance (not loaded yet, or truly empty) the button is left as it is; otherwise,
     * with balance 300, a price of 500 marks it insufficient and a price of 200 allows buying.
     */
    private void updateBuyButton(int price) {
        if(remainAmount == 0){
            return;
        }else if (price > remainAmount){
            insufficientBalance = true;
            voteButton.setText("余额不足，去充值");
        } else {
            insufficientBalance = false;
            voteButton.setText("购买");
        }
    }

    public void setListener(RechargeListener listener) {
        this.listener = listener;
    }

    public TicketBuyDialog setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }


    /**
     * Call this when showing the dialog: it stores the source page for both pingbacks and starts
     * the timer for the exit duration.
     */
    public void startWithRpage(String rpage){
        this.rpage = rpage;
        reportPageEnter();
    }

    /**
     * onRechargeSuccess is called only when polling reaches the success status; close is called on
     * every dismissal.
     */
    public interface RechargeListener{
        void onRechargeSuccess();

        void close();
    }

}
