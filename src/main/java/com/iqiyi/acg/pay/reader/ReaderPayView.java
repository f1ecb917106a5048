/*
 * Runs the paywall overlay shown over the reader. tryPay decides whether a chapter needs paying
 * and asks ReaderPayPresenter for a strategy, either automatically or manually. The presenter
 * answers through the onGet* methods, and these pick a panel. Each change2*State method records a
 * numeric pay state, reports it to the callback, shows one helper panel (login, guide, buy or mio)
 * and toggles the overlay and the back button. Presenter replies for a chapter other than mChapter
 * are only forwarded or ignored. After a cancel, states are still recorded but nothing is shown
 * again until the next tryPay, which needs setPayHandler to have run first.
 */
package com.iqiyi.acg.pay.reader;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.basewidget.utils.ActivityAvailableHolder;
import com.iqiyi.acg.componentmodel.pay.IAcgReaderPayView;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.acg.componentmodel.pay.ReaderPayActivityTip;
import com.iqiyi.acg.componentmodel.pay.ReaderPayGuide;
import com.iqiyi.acg.componentmodel.pay.ReaderPayResult;
import com.iqiyi.acg.componentmodel.pay.ReaderPayStrategy;
import com.iqiyi.acg.pay.R;
import com.iqiyi.acg.pay.reader.state.ReaderPayBuyView;
import com.iqiyi.acg.pay.reader.state.ReaderPayGuideView;
import com.iqiyi.acg.pay.reader.state.ReaderPayLoginView;
import com.iqiyi.acg.pay.reader.state.ReaderPayMioView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.stay.StayRecordStore;
import com.iqiyi.acg.runtime.stay.ReaderStayDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The five type parameters let the host supply its own chapter, strategy, guide, result and
 * activity-tip models. The view reads only what the base types declare, such as needPay,
 * getFunBenefit, isBalanceEnough and the wait-free fields.
 */
