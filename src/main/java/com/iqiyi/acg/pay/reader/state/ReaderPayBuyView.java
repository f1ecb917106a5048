package com.iqiyi.acg.pay.reader.state;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.componentmodel.pay.ReaderPayActivityTip;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.acg.componentmodel.pay.ReaderPayStrategy;
import com.iqiyi.acg.pay.R;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

/**
 * The reader pay panel's buy step under one root view: the chapter's price and the balance, one
 * action button (charge, confirm, paying, loading or retry), the auto-buy box, the fun member
 * notice and the wait-free button.
 */
public class ReaderPayBuyView {

    /** Told when the fun member notice is tapped, with whether the balance pays the chapter. */
    public interface OnChargeFunListener {
        void onChargeFun(boolean isQiYuanBalanceEnough);
    }

    private View mRoot;
    private TextView mTitle;
    private View mPriceContainer;
    private TextView mFinalPrice;
    private View mBenefitContainer;
    private TextView mBenefitOriginPrice;
    private TextView mBalance;
    private TextView mActionBtn;
    private CheckBox mAutoBuy;
    private TextView mActivityTip;
    private TextView mFunNotify;
    private View mWaitFreeBtn;
    private TextView mWaitFreeText;
    private TextView mWaitFreeCount;
    private SimpleDraweeView mOperationView;

    private ReaderPayStrategy mStrategy;
    private View.OnClickListener mWaitFreeListener;

    public ReaderPayBuyView(View root) {
        mRoot = root;
        mTitle = root.findViewById(R.id.reader_pay_buy_title);
        mPriceContainer = root.findViewById(R.id.reader_pay_buy_price_container);
        mFinalPrice = root.findViewById(R.id.reader_pay_buy_final_price);
        mBenefitContainer = root.findViewById(R.id.reader_pay_buy_price_benefit_container);
        mBenefitOriginPrice = root.findViewById(R.id.reader_pay_buy_price_benefit_origin);
        mBalance = root.findViewById(R.id.reader_pay_buy_balance);
        mActionBtn = root.findViewById(R.id.reader_pay_buy_btn);
        mAutoBuy = root.findViewById(R.id.reader_pay_buy_auto);
        mActivityTip = root.findViewById(R.id.reader_pay_fun_activity_tip);
        mFunNotify = root.findViewById(R.id.reader_pay_buy_fun_notify);
        mWaitFreeBtn = root.findViewById(R.id.reader_pay_fun_guide_wait_free_btn);
        mWaitFreeText = root.findViewById(R.id.reader_pay_fun_guide_wait_free_text);
        mWaitFreeCount = root.findViewById(R.id.reader_pay_fun_guide_wait_free_count);
        mOperationView = root.findViewById(R.id.fun_banner_operations);
    }

