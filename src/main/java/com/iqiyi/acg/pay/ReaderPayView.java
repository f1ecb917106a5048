/*
 * Implements a reader paywall overlay that walks a chapter purchase through a small state machine
 * driven by a presenter and a host-supplied handler and listener. The host must call setPayHandler
 * before tryPay or attachToParent. tryPay chooses a path from the login status, the buy option and
 * the network state, then asks ReaderPayPresenter for a strategy. The presenter reports back
 * through the onGetStrategy and onGetPayResult callbacks, and each changeTo method sets payState,
 * notifies the listener and redraws the shared price, coupon, balance and button views. The
 * cancelled flag, set by back presses, stops late callbacks from redrawing the views.
 */
package com.iqiyi.acg.pay;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.componentmodel.pay.IPayView;
import com.iqiyi.acg.componentmodel.pay.PayChapter;
import com.iqiyi.acg.componentmodel.pay.PayResultInfo;
import com.iqiyi.acg.componentmodel.pay.PayStrategy;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * Acts both as the view the host drives through IPayView and as the PayCallback that the presenter
 * created in setPayHandler reports results to.
 */
public class ReaderPayView<Chapter extends PayChapter, Strategy extends PayStrategy, PayResult extends PayResultInfo>
        extends FrameLayout implements IPayView<Chapter, Strategy, PayResult>, PayCallback<Chapter, Strategy, PayResult> {
    private static final String TAG = "ReaderPayView";

    private Context context;
    private IPayView.PayLogger logger;

    private ViewGroup bgContainer;
    private ViewGroup bgSubContainer;
    private ViewGroup bottomContainer;
    private ViewGroup bottomSubContainer;

    private TextView episodeNumText;

    private ViewGroup memberFreeContainer;
    private TextView memberFreeNotifyText;

    private TextView payCountText;
    private ViewGroup benefitContainer;
    private TextView originalPriceText;
    private TextView specialOfferText; // 直购优惠
    private TextView memberDiscountText;
    private TextView cardReductionText;// 运营卡抵扣

    private ViewGroup couponContainer;
    private TextView couponText;

    private ViewGroup optionContainer;
    private TextView balanceText;
    private CheckBox autoPayCheckBox;
    private TextView autoPayText;
    private Button payButton;
    private View payButtonHolder;

    private TextView backText;

    /**
     * Holds the current state code. Each code is set by exactly one changeTo method, and manual
     * and auto variants of the same screen use different codes; 0 means hidden and idle.
     */
    private int payState = 0;
    /**
     * Tracks whether setDisable was the last of the two toggles, so that setEnable touches the
     * views only after a disable.
     */
    private boolean enable = true;
    private Chapter currentChapter;
    private IPayView.PayHandler<Chapter, Strategy, PayResult> payHandler;
    private ReaderPayPresenter<Chapter, Strategy, PayResult> payPresenter;
    private IPayView.PayListener<Chapter, Strategy, PayResult> payListener;
    /**
     * Holds 0 until an option is chosen, 1 for auto-buy and 2 for manual buy, matching the mapping
     * in setAutoBuy.
     */
    private int buyOption = 0;
    /**
     * Holds true only while the paying state is shown; handleBackPress then swallows the press
     * without cancelling.
     */
    private boolean interceptBack = false;
    private boolean cancelled = false; // 取消支付（点击返回），页面不再响应支付回调

    /*========动作定义=======*/

    @Override
    public void setAutoBuy(boolean autoBuy) {
        logState("setAutoBuy(" + autoBuy + ")");
        // Maps the flag to 1 or 2, so 0 is never set through this path.
        setBuyOption(autoBuy ? 1 : 2);
    }

    @Override
    public void setBuyOption(int buyOption) {
        logState("setBuyOption(" + buyOption + ")");
        this.buyOption = buyOption;
        // Leaves the checkbox ticked for both 0 and 1, so an unchosen option is shown as auto-buy.
        autoPayCheckBox.setChecked(buyOption != 2);
    }

    public int getPayState() {
        return payState;
    }

    @Override
    public boolean tryPay(Chapter newChapter) {
        logState("tryPay(newChapter" + newChapter + "):oldChapter(" + this.currentChapter + ")");
        // Calls without a presenter, a chapter, or a chapter that needs payment reset to state 0
        // and report false. If a previous back press left cancelled set, only the state code
        // changes and the views stay as they were.
        if (payPresenter == null) {
            changeToUnknownState();
            return false;
        }
        if (newChapter == null) {
            changeToUnknownState();
            return false;
        } else if (!newChapter.needPay()) {
            changeToUnknownState();
            return false;
        }
        // Keeps the existing object when the presenter considers the chapter the same, so the
        // chapter-identity checks in the callbacks continue to match.
        if (!newChapter.isSameChapter(currentChapter)) {
            currentChapter = newChapter;
        }
        // Cleared before any state change, because every changeTo method skips its view updates
        // while this flag is set.
        cancelled = false;

        rebindViewsIfNeeded();

        if (payListener != null) {
            payListener.onTryPay(buyOption == 1, newChapter);
        }

        episodeNumText.setText(newChapter.getTitle());

        // A missing handler is treated as logged in; only a handler that reports logged out leads
        // to the login screen.
        if (payHandler != null && !payHandler.isLogin()) {
            changeToLoginState();
        } else {
            if (buyOption == 1) {
                if (NetUtils.isNetworkAvailable(getContext())) {
                    // 已有策略失败的情况下重新处理
                    if (payState == 9
                            || payState == 10
                            || payState == 11) {
                        payPresenter.loadStrategy(newChapter);
                    } else {
                        // State 8 hides the content, so an auto purchase runs without showing the
                        // panel unless the strategy or payment fails.
                        changeToAutoBuyingState();
                        payPresenter.loadAutoBuyStrategy(newChapter);
                    }
                } else {
                    changeToLoadStrategyErrorState(false);
                }
            } else {
                if (NetUtils.isNetworkAvailable(getContext())) {
                    // Shows the loading screen only when the panel was hidden; otherwise the
                    // current screen stays up while a fresh strategy loads.
                    if (payState == 0) {
                        changeToLoadingStrategyState();
                    }
                    payPresenter.loadStrategy(newChapter);
                } else {
                    changeToLoadStrategyErrorState(true);
                }
            }
            // Fires for every logged-in path, including the offline error branches.
            if (payListener != null) {
                payListener.onStartPay(currentChapter);
            }
        }
        // Reports true whenever the chapter needs payment, even when the login or offline screen
        // was shown instead of a strategy load.
        return true;
    }

    /**
     * 获取会员折扣等级（真实折扣*10后取整）。
     */
    private int getMemberDiscountLevel(Strategy strategy) {
        int discountLevel = 0;
        if (strategy != null) {
            discountLevel = (int) (strategy.monthly_member_discount * 10);
        }
        if (discountLevel < 0 || discountLevel >= 10) {
            discountLevel = 0;
        }
        return discountLevel;
    }

    /**
     * 向上取整
     */
    private String formatPrice(double price) {
        // Math.ceil returns a double, so the text keeps a decimal, e.g. 2.3 becomes "3.0".
        return "" + Math.ceil(price);
    }

    /**
     * 可以调用支付逻辑
     */
    public void setEnable() {
        if (!enable) {
            payButton.setEnabled(true);
            autoPayText.setEnabled(true);
            enable = true;
        }
    }

    /**
     * 不可支付
     */
    public void setDisable() {
        payButton.setEnabled(false);
        autoPayText.setEnabled(false);
        enable = false;
    }

    @Override
    public boolean handleBackPress() {
        logState("handleBackPress():mInterceptorBack=" + interceptBack);
        // State 5 is the confirm screen; its full view tree goes to the logger for
        // troubleshooting.
        if (payState == 5) {
            logState("ReaderPayView: logVisibility =" + dumpViewTree(this, 0));
        }
        if (interceptBack) {
            return true;
        }

        // Visibility is read before cancel(), because cancel hides the content and the check would
        // then always fail. A visible panel makes the press count as handled.
        boolean result = false;
        if (bottomSubContainer.getVisibility() == View.VISIBLE) {
            result = true;
        }
        cancel();
        return result;
    }

    private void unlockBackButton() {
        interceptBack = false;
        backText.setEnabled(true);
        // Each unlock installs a fresh listener, so the back label cancels again after
        // lockBackButton disabled it.
        backText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    private void lockBackButton() {
        interceptBack = true;
        backText.setEnabled(false);
    }

    private void cancel() {
        logState("cancel()");
        if (payState == 5) {
            logState("ReaderPayView: logVisibility =" + dumpViewTree(this, 0));
        }
        // Moves to state 0 and informs the listener only when a screen was active. The state
        // change runs before cancelled is set, so the content is still hidden.
        if (payState != 0) {
            changeToUnknownState();
            if (payListener != null && currentChapter != null) {
                payListener.onCancelPay(currentChapter);
            }
        }
        // Setting cancelled last makes later presenter callbacks skip redrawing until the next
        // tryPay clears the flag.
        interceptBack = false;
        cancelled = true;
        // Tells the presenter to drop the request in flight.
        if (payPresenter != null) {
            payPresenter.onCancel();
        }
    }

    private OnClickListener chargeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (payListener != null) {
                payListener.onChargeClick(currentChapter);
            }
        }
    };

    /**
     * Used as the button action of the load-error state. Offline, it toasts and stays in the
     * manual error state (3); online, it reloads the manual strategy for the current chapter.
     */
    private OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetUtils.isNetworkAvailable(v.getContext())) {
                showToast(getContext(), "网络未连接，请检查网络设置");
                changeToLoadStrategyErrorState(true);
            } else {
                changeToLoadingStrategyState();
                payPresenter.loadStrategy(currentChapter);
            }
        }
    };

    private OnClickListener loginClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (payListener != null) {
                payListener.onLoginClick(currentChapter);
            }
        }
    };

    /*===========================*/

    public ReaderPayView(Context context) {
        super(context);
        init(context);
    }

    public ReaderPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReaderPayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Any logState call here is dropped, because no logger can be set before the constructor
     * returns.
     */
    private void init(Context context) {
        logState("init()");
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaches the layout to this view, so the findViewById calls below search the inflated
        // tree.
        LayoutInflater.from(context).inflate(R.layout.reader_pay, this, true);
        setContentDescription("ReaderPayViewRoot");
        bgContainer = findViewById(R.id.reader_pay_bg_container);
        bgSubContainer = findViewById(R.id.reader_pay_bg_sub_container);
        bottomContainer = findViewById(R.id.reader_pay_bottom_container);
        bottomSubContainer = findViewById(R.id.reader_pay_bottom_sub_container);
        // 背景层消费掉所有触摸事件，不向下层传递
        bgSubContainer.setOnTouchListener((v, event) -> consumeTouch(v, event));

        episodeNumText = findViewById(R.id.reader_pay_tv_episodeNum);

        memberFreeContainer = findViewById(R.id.reader_pay_member_free_container);
        memberFreeNotifyText = findViewById(R.id.reader_pay_member_free_notify);

        payCountText = findViewById(R.id.reader_pay_tv_should_pay_count);
        benefitContainer = findViewById(R.id.read_pay_ll_pay_benefit);
        originalPriceText = findViewById(R.id.reader_pay_tv_should_pay_count_before_discount);
        specialOfferText = findViewById(R.id.reader_pay_tv_show_special_offer);
        memberDiscountText = findViewById(R.id.reader_pay_tv_show_member_discount);
        cardReductionText = findViewById(R.id.offset_card_reduction_tv);

        specialOfferText.setVisibility(View.GONE);
        cardReductionText.setVisibility(View.GONE);

        couponContainer = findViewById(R.id.read_pay_ll_coupon);
        couponText = findViewById(R.id.coupon_offer);

        optionContainer = findViewById(R.id.reader_pay_option_container);

        balanceText = findViewById(R.id.reader_pay_tv_balance);
        autoPayCheckBox = findViewById(R.id.reader_pay_tv_auto_pay);

        payButton = findViewById(R.id.reader_pay_btn_pay);
        payButtonHolder = findViewById(R.id.reader_pay_btn_pay_bottom_holder);

        backText = findViewById(R.id.reader_pay_tv_back);

        setListener();
        setupLayoutTransition();
    }

    private void setupLayoutTransition() {
        // API 21 and lower get no layout transitions, so panel visibility changes happen without
        // animation.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            logState("disableAnimation()");
            return;
        }

        LayoutTransition contentAppear = new LayoutTransition();
        // Children appearing in the background container fade in over 200 ms. In the bottom
        // container they slide up from 1000 px below, and they reverse when disappearing.
        contentAppear.setDuration(200);
        contentAppear.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "alpha", 0f, 1f));
        contentAppear.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null, "alpha", 1f, 0f));
        bgContainer.setLayoutTransition(contentAppear);

        LayoutTransition bottomAppear = new LayoutTransition();
        bottomAppear.setDuration(200);
        bottomAppear.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationY", 1000f, 0f));
        bottomAppear.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null, "translationY", 0f, 1000f));
        bottomContainer.setLayoutTransition(bottomAppear);
    }

    /**
     * Looks up again any control reference that is null, and reattaches listeners if at least one
     * lookup was needed.
     */
    private void rebindViewsIfNeeded() {
        boolean controlViewsValid = true;

        if (episodeNumText == null) {
            episodeNumText = findViewById(R.id.reader_pay_tv_episodeNum);
            controlViewsValid = false;
        }

        if (originalPriceText == null) {
            originalPriceText = findViewById(R.id.reader_pay_tv_should_pay_count_before_discount);
            controlViewsValid = false;
        }
        if (payCountText == null) {
            payCountText = findViewById(R.id.reader_pay_tv_should_pay_count);
            controlViewsValid = false;
        }
        if (specialOfferText == null) {
            specialOfferText = findViewById(R.id.reader_pay_tv_show_special_offer);
            controlViewsValid = false;
        }
        if (couponText == null) {
            couponText = findViewById(R.id.coupon_offer);
            controlViewsValid = false;
        }
        if (balanceText == null) {
            balanceText = findViewById(R.id.reader_pay_tv_balance);
            controlViewsValid = false;
        }
        if (memberDiscountText == null) {
            memberDiscountText = findViewById(R.id.reader_pay_tv_show_member_discount);
            controlViewsValid = false;
        }
        if (cardReductionText == null) {
            cardReductionText = findViewById(R.id.offset_card_reduction_tv);
            controlViewsValid = false;
        }

        if (memberFreeNotifyText == null) {
            memberFreeNotifyText = findViewById(R.id.reader_pay_member_free_notify);
            controlViewsValid = false;
        }

        if (memberFreeContainer == null) {
            memberFreeContainer = findViewById(R.id.reader_pay_member_free_container);
            controlViewsValid = false;
        }

        if (autoPayText == null) {
            // Resolves to the same id as autoPayCheckBox, so both fields point at one checkbox.
            autoPayText = findViewById(R.id.reader_pay_tv_auto_pay);
            controlViewsValid = false;
        }
        if (payButton == null) {
            payButton = findViewById(R.id.reader_pay_btn_pay);
            controlViewsValid = false;
        }

        if (backText == null) {
            backText = findViewById(R.id.reader_pay_tv_back);
            controlViewsValid = false;
        }

        if (!controlViewsValid) {
            setListener();
        }
    }

    private void setListener() {
        memberFreeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payListener != null) {
                    payListener.onMemberClick(currentChapter);
                }
            }
        });

        // Attaches a logging touch listener to every descendant. It returns false, so clicks and
        // other handling still proceed.
        setTouchListenerRecursive(this, new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.d(TAG, "OnTouch => " + describeView(v));
                return false;
            }
        });
    }

    private String describeView(View v) {
        String name = v.getClass().getSimpleName();
        String content = null;
        if (v instanceof TextView) {
            content = ((TextView) v).getText().toString();
        }
        // Produces "ClassName : contentDescription : text", where the text is null for views that
        // are not TextViews.
        return name + " : " + (String) v.getContentDescription() + " : " + content;
    }

    private void setTouchListenerRecursive(View v, OnTouchListener listener) {
        // Skips the containers and the root so the touch-consuming listener on bgSubContainer, set
        // in initViews, is not replaced. setOnTouchListener keeps only one listener per view.
        if (v != bgSubContainer && v != bottomContainer && v != bgContainer && v != this) {
            v.setOnTouchListener(listener);
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setTouchListenerRecursive(vg.getChildAt(i), listener);
            }
        }
    }

    /**
     * Indents each nesting level by two spaces. Each line adds the view's left, top, right and
     * bottom bounds, its visibility constant and its enabled flag.
     */
    private String dumpViewTree(View v, int level) {
        if (v == null)
            return "";
        String indents = "";
        String result;
        for (int i = 0; i < level; i++) {
            indents += "  ";
        }

        result = indents + describeView(v) + "(" + v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom() + "," + v.getVisibility() + "," + v.isEnabled() + ")";
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                result += "\n";
                result += dumpViewTree(vg.getChildAt(i), level + 1);
            }
        }
        return result;
    }

    /**
     * Returning true for every event keeps taps on the background from reaching views beneath the
     * paywall.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        // consume
        return true;
    }

    /*======状态切换=======*/

    private void setContentVisibility(int visibility) {
        // Toggles only the two sub-containers, so their parent containers stay attached and run
        // their layout transitions.
        bgSubContainer.setVisibility(visibility);
        bottomSubContainer.setVisibility(visibility);
    }

    private void changeToAutoBuyingState() {
        // The state is recorded and reported even when cancelled, so the listener and isVisible
        // stay accurate while the views are frozen.
        setPayState(8, currentChapter);
        logState("change2AutoBuyingState()");

        if (cancelled) {
            logState("pay logic break : IsCancel = true");
            return;
        }

        setContentVisibility(GONE);
        unlockBackButton();
    }

    private void changeToUnknownState() {
        setPayState(0, currentChapter);
        logState("change2UnknownState()");

        if (cancelled) {
            logState("pay logic break : IsCancel = true");
            return;
        }

        setContentVisibility(GONE);
        unlockBackButton();
    }

    private void changeToPayErrorState(@NonNull Chapter chapter, @NonNull Strategy strategy, boolean manual) {
        // Reports 7 for a manual failure and 9 for an auto failure, then shows the confirm screen.
        // That screen overwrites the state with 5 and notifies the listener a second time, so the
        // user can retry with the same strategy.
        setPayState(manual ? 7 : 9, currentChapter);
        logState("change2PayErrorState():chapter=(" + chapter + ")strategy=(" + strategy + ")");

        // 支付失败后恢复初始状态
        if (cancelled) {
            return;
        }

        changeToConfirmBeforePayState(chapter, strategy);
        unlockBackButton();
    }

    private void changeToPayingState(@NonNull Chapter chapter, @NonNull Strategy strategy) {
        setPayState(6, currentChapter);
        logState("change2PayingState():strategy=(" + strategy + ")");

        if (cancelled) {
            logState("pay logic break : IsCancel = true");
            return;
        }

        // Removing the click listener prevents a second payment request while this one is in
        // flight.
        payButton.setText("购买中...");
        payButton.setOnClickListener(null);
        payButtonHolder.setVisibility(View.GONE);

        updateCouponView(strategy);
        updateBenefitViews(strategy);
        updateBalanceView(strategy);
        updateNotifyText(chapter, strategy);

        benefitContainer.setVisibility(View.VISIBLE);
        couponContainer.setVisibility(View.VISIBLE);
        memberFreeContainer.setVisibility(isMemberFreeVisible(chapter, strategy)
                ? View.VISIBLE : View.GONE);

        optionContainer.setVisibility(View.VISIBLE);
        optionContainer.setEnabled(true);

        setContentVisibility(VISIBLE);
        // Back presses are swallowed until a result moves the view to another state.
        lockBackButton();
    }

    private void changeToConfirmBeforePayState(@NonNull final Chapter chapter, @NonNull final Strategy strategy) {
        setPayState(5, currentChapter);
        logState("change2ConfirmBeforePayState():chapter=(" + chapter + ")strategy=(" + strategy + ")");

        if (cancelled) {
            logState("pay logic break : IsCancel = true");
            return;
        }

        // The replaceAll strips the decimal from whole prices, e.g. a price of 12.0 gives "确认支付 12
        // 奇豆".
        String action = "确认支付 " + strategy.price + " 奇豆";
        action = action.replaceAll("\\.0", "");
        payButton.setText(action);
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean networkAvailable = NetUtils.isNetworkAvailable(v.getContext());
                logState("change2ConfirmBeforePayState(): user click confirm : networkAvailable = "
                        + networkAvailable);
                if (networkAvailable) {
                    // Switches to the paying state before requesting payment, so the button is
                    // inert and back is locked before any result can arrive.
                    changeToPayingState(chapter, strategy);
                    payPresenter.pay(chapter, strategy, 0, false);
                    if (payListener != null) {
                        payListener.onConfirmPay(currentChapter, strategy, buyOption == 1);
                    }

                    // Updates the stored option when none was chosen yet or when the checkbox
                    // disagrees with it. For example, buyOption 2 with the box ticked gives true
                    // XOR false, so the option becomes 1 and the listener hears the change.
                    if (buyOption == 0
                            || autoPayCheckBox.isChecked() ^ (buyOption == 1)
                            ) {
                        buyOption = autoPayCheckBox.isChecked() ?
                                1 : 2;
                        if (payListener != null) {
                            payListener.onBuyOptionChanged(chapter, buyOption == 1);
                        }
                    }
                } else {
                    showToast(getContext(), "网络未连接，请检查网络设置");
                }
            }
        });

        payButtonHolder.setVisibility(View.GONE);

        updateCouponView(strategy);
        updateBenefitViews(strategy);
        updateBalanceView(strategy);
        updateNotifyText(chapter, strategy);

        benefitContainer.setVisibility(View.VISIBLE);
        couponContainer.setVisibility(View.VISIBLE);
        memberFreeContainer.setVisibility(isMemberFreeVisible(chapter, strategy)
                ? View.VISIBLE : View.GONE);

        optionContainer.setVisibility(View.VISIBLE);
        optionContainer.setEnabled(true);

        setContentVisibility(VISIBLE);
        unlockBackButton();
    }

    private void changeToChargeBeforePayState(@NonNull Chapter chapter, @NonNull Strategy strategy, boolean manual) {
        // Reports 4 when the strategy came from the manual path and 10 when it came from auto-buy;
        // tryPay checks 10 to decide how to retry.
        setPayState(manual ? 4 : 10, currentChapter);
        logState("change2ChargeBeforePayState():strategy=(" + strategy + ")");

        if (cancelled) {
            logState("pay logic break : IsCancel = true");
            return;
        }

        payButton.setText("充值后购买");
        // The charge action is handed to the host listener; this view does not reload itself
        // afterwards.
        payButton.setOnClickListener(chargeClickListener);

        payButtonHolder.setVisibility(View.GONE);

        updateCouponView(strategy);
        updateBenefitViews(strategy);
        updateBalanceView(strategy);
        updateNotifyText(chapter, strategy);

        benefitContainer.setVisibility(View.VISIBLE);
        couponContainer.setVisibility(View.VISIBLE);
        memberFreeContainer.setVisibility(isMemberFreeVisible(chapter, strategy)
                ? View.VISIBLE : View.GONE);

        optionContainer.setVisibility(View.VISIBLE);
        optionContainer.setEnabled(true);

        setContentVisibility(VISIBLE);
        unlockBackButton();
    }

    private void changeToLoadStrategyErrorState(boolean manual) {
        // Reports 3 for a manual load failure and 11 for an auto-buy load failure.
        setPayState(manual ? 3 : 11, currentChapter);
        logState("change2LoadStrategyErrorState()");

        if (cancelled) {
            logState("pay logic break : IsCancel = true");
            return;
        }

        // The message is chosen from the network state at the moment of failure, not from the
        // cause that the presenter reported.
        if (NetUtils.isNetworkAvailable(getContext().getApplicationContext()))
            payButton.setText("加载失败，请点击重试");
        else
            payButton.setText("网络未连接，请点击重试");
        payButton.setOnClickListener(retryClickListener);

        payButtonHolder.setVisibility(View.GONE);

        // Passing null fills the price, coupon and balance views with "-- --" placeholders.
        updateCouponView(null);
        updateBenefitViews(null);
        updateBalanceView(null);

        benefitContainer.setVisibility(View.GONE);
        couponContainer.setVisibility(View.VISIBLE);
        memberFreeContainer.setVisibility(View.GONE);

        optionContainer.setVisibility(View.VISIBLE);
        optionContainer.setEnabled(false);

        setContentVisibility(VISIBLE);
        unlockBackButton();
    }

    private void changeToLoadingStrategyState() {
        // Does not check buyOption; this state is also entered from the retry button.
        setPayState(2, currentChapter);
        logState("change2LoadingStrategyState()");

        if (cancelled) {
            logState("pay logic break : IsCancel = true");
            return;
        }

        payButton.setText("加载中...");
        payButton.setOnClickListener(null);

        payButtonHolder.setVisibility(View.GONE);

        updateCouponView(null);
        updateBenefitViews(null);
        updateBalanceView(null);

        benefitContainer.setVisibility(View.GONE);
        couponContainer.setVisibility(View.VISIBLE);
        memberFreeContainer.setVisibility(View.GONE);

        optionContainer.setVisibility(View.VISIBLE);
        optionContainer.setEnabled(false);

        setContentVisibility(VISIBLE);
        unlockBackButton();
    }

    private void changeToLoginState() {
        setPayState(1, currentChapter);
        logState("change2LoginState()");

        if (cancelled) {
            logState("pay logic break : IsCancel = true");
            return;
        }

        payButton.setText("登录");
        payButton.setOnClickListener(loginClickListener);

        // The button holder is made visible only on the login screen; every other state hides it.
        payButtonHolder.setVisibility(View.VISIBLE);

        updateCouponView(null);
        updateBenefitViews(null);
        updateBalanceView(null);

        benefitContainer.setVisibility(View.GONE);
        couponContainer.setVisibility(View.GONE);
        memberFreeContainer.setVisibility(View.GONE);
        optionContainer.setVisibility(View.GONE);

        setContentVisibility(VISIBLE);
        unlockBackButton();
    }

    /**
     * The parameter shadows the field. isVisible() is evaluated after payState is updated, so the
     * listener receives the new visibility.
     */
    private void setPayState(int state, Chapter currentChapter) {
        payState = state;
        if (payListener != null) {
            payListener.onPayStateChanged(state, currentChapter, isVisible());
        }
    }

    public Chapter getCurrentChapter() {
        return currentChapter;
    }

    @Override
    public boolean isVisible() {
        // States 0 and 8 keep the content hidden; every other state shows the panel.
        return payState != 0
                && payState != 8;
    }
    /*===========================*/

    /*====更新显示=========*/

    private void updateBenefitViews(Strategy strategy) {
        if (strategy == null) {
            payCountText.setText("-- -- 奇豆");
            benefitContainer.setVisibility(View.GONE);
            originalPriceText.setVisibility(View.GONE);
            memberDiscountText.setVisibility(View.GONE);
            return;
        }
        // Shows the discounted price rounded up. A strikethrough original price is added only when
        // the two values differ.
        payCountText.setText(formatPrice(strategy.getDiscountPrice()) + "奇豆");
        if (strategy.original_price != strategy.getDiscountPrice()) {
            String originStr = formatPrice(strategy.original_price) + "奇豆";
            originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setText(originStr);
            originalPriceText.setVisibility(View.VISIBLE);
        } else {
            originalPriceText.setVisibility(View.GONE);
        }
        if (strategy.hasMemberDiscount) {
            // The resource receives member_discount times ten truncated, e.g. 0.8 gives 8.
            memberDiscountText.setText(getContext().getResources().
                    getString(R.string.read_pay_member_discount, (int) (strategy
                            .member_discount * 10)));
            memberDiscountText.setVisibility(View.VISIBLE);
        } else {
            memberDiscountText.setVisibility(View.GONE);
        }
    }

    private void updateCouponView(Strategy strategy) {
        if (strategy == null) {
            couponText.setText("-- -- ");
            couponText.setEnabled(true);
            couponText.setSelected(false);
            return;
        }

        // Selected and enabled both follow coupon availability. The null placeholder is enabled
        // but not selected.
        boolean selected = strategy.isCouponAvailable();
        couponText.setSelected(selected);
        couponText.setText(strategy.getCouponText());

        couponText.setEnabled(selected);
    }

    private void updateBalanceView(Strategy strategy) {
        if (strategy == null) {
            balanceText.setText("-- -- 奇豆");
            // The option container stays disabled until a real strategy arrives, which keeps the
            // auto-pay box inactive during loading and errors.
            optionContainer.setEnabled(false);
            return;
        }
        optionContainer.setEnabled(true);
        balanceText.setText(formatPrice(strategy.remain) + "奇豆");
    }

    private void updateNotifyText(Chapter chapter, Strategy strategy) {
        // A chapter type of 1 or 2 takes precedence; any other value falls back to the strategy's
        // type. The strategy must be non-null here, as it is at every call site.
        int memberFree = chapter.getMemberFreeType();

        if (memberFree != 1
                && memberFree != 2){
            memberFree = strategy.getMemberFreeType();
        }

        String notifyStr;

        // Type 2 shows the discount level, e.g. a monthly discount of 0.85 gives "8". A level of 0
        // uses the default notice text.
        if (memberFree == 2) {
            int level = getMemberDiscountLevel(strategy);
            notifyStr = level > 0 ? getResources().
                    getString(R.string.read_pay_member_discount_notify, "" + level)
                    : getResources().getString(R.string.read_pay_member_default_discount_notify);
        } else if (memberFree == 1) {
            notifyStr = getResources().getString(R.string.read_pay_member_free_notify);
        } else {
            notifyStr = "开通会员享优惠阅读";
        }
        memberFreeNotifyText.setText(notifyStr);
    }

    private boolean isMemberFreeVisible(Chapter chapter, Strategy strategy) {
        // Members, and views without a handler, never see the member offer.
        if (payHandler == null || payHandler.isMember()) {
            return false;
        }

        int memberFree = 0;
        if (chapter != null) {
            memberFree = chapter.getMemberFreeType();
        }
        if (memberFree != 1
                && memberFree != 2){
            memberFree = 0;
            if (strategy != null) {
                memberFree = strategy.getMemberFreeType();
            }
        }

        // Type 1 always shows the offer. Type 2 shows it only with a level from 1 to 9, e.g. 0.95
        // gives 9 and is shown, while 0 or 1.0 is hidden. Without a strategy, type 2 is shown.
        if (memberFree == 1) {
            return true;
        } else if (memberFree == 2) {
            if (strategy != null) {
                int discountLevel = (int) (strategy.monthly_member_discount * 10);
                return discountLevel > 0 && discountLevel < 10;
            }
            return true;
        }
        return false;
    }

    /*===========================*/

    /*======回调处理==========*/

    @Override
    public void onGetStrategyByManual2(Chapter chapter, Strategy strategy) {
        logState("onGetStrategyByManual():chapter=(" + chapter + ")strategy=(" + strategy + ")");
        // Results for a chapter other than the current one are ignored, as are results arriving
        // after a cancel.
        if (!chapter.isSameChapter(currentChapter)) {
            return;
        }
        if (cancelled) {
            return;
        }
        if (payListener != null) {
            payListener.onGetStrategy(false, chapter, strategy);
        }
        // Routes a null strategy to the manual load-error state (3). Otherwise the view asks for
        // confirmation when the balance covers the price, and offers a charge when it does not.
        if (strategy == null) {
            changeToLoadStrategyErrorState(true);
        } else if (strategy.isBalanceEnough()) {
            changeToConfirmBeforePayState(chapter, strategy);
        } else {
            changeToChargeBeforePayState(chapter, strategy, true);
        }
    }

    @Override
    public void onGetStrategyByAuto2(Chapter chapter, Strategy strategy) {
        logState("onGetStrategyByAuto():chapter=(" + chapter + ")strategy=(" + strategy + ")");
        if (!chapter.isSameChapter(currentChapter)) {
            return;
        }
        if (cancelled) {
            return;
        }
        if (payListener != null) {
            payListener.onGetStrategy(true, chapter, strategy);
        }
        if (strategy == null) {
            changeToLoadStrategyErrorState(false);
        } else if (strategy.isBalanceEnough()) {
            // With enough balance the auto path pays immediately and stays in the hidden state 8;
            // the result arrives in onGetPayResult2.
            payPresenter.pay(chapter, strategy, 0, true);
        } else {
            changeToChargeBeforePayState(chapter, strategy, false);
        }
    }

    @Override
    public void onGetPayResult2(Chapter chapter, Strategy strategy, PayResult payResult, int payType, boolean autoPay) {
        logState("onGetPayResult():chapter=(" + chapter + ")strategy=(" + strategy + ")payResult=(" + payResult + ")(" + autoPay + ")");

        // The listener hears every result before the stale-chapter and cancel checks, so it sees
        // purchases the view itself ignores.
        if (payListener != null) {
            payListener.onGetPayResult(autoPay, chapter, strategy, payResult, payType);
        }

        if (!chapter.isSameChapter(currentChapter)) {
            return;
        }

        // Toasts are skipped after a cancel, but the state change below still runs and only
        // updates payState.
        if (!cancelled) {
            if (autoPay) {
                if (payResult != null && payResult.isSuccess()) {
                    showToast(getContext(), "购买成功");
                } else {
                    showToast(getContext(), "咦，没买成，求主人再试一次");
                }
            } else {
                if (payResult != null && payResult.isSuccess()) {
                    showToast(getContext(), "购买成功");
                } else {
                    showToast(getContext(), "购买失败，请稍后重试");
                }
            }
        }

        // Success hides the panel (state 0). Failure goes through the error state to the confirm
        // screen, with manual set to the opposite of autoPay.
        if (payResult != null && payResult.isSuccess()) {
            changeToUnknownState();
        } else {
            changeToPayErrorState(chapter, strategy, !autoPay);
        }
    }

    /*===========================*/

    @Override
    public void attachToParent(ViewGroup parent, int index) {
        // setPayHandler must run first, because it creates the presenter.
        if (payPresenter == null)
            throw new RuntimeException("Handler not inited");

        parent.addView(this, index);
        if (currentChapter == null) {
            return;
        }

        // Reloads the strategy for a chapter already set by tryPay without changing the state, so
        // the screen currently shown stays until the callback arrives.
        if (buyOption == 1) {
            payPresenter.loadAutoBuyStrategy(currentChapter);
        } else {
            payPresenter.loadStrategy(currentChapter);
        }
    }

    @Override
    public void setPayHandler(IPayView.PayHandler<Chapter, Strategy, PayResult> payHandler, IPayView.PayListener<Chapter, Strategy, PayResult> listener) {
        logState("setPayHandler()");

        payListener = listener;
        this.payHandler = payHandler;
        // Each call builds a new presenter bound to this view as its callback, replacing any
        // earlier one.
        this.payPresenter = new ReaderPayPresenter<>(this, payHandler);
    }

    @Override
    public void setLogger(IPayView.PayLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onDestroy() {
        logState("onDestroy()");
        // Forwards teardown to the presenter; the view keeps its fields and state.
        if (payPresenter != null) {
            payPresenter.onDestroy();
        }
    }

    private void showToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            // Uses the application context and a 2000 ms duration; null contexts and empty texts
            // are skipped.
            ToastUtils.show(context.getApplicationContext(), text, 2000);
        }
    }

    private void logState(String log) {
        // Messages are dropped until setLogger supplies a logger.
        if (logger == null) {
            return;
        }
        logger.log(TAG, log);
    }
}
