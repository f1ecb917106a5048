/*
 * Drives the pay-guide panel shown on a reader page, switching it between three states: loading,
 * load failed and loaded. Each public show method first resets which buttons are visible and which
 * click listeners they carry, then calls private helpers that fill the price block, the membership
 * button text, the horizontal recommend list and the wait-free button. The guide last passed to
 * updateFunNotify is kept in mPayGuide, and the click handler built in setChargeFunListener reads
 * it at click time. The wait-free countdown runs on the shared TimerTaskManager under a tag built
 * from the chapter id, and it decrements the chapter's remaining time in place. Register the
 * charge listener before showing a state, or the episode count reported for benefit type 4 is
 * dropped.
 */
package com.iqiyi.acg.pay.reader.state;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.utils.ActivityAvailableHolder;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.acg.componentmodel.pay.ReaderPayActivityTip;
import com.iqiyi.acg.componentmodel.pay.ReaderPayGuide;
import com.iqiyi.acg.componentmodel.pay.ReaderPayStrategy;
import com.iqiyi.acg.pay.R;
import com.iqiyi.acg.pay.reader.state.adapter.ReaderPayFunFirstEpisodeAdapter;
import com.iqiyi.acg.pay.reader.state.adapter.ReaderPayFunOnlyRecommendAdapter;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.TimerTaskManager;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

import java.util.Collection;

/**
 * The Guide type parameter lets ChargeFunListener receive the caller's own guide subtype without a
 * cast.
 */
public class ReaderPayGuideView<Guide extends ReaderPayGuide> {

    private View mRoot;
    private TextView mTitle;

    private View mFunBtnContainer;
    private TextView mFunBtn;

    private SimpleDraweeView mOperationView;
    private TextView mBuyBtn;
    private TextView mActivityTip;
    private TextView mADBtn;
    private TextView mLoadingBtn;
    private RelativeLayout mWaitFreeBtn;
    private TextView mWaitFreeText;
    private TextView mWaitFreeCount;

    private View mBottomContainer;
    private ViewGroup mRecommendListContainer;
    private TextView mRecommendListTitle;
    private RecyclerView mRecommendList;
    private ReaderPayFunOnlyRecommendAdapter mFunOnlyAdapter;
    private ReaderPayFunFirstEpisodeAdapter mFunFirstAdapter;

    private TextView mFinalPrice;
    private View mPriceContainer;
    private View mBenefitContainer;
    private TextView mBenefitOriginPrice;
    private TextView mBenefitDiscount;

    /**
     * Replaced on every updateFunNotify call; the loading and failed states pass null, so onCharge
     * can receive null when the button is tapped in those states.
     */
    private Guide mPayGuide;

    public interface ChargeFunListener<Guide extends ReaderPayGuide> {
        void onCharge(Guide payGuide);

        void onUpdateMioWithMemberFirst(int episodesCount);
    }

    private ChargeFunListener<Guide> mChargeFunListener;

    public ReaderPayGuideView(View root) {
        mRoot = root;
        mTitle = root.findViewById(R.id.reader_pay_fun_guide_title);

        mFunBtnContainer = root.findViewById(R.id.reader_pay_fun_guide_btn_container);
        mFunBtn = root.findViewById(R.id.reader_pay_fun_guide_btn);
        // Placeholder text only; every show method calls updateFunNotify, which replaces it.
        mFunBtn.setText("开通FUN会员");

        mOperationView = root.findViewById(R.id.fun_banner_operations);
        mBuyBtn = root.findViewById(R.id.reader_pay_fun_guide_buy_btn);
        mActivityTip = root.findViewById(R.id.reader_pay_fun_activity_tip);

        mADBtn = root.findViewById(R.id.reader_pay_fun_guide_ad_btn);
        mLoadingBtn = root.findViewById(R.id.reader_pay_fun_guide_loading_btn);
        mWaitFreeBtn = root.findViewById(R.id.reader_pay_fun_guide_wait_free_btn);
        mWaitFreeText = root.findViewById(R.id.reader_pay_fun_guide_wait_free_text);
        mWaitFreeCount = root.findViewById(R.id.reader_pay_fun_guide_wait_free_count);

        mBottomContainer = root.findViewById(R.id.reader_pay_fun_guide_bottom_container);
        mRecommendListContainer = root.findViewById(R.id.reader_pay_fun_guide_recommends_container);
        mRecommendListTitle = root.findViewById(R.id.reader_pay_fun_guide_recommends_title);
        mRecommendList = root.findViewById(R.id.reader_pay_fun_guide_recommends);
        // Both adapters share this one RecyclerView; updateRecommendList picks one of them through
        // setAdapter each time it runs.
        mRecommendList.setLayoutManager(new LinearLayoutManager(root.getContext(), RecyclerView.HORIZONTAL, false));
        mFunOnlyAdapter = new ReaderPayFunOnlyRecommendAdapter();
        mFunFirstAdapter = new ReaderPayFunFirstEpisodeAdapter(root.getContext());

        mFinalPrice = root.findViewById(R.id.reader_pay_buy_final_price);
        mPriceContainer = root.findViewById(R.id.reader_pay_buy_price_container);
        mBenefitContainer = root.findViewById(R.id.reader_pay_buy_price_benefit_container);
        mBenefitOriginPrice = root.findViewById(R.id.reader_pay_buy_price_benefit_origin);
        mBenefitDiscount = root.findViewById(R.id.reader_pay_buy_price_benefit_discount);
    }

