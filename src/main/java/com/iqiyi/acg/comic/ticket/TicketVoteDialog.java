/*
 * Shows a full-screen, bottom-anchored voting sheet where the user picks how many monthly tickets
 * to vote for a comic and confirms the choice. On view creation it loads three things in parallel
 * through a lazily built RewardTicketService: qidou balance, owned tickets plus ticket cards, and
 * the comic's fan rank detail, which supplies the four preset counts and prices. The vote button
 * compares selectedCount with the owned total: it reports the count to VoteCountListener, buys the
 * shortfall with qidou and then reports, or opens an insufficient-balance dialog. Fields such as
 * selectedCount, monthTicketCount, remainQidou and optionCounts are shared state written by the
 * network callbacks and read by the click handlers. Pingbacks record page show, clicks and
 * dismissal with the time on screen.
 */
package com.iqiyi.acg.comic.ticket;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.LoadingDialog2;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;
import com.iqiyi.acg.runtime.basemodules.ResultCallback;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.apis.RewardTicketService;
import com.iqiyi.dataloader.beans.AccountInfoData;
import com.iqiyi.dataloader.beans.task.TimedTaskBean;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.MonthTicketOrderVOInfo;
import com.iqiyi.dataloader.beans.ticket.RechargeMonthTicketCardInfo;
import com.iqiyi.dataloader.beans.ticket.RechargeMonthTicketInfo;
import com.iqiyi.dataloader.beans.ticket.UserTicketFindInfo;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TicketVoteDialog extends DialogFragment implements TicketBuyDialog.RechargeListener, View.OnClickListener {
    /**
     * Created on first use by getTicketApi, which every request goes through, so the field may be
     * null before onCreate runs.
     */
    private RewardTicketService ticketApi;

    private ViewGroup rootLayout;
    private Button voteButton;
    private TextView explainText;
    private AcgLottieAnimationView lottieView;
    private TextView goVipText;
    private TextView rankText;
    private TextView titleText;
    private ImageView sayImage;
    private ImageView ruleImage;
    private ImageView closeImage;
    private LinearLayout barLayout;

    private LinearLayout group1Layout;
    private LinearLayout group2Layout;
    private LinearLayout group3Layout;
    private LinearLayout group4Layout;
    private RelativeLayout group5Layout;
    private LinearLayout group5ShowLayout;
    private LinearLayout group5EditLayout;

    private TextView totalTicketText;
    private TextView qidouText;
    private TextView chargeText;
    private TextView qidouDescText;
    private ImageView deleteIcon;
    private ImageView funAwardIcon;
    private EditText ticketEdit;

    /**
     * Ticket count the next vote uses. It starts at 1, presets overwrite it from optionCounts, and
     * the custom input overwrites it on every text change (0 when the box is empty).
     */
    private int selectedCount = 1;
    private TextView ticketNum1;
    private TextView ticketNum2;
    private TextView ticketNum3;
    private TextView ticketNum4;
    private ArrayList<TextView> ticketNumTexts;
    private TextView qidouText1;
    private TextView qidouText2;
    private TextView qidouText3;
    private TextView qidouText4;
    private ArrayList<TextView> qidouTexts;

    //用户拥有的月票数等financial information
    private UserTicketFindInfo userTicketInfo;
    /**
     * Qidou balance from the first account entry; submitVote treats every full 100 as one
     * purchasable ticket.
     */
    private long remainQidou;
    /**
     * Sum of plain monthly tickets and ticket cards, recomputed by updateTicketInfo and again
     * after a purchase finishes.
     */
    private int monthTicketCount;
    /**
     * Lets onResume skip the resume that follows creation, because onViewCreated already loads the
     * account balance.
     */
    private boolean firstResume = true;
    /**
     * True while the custom input box is the active choice; submitVote then rejects an empty box
     * instead of voting the old count.
     */
    private boolean customInputSelected;

    private VoteCountListener voteListener;
    /**
     * Set by trackPageShow and read by trackDismiss to get the time on screen.
     */
    private long startTime;
    private String comicId;
    private String pageSource;
    private String pageSubSource;
    /**
     * Order id from the purchase step, kept on the instance so the later stages of the purchase
     * chain can send it.
     */
    long monthTicketOrderId;
    /**
     * Counts behind the four preset groups, in the same order as ticketNumTexts and qidouTexts.
     * Each stays 0 until updateStrategyPrices receives exactly four strategies.
     */
    private int[] optionCounts = new int[4];
    private Disposable accountDisposable;
    private Disposable purchaseDisposable;

    private TicketPageCloseCallback closeCallback;

    private LoadingDialog2 loadingDialog;

    /**
     * The barLayout check returns early when the view has not been created yet or has been
     * destroyed.
     */
    private void showBuyTicketDialog() {
        if (barLayout == null || getContext() == null) {
            return;
        }
        InsufficientBalanceDialog dialog = new InsufficientBalanceDialog(getContext());
        // Passes the owned tickets, qidou balance and wanted count so the dialog can show how much
        // is missing.
        dialog.showTicketInfo(monthTicketCount, remainQidou, selectedCount);
        dialog.setCancelable(false);
        dialog.setBalanceListener(new ResultCallback() {
            @Override
            public void onResult(int taskType) {
                // Only a result of 1 triggers the qidou-consumption timed-task reward lookup;
                // other values are ignored.
                if (taskType == 1) {
                    showTimedTaskReward(TimedTaskBean.QIDOU_CONSUMPTION_TASK);
                }
            }
        });
        dialog.show();
    }

    /**
     * Called from setPageParams, so the page-show pingback and the duration start only when the
     * caller supplies the page parameters.
     */
    private void trackPageShow() {
        startTime = System.currentTimeMillis();
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setPage("yuepiao_vote_page");
        pingbackBuilder.setBlock(comicId);
        pingbackBuilder.param("s3", pageSource);
        pingbackBuilder.param("s4", pageSubSource);
        pingbackBuilder.setEvent("22");
        pingbackBuilder.send();
    }

    /**
     * Decision example: with 3 owned tickets and 250 qidou, a choice of 3 votes directly. A choice
     * of 5 passes 5 <= 3 + 250/100 = 5 and buys 5 - 3 = 2 tickets. A choice of 6 opens the
     * insufficient-balance dialog. The division is integer division on a long, so 299 qidou also
     * counts as 2 tickets.
     */
    private void submitVote() {
        // An empty custom box has already set selectedCount to 0, so this check stops a zero vote
        // from going any further.
        if (customInputSelected && TextUtils.isEmpty(ticketEdit.getText().toString())) {
            ToastHelper.showToast(getContext(), "请录入月票数");
            return;
        }
        hideKeyboard(ticketEdit);
        if (selectedCount <= monthTicketCount && voteListener != null) {
            voteListener.onVoteCountConfirm(selectedCount);
        } else if (selectedCount <= monthTicketCount + remainQidou / 100) {
            purchaseMonthTicket("" + (selectedCount - monthTicketCount));
        } else {
            showBuyTicketDialog();
        }
    }

    /**
     * Folds the custom group back to its non-editing look only when nothing was typed; a typed
     * number stays visible while a preset is highlighted.
     */
    private void resetCustomVoteView() {
        if (ticketEdit == null || group5ShowLayout == null) {
            return;
        }
        String trim = ticketEdit.getText().toString();
        if (TextUtils.isEmpty(trim)) {
            group5ShowLayout.setVisibility(View.VISIBLE);
            group5EditLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the highlight on all five groups before one is reselected. The custom group has its
     * own unselected drawable.
     */
    private void resetSelectionBackgrounds() {
        group1Layout.setBackgroundResource(R.drawable.ticket_unselected_bg);
        group2Layout.setBackgroundResource(R.drawable.ticket_unselected_bg);
        group3Layout.setBackgroundResource(R.drawable.ticket_unselected_bg);
        group4Layout.setBackgroundResource(R.drawable.ticket_unselected_bg);
        group5Layout.setBackgroundResource(R.drawable.bg_ticket_pen);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dismisses with state loss allowed, so closing also works after the host has saved its state,
     * and then tells the close callback.
     */
    private void closeDialog() {
        dismissAllowingStateLoss();
        if (closeCallback != null) {
            closeCallback.closePageCallBack();
        }
    }

    /**
     * Sends the dismissal pingback with the milliseconds elapsed since trackPageShow recorded
     * startTime.
     */
    private void trackDismiss() {
        long now = System.currentTimeMillis();
        long duration = now - startTime;
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setPage("yuepiao_vote_page");
        pingbackBuilder.setBlock(comicId);
        pingbackBuilder.param("s3", pageSource);
        pingbackBuilder.param("s4", pageSubSource);
        pingbackBuilder.setDuration(duration + "");
        pingbackBuilder.setEvent("30");
        pingbackBuilder.send();
    }

    private RewardTicketService getTicketApi() {
        if (ticketApi == null) {
            ticketApi = AcgApiFactory.createApi(RewardTicketService.class, PlayerConfigHelper.getPlayerCoreId());
        }
        return ticketApi;
    }

    /**
     * Reads the qidou balance and shows it with the number of tickets it converts to. The
     * subscription is kept in accountDisposable and disposed on completion or error.
     */
    private void loadAccountInfo() {
        getTicketApi().getAccountInfo(AcgHttpUtil.getCommonParams()).compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<ComicServerBean<AccountInfoData>>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(accountDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(accountDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        accountDisposable = d;
                    }

                    @Override
                    public void onNext(ComicServerBean<AccountInfoData> bean) {
                        // Any response code other than "A00001" leaves the previous balance
                        // untouched.
                        if (!"A00001".equals(bean.getCode())) {
                            return;
                        }
                        // Needs a non-empty account list whose first entry is non-null; only that
                        // first entry's remain is used.
                        if (bean.getData() == null || bean.getData().getAccount() == null ||
                                bean.getData().getAccount().isEmpty() || bean.getData().getAccount().get(0) == null) {
                            return;
                        }
                        remainQidou = bean.getData().getAccount().get(0).remain;
                        // The text views are null until onViewCreated has run, and qidouDescText
                        // is found together with qidouText.
                        if (qidouText != null) {
                            qidouText.setText(remainQidou + "奇豆");
                            qidouDescText.setText(" (可兑" + TicketTextHelper.toHundreds(remainQidou) + "月票)");
                        }
                    }
                });
    }


    /**
     * Keeps the comic id in the arguments so loadTicketRankDetail can read it after the fragment
     * is recreated.
     */
    public static TicketVoteDialog newInstance(String comicId) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_COMIC_ID", comicId);
        TicketVoteDialog dialogFragment = new TicketVoteDialog();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Claims the member ticket card. On success it hides the claim icon by passing true, meaning
     * already received, and reloads the ticket totals so the new cards are counted. A failure
     * shows the server message.
     */
    private void receiveMonthTicketCard() {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("isValidMonthlyMember", "1");
        getTicketApi().rechargeTicketCard(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<RechargeMonthTicketCardInfo>("") {
                    @Override
                    protected void onFail(String message) {
                        ToastHelper.showToast(getContext(), message);
                    }

                    @Override
                    protected void onSuccess(RechargeMonthTicketCardInfo responseData) {
                        ToastHelper.showToast(getContext(), "领取成功");
                        updateFunAwardVisibility(true);
                        loadUserTicketInfo();
                    }
                });
    }

    /**
     * A new non-cancelable LoadingDialog2 is made on every call, and dismissLoading closes only
     * the one made last.
     */
    private void showLoading() {
        loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.setMessage("投票中，请稍等...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Must run after onViewCreated has looked up the views, because every listener here uses those
     * fields without null checks.
     */
    private void initClickListeners() {
        // Submits before sending the click pingback, so the pingback carries the selectedCount
        // that was used.
        voteButton.setOnClickListener(v -> {
            submitVote();
            trackVoteClick("bt_yv_vote", selectedCount + "");
        });

        // Tapping the box again after a preset was chosen makes the custom input active again and
        // highlights its group.
        ticketEdit.setOnClickListener(v -> {
            customInputSelected = true;
            resetSelectionBackgrounds();
            ticketEdit.setCursorVisible(true);
            group5Layout.setBackgroundResource(R.drawable.ticket_select_big);
            trackVoteClick("bt_yv_choose_vote", "custom_vote_input_box");
        });

        ticketEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() > 0) {
                        deleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        deleteIcon.setVisibility(View.GONE);
                    }
                    // Input is capped at four characters. For example, typing "12345" resets the
                    // text to "1234", which runs this watcher again with the short text, then
                    // moves the cursor to the end and shows the 1~9999 range toast.
                    if (s.length() > 4) {
                        ticketEdit.setText(s.toString().substring(0, 4));
                        ticketEdit.setSelection(4);
                        ToastHelper.showToast(getContext(), "输入值需在1~9999之间");
                    }
                    // Only the exact text "0" disables the button and greys its background; any
                    // other text enables it again.
                    voteButton.setEnabled(!s.toString().equals("0"));
                    voteButton.setBackground(ContextCompat.getDrawable(getContext(), s.toString().equals("0") ? R.drawable.ticket_btn_bg_unable : R.drawable.ticket_btn_bg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs after every edit, so the custom group becomes the highlighted choice whenever
            // the text changes. This includes clearing it with the delete icon.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    resetSelectionBackgrounds();
                    group5Layout.setBackgroundResource(R.drawable.ticket_select_big);
                    if (s == null || TextUtils.isEmpty(s.toString())) {
                        selectedCount = 0;
                    } else {
                        // Values above 9999 keep their first four digits. A parse failure, such as
                        // non-numeric text, is caught and leaves selectedCount at its previous
                        // value.
                        if (Integer.parseInt(s.toString()) > 9999) {
                            selectedCount = Integer.parseInt(s.toString().substring(0, 4));
                        } else {
                            selectedCount = Integer.parseInt(s.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the monthly ticket payment flow; the balance is refreshed by onResume when the
        // user comes back.
        chargeText.setOnClickListener(v -> {
            if (getContext() != null) {
                ReaderPayHelper.INSTANCE.monthTicket(getContext(), true, null);
                trackVoteClick("bt_yv_charge", "qidianqidou_charge_btn");
            }
        });

        // Dismisses before opening the page or login flow, so the sheet does not stay on top of
        // it.
        goVipText.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            TicketTextHelper.openPageOrLogin(getContext(), "af9fe7a860cd18e3");
        });

        ruleImage.setOnClickListener(v -> {
            TicketTextHelper.openTicketPage(getContext(), "yuepiao_vote_page");
        });
        closeImage.setOnClickListener(v -> {
            closeDialog();
        });
        deleteIcon.setOnClickListener(v -> {
            ticketEdit.setText("");
        });
        funAwardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackVoteClick("bt_yv_get_yuepiao", "get_yuepiao_btn");
                receiveMonthTicketCard();
            }
        });
        // With SOFT_INPUT_ADJUST_RESIZE the root shrinks while the soft keyboard is up. A root
        // shorter than the screen minus the top inset is treated as keyboard open, so the keyboard
        // is hidden. Otherwise the whole dialog closes. The back key runs this same click.
        rootLayout.setOnClickListener(v -> {
            if (rootLayout.getMeasuredHeight() + ScreenUtils.getSafeTopInset(getActivity()) < ScreenUtils.getScreenHeight()) {
                hideKeyboard(ticketEdit);
            } else {
                closeDialog();
            }
        });
    }

    /**
     * Plays the one-ticket animation at start, matching the first preset. Image assets are loaded
     * from the images/ asset folder.
     */
    private void loadVoteAnimation() {
        if (lottieView == null) {
            return;
        }
        lottieView.setImageAssetsFolder("images/");
        LottieLoader.loadAssetAnimation(getContext(), lottieView, "ticket_vote_1.json", true);
    }

    /**
     * 加载粉丝月票排行榜的列表
     */
    public void loadTicketRankDetail() {
        // Reads the comic id from the arguments set by newInstance, not from the comicId field set
        // by setPageParams. It falls back to an empty string when there are no arguments.
        String comicId = getArguments() != null ? getArguments().getString("EXTRA_COMIC_ID") : "";
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", comicId);
        getTicketApi().getFansTicketRankDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<FansTicketRankDetailInfo>("查询漫画月票排行详情") {
                    @Override
                    protected void onFail(String message) {

                    }

                    @Override
                    protected void onSuccess(FansTicketRankDetailInfo response) {
                        // Skips the update when the views are not available; titleText guards the
                        // rest, including loading the preset prices and the claim icon state.
                        if (rankText == null) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        if (titleText != null) {
                            TicketTextHelper.setFansRankText(rankText, response);
                            rankText.setMovementMethod(LinkMovementMethod.getInstance());
                            titleText.setText("为《" + response.getTitle() + "》投票");
                            //配置月票数量和点击逻辑
                            updateStrategyPrices(response.getMonthTicketBuyStrategyBean());
                            boolean receiveMemberMonthTicketCard = response.isReceiveMemberMonthTicketCard();
                            updateFunAwardVisibility(receiveMemberMonthTicketCard);
                        }
                    }
                });
    }

    /**
     * Also called after a card claim and by onRechargeSuccess. The response is stored in
     * userTicketInfo before updateTicketInfo reads it, and failures are ignored.
     */
    public void loadUserTicketInfo() {
        getTicketApi().getUserTicketCount(AcgHttpUtil.getCommonParams())
                .compose(RxUtils.asyncTransformer())
                .subscribe(new ResultCallBack<UserTicketFindInfo>(" 用户月票余额查询") {
                    @Override
                    protected void onSuccess(UserTicketFindInfo response) {
                        userTicketInfo = response;
                        updateTicketInfo(response);
                    }

                    @Override
                    protected void onFail(String message) {

                    }
                });
    }

    /**
     * Called through TicketBuyDialog.RechargeListener; it only makes the bottom bar visible again.
     */
    @Override
    public void close() {
        if (barLayout != null) {
            barLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        hideKeyboard(ticketEdit);
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        customInputSelected = false;
        // Each preset takes its count from optionCounts at the same index and plays its own
        // animation and speech image. The first two presets share one speech image.
        if (v.getId() == R.id.view_group_1) {
            selectedCount = optionCounts[0];
            LottieLoader.loadAssetAnimation(getContext(), lottieView, "ticket_vote_1.json", true);
            sayImage.setImageResource(R.drawable.ticket_say_1);
        } else if (v.getId() == R.id.view_group_2) {
            selectedCount = optionCounts[1];
            LottieLoader.loadAssetAnimation(getContext(), lottieView, "ticket_vote_5.json", true);
            sayImage.setImageResource(R.drawable.ticket_say_1);
        } else if (v.getId() == R.id.view_group_3) {
            selectedCount = optionCounts[2];
            LottieLoader.loadAssetAnimation(getContext(), lottieView, "ticket_vote_20.json", true);
            sayImage.setImageResource(R.drawable.ticket_say_20);
        } else if (v.getId() == R.id.view_group_4) {
            selectedCount = optionCounts[3];
            LottieLoader.loadAssetAnimation(getContext(), lottieView, "ticket_vote_all.json", true);
            sayImage.setImageResource(R.drawable.ticket_say_all);
        } else if (v.getId() == R.id.view_group_5) {
            group5ShowLayout.setVisibility(View.GONE);
            group5EditLayout.setVisibility(View.VISIBLE);
            group5EditLayout.requestFocus();

            customInputSelected = true;
            showKeyboard(ticketEdit);
        }
        // After a preset tap the keyboard is hidden and an empty custom box is folded back, before
        // the tapped group is highlighted.
        if (customInputSelected) {
            trackVoteClick("bt_yv_choose_vote", "custom_vote_input_box");
        } else {
            hideKeyboard(ticketEdit);
            resetCustomVoteView();
        }
        updateSelectionView(v);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets up a full-screen window with hidden status and navigation bars before the dialog
        // style is chosen.
        super.onCreate(savedInstanceState);
        ScreenUtils.StatusBarBuilder builder = new ScreenUtils.StatusBarBuilder(getActivity());
        builder.setStatusBarColor(-1);
        builder.setLightMode(1);
        builder.setHideNavigationBar(true);
        builder.setFullScreen(true);
        builder.setHideStatusBar(true);
        builder.apply2();
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AcgDialogBlackTheme);
        // Builds the API client early so the requests started in onViewCreated already have it.
        getTicketApi();
        // Non-cancelable, so the back key and outside taps are left to the key listener and
        // rootLayout's click handler.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Adjust-resize lets the root shrink when the keyboard opens, which the rootLayout
            // click handler uses to tell the two states apart.
            dialog.getWindow().setDimAmount(0.6f);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Back on key-down goes through rootLayout's click logic: it hides an open keyboard, or
        // else closes the dialog. Returning true consumes the event.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                rootLayout.performClick();
                return true;
            }
            return false;
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialogfragment_voteticket, container, false);
    }

    /**
     * Sends the dismissal pingback for every dismissal path, after the superclass handling.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        trackDismiss();
    }

    /**
     * Every resume after the first reloads the qidou balance, for example when returning from the
     * payment page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        loadAccountInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the window fill the screen and anchor at the bottom; it stops when the dialog or
        // its window is missing.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window == null)
                return;
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //findViewById
        rootLayout = view.findViewById(R.id.view_layout);
        voteButton = view.findViewById(R.id.view_vote_btn);
        explainText = view.findViewById(R.id.view_ticket_explain);
        lottieView = view.findViewById(R.id.view_lottie_fx);
        goVipText = view.findViewById(R.id.view_go_vip);
        rankText = view.findViewById(R.id.tv_rank_ticket_vote_succ);
        titleText = view.findViewById(R.id.tv_title_ticket_vote_succ);
        sayImage = view.findViewById(R.id.view_say);
        ruleImage = view.findViewById(R.id.view_rule);
        closeImage = view.findViewById(R.id.view_close);
        barLayout = view.findViewById(R.id.view_bar);
        totalTicketText = view.findViewById(R.id.view_ticket_total);
        qidouText = view.findViewById(R.id.view_ticket_qidou);
        chargeText = view.findViewById(R.id.view_ticket_charge);
        qidouDescText = view.findViewById(R.id.view_ticket_qidou_des);
        deleteIcon = view.findViewById(R.id.view_delete);
        funAwardIcon = view.findViewById(R.id.view_fun_award);
        ticketEdit = view.findViewById(R.id.view_ticke_edit);
        group1Layout = view.findViewById(R.id.view_group_1);
        group2Layout = view.findViewById(R.id.view_group_2);
        group3Layout = view.findViewById(R.id.view_group_3);
        group4Layout = view.findViewById(R.id.view_group_4);
        group5Layout = view.findViewById(R.id.view_group_5);
        group5ShowLayout = view.findViewById(R.id.view_group_5_show);
        group5EditLayout = view.findViewById(R.id.view_group_5_edit);

        // Only the four preset groups are sized from the screen width; the custom group keeps its
        // layout size.
        resizeGroupView(group1Layout);
        resizeGroupView(group2Layout);
        resizeGroupView(group3Layout);
        resizeGroupView(group4Layout);

        //初始化月票数 TextView数组
        ticketNumTexts = new ArrayList<>();
        ticketNum1 = view.findViewById(R.id.view_ticke_num_1);
        ticketNum2 = view.findViewById(R.id.view_ticke_num_2);
        ticketNum3 = view.findViewById(R.id.view_ticke_num_3);
        ticketNum4 = view.findViewById(R.id.view_ticke_num_4);
        Typeface concertOneTypeface = TypeFaceHelper.getInstance().getConcertOneTypeface();
        ticketNum1.setTypeface(concertOneTypeface);
        ticketNum2.setTypeface(concertOneTypeface);
        ticketNum3.setTypeface(concertOneTypeface);
        ticketNum4.setTypeface(concertOneTypeface);
        ticketEdit.setTypeface(concertOneTypeface);

        ticketNumTexts.add(ticketNum1);
        ticketNumTexts.add(ticketNum2);
        ticketNumTexts.add(ticketNum3);
        ticketNumTexts.add(ticketNum4);

        //初始化奇豆数 TextView数组
        qidouTexts = new ArrayList<>();
        qidouText1 = view.findViewById(R.id.view_ticke_qidou_1);
        qidouText2 = view.findViewById(R.id.view_ticke_qidou_2);
        qidouText3 = view.findViewById(R.id.view_ticke_qidou_3);
        qidouText4 = view.findViewById(R.id.view_ticke_qidou_4);
        qidouTexts.add(qidouText1);
        qidouTexts.add(qidouText2);
        qidouTexts.add(qidouText3);
        qidouTexts.add(qidouText4);
        // All five groups share this fragment's onClick, which branches on the view id.
        group1Layout.setOnClickListener(this);
        group2Layout.setOnClickListener(this);
        group3Layout.setOnClickListener(this);
        group4Layout.setOnClickListener(this);
        group5Layout.setOnClickListener(this);

        // Listeners are attached before the three loads start, so their results never arrive
        // before the views are wired.
        loadVoteAnimation();
        initClickListeners();
        loadAccountInfo();
        loadUserTicketInfo();
        loadTicketRankDetail();
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the ticket count once the user has enough tickets, either right away or after a
     * finished qidou purchase.
     */
    public interface VoteCountListener {
        void onVoteCountConfirm(int voteCount);
    }

    /**
     * Keeps the server order and drops null entries without sorting. Unless exactly four entries
     * remain, the presets keep their current labels and counts.
     */
    private void updateStrategyPrices(List<FansTicketRankDetailInfo.MonthTicketBuyStrategyBean> monthTicketBuyStrategyBeans) {
        if (monthTicketBuyStrategyBeans == null) {
            return;
        }
        List<FansTicketRankDetailInfo.MonthTicketBuyStrategyBean> sortedList = new ArrayList<>();
        for (int i = 0; i < monthTicketBuyStrategyBeans.size(); i++) {
            FansTicketRankDetailInfo.MonthTicketBuyStrategyBean bean = monthTicketBuyStrategyBeans.get(i);
            if (bean == null) {
                continue;
            }
            sortedList.add(bean);
        }
        if (sortedList.size() != 4) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            ticketNumTexts.get(i).setText(sortedList.get(i).getCount() + "");
            qidouTexts.get(i).setText(sortedList.get(i).getQidouCount() + "奇豆");
            optionCounts[i] = sortedList.get(i).getCount();
        }
    }

    /**
     * Width example: on a 1080 px screen at density 3, 62dp is 186 px, so each group is (1080 -
     * 186) / 4 = 223 px wide. Its height is min(223, 77dp = 231 px) = 223 px, keeping it square
     * until 77dp is reached. Groups that are GONE or null are skipped.
     */
    private void resizeGroupView(View group) {
        if (group == null) {
            return;
        }
        if (group.getVisibility() == View.GONE) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth() - DensityUtils.dip2px(group.getContext(), 62.0f);
        ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
        layoutParams.width = screenWidth / 4;
        layoutParams.height = Math.min(layoutParams.width, DensityUtils.dip2px(group.getContext(), 77.0f));
        group.setLayoutParams(layoutParams);
    }

    /**
     * The custom group uses the large selected drawable and presets use the pressed drawable,
     * after all groups are reset.
     */
    private void updateSelectionView(View view) {
        if (view == null) {
            return;
        }
        resetSelectionBackgrounds();
        if (view.getId() == R.id.view_group_5) {
            view.setBackgroundResource(R.drawable.ticket_select_big);
        } else {
            view.setBackgroundResource(R.drawable.ticket_rank_press);
        }
    }

    @SuppressLint("CheckResult")
    private void purchaseMonthTicket(String ticketCount) {
        showLoading();
        HashMap<String, String> map = AcgHttpUtil.getCommonParams();
        map.put("monthTicketCount", ticketCount);
        getTicketApi().rechargeMonthTicket(map)
                .flatMap(new Function<ComicServerBean<RechargeMonthTicketInfo>, ObservableSource<? extends ComicServerBean>>() {
                    @Override
                    public ObservableSource<? extends ComicServerBean> apply(ComicServerBean<RechargeMonthTicketInfo> comicServerBean) throws Exception {
                        // The order id goes into the shared field because the confirm and lookup
                        // stages each build their own parameters from it.
                        monthTicketOrderId = comicServerBean.data.getMonthTicketOrderId();
                        HashMap<String, String> map = AcgHttpUtil.getCommonParams();
                        map.put("monthTicketOrderId", monthTicketOrderId + "");
                        // Confirmation is sent with testMode set to "0".
                        map.put("testMode", "0");
                        return getTicketApi().confirmRechargeTicket(map);
                    }
                })
                .delay(1000, TimeUnit.MILLISECONDS)
                .flatMap(new Function<ComicServerBean, ObservableSource<ComicServerBean<MonthTicketOrderVOInfo>>>() {
                    @Override
                    public ObservableSource<ComicServerBean<MonthTicketOrderVOInfo>> apply(ComicServerBean comicServerBean) throws Exception {
                        HashMap<String, String> map = AcgHttpUtil.getCommonParams();
                        map.put("monthTicketOrderId", "" + monthTicketOrderId);
                        return getTicketApi().getMonthTicketOrder(map);
                    }
                })
                .delay(1000, TimeUnit.MILLISECONDS)
                .flatMap(new Function<ComicServerBean<MonthTicketOrderVOInfo>, ObservableSource<ComicServerBean<UserTicketFindInfo>>>() {
                    @Override
                    public ObservableSource<ComicServerBean<UserTicketFindInfo>> apply(ComicServerBean<MonthTicketOrderVOInfo> monthTicketOrderVOInfoComicServerBean) throws Exception {
                        MonthTicketOrderVOInfo monthTicketOrderVOInfo = monthTicketOrderVOInfoComicServerBean.data;
                        if (monthTicketOrderVOInfo == null) {
                            return null;
                        }
                        // Only status 3 continues to the ticket total query; any other status or a
                        // missing order ends this stage.
                        if (monthTicketOrderVOInfo.getStatus() != 3) {
                            return null;
                        }
                        return getTicketApi().getUserTicketCount(AcgHttpUtil.getCommonParams());
                    }
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<ComicServerBean<UserTicketFindInfo>>() {
                    @Override
                    public void onComplete() {
                        dismissLoading();
                        RxUtils.dispose(purchaseDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        RxUtils.dispose(purchaseDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        purchaseDisposable = d;
                    }

                    @Override
                    public void onNext(ComicServerBean<UserTicketFindInfo> userTicketFindInfoComicServerBean) {
                        if (userTicketFindInfoComicServerBean != null && userTicketFindInfoComicServerBean.data != null) {
                            // The totals are recomputed as tickets plus cards, the same formula as
                            // updateTicketInfo. The vote goes ahead only if the new total covers
                            // selectedCount, but the timed-task reward check runs whenever data
                            // arrived.
                            monthTicketCount = userTicketFindInfoComicServerBean.data.getMonthTicketCount() + userTicketFindInfoComicServerBean.data.getMonthTicketCardCount();
                            if (monthTicketCount >= selectedCount && voteListener != null) {
                                voteListener.onVoteCountConfirm(selectedCount);
                            }
                            showTimedTaskReward(TimedTaskBean.QIDOU_CONSUMPTION_TASK);
                        }
                        dismissLoading();
                    }
                });
    }

    /**
     * Stores the pingback parameters and sends the page-show pingback at once, which also starts
     * the duration timer.
     */
    public void setPageParams(String comicId, String source, String subSource) {
        this.comicId = comicId;
        pageSource = source;
        pageSubSource = subSource;
        trackPageShow();
    }

    /**
     * After a recharge from TicketBuyDialog, only the ticket totals are reloaded.
     */
    @Override
    public void onRechargeSuccess() {
        loadUserTicketInfo();
    }

    /**
     * Asks the task component for the status of the given timed task and shows its reward toast; a
     * null response does nothing.
     */
    private void showTimedTaskReward(int taskType) {
        March.newRequest("ACG_TASK_COMPONENT", getContext(), "get_timed_task_status")
                .extra("KEY_TASK_TYPE", taskType)
                .build()
                .callback((response) -> {
                    if (response == null) {
                        return;
                    }
                    String result = (String) response.getResult();
                    RewardUtil.INSTANCE.timedTaskRewardToast(getContext(), result);
                });
    }

    /**
     * Makes the field focusable, focuses it and forces the soft keyboard up with both calls.
     * Errors such as a missing context are caught and printed.
     */
    private void showKeyboard(EditText edittext) {
        try {
            edittext.setFocusable(true);
            edittext.setFocusableInTouchMode(true);
            edittext.requestFocus();
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every click pingback carries the same page, comic block and source parameters as the show
     * and dismiss pingbacks.
     */
    private void trackVoteClick(String rseat, String currentValue) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setPage("yuepiao_vote_page");
        pingbackBuilder.setRseat(rseat);
        pingbackBuilder.setCurrentValue(currentValue);
        pingbackBuilder.setBlock(comicId);
        pingbackBuilder.param("s3", pageSource);
        pingbackBuilder.param("s4", pageSubSource);
        pingbackBuilder.setEvent("20");
        pingbackBuilder.send();
    }

    /**
     * The claim icon appears only for monthly members who have not yet received the member ticket
     * card; everyone else has it hidden.
     */
    private void updateFunAwardVisibility(boolean receiveMemberMonthTicketCard) {
        boolean isVip = UserInfoModule.isMonthlyMember();
        if (isVip && !receiveMemberMonthTicketCard) {
            funAwardIcon.setVisibility(View.VISIBLE);
        } else {
            funAwardIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the cursor as well as the keyboard, and ticketEdit.setOnClickListener shows the cursor
     * again. Any error, such as a null field, is caught.
     */
    private void hideKeyboard(EditText edittext) {
        try {
            edittext.setCursorVisible(false);
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The remaining-count text uses the argument, while the total uses the stored userTicketInfo.
     * From loadUserTicketInfo both are the same object: for example 3 tickets and 2 cards give 5.
     */
    private void updateTicketInfo(UserTicketFindInfo info) {
        if (info == null || userTicketInfo == null || voteButton == null) {
            return;
        }
        if (explainText == null) {
            return;
        }

        explainText.setText("剩余：" + info.getMonthTicketCount() + "月票," + info.getMonthTicketCardCount() + "月票券");

        monthTicketCount = userTicketInfo.getMonthTicketCount() + userTicketInfo.getMonthTicketCardCount();
        totalTicketText.setText(monthTicketCount + "月票");
    }

    public void setCloseCallback(TicketPageCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    public void setVoteListener(VoteCountListener voteListener) {
        this.voteListener = voteListener;
    }
}