public class ReaderPayView<Chapter extends ReaderPayChapter,
        Strategy extends ReaderPayStrategy,
        Guide extends ReaderPayGuide,
        PayResult extends ReaderPayResult,
        ActivityState extends ReaderPayActivityTip>
        extends FrameLayout
        implements IAcgReaderPayView<Chapter, Strategy, Guide, PayResult, ActivityState>,
        IReaderPayView<Chapter, Strategy, Guide, PayResult, ActivityState>
{

    private static final String TAG = ReaderPayView.class.getSimpleName();

    /**
     * Construction context, kept so the stay dialog in cancel() can open the charge and login
     * screens.
     */
    private Context context;

    /**
     * Chapter being paid for. Presenter replies are compared to it with isSameChapter. tryPay
     * replaces it only when the new chapter is a different one, so the same chapter keeps the
     * earlier object and its merged wait-free fields.
     */
    private Chapter mChapter;
    /**
     * Latest strategy and pay result. isCanTriggerPayStayDialog reads both when the user backs
     * out.
     */
    private Strategy mStrategy;
    private PayResult mPayResult;
    /**
     * Activity tip from the latest strategy reply. Its text goes to onCharge, or an empty string
     * when there is none.
     */
    private ActivityState mAtivity;

    private IAcgReaderPayView.PayLogger mPayLogger;

    private IAcgReaderPayView.IAcgReaderPayCallback<Chapter, Strategy, Guide, PayResult> mCallback;
    private IAcgReaderPayView.IAcgReaderPayHandler<Chapter, Strategy, Guide, PayResult,ActivityState> mReaderPayHandler;

    private ReaderPayPresenter<Chapter, Strategy, Guide, PayResult, ActivityState> mReaderPayPresenter;

    private ReaderPayLoginView<Chapter, Strategy> mLoginHelper;
    private ReaderPayGuideView<Guide> mPrepareHelper;
    private ReaderPayBuyView mBuyHelper;
    private ReaderPayMioView<Chapter> mMioHelper;

    private ViewGroup mBGContainer;
    private ViewGroup mBGSubContainer;
    private ViewGroup mBottomContainer;
    private ViewGroup mMioContainer;

    private TextView mBack;

    /**
     * Set by each change2* method. 0 means hidden, and isVisible also counts 20 as hidden. tryPay,
     * payCancel, handleBackPress and onGetWaitFreeResult branch on specific values.
     */
    private int mPayState = 0;
    /**
     * 0 means not chosen yet, 1 means auto-buy on and 2 means off, as written by setBuyOption and
     * by the confirm click.
     */
    private int mAutoBuyOption = 0;
    /**
     * True only while paying (set in disableBack). handleBackPress then swallows the press.
     */
    private boolean mInterceptorBack = false;
    /**
     * Set by payCancel and cleared by tryPay. While true, states are still reported but the
     * overlay is not made visible and strategy replies are not acted on.
     */
    private boolean mIsCancel = false;

    /**
     * Carries wait-free clicks. initHelpers throttles it so that taps within 2 seconds of the
     * first one issue no further waitFreePay.
     */
    private PublishSubject<Integer> mSubject;

    public ReaderPayView(Context context) {
        this(context, null);
    }

    public ReaderPayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * On versions up to Lollipop no transition is installed at all. Otherwise children that appear
     * in or leave mBGContainer fade over 200 ms. The animators have a null target because
     * LayoutTransition assigns the animated child itself.
     */
    private void addAnimation() {
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
            logd("disableAnimation()");
            return;
        }
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(200);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(null, "alpha", 0, 1);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, fadeIn);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(null, "alpha", 1, 0);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, fadeOut);

        mBGContainer.setLayoutTransition(layoutTransition);
    }

    /**
     * Walks the whole tree depth-first and gives every view except this root and the three
     * containers the logging listener. Skipping mBGSubContainer keeps the consuming listener set
     * on it just before, because a view holds only one touch listener.
     */
    private void addTouchListener(View v, OnTouchListener onTouchListener) {
        if (v == mBGSubContainer || v == mBottomContainer || v == mBGContainer || v == this) {
            // nothing to do
        } else {
            v.setOnTouchListener(onTouchListener);
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                addTouchListener(vg.getChildAt(i), onTouchListener);
            }
        }
    }

    /**
     * Backing out. When the stay dialog qualifies it is shown instead of cancelling. Only its
     * negative action goes on to payCancel; the positive action leaves the pay view as it is.
     */
    private void cancel() {
        logd("cancel()");
        ActivityAvailableHolder.available = false;
        if (isCanTriggerPayStayDialog()) {
            LogUtils.print("stayDialog", "reader pay view: " + mChapter.getFunBenefit());
            LogUtils.print("stayDialog", "can show pay stay: " + StayRecordStore.INSTANCE.isComicNotPaidToday(mChapter.mBookId));
            // StayRecordStore turns the chapter's member-only flag and fun benefit into the dialog
            // type.
            ReaderStayDialogFragment fragment =
                    ReaderStayDialogFragment.newInstance(StayRecordStore.INSTANCE
                            .resolveStayType(mChapter.funMemberOnly, mChapter.getFunBenefit()));
            fragment.setActionCallback(new ReaderStayDialogFragment.StayActionCallback() {
                @Override
                public void onConfirmed(@NonNull String btnAction) {
                    LogUtils.print("stayDialog onPositiveAction", btnAction);
                    // Either answer records the book in StayRecordStore, whose isComicNotPaidToday
                    // gates this dialog.
                    StayRecordStore.INSTANCE.addPayComic(mChapter.mBookId);
                    // The positive action opens fun charge for "type_fun_free", and opens login
                    // for "stay_type_single_pay" only when the user is logged out. Any other
                    // action just closes the dialog.
                    if (btnAction.equals("type_fun_free")) {
                        UserInfoModule.toFunCharge(context, "bbe9e7c73bcb06d3", "");
                    } else if (btnAction.equals("stay_type_single_pay")
                            && !UserInfoModule.isLogin()) {
                        UserInfoModule.toLogin(context);
                    }
                }

                @Override
                public void onCancelled(@NonNull String btnAction) {
                    LogUtils.print("stayDialog onNegativeAction", btnAction);
                    StayRecordStore.INSTANCE.addPayComic(mChapter.mBookId);
                    payCancel();
                }
            });
            fragment.setPriorityLevel(6000);
            fragment.disableBackPress(true);
            fragment.show();
        }else {
            payCancel();
        }
    }

    /**
     * Used when auto-buy is on. State 20 counts as hidden, so the overlay stays collapsed while
     * the automatic strategy loads. onGetStrategyByAuto then either pays at once or opens the
     * charge panel.
     */
    private void change2AutoBuyingState() {
        setPayState(20, mChapter);
        logd("change2AutoBuyingState()");
        if(mIsCancel){
            logd("pay logic break : IsCancel = true");
            return;
        }

        setContentVisibility(View.GONE);
        enableBack();
    }

    /**
     * Charge panel for a balance that is too low. fromGuide picks state 51 on the manual and guide
     * paths and 52 on the auto path; tryPay later checks for 52 so it does not retry auto-buy.
     * Wait-free fields are merged from the strategy before showCharge, so the panel and the
     * pingback below see the same values.
     */
    private void change2ChargeBeforePayState(@NonNull final Chapter chapter,@NonNull final Strategy strategy,
                                             ActivityState activity, boolean fromGuide) {
        setPayState(fromGuide ? 51 : 52, mChapter);
        logd("change2ChargeBeforePayState():strategy=(" + strategy + ")");

        updateWaitFreeFromStrategy(chapter, strategy);

        logd("change2ChargeBeforePayState():hasDefaultCoupon=(" + strategy.hasDefaultCoupon() + ")");

        mBuyHelper.showCharge(chapter,
                strategy,
                activity,
                chargeAction,
                showFunNotify(chapter, strategy),
                waitFreeClickListener);

        if (chapter.waitFreeEnabled && mCallback != null) {

            mCallback.onWaitFreeBtnShowPingback();
        }

        // Every panel except the login state stops the login helper; change2LoginState leaves it
        // running.
        mLoginHelper.stop();

        mMioHelper.setVisibility(View.GONE);
        mPrepareHelper.setVisibility(View.GONE);
        mBuyHelper.setVisibility(View.VISIBLE);
        if (mIsCancel) {
            logd("pay logic break : IsCancel = true");
            return;
        }

        // Content is shown only after the panels are set up, and the mIsCancel check above skips
        // this. A cancelled view keeps its panels configured but hidden.
        setContentVisibility(View.VISIBLE);
        enableBack();

        // Block "21" is sent when a panel is shown and "20" when its button is clicked, here and
        // in the other states.
        sendSinglePayPingBack(IAcgReaderPayView.PayViewSingleType.SINGLE_TYPE_BUY_BALANCE_NOT_ENOUGH, chapter, strategy, "21");
    }

    /**
     * Retry on the strategy error panel. Online, it shows loading and fetches the manual strategy.
     * Offline, it toasts and redraws the same error with hasGuide true, which reports state 35.
     */
    private OnClickListener loadStrategyAction = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable()) {
                change2LoadingStrategyState(mChapter);
                mReaderPayPresenter.manualGetStrategy(mChapter);
            } else {
                toast(getContext(), "网络未连接，请检查网络设置");
                change2LoadStrategyErrorState(true);
            }
        }
    };

    /**
     * Retry on the guide error panel. It works like loadStrategyAction, but shows the guide
     * loading state and, offline, redraws the guide error.
     */
    private OnClickListener loadGuideAndStrategyAction = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable()) {
                change2LoadingGuideState(mChapter);
                mReaderPayPresenter.manualGetStrategy(mChapter);
            } else {
                toast(getContext(), "网络未连接，请检查网络设置");
                change2LoadGuideErrorState(mChapter, true);
            }
        }
    };

    /**
     * Opens charging with the current activity tip text. The click pingback is sent even when no
     * callback is set, and it has no strategy attached.
     */
    private OnClickListener chargeAction = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallback != null) {

                String ativityText = mAtivity != null ? mAtivity.text : "";

                mCallback.onCharge(mChapter, ativityText);
            }

            sendSinglePayPingBack(IAcgReaderPayView.PayViewSingleType.SINGLE_TYPE_BUY_BALANCE_NOT_ENOUGH, mChapter, null, "20");
        }
    };

    /**
     * Does not call the presenter itself. The click goes through mSubject, whose throttled
     * subscriber in initHelpers calls waitFreePay.
     */
    private OnClickListener waitFreeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            mSubject.onNext(1);
            if (mCallback != null) mCallback.onWaitFreeBtnClickPingback();
        }
    };

    /**
     * Confirm panel for a balance that is large enough, state 67. Pay-error recovery also comes
     * back here.
     */
    private void change2ConfirmBeforePayState(@NonNull final Chapter chapter, @NonNull final Strategy strategy) {
        setPayState(67, mChapter);
        logd("change2ConfirmBeforePayState():chapter=(" + chapter + ")strategy=(" + strategy + ")");

        OnClickListener onClickListener = v -> {
            final boolean netWorkConnected = NetUtils.isNetworkAvailable();
            logd("change2ConfirmBeforePayState(): user click confirm : networkAvailable = " + netWorkConnected);

            // The pay request starts before the pingbacks. onPayPingback still sees the auto-buy
            // option from before this click, because the option is updated only afterwards.
            if (netWorkConnected) {
                change2PayingState(chapter, strategy);
                mReaderPayPresenter.tryPay(chapter, strategy, 0, false);

                if(mCallback != null) mCallback.onPayPingback(mChapter, strategy, mAutoBuyOption == 1);

                sendSinglePayPingBack(IAcgReaderPayView.PayViewSingleType.SINGLE_TYPE_BUY_Confirm, chapter, strategy, "20");

                // Comparison binds before XOR, so this is (option unset) or ((option is 1) XOR
                // checked). Example: option 2 with the box checked gives false XOR true, so the
                // option becomes 1 and the change is reported. Option 1 with the box checked gives
                // true XOR true, so nothing is reported.
                if (mAutoBuyOption == 0
                        || mAutoBuyOption == 1 ^ mBuyHelper.isAutoBuyChecked()) {
                    mAutoBuyOption = mBuyHelper.isAutoBuyChecked() ? 1 : 2;
                    if (mCallback != null) mCallback.onChangeAutoPayCallback(chapter, mAutoBuyOption == 1);
                }
            } else {
                toast(getContext(), "网络未连接，请检查网络设置");
            }
        };

        // Reports each toggle of the box. setBuyOption clears this listener before it sets the
        // box, so that change is not reported; the next confirm panel installs the listener again.
        mBuyHelper.setOnAutoBuyCheckedChangeListener((b,isA)->{
            if (mCallback != null) mCallback.onAutoPayClicked(chapter,isA);
        });

        updateWaitFreeFromStrategy(chapter, strategy);

        mBuyHelper.showConfirm(chapter,
                strategy,
                onClickListener,
                showFunNotify(chapter, strategy),
                waitFreeClickListener);

        if (chapter.waitFreeEnabled && mCallback != null) {

            mCallback.onWaitFreeBtnShowPingback();
        }

        mLoginHelper.stop();

        mMioHelper.setVisibility(View.GONE);
        mPrepareHelper.setVisibility(View.GONE);
        mBuyHelper.setVisibility(View.VISIBLE);
        if (mIsCancel) {
            logd("pay logic break : IsCancel = true");
            return;
        }

        setContentVisibility(View.VISIBLE);
        enableBack();

        sendSinglePayPingBack(IAcgReaderPayView.PayViewSingleType.SINGLE_TYPE_BUY_Confirm, chapter, strategy, "21");
    }

    /**
     * Guide panel, state 18, shown when the handler is not fun and the strategy has a fun benefit,
     * or when the chapter needs no strategy. Skipping the guide moves on to confirm or charge,
     * depending on the balance.
     */
    private void change2GuideState(@NonNull final Chapter chapter,
                                   @NonNull final Guide guide,
                                   @NonNull final Strategy strategy,
                                   ActivityState activity) {
        setPayState(18, mChapter);
        logd("change2GuideState():chapter=(" + chapter + ")strategy=(" + guide + ")");
        OnClickListener skipListener = v -> {

            if(mCallback != null){
                mCallback.onSkipGuide(chapter,guide);
            }
            sendSinglePayPingBack(IAcgReaderPayView.PayViewSingleType.SINGLE_TYPE_Guide, chapter, strategy, "20");

            // Turning the bottom container's transition off around the panel swap makes the switch
            // happen without the fade. The null check in triggerTransition covers a container
            // without a transition.
            triggerTransition(mBottomContainer, false);
            if (strategy.isBalanceEnough()) {
                change2ConfirmBeforePayState(chapter, strategy);
            } else {
                change2ChargeBeforePayState(chapter, strategy, activity, true);
            }
            triggerTransition(mBottomContainer, true);
        };

        // adPay needs an Activity. The view's context is used first, then the callback if it is an
        // Activity. With neither, the click does nothing.
        OnClickListener adAction = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    Context context = v.getContext();
                    // fall back to the callback when the view is not hosted by an Activity
                    if (!(context instanceof Activity)) {
                        if (mCallback instanceof Activity) context = (Context) mCallback;
                    }
                    if (context instanceof Activity) {
                        mReaderPayPresenter.adPay((Activity) context, chapter);
                    }
                }
            }
        };

        updateWaitFreeFromStrategy(chapter, strategy);

        mMioHelper.setVisibility(View.VISIBLE);
        mPrepareHelper.showLoadGuideSuccess(chapter, guide, strategy, activity, skipListener,
                adAction,
                waitFreeClickListener, (v, funBenefit) -> {
                    if (mCallback != null) mCallback.onChargeFun(chapter, "CHARGE_FUN_SOURCE_GUIDE", guide);
                });
        if (chapter.waitFreeEnabled && mCallback != null) {

            mCallback.onWaitFreeBtnShowPingback();
        }

        mLoginHelper.stop();

        mPrepareHelper.setVisibility(View.VISIBLE);
        mBuyHelper.setVisibility(View.GONE);
        if(mIsCancel){
            logd("pay logic break : IsCancel = true");
            return;
        }

        setContentVisibility(View.VISIBLE);
        enableBack();

        sendSinglePayPingBack(IAcgReaderPayView.PayViewSingleType.SINGLE_TYPE_Guide, chapter, strategy, "21");
    }

    /**
     * Guide loading failed, state 50. The retry button uses loadGuideAndStrategyAction, which
     * reloads the guide and strategy together. hasGuide does not change anything here.
     */
    private void change2LoadGuideErrorState(Chapter chapter, boolean hasGuide) {
        setPayState(50, mChapter);
        logd("change2LoadGuideErrorState()");
        mPrepareHelper.showLoadGuideFailed(chapter, loadGuideAndStrategyAction);

        mLoginHelper.stop();

        mMioHelper.setVisibility(View.VISIBLE);
        mPrepareHelper.setVisibility(View.VISIBLE);
        mBuyHelper.setVisibility(View.GONE);
        if(mIsCancel){
            logd("pay logic break : IsCancel = true");
            return;
        }

        setContentVisibility(View.VISIBLE);
        enableBack();
    }

    /**
     * Strategy loading failed, in the buy panel. hasGuide picks state 35 for true and 68 for
     * false; only onGetStrategyByAuto passes false. tryPay checks for 68 so it does not retry
     * auto-buy.
     */
    private void change2LoadStrategyErrorState(boolean hasGuide) {
        setPayState((hasGuide ? 35 : 68), mChapter);
        logd("change2LoadStrategyErrorState()");
        mBuyHelper.showLoadStrategyFailed(hasGuide, loadStrategyAction);

        mLoginHelper.stop();

        mMioHelper.setVisibility(View.GONE);
        mPrepareHelper.setVisibility(View.GONE);
        mBuyHelper.setVisibility(View.VISIBLE);
        if (mIsCancel) {
            logd("pay logic break : IsCancel = true");
            return;
        }

        setContentVisibility(View.VISIBLE);
        enableBack();
    }

    /**
     * Loading placeholder in the guide panel, state 34. The mio panel stays visible, as it does in
     * the other guide states.
     */
    private void change2LoadingGuideState(Chapter chapter) {
        setPayState(34, chapter);
        logd("change2LoadingGuideState()");
        mPrepareHelper.showLoadingGuide(chapter);

        mLoginHelper.stop();

        mMioHelper.setVisibility(View.VISIBLE);
        mPrepareHelper.setVisibility(View.VISIBLE);
        mBuyHelper.setVisibility(View.GONE);
        if(mIsCancel){
            logd("pay logic break : IsCancel = true");
            return;
        }

        setContentVisibility(View.VISIBLE);
        enableBack();
    }

    /**
     * Loading placeholder in the buy panel, state 19. The chapter argument is unused; the state is
     * reported with mChapter.
     */
    private void change2LoadingStrategyState(Chapter chapter) {
        setPayState(19, mChapter);
        logd("change2LoadingStrategyState()");
        mBuyHelper.showLoadingStrategy();

        mLoginHelper.stop();

        mMioHelper.setVisibility(View.GONE);
        mPrepareHelper.setVisibility(View.GONE);
        mBuyHelper.setVisibility(View.VISIBLE);

        if(mIsCancel){
            logd("pay logic break : IsCancel = true");
            return;
        }

        setContentVisibility(View.VISIBLE);
        enableBack();
    }

    /**
     * State 1. tryPay has already started the login helper, which owns the login panel. Here only
     * the guide and buy panels are hidden and the mio panel is shown.
     */
    private void change2LoginState(Chapter chapter) {
        setPayState(1, chapter);
        logd("change2LoginState()");

        mMioHelper.setVisibility(View.VISIBLE);
        mPrepareHelper.setVisibility(View.GONE);
        mBuyHelper.setVisibility(View.GONE);

        if(mIsCancel){
            logd("pay logic break : IsCancel = true");
            return;
        }

        setContentVisibility(View.VISIBLE);
        enableBack();
    }

    /**
     * Reports 99 or 36, then, unless cancelled, shows the confirm panel again. That panel reports
     * 67 right away, so the error state is reported only for a moment. The final enableBack
     * repeats what the confirm state already did.
     */
    private void change2PayErrorState(@NonNull final Chapter chapter, @NonNull final Strategy strategy, boolean isAutoPay) {
        setPayState(isAutoPay ? 99 : 36, mChapter);
        logd("change2PayErrorState():chapter=(" + chapter + ")strategy=(" + strategy + ")");
        if(mIsCancel){
            return;
        }
        change2ConfirmBeforePayState(chapter, strategy);
        enableBack();
    }

    /**
     * State 83. The back button is disabled and presses are intercepted until the next state calls
     * enableBack, so a payment in flight cannot be cancelled from here.
     */
    private void change2PayingState(@NonNull final Chapter chapter, @NonNull final Strategy strategy) {
        setPayState(83, mChapter);
        logd("change2PayingState():strategy=(" + strategy + ")");
        mBuyHelper.showPaying(chapter, strategy, showFunNotify(chapter, strategy));

        mLoginHelper.stop();

        mMioHelper.setVisibility(View.GONE);
        mPrepareHelper.setVisibility(View.GONE);
        mBuyHelper.setVisibility(View.VISIBLE);
        if (mIsCancel) {
            logd("pay logic break : IsCancel = true");
            return;
        }

        setContentVisibility(View.VISIBLE);
        disableBack();

    }

    /**
     * Hides the overlay, state 0. payCancel calls this before it sets mIsCancel, so the content
     * still gets hidden on that path.
     */
    private void change2UnknownState() {
        setPayState(0, mChapter);
        logd("change2UnknownState()");
        if(mIsCancel){
            logd("pay logic break : IsCancel = true");
            return;
        }
        setContentVisibility(View.GONE);
        enableBack();
    }

    /**
     * handleBackPress returns true while mInterceptorBack is set, and the visible back button is
     * greyed out.
     */
    private void disableBack() {
        mInterceptorBack = true;
        mBack.setEnabled(false);
    }

    /**
     * The click listener is installed again on each call, so the back button always leads to
     * cancel().
     */
    private void enableBack() {
        mInterceptorBack = false;
        mBack.setEnabled(true);
        mBack.setOnClickListener(v -> cancel());
    }

    /**
     * Builds "ClassName : description : text" for the touch and tree logs. Text stays null for
     * views that are not TextViews.
     */
    private String getViewMessage(View v) {
        String result = "";
        result += v.getClass().getSimpleName();
        String text = null;
        if (v instanceof TextView) {
            text = ((TextView) v).getText().toString();
        }
        result += " : " + (String) v.getContentDescription() + " : " + text;
        return result;
    }

    private void init(Context context) {
        logd("init()");
        initContentView(context);
    }

    /**
     * Runs from the constructor, so the callback and handler are still null here. The layout is
     * inflated straight into this FrameLayout.
     */
    private void initContentView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.reader_pay, this, true);
        setContentDescription("ReaderPayViewRoot");
        mBGContainer = (ViewGroup) findViewById(R.id.reader_pay_bg_container);

        mBGSubContainer = (ViewGroup) findViewById(R.id.reader_pay_bg_sub_container);
        // Consumes every touch that lands on the background container, so it does not fall through
        // to views behind this overlay.
        mBGSubContainer.setOnTouchListener((v, event) -> true);
        mBottomContainer = (ViewGroup) findViewById(R.id.reader_pay_bottom_container);
        mMioContainer = (ViewGroup) findViewById(R.id.mio_notify_container);

        mBack = (TextView) findViewById(R.id.reader_pay_tv_back);

        // Logging only: returning false lets every touch carry on to the view's normal handling.
        addTouchListener(this, (v, e) -> {
            LogUtils.printFormat("ReaderPayView","OnTouch => " + getViewMessage(v), new Object[0]);
            return false;
        });


        initHelpers();

        addAnimation();

    }

    /**
     * Each helper is built once over its container. The login helper is built with the callback
     * and handler that are still null at this point; setPayHandler passes the real ones later
     * through setCallbackAndHandler.
     */
    private void initHelpers() {
        if (mLoginHelper == null) {
            mLoginHelper = new ReaderPayLoginView<Chapter, Strategy>((ViewGroup) findViewById(R.id
                    .reader_pay_bottom_login_container), mCallback, mReaderPayHandler);
        }

        if (mPrepareHelper == null) {
            mPrepareHelper = new ReaderPayGuideView<>(findViewById(R.id.reader_pay_bottom_fun_guide_container));
            mPrepareHelper.setChargeFunListener(new ReaderPayGuideView.ChargeFunListener<Guide>() {
                @Override
                public void onCharge(Guide guide) {
                    if (mCallback != null) mCallback.onChargeFun(mChapter, "CHARGE_FUN_SOURCE_GUIDE", guide);
                }

                @Override
                public void onUpdateMioWithMemberFirst(int status) {
                    // The guide panel pushes its member-first status to the mio panel.
                    mMioHelper.updateMioStatus(status);
                }
            });
        }

        if(mBuyHelper == null){
            mBuyHelper = new ReaderPayBuyView(findViewById(R.id.reader_pay_bottom_buy_container));
            mBuyHelper.setChargeFunListener(new ReaderPayBuyView.OnChargeFunListener() {
                @Override
                public void onChargeFun(boolean isQiYuanBalanceEnough) {
                    // Fun charge from the buy panel always uses the pay source tag and no guide;
                    // the balance flag is not passed on.
                    if(mCallback != null) mCallback.onChargeFun(mChapter, "CHARGE_FUN_SOURCE_PAY",null);
                }
            });
        }

        if (mMioHelper == null) {
            mMioHelper = new ReaderPayMioView<>(mMioContainer);
        }

        // throttleFirst lets the first click through and drops the rest for 2 seconds. The result
        // is moved to the main thread before the presenter is called. A null callback suppresses
        // the call even though the presenter, not the callback, is used.
        mSubject = PublishSubject.create();
        mSubject.throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    if (mCallback != null) {
                        mReaderPayPresenter.waitFreePay(mChapter);

                    }
                });
    }


    /**
     * With no chapter there is no dialog. With no strategy yet, the dialog needs a book not marked
     * in StayRecordStore and a logged-out user. Otherwise it needs no default coupon, auto-buy not
     * on, no successful pay result and an unmarked book.
     */
    private boolean isCanTriggerPayStayDialog() {
        if (mChapter == null) {
            return false;
        }
        if (mStrategy == null) {
            return StayRecordStore.INSTANCE.isComicNotPaidToday(mChapter.mBookId) && !UserInfoModule.isLogin();
        }
        LogUtils.print("stayDialog", "pay strategy has coupon: " + (mStrategy != null && mStrategy.hasDefaultCoupon()));
        LogUtils.print("stayDialog", "pay auto : " + (mAutoBuyOption != 1)
                + "  auto pay value: " + mAutoBuyOption);

        return !mStrategy.hasDefaultCoupon() && mAutoBuyOption != 1
                && (mPayResult == null || !mPayResult.isSuccess())
                && StayRecordStore.INSTANCE.isComicNotPaidToday(mChapter.mBookId);
    }

    /**
     * Recursive dump of the view tree for debugging. Each level is indented by two spaces and
     * shows the bounds, visibility and enabled flag, one view per line.
     */
    private String logVisibility(View v, int level) {
        String result = "";
        if (v == null) {
            return result;
        }
        for (int i = 0; i < level; i++) {
            result += "  ";
        }
        result += getViewMessage(v);
        result += "(" + v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom() + "," + v.getVisibility
                () + "," + v.isEnabled() + ")";
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                result+="\n";
                result += logVisibility(vg.getChildAt(i), level + 1);
            }
        }
        return result;
    }

    /**
     * Logging helpers forward to mPayLogger with TAG. Nothing is logged until setLogger supplies
     * one.
     */
    private void logd(String log) {
        if (mPayLogger == null) {
            return;
        }
        mPayLogger.logWarning(TAG, log);
    }

    private void loge(String log) {
        if (mPayLogger == null) {
            return;
        }
        mPayLogger.logInfo(TAG, log);
    }

    private void logw(String log) {
        if (mPayLogger == null) {
            return;
        }
        mPayLogger.logError(TAG, log);
    }

    /**
     * In state 67 the tree dump is logged first. If anything is shown, the view is hidden and the
     * callback gets onPayCancel. Then the view is marked cancelled and the presenter is told in
     * every case.
     */
    private void payCancel() {
        if( mPayState == 67){
            logd("ReaderPayView: logVisibility =" + logVisibility(this,0));
        }

        if (mPayState != 0) {
            change2UnknownState();
            if (mCallback != null && mChapter != null) {
                mCallback.onPayCancel(mChapter);
            }
        }

        // Clearing the intercept flag means a later back press goes to cancel() again, even if
        // cancelled while paying.
        mInterceptorBack = false;
        mIsCancel = true;

        if(mReaderPayPresenter != null){
            mReaderPayPresenter.onCancel();
        }
    }

    private void sendSinglePayPingBack(PayViewSingleType type, Chapter chapter, Strategy strategy, String block){
        if (mCallback != null) mCallback.onSinglePayPingback(type, chapter, strategy,block);
    }

    /**
     * Hiding also hides the mio container. Showing leaves its visibility as it was, and mMioHelper
     * manages it separately.
     */
    private void setContentVisibility(int show) {
        mBGSubContainer.setVisibility(show);
        mBottomContainer.setVisibility(show);
        if (show == View.GONE) mMioContainer.setVisibility(show);
    }

    /**
     * The callback receives isVisible() computed for the new state, so for 20 or 0 it is told the
     * overlay is hidden.
     */
    private void setPayState(int stateId, Chapter chapter) {
        mPayState = stateId;
        if (mCallback != null)
            mCallback.onPayStateChanged(mPayState, chapter, isVisible());
    }

    /**
     * The same chapter title goes to both panels, so either panel can be shown next.
     */
    private void setTitle(String title) {
        mPrepareHelper.setTitle(title);
        mBuyHelper.setTitle(title);
    }

    /**
     * The fun notice is never shown for a fun handler or without a handler. A chapter benefit of 1
     * or 2 wins, otherwise the strategy's benefit is used. Benefit 1 gives true. Benefit 2 needs
     * the member discount times 10 to truncate into 1..9. Example: 0.8 gives 8 and true, 1.0 gives
     * 10 and false, 0 gives false. Benefit 2 with no strategy gives true.
     */
    private boolean showFunNotify(Chapter chapter, Strategy strategy) {
        if (mReaderPayHandler == null || mReaderPayHandler.isFun()) return false;
        int funBenefit = chapter != null ? chapter.getFunBenefit() : 0;
        if (funBenefit != 1 && funBenefit != 2) {
            funBenefit = strategy != null ? strategy.getFunBenefit() : 0;
        }
        if (funBenefit == 1) return true;
        if (funBenefit != 2) return false;
        if (strategy != null) {
            int discount = (int) (strategy.monthly_member_discount * 10);
            if (discount <= 0 || discount >= 10) return false;
        }
        return true;
    }

    /**
     * Ignores a null context or empty text, and uses the application context so the toast does not
     * hold this view's context.
     */
    private void toast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) return;
        ToastUtils.defaultToast(context.getApplicationContext(), text, 2000);
    }

    /**
     * Turns only the appearing and disappearing animations on or off. The transition object stays
     * attached.
     */
    private void triggerTransition(ViewGroup vg, boolean enable) {
        if (vg == null) return;
        LayoutTransition lt = vg.getLayoutTransition();
        if (vg.getLayoutTransition() != null) {
            if (enable) {
                lt.enableTransitionType(LayoutTransition.APPEARING);
                lt.enableTransitionType(LayoutTransition.DISAPPEARING);
            } else {
                lt.disableTransitionType(LayoutTransition.APPEARING);
                lt.disableTransitionType(LayoutTransition.DISAPPEARING);
            }
        }
    }

    /**
     * Changes the chapter in place. The wait-free flag can be switched on but never off. Count and
     * unlock time drop to the smaller of the two values. Example: chapter count 3 and strategy
     * count 1 gives 1; with a strategy count of 5 it stays 3.
     */
    private void updateWaitFreeFromStrategy(@NonNull Chapter chapter, @NonNull Strategy strategy){
        if(strategy == null) return;
        if(strategy.openWaitRead && !chapter.waitFreeEnabled){
            chapter.waitFreeEnabled = true;
        }
        if(strategy.userRemainComicWaitReadCount < chapter.waitFreeRemainCount) chapter.waitFreeRemainCount = strategy.userRemainComicWaitReadCount;
        if(strategy.comicWaitReadUnlockRemainTime < chapter.waitFreeUnlockRemainTime) chapter.waitFreeUnlockRemainTime = strategy.comicWaitReadUnlockRemainTime;
    }

    @Override
    public Chapter getCurrentChapter() {
        return mChapter;
    }

    /**
     * Each call builds a new presenter bound to this view. The login helper, which exists from
     * construction, gets the new callback and handler.
     */
    @Override
    public void setPayHandler(IAcgReaderPayHandler<Chapter, Strategy, Guide, PayResult, ActivityState> handler, IAcgReaderPayCallback<Chapter, Strategy, Guide, PayResult> paySuccessCallback) {
        logd("setPayHandler()");

        mCallback = paySuccessCallback;
        mReaderPayHandler = handler;
        mReaderPayPresenter = new ReaderPayPresenter<>(this, mReaderPayHandler);
        if(mLoginHelper != null){
            mLoginHelper.setCallbackAndHandler(mCallback, handler);
        }
    }

    @Override
    public void setLogger(IAcgReaderPayView.PayLogger logger) {
        mPayLogger = logger;
    }

    @Override
    public int getPayState() {
        return mPayState;
    }

    /**
     * Example: state 18 gives 2 and state 52 gives 4. Value 0 stays 0.
     */
    @Override
    public int getBlock(int payState) {
        // Each PAY_STATE_* keeps its PAY_BLOCK_* in the low four bits: 83 gives 3, the manual pay.
        return payState & 0xF;
    }

    /**
     * The box ends up checked for every option except 2. For example, 0 and 1 both check it. Its
     * listener is dropped first, so this change is not reported as a user toggle.
     */
    @Override
    public void setBuyOption(int buyOption) {
        logd("setBuyOption(" + buyOption + ")");
        mAutoBuyOption = buyOption;
        mBuyHelper.setOnAutoBuyCheckedChangeListener((CompoundButton.OnCheckedChangeListener)null);
        mBuyHelper.setAutoBuyChecked(buyOption != 2);
    }

    @Override
    public void setAutoBuy(boolean autoBuy) {
        // Maps true to option 1 and false to option 2.
        logd("setAutoBuy(" + autoBuy + ")");

        setBuyOption(autoBuy ? 1 : 2);
    }

    /**
     * Returns true without acting while paying. Otherwise it reports whether the overlay was
     * showing before cancel() runs, so the host consumes the press only when the paywall was
     * actually visible.
     */
    @Override
    public boolean handleBackPress() {
        logd("handleBackPress():mInterceptorBack=" + mInterceptorBack);
        if(mPayState == 67){
            logd("ReaderPayView: logVisibility =" + logVisibility(this,0));
        }
        if (mInterceptorBack) return true;
        boolean result = mBGSubContainer.getVisibility() == View.VISIBLE;
        cancel();
        return result;
    }

    @Override
    public boolean isVisible() {
        return mPayState != 0 &&
                mPayState != 20;
    }

    // call after setPayHandler(...)
    @Override
    public void onAttach(ViewGroup parent, int index) {
        // Fails fast without a presenter. Added to the parent at index.
        if (mReaderPayPresenter == null) throw new RuntimeException("Handler not inited");
        parent.addView(this, index);


        // When a chapter was already being paid for, the strategy is fetched again using the
        // stored auto-buy choice.
        if (mChapter != null) {
            if (mAutoBuyOption == 1) {
                mReaderPayPresenter.autoGetStrategy(mChapter);
            } else {
                mReaderPayPresenter.manualGetStrategy(mChapter);
            }
        }
    }

    @Override
    public void onDetach(ViewGroup parent) {
    }

    /**
     * Releases the login helper and the presenter. mSubject's subscription is not disposed here.
     */
    @Override
    public void onDestroy() {
        logd("onDestroy()");
        if (mLoginHelper != null)
            mLoginHelper.release();
        if (mReaderPayPresenter != null) {
            mReaderPayPresenter.onDestroy();
        }
    }

    /**
     * Returns false only when nothing is owed or it cannot run. That happens with no presenter, a
     * null chapter, or a chapter that needs no payment, and all three hide the view. Otherwise it
     * returns true after starting login, auto-buy or a strategy fetch.
     */
    @Override
    public boolean tryPay(Chapter newChapter) {
        logd("tryPay(newChapter" + newChapter + "):oldChapter(" + mChapter + ")");
        if (mReaderPayPresenter == null) {
            change2UnknownState();
            return false;
        }
        if (newChapter == null) {
            change2UnknownState();
            return false;
        }
        if (!newChapter.needPay()) {
            change2UnknownState();
            // A free chapter unlocked by wait-free gets a toast with its free hours and a
            // pingback, and then onFree runs in every free case.
            if (newChapter.waitFreeUnlocked && newChapter.freeReadHours > 0) {
                toast(getContext(), "已使用等免机会解锁本章节\n可免费阅读" + newChapter.freeReadHours + "小时");
                if (mCallback != null) mCallback.onWaitFreeToastShowPingback();
            }
            if (mCallback != null) mCallback.onFree();
            return false;
        }
        if (!newChapter.isSameChapter(mChapter)) {
            mChapter = newChapter;
        }
        // A new attempt clears the cancel flag, so the states that follow show the overlay again.
        mIsCancel = false;
        // When the login helper reports it has started, the login panel and banner request replace
        // the whole strategy flow.
        if (mLoginHelper.start(newChapter)) {
            change2LoginState(newChapter);
            mReaderPayPresenter.getBannerData();
        } else {
            setTitle(newChapter.getTitle());
            logd("tryPay( autoBuOption " + mAutoBuyOption + " )");
            if (mAutoBuyOption == 1) {
                if (NetUtils.isNetworkAvailable()) {
                    // Auto-buy is skipped when the view already sits in state 36, 52 or 68. Those
                    // are the auto pay error, the charge panel reached from an auto strategy,
                    // and the strategy error without a guide. Instead the manual strategy is
                    // fetched, so the panel is shown rather than retrying the auto path. A chapter
                    // with fun benefit 4 auto-buys only for fun members.
                    if (mPayState != 36 && mPayState != 52 && mPayState != 68
                            && (newChapter.getFunBenefit() != 4 || UserInfoModule.isFunMember())) {
                        change2AutoBuyingState();
                        mReaderPayPresenter.autoGetStrategy(newChapter);
                    } else {
                        mReaderPayPresenter.manualGetStrategy(newChapter);
                    }
                } else if (!mReaderPayHandler.isFun() && newChapter.getFunBenefit() != 0) {
                    change2LoadGuideErrorState(newChapter, true);
                } else {
                    change2LoadStrategyErrorState(true);
                }
            } else if (NetUtils.isNetworkAvailable()) {
                // A strategy fetch while a panel is already showing keeps that panel in place, and
                // only a hidden view switches to a loading state. The guide placeholder is used
                // when the handler is not fun and the chapter has a fun benefit.
                if (mPayState == 0) {
                    if (!mReaderPayHandler.isFun() && newChapter.getFunBenefit() != 0) {
                        change2LoadingGuideState(newChapter);
                    } else {
                        change2LoadingStrategyState(newChapter);
                    }
                }
                mReaderPayPresenter.manualGetStrategy(newChapter);
            } else if (!mReaderPayHandler.isFun() && newChapter.getFunBenefit() != 0) {
                change2LoadGuideErrorState(newChapter, true);
            } else {
                change2LoadStrategyErrorState(true);
            }
            // The show pingback goes out for every branch that reaches here, including the offline
            // errors.
            if (mCallback != null) mCallback.onShowPingback(mChapter);
        }
        return true;
    }

    @Override
    public void onGetADPayResult(Chapter newChapter, PayResult payResult) {
        logd("onGetPayResult():chapter=(" + newChapter + ")payResult=(" + payResult + ")");
        this.mPayResult = payResult;

        if (mCallback != null)
            mCallback.onADPayResult(newChapter, payResult);
        if (!newChapter.isSameChapter(mChapter)) return;

        if(payResult != null && payResult.isSuccess()){
            change2UnknownState();
        }

    }

    @Override
    public void onGetBannerData(Pair<List<String>, String> data) {
        // Only the image string in data.second is used, pushed to all three panels.
        mLoginHelper.setOperationImage(data.second);
        mPrepareHelper.setOperationImage(data.second);
        mBuyHelper.setOperationImage(data.second);
    }

    @Override
    public void onGetWaitFreeResult(Chapter chapter) {
        // A null chapter means the unlock failed, so the failure toast is shown and the callback
        // is not told.
        if (chapter == null) {
            toast(getContext(), "解锁失败，请稍后再试");
            return;
        }
        if (mCallback != null) mCallback.onWaitFreeResult(chapter);
        // In state 18 the guide panel is updated and its button keeps the throttled listener. In
        // every other state the buy panel is updated.
        if (mPayState == 18) {
            mPrepareHelper.updateWaitFree(chapter, waitFreeClickListener);
        } else {
            mBuyHelper.updateWaitFree(chapter);
        }
    }

    @Override
    public void onGetCommonPayResult(Chapter newChapter, Strategy strategy, PayResult payResult, int payType, boolean needLogin) {
        logd("onGetPayResult():chapter=(" + newChapter + ")strategy=(" + strategy + ")payResult=(" + payResult + ")(" + needLogin + ")");
        // Strategy and result are stored before the staleness check, so a late reply for another
        // chapter still replaces them.
        this.mStrategy = strategy;
        this.mPayResult = payResult;

        if (mCallback != null)
            mCallback.onCommonPayResult(needLogin, newChapter, strategy, payResult, payType);

        if (!newChapter.isSameChapter(mChapter)) return;

        // Toasts are shown only when not cancelled. Success toasts the same text in both branches,
        // and failure text depends on needLogin.
        if (!mIsCancel) {
            if (needLogin) {
                if (payResult != null && payResult.isSuccess()) {
                    toast(getContext(), "购买成功");
                } else {
                    toast(getContext(), "咦，没买成，求主人再试一次");
                }
            } else {
                if (payResult != null && payResult.isSuccess()) {
                    toast(getContext(), "购买成功");
                } else {
                    toast(getContext(), "购买失败，请稍后重试");
                }
            }
        }

        // Success hides the view. Failure goes to the error state, which shows the confirm panel
        // again unless cancelled.
        if (payResult != null && payResult.isSuccess()) {
            change2UnknownState();
        } else {
            // needLogin carries the presenter's auto flag, so !needLogin selects error state 36
            // (auto pay failed) for an automatic payment and 99 (manual pay failed) otherwise.
            change2PayErrorState(newChapter, strategy, !needLogin);
        }
    }

    /**
     * Reply to autoGetStrategy. With no strategy, the error has no guide (state 68). With enough
     * balance it pays at once with the auto flag and no confirm step. Otherwise the charge panel
     * opens as state 52.
     */
    @Override
    public void onGetStrategyByAuto(Chapter newChapter, Strategy strategy, ActivityState activity) {
        logd("onGetStrategyByAuto():chapter=(" + newChapter + ")strategy=(" + strategy + ")");
        if (!newChapter.isSameChapter(mChapter)) return;
        this.mStrategy = strategy;
        mAtivity = activity;
        if (mIsCancel) return;
        if (strategy == null) {
            change2LoadStrategyErrorState(false);
        } else {
            if (strategy.isBalanceEnough()) {
                mReaderPayPresenter.tryPay(newChapter, strategy, 0, true);
            } else {
                change2ChargeBeforePayState(newChapter, strategy, activity, false);
            }
        }
    }

    @Override
    public void onGetStrategyByManual(Chapter newChapter, Strategy strategy, Guide guide, ActivityState activity) {
        logd("onGetStrategyByManual():chapter=(" + newChapter + ")strategy=(" + strategy + ")");
        // Strategy and activity are stored after the staleness check, so a result for another
        // chapter does not replace them.
        if (!newChapter.isSameChapter(mChapter)) return;
        this.mStrategy = strategy;
        mAtivity = activity;
        if (mIsCancel) return;

        // A chapter that needs a strategy needs both the strategy and the guide. If either is
        // missing, it gets the same guide-or-strategy error choice as tryPay. With both present, a
        // fun benefit on a non-fun handler shows the guide, otherwise the balance picks confirm or
        // charge.
        if (newChapter.needStrategy()) {
            if (strategy == null || guide == null) {
                    if (!mReaderPayHandler.isFun()
                            && (newChapter.getFunBenefit() != 0)) {
                        change2LoadGuideErrorState(newChapter, true);
                    } else {
                        change2LoadStrategyErrorState(true);
                    }
            } else {
                if (!mReaderPayHandler.isFun()
                        && strategy.getFunBenefit() != 0) {
                    change2GuideState(newChapter, guide, strategy, activity);
                } else {
                    if (strategy.isBalanceEnough()) {
                        change2ConfirmBeforePayState(newChapter, strategy);
                    } else {
                        change2ChargeBeforePayState(newChapter, strategy, activity, true);
                    }
                }
            }
        } else {
            if (guide == null) {
                change2LoadGuideErrorState(newChapter, true);
            } else {
                change2GuideState(newChapter, guide, strategy, activity);
            }
        }
    }
}