    /**
     * Compares prices with a tolerance of 0.001 to absorb floating-point error, so 9.9995 and 10.0
     * count as equal.
     */
    private boolean equals(double price1, double price2) {
        return Math.abs(price1 - price2) <= 0.001;
    }

    /**
     * Rounds up to a whole number before printing, so 12.1 gives "13" and 12.0 gives "12"; a
     * negative value rounds toward zero, so -2.5 gives "-2".
     */
    private String formatDouble(double d) {
        return "" + (int)Math.ceil(d);
    }

    /**
     * Returns false, so the caller can hide the list, for members and whenever the guide has no
     * recommend items; otherwise it fills the title with the recommend count and binds the
     * fun-only adapter.
     */
    private boolean handleUpdateFunOnlyRecommends(ReaderPayChapter readerChapter, Guide payGuide,
                                                  ReaderPayFunOnlyRecommendAdapter.OnItemClickListener listener) {
        if (readerChapter.isMember() || payGuide == null || payGuide.getRecommends() == null
                || CollectionUtils.isEmpty((Collection) payGuide.getRecommends().items)) {
            return false;
        }
        mRecommendListTitle.setText(payGuide.getRecommends().count + "本漫画已经加入会员专享书库");
        mRecommendListTitle.setVisibility(View.VISIBLE);
        mFunOnlyAdapter.setData(payGuide.getRecommends().items, listener);
        mRecommendList.setAdapter(mFunOnlyAdapter);
        return true;
    }

    /**
     * Used only for fun benefit type 4 when the guide carries a first catalog; it hides the list
     * title, because the first-episode adapter supplies its own content.
     */
    private boolean handleUpdateMemberFirstEpisodes(ReaderPayChapter readerChapter, Guide payGuide) {
        if (readerChapter == null || readerChapter.getFunBenefit() != 4
                || payGuide == null || payGuide.getFirstCatalog() == null) {
            return false;
        }
        mRecommendListTitle.setVisibility(View.GONE);
        mFunFirstAdapter.setData(payGuide.getFirstCatalog());

        mRecommendList.setAdapter(mFunFirstAdapter);
        return true;
    }

    /**
     * Picks the text of the membership button. A non-member always gets the free message. For a
     * member, the chapter's own benefit is used when it is 1, 2 or 4; otherwise the guide's type
     * is used if there is a guide. For example, chapter benefit 3 with guide type 2 gives the
     * discount message. Type 4 also reports the number of first-catalog episodes to the listener,
     * or 1 if the catalog or its episode list is missing.
     */
    private void updateFunNotify(ReaderPayChapter readerChapter, Guide payGuide) {
        mPayGuide = payGuide;
        Resources res = mRoot.getResources();
        final String subMsg;
        if (readerChapter.isMember()) {
            int type = readerChapter.getFunBenefit();
            if (type != 1 && type != 2
                    && type != 4
                    && payGuide != null) {
                type = payGuide.getFunBenefitType();
            }

            if (type == 2) {
                subMsg = res.getString(R.string.read_pay_member_guide_discount);
            } else if (type == 4) {
                if (payGuide != null && payGuide.getFirstCatalog() != null && payGuide.getFirstCatalog().episodes != null) {
                    subMsg = res.getString(R.string.read_pay_member_guide_first, payGuide.getFirstCatalog().episodes.size());
                    if (mChargeFunListener != null) {
                        mChargeFunListener.onUpdateMioWithMemberFirst(payGuide.getFirstCatalog().episodes.size());
                    }
                } else {
                    subMsg = res.getString(R.string.read_pay_member_guide_first_default);
                    if (mChargeFunListener != null) {
                        mChargeFunListener.onUpdateMioWithMemberFirst(1);
                    }
                }
            } else {
                subMsg = res.getString(R.string.read_pay_member_guide_free);
            }
        } else {
            subMsg = res.getString(R.string.read_pay_member_guide_free);
        }
        mFunBtn.setText(subMsg);
    }