    public void setChargeFunListener(OnChargeFunListener listener) {
        mFunNotify.setOnClickListener(v -> {
            if (listener != null) {
                listener.onChargeFun(mStrategy != null && mStrategy.isBalanceEnough());
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOperationImage(String url) {
        mOperationView.setImageURI(url);
    }

    public void setVisibility(int visibility) {
        mRoot.setVisibility(visibility);
    }

    public void setOnAutoBuyCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mAutoBuy.setOnCheckedChangeListener(listener);
    }

    public void setAutoBuyChecked(boolean checked) {
        mAutoBuy.setChecked(checked);
    }

    public boolean isAutoBuyChecked() {
        return mAutoBuy.isChecked();
    }

    public void showLoadingStrategy() {
        showAction("加载中...", null);
        mPriceContainer.setVisibility(View.GONE);
        mBalance.setVisibility(View.GONE);
        mAutoBuy.setVisibility(View.GONE);
        mFunNotify.setVisibility(View.GONE);
        mActivityTip.setVisibility(View.GONE);
        mWaitFreeBtn.setVisibility(View.GONE);
    }

    /**
     * The manual and the auto path (hasGuide false) fail alike: the button retries the strategy.
     */
    public void showLoadStrategyFailed(boolean hasGuide, View.OnClickListener reloadListener) {
        showLoadingStrategy();
        showAction(NetUtils.isNetworkAvailable() ? "加载失败，请点击重试" : "网络未连接，请点击重试", reloadListener);
    }

    /** The balance is short: the button charges first. */
    public void showCharge(ReaderPayChapter chapter, ReaderPayStrategy strategy, ReaderPayActivityTip activity,
                           View.OnClickListener chargeListener, boolean showFunNotify,
                           View.OnClickListener waitFreeListener) {
        showStrategy(chapter, strategy, showFunNotify, waitFreeListener);
        showAction(mRoot.getResources().getString(R.string.read_pay_buy_after_recharge), chargeListener);
        mAutoBuy.setVisibility(View.GONE);
        // The tip needs both a url and text, as on the guide.
        if (activity == null || TextUtils.isEmpty(activity.url) || TextUtils.isEmpty(activity.text)) {
            mActivityTip.setVisibility(View.GONE);
        } else {
            mActivityTip.setText(activity.text);
            mActivityTip.setVisibility(View.VISIBLE);
        }
    }

    /** The balance pays the chapter: the button buys it, and the auto-buy box is offered. */
    public void showConfirm(ReaderPayChapter chapter, ReaderPayStrategy strategy,
                            View.OnClickListener confirmListener, boolean showFunNotify,
                            View.OnClickListener waitFreeListener) {
        showStrategy(chapter, strategy, showFunNotify, waitFreeListener);
        showAction(mRoot.getResources().getString(R.string.read_pay_buy), confirmListener);
        mAutoBuy.setVisibility(View.VISIBLE);
        mActivityTip.setVisibility(View.GONE);
    }

    /** While paying the button takes no taps. */
    public void showPaying(ReaderPayChapter chapter, ReaderPayStrategy strategy, boolean showFunNotify) {
        showStrategy(chapter, strategy, showFunNotify, null);
        showAction("购买中...", null);
        mActionBtn.setEnabled(false);
        mAutoBuy.setVisibility(View.GONE);
        mActivityTip.setVisibility(View.GONE);
    }

    /**
     * The wait-free button shows for a wait-free chapter or one with a countdown; it takes taps
     * only with uses left and no countdown running.
     */
    public void updateWaitFree(ReaderPayChapter chapter) {
        if (chapter == null || (!chapter.waitFreeEnabled && chapter.waitFreeUnlockRemainTime <= 0)
                || chapter.getFunBenefit() == 4) {
            mWaitFreeBtn.setOnClickListener(null);
            mWaitFreeBtn.setVisibility(View.GONE);
            return;
        }
        boolean enable = chapter.waitFreeRemainCount > 0;
        mWaitFreeBtn.setBackgroundResource(enable ?
                R.drawable.acg_reader_pay_guide_buy_btn : R.drawable.acg_reader_pay_guide_buy_btn_disable);
        mWaitFreeCount.setText(chapter.waitFreeRemainCount + "次");
        if (chapter.waitFreeUnlockRemainTime > 0) {
            mWaitFreeText.setText("免费解锁倒计时  " + DateTimeUtils.formatDuration(chapter.waitFreeUnlockRemainTime, true));
            mWaitFreeCount.setVisibility(View.GONE);
        } else {
            mWaitFreeText.setText("今日可免费解锁章节");
            mWaitFreeCount.setVisibility(View.VISIBLE);
        }
        mWaitFreeBtn.setOnClickListener((!enable || chapter.waitFreeUnlockRemainTime > 0) ? null : mWaitFreeListener);
        mWaitFreeBtn.setVisibility(View.VISIBLE);
    }

    private void showAction(String text, View.OnClickListener listener) {
        mActionBtn.setText(text);
        mActionBtn.setEnabled(true);
        mActionBtn.setOnClickListener(listener);
    }

    private void showStrategy(ReaderPayChapter chapter, ReaderPayStrategy strategy, boolean showFunNotify,
                              View.OnClickListener waitFreeListener) {
        mStrategy = strategy;
        if (waitFreeListener != null) {
            mWaitFreeListener = waitFreeListener;
        }
        // Whole coins, rounded up: 12.3 shows "13".
        mFinalPrice.setText((int) Math.ceil(strategy.getFinalDiscountPrice()) + "奇豆");
        if (Math.abs(strategy.original_price - strategy.getFinalDiscountPrice()) <= 0.001) {
            mBenefitContainer.setVisibility(View.GONE);
        } else {
            mBenefitOriginPrice.getPaint().setFlags(mBenefitOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mBenefitOriginPrice.setText((int) Math.ceil(strategy.original_price) + "奇豆");
            mBenefitContainer.setVisibility(View.VISIBLE);
        }
        mPriceContainer.setVisibility(View.VISIBLE);
        mBalance.setText("余额 " + (int) Math.floor(strategy.remain) + "奇豆");
        mBalance.setVisibility(View.VISIBLE);

        int funBenefit = chapter.getFunBenefit() == 1 || chapter.getFunBenefit() == 2
                ? chapter.getFunBenefit() : strategy.getFunBenefit();
        mFunNotify.setText(funBenefit == 1 ? R.string.read_pay_member_free_notify
                : R.string.read_pay_member_default_discount_notify);
        mFunNotify.setVisibility(showFunNotify ? View.VISIBLE : View.GONE);
        updateWaitFree(chapter);
    }
}