    private void updatePayContainer(ReaderPayChapter readerChapter, ReaderPayStrategy strategy) {
        // The price block is hidden for a null chapter, for non-members and for benefit type 4,
        // which has no buy button.
        if (readerChapter == null || !readerChapter.isMember()
                || readerChapter.getFunBenefit() == 4) {
            mPriceContainer.setVisibility(View.GONE);
            return;
        }
        mPriceContainer.setVisibility(View.VISIBLE);

        // With no strategy yet, a placeholder price is shown and the discount details are hidden.
        if (strategy == null) {
            mFinalPrice.setText("-- -- 奇豆");
            mBenefitContainer.setVisibility(View.GONE);
            return;
        }

        //最终价格
        mFinalPrice.setText(formatDouble(strategy.getFinalDiscountPrice()) + "奇豆");

        //原价、折扣
        if (equals(strategy.original_price, strategy.getFinalDiscountPrice())) {
            mBenefitContainer.setVisibility(View.GONE);
        } else {
            String originPrice = formatDouble(strategy.original_price) + "奇豆";
            // ORs the strike-through flag into the existing paint flags, so other flags such as
            // anti-aliasing stay set.
            mBenefitOriginPrice.getPaint().setFlags(mBenefitOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mBenefitOriginPrice.setText(originPrice);
            mBenefitOriginPrice.setVisibility(View.VISIBLE);
        }

        Resources res = mRoot.getResources();
        // The discount label is chosen in this order: hidden when the user is logged out and the
        // coupon type is 1; the member discount factor scaled by ten, so 0.8 shows as "8.0"; the
        // default member discount price when the fun benefit is 2; otherwise hidden.
        if (!UserInfoModule.isLogin() && strategy.coupon_type == 1) {//未登录
            mBenefitDiscount.setVisibility(View.GONE);
        } else if (strategy.hasMemberDiscount()) {//会员折扣
            mBenefitDiscount.setText(String.format(res.getString(R.string.read_pay_member_discount),
                    String.valueOf(strategy.monthly_member_discount * 10.0)));
            // The selected state switches the label between two styles, so each branch sets it
            // explicitly rather than keeping the previous value.
            mBenefitDiscount.setSelected(false);
            mBenefitDiscount.setVisibility(View.VISIBLE);
        } else if (strategy.getFunBenefit() == 2 && strategy.hasDefaultMemberDiscount()) {//默认会员折扣价
            mBenefitDiscount.setText(res.getString(R.string.read_pay_member_discount_price, formatDouble(strategy.getDefaultDiscountPrice())));
            mBenefitDiscount.setSelected(true);
            mBenefitDiscount.setVisibility(View.VISIBLE);
        } else {
            mBenefitDiscount.setVisibility(View.GONE);
        }
        mBenefitContainer.setVisibility(View.VISIBLE);
    }

    private void updateRecommendList(ReaderPayChapter readerChapter, Guide payGuide,
                                     ReaderPayFunOnlyRecommendAdapter.OnItemClickListener listener) {
        // Short-circuit order gives the member-first episode list priority; the fun-only
        // recommends are tried only when the first handler returns false.
        boolean needShowList = handleUpdateMemberFirstEpisodes(readerChapter, payGuide)
                || handleUpdateFunOnlyRecommends(readerChapter, payGuide, listener);
        if (needShowList) {
            mRecommendListContainer.setVisibility(View.VISIBLE);
        } else {
            mRecommendListContainer.setVisibility(View.GONE);
        }

    }

    /**
     * With a positive countdown, the duration is appended after two spaces and colored bold from
     * hint.length() + 2 to the end, so only the time is styled. The count badge is hidden while
     * the countdown runs and shown again once it reaches zero.
     */
    private void updateWaitFreeText(String hint, long countdown) {
        if (countdown > 0) {
            SpannableString spannableString = new SpannableString(hint + "  " + DateTimeUtils.formatDuration(countdown, true));
            int start = hint.length() + 2;
            int end = spannableString.length();
            spannableString.setSpan(new ForegroundColorSpan(AppContextHolder.appContext.getResources().getColor(R.color.color_ff8a61ff)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mWaitFreeText.setText(spannableString);
            mWaitFreeCount.setVisibility(View.GONE);
        } else {
            mWaitFreeText.setText(hint);
            mWaitFreeCount.setVisibility(View.VISIBLE);
        }
    }

    public void setActivityAvailable(boolean available) {
        int visibility = available ? View.VISIBLE : View.GONE;
        mActivityTip.setVisibility(visibility);
        // The flag is also written to a shared static holder, so other code sees it beyond this
        // view.
        ActivityAvailableHolder.available = available;
    }

    public void setChargeFunListener(ChargeFunListener<Guide> listener) {
        mChargeFunListener = listener;
        // One handler serves the button container, the button itself and the first-episode
        // adapter; it reads mPayGuide when clicked, so it always passes the guide from the latest
        // update.
        View.OnClickListener funOld = (v -> {
            if (listener != null) {
                listener.onCharge(mPayGuide);
            }
        });

        mFunBtnContainer.setOnClickListener(funOld);
        mFunBtn.setOnClickListener(funOld);

        mFunFirstAdapter.setClickListener(funOld);
    }

    public void setOperationImage(String url) {
        mOperationView.setImageURI(url);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setVisibility(int visibility) {
        mRoot.setVisibility(visibility);
    }

    /**
     * Failure text depends on whether the network is available at the moment; tapping the loading
     * button then runs reloadListener.
     */
    public void showLoadGuideFailed(ReaderPayChapter readerChapter, View.OnClickListener reloadListener) {
        if (NetUtils.isNetworkAvailable(AppContextHolder.appContext)) {
            mLoadingBtn.setText("加载失败，请点击重试");
        } else {
            mLoadingBtn.setText("网络未连接，请点击重试");
        }
        mLoadingBtn.setOnClickListener(reloadListener);
        mLoadingBtn.setVisibility(View.VISIBLE);

        mBuyBtn.setVisibility(View.GONE);
        mBuyBtn.setOnClickListener(null);

        mADBtn.setVisibility(View.GONE);
        mADBtn.setOnClickListener(null);

        mWaitFreeBtn.setVisibility(View.GONE);
        mWaitFreeBtn.setOnClickListener(null);

        // readerChapter must be non-null here; only members see the bottom container with the
        // price and recommend sections.
        mBottomContainer.setVisibility(readerChapter.isMember() ? View.VISIBLE : View.GONE);
        // Passing a null guide resets mPayGuide and falls back to messages that need no guide
        // data.
        updateFunNotify(readerChapter, null);

        setActivityAvailable(false);
    }

    /**
     * Benefit type 4 hides the buy button and the activity tip; otherwise the tip is shown only
     * when the activity has both a non-empty URL and non-empty text.
     */
    public void showLoadGuideSuccess(ReaderPayChapter readerChapter, Guide payGuide, ReaderPayStrategy payStrategy, ReaderPayActivityTip payActivityTip,
                                     View.OnClickListener buyListener,
                                     View.OnClickListener adListener,
                                     View.OnClickListener waitFreeListener,
                                     ReaderPayFunOnlyRecommendAdapter.OnItemClickListener recommendListener) {
        if (readerChapter != null && readerChapter.getFunBenefit() == 4) {
            mBuyBtn.setVisibility(View.GONE);
            setActivityAvailable(false);
        } else {
            mBuyBtn.setOnClickListener(buyListener);
            mBuyBtn.setVisibility(View.VISIBLE);
            if (payActivityTip == null || TextUtils.isEmpty(payActivityTip.url) || TextUtils.isEmpty(payActivityTip.text)) {
                setActivityAvailable(false);
            } else {
                mActivityTip.setText(payActivityTip.text);
                setActivityAvailable(true);
            }
        }

        // The ad button is cleared in all three states, so no state shown here leaves it visible.
        mADBtn.setOnClickListener(null);
        mADBtn.setVisibility(View.GONE);

        mLoadingBtn.setVisibility(View.GONE);
        mLoadingBtn.setOnClickListener(null);

        mBottomContainer.setVisibility(readerChapter.isMember() ? View.VISIBLE : View.GONE);

        // The price block, button text, recommend list and wait-free button are refreshed after
        // the buttons are reset, each from the same chapter data.
        updatePayContainer(readerChapter, payStrategy);
        updateFunNotify(readerChapter, payGuide);
        updateRecommendList(readerChapter, payGuide, recommendListener);

        updateWaitFree(readerChapter, waitFreeListener);
    }

    /**
     * Shows a non-clickable loading label and hides the buy, ad and wait-free buttons along with
     * the activity tip.
     */
    public void showLoadingGuide(ReaderPayChapter readerChapter) {
        mLoadingBtn.setText("加载中...");
        mLoadingBtn.setOnClickListener(null);
        mLoadingBtn.setVisibility(View.VISIBLE);

        mBuyBtn.setVisibility(View.GONE);
        mBuyBtn.setOnClickListener(null);

        mADBtn.setVisibility(View.GONE);
        mADBtn.setOnClickListener(null);

        mWaitFreeBtn.setVisibility(View.GONE);
        mWaitFreeBtn.setOnClickListener(null);

        setActivityAvailable(false);

        mBottomContainer.setVisibility(readerChapter.isMember() ? View.VISIBLE : View.GONE);
        updateFunNotify(readerChapter, null);
        // With a null guide, both list handlers return false, so the recommend list is hidden
        // while loading.
        updateRecommendList(readerChapter, null, null);
    }

    /**
     * The button is hidden and unclickable for a null chapter, for benefit type 4, and when
     * wait-free is disabled with no countdown pending.
     */
    public void updateWaitFree(ReaderPayChapter readerChapter, View.OnClickListener listener) {
        if (readerChapter == null
                || (!readerChapter.waitFreeEnabled && readerChapter.waitFreeUnlockRemainTime <= 0)
                || readerChapter.getFunBenefit() == 4) {
            mWaitFreeBtn.setOnClickListener(null);
            mWaitFreeBtn.setVisibility(View.GONE);
            return;
        }

        // The tag is per chapter; cancelling it first keeps repeated calls for the same chapter
        // from stacking several countdown tasks.
        String countdownTag = ReaderPayGuideView.class.getSimpleName() + readerChapter.mChapterId;
        TimerTaskManager countDownManager = TimerTaskManager.getInstance();
        countDownManager.cancel(countdownTag);

        // Whether any free unlocks remain sets the enabled or disabled backgrounds and colors, and
        // whether the button can be clicked.
        boolean enable = readerChapter.waitFreeRemainCount > 0; //是否含有等待次数
        mWaitFreeBtn.setBackgroundResource(enable ?
                R.drawable.acg_reader_pay_guide_buy_btn : R.drawable.acg_reader_pay_guide_buy_btn_disable);
        mWaitFreeText.setTextColor(AppContextHolder.appContext.getResources().getColor(enable ?
                R.color.color_444444 : R.color.color_999999));
        mWaitFreeCount.setBackgroundResource(enable ?
                R.drawable.acg_reader_pay_guide_wait_free_count_bg : R.drawable.acg_reader_pay_guide_wait_free_count_bg_disable);
        mWaitFreeCount.setTextColor(AppContextHolder.appContext.getResources().getColor(enable ?
                R.color.color_e6ffffff : R.color.color_999999));
        mWaitFreeCount.setText(readerChapter.waitFreeRemainCount + "次");

        String hint = readerChapter.waitFreeUnlockRemainTime > 0 ? "免费解锁倒计时" : "今日可免费解锁章节";
        updateWaitFreeText(hint, readerChapter.waitFreeUnlockRemainTime);
        // Each tick shows the current remaining time and then decrements it, so a start value of 3
        // shows 3, 2 and 1; the next tick finds 0, hides the button and cancels the task.
        if (readerChapter.waitFreeUnlockRemainTime > 0) {
            countDownManager.schedule(countdownTag, () -> {
                if (readerChapter.waitFreeUnlockRemainTime > 0) {
                    updateWaitFreeText("免费解锁倒计时", readerChapter.waitFreeUnlockRemainTime);
                    readerChapter.waitFreeUnlockRemainTime--;
                } else {
                    mWaitFreeBtn.setVisibility(View.GONE);
                    countDownManager.cancel(countdownTag);
                }
            });
        }
        // Clicks are accepted only when free unlocks remain and no countdown is running, based on
        // the values at the moment this line runs.
        mWaitFreeBtn.setOnClickListener((!enable || readerChapter.waitFreeUnlockRemainTime > 0) ? null : listener);
        mWaitFreeBtn.setVisibility(View.VISIBLE);
    }
 }
