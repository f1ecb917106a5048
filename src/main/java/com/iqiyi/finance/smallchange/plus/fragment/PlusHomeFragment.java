/*
 * Renders a wallet product's home screen in a fragment, picking one of two content roots from the
 * status string in WalletPlusIndexData. Status "1", "2" and "3" fill the before-transfer root
 * through showWalletInfo, with "2" and "3" then disabling the main button; "0" fills the
 * transferred root through showUppedState. A presenter, assigned only through setPresenter, is
 * started in onResume and stopped in onPause, and it feeds showIndexData, showLoadError and
 * showProfitAnim. Each root's views are looked up again every time it is shown, and the menu,
 * record and tip popups are built lazily once and then reused.
 */
package com.iqiyi.finance.smallchange.plus.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.IntProperty;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.basefinance.base.PayBaseFragment;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basefinance.view.ShadowDrawable;
import com.iqiyi.basefinance.webview.config.WebviewConfig;
import com.iqiyi.basefinance.webview.router.Router;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.oldsmallchange.router.PayRouter;
import com.iqiyi.finance.smallchange.plus.contract.PlusContract;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.model.ProfitItem;
import com.iqiyi.finance.smallchange.plus.model.WalletPlusIndexData;
import com.iqiyi.finance.smallchange.plus.presenter.PlusPresenter;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 首页，按 status 分为4种状态展示。
 */
public class PlusHomeFragment extends PayBaseFragment implements PlusContract.IView {

    // 页面状态视图
    private View beforeUpRoot;
    /**
     * Root of the layout for status "0"; it and beforeUpRoot are swapped between VISIBLE and GONE
     * so that at most one is shown at a time.
     */
    private View uppedRoot;
    private View mTitleLayout;
    private TextView mTitleTextView;
    /**
     * Right-hand title action, reused for two roles: a text link to the balance record in the
     * before-transfer state, or a settings-style icon opening the menu popup in the transferred
     * state.
     */
    private TextView phoneRightTxt;
    /**
     * 底部按钮上放的文案
     */
    private TextView btnTipsTv;
    /**
     * 充值开通
     */
    private TextView posBtn;
    /**
     * 提现按钮
     */
    private TextView getBtn;

    /**
     * 首页数据，status 取值 0~3
     */
    private WalletPlusIndexData plusIndexData;
    /**
     * Value of the "v_fc" fragment argument; it is passed to every stats call and jump helper, and
     * stays null when the fragment has no arguments.
     */
    private String fcCode;
    /**
     * Only assigned in setPresenter; onResume and onPause dereference it directly, so it must be
     * set before the fragment resumes.
     */
    private PlusContract.IPresenter presenter;
    private ImageView profitIconIv;
    private TextView profitInfoTv;
    private TextView profitSubTitles;
    private TextView activityInfoTv;
    private ImageView profitInfoIv;
    private ImageView goldIconIv;
    private TextView goldInfoTv;
    private TextView goldSubTitles;
    private ImageView goldInfoIv;
    /**
     * Badge next to the first profit item whose background, colour and text are switched by
     * updateSharedState.
     */
    private TextView sharedTv;
    /**
     * These three fields and the other views of the transferred root are assigned in
     * initUppedView, so they are null until showUppedState has run once.
     */
    private ImageView uppedBalanceIcon;
    private TextView uppedBalanceInfoTv;
    private TextView uppedBalanceTv;

    // 转入之前的视图
    private View beforeUpBar;
    /**
     * Found inside beforeUpBar, not the whole root, so each id only needs to be unique within that
     * bar.
     */
    private ImageView beforeUpLogoImg;
    private TextView beforeUpBalanceTv;

    /**
     * 收益详情区域
     */
    private ViewGroup beforeUpDetailLayout;
    /**
     * Title of the detail card, filled from walletInfo.detailTitle.
     */
    private TextView detailTitleTv;
    /**
     * Holds the inflated detail rows; fillDetailItems empties it before each fill.
     */
    private ViewGroup beforeUpDetailItemsContainer;
    private View uppedBar;
    /**
     * Card of the transferred root holding the two profit rows and the shared badge; it gets the
     * same shadow background as the before-transfer card.
     */
    private ViewGroup uppedDetailLayout;
    /**
     * 底部介绍文字
     */
    private TextView introduceTv;
    /**
     * 收益动画图片
     */
    private ImageView animIv;
    /**
     * 右上角的选项列表；-- 余额记录，月增益 账户信息
     */
    private PopupWindow menuPopup;
    /**
     * Lower menu entry that opens the record submenu; its visibility is recomputed on each
     * showMenuPopup from the two record URLs.
     */
    private View walletPopBottom;
    private PopupWindow accountRecordPopup;
    /**
     * These two rows are found once, when accountRecordPopup is created, and only their visibility
     * and text change afterwards.
     */
    private TextView balanceRecordItemTv;
    private TextView profitRecordItemTv;
    /**
     * Main-looper handler shared by the profit animation post and the 5-second tip auto-dismiss;
     * the tip's dismiss listener clears all of its pending callbacks, including an animation not
     * yet run.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 产品说明提示
    private PopupWindow productTipPopup;
    private ImageView tipTagIv;
    /**
     * Tip text view whose margins and gravity are switched per click to align the text left or
     * right.
     */
    private TextView productTipsTv;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.p_w_plus_layout_index, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Must be read before any data is shown, because the stats and jump calls made from
            // the click listeners all pass fcCode.
            fcCode = getArguments().getString("v_fc");
        }
        initView(view);
        // The presenter instance is not stored here; the field is filled only if setPresenter is
        // called with it.
        new PlusPresenter(this);
        // plusIndexData survives when only the view is recreated, so previously loaded data is
        // redrawn at once; otherwise both roots stay hidden until the presenter delivers data.
        if (plusIndexData == null) {
            hideAllContent();
        } else {
            showIndexData(plusIndexData);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start, so the back action always goes through goBack.
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here makes showIndexData report a page-shown event once per resume, on
        // the first data delivered after it.
        statusReported = false;
        // Triggers loading; results return through showIndexData or showLoadError.
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with start in onResume so loading work does not continue while the fragment is
        // paused.
        presenter.stop();
    }

    private void initView(View view) {
        initTitleBar(view);
        beforeUpRoot = view.findViewById(R.id.before_up_root);
        // Only the two roots are resolved here; their children are found later by initBeforeUpView
        // or initUppedView, depending on the status shown.
        uppedRoot = view.findViewById(R.id.upped_root);
    }

    private void initTitleBar(View view) {
        mTitleLayout = view.findViewById(R.id.p_w_title_layout);
        mTitleTextView = (TextView) mTitleLayout.findViewById(R.id.phoneTitle);
        // Cleared so no stale title shows before data arrives; each state then sets data.title.
        mTitleTextView.setText("");
        phoneRightTxt = (TextView) mTitleLayout.findViewById(R.id.phoneRightTxt);
    }


    /**
     * Called from both initBeforeUpView and initUppedView with their own root, so btnTipsTv,
     * posBtn, getBtn and introduceTv always point into whichever root was initialised last.
     */
    private void initButtons(View includePos) {
        btnTipsTv = (TextView) includePos.findViewById(R.id.btn_tips_tv);
        posBtn = (TextView) includePos.findViewById(R.id.pos_btn);
        getBtn = (TextView) includePos.findViewById(R.id.get_btn);

        introduceTv = (TextView) includePos.findViewById(R.id.introduce_tv);
    }

    private void initBeforeUpView(View parent) {
        beforeUpBar = parent.findViewById(R.id.before_up_bar);
        beforeUpLogoImg = (ImageView) beforeUpBar.findViewById(R.id.before_up_logo_img);
        beforeUpBalanceTv = (TextView) beforeUpBar.findViewById(R.id.before_up_balance_tv);

        beforeUpDetailLayout = (ViewGroup) parent.findViewById(R.id.before_up_detail_layout);
        detailTitleTv = (TextView) beforeUpDetailLayout.findViewById(R.id.detail_title_tv);

        beforeUpDetailItemsContainer = (ViewGroup) beforeUpDetailLayout.findViewById(R.id.before_up_detail_items_container);
        // Gives the detail card a white rounded fill with a grey shadow.
        applyCardBackground(beforeUpDetailLayout);

        initButtons(parent);
    }

    /**
     * Sizes are in dp turned into pixels: 4dp corner radius, 10dp shadow edge distance, 3dp
     * elevation. The parameter shadows the field of the same name, so any view passed in is
     * styled, including uppedDetailLayout.
     */
    private void applyCardBackground(View beforeUpDetailLayout) {
        int cornerRadius = CommonUtils2.dip2px(getContext(), 4);
        int edgeDis = CommonUtils2.dip2px(getContext(), 10);
        int elevation = CommonUtils2.dip2px(getContext(), 3);
        ShadowDrawable background = new ShadowDrawable();
        background.setFillColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), elevation);
        background.setShadow(Color.parseColor("#99d7d7d7"), cornerRadius, edgeDis);
        background.initPaint();
        // The layer type is set to software both before and after the background is applied, so
        // the view draws without hardware acceleration.
        beforeUpDetailLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(beforeUpDetailLayout, background);
        beforeUpDetailLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void initUppedView(View parent) {
        uppedBar = parent.findViewById(R.id.upped_bar);
        uppedBalanceTv = (TextView) uppedBar.findViewById(R.id.upped_balance_tv);
        uppedBalanceInfoTv = (TextView) uppedBar.findViewById(R.id.upped_balance_info_tv);
        uppedBalanceIcon = (ImageView) uppedBar.findViewById(R.id.upped_balance_icon);

        activityInfoTv = (TextView) parent.findViewById(R.id.activity_info);

        uppedDetailLayout = (ViewGroup) parent.findViewById(R.id.upped_detail_layout);
        goldIconIv = (ImageView) uppedDetailLayout.findViewById(R.id.gold_icon_iv);
        goldInfoTv = (TextView) uppedDetailLayout.findViewById(R.id.gold_info_tv);
        goldSubTitles = (TextView) uppedDetailLayout.findViewById(R.id.gold_sub_titls);
        goldInfoIv = (ImageView) uppedDetailLayout.findViewById(R.id.gold_info_iv);

        sharedTv = (TextView) uppedDetailLayout.findViewById(R.id.shared_tv);
        // The animation image is looked up in the whole root, not the card, because showProfitAnim
        // positions it with FrameLayout margins.
        animIv = (ImageView) parent.findViewById(R.id.anim_tv);


        profitIconIv = (ImageView) uppedDetailLayout.findViewById(R.id.profit_icon_iv);
        profitInfoTv = (TextView) uppedDetailLayout.findViewById(R.id.profit_info_tv);
        profitInfoIv = (ImageView) uppedDetailLayout.findViewById(R.id.profit_info_iv);
        profitSubTitles = (TextView) uppedDetailLayout.findViewById(R.id.profit_sub_titls);

        applyCardBackground(uppedDetailLayout);
        initButtons(parent);
    }

    @Override
    public void showLoading() {
        // Delegates to the base fragment's loading indicator.
        showLoading2();
    }

    @Override
    public void showIndexData(WalletPlusIndexData data) {
        // Null data and a view that can no longer be updated are ignored without touching the
        // stored plusIndexData.
        if (!canUpdateView() || data == null) {
            return;
        }
        // Stored before the status branch so that getStatus and hasButtonComment, used by the
        // report below and by click listeners, see the new data.
        plusIndexData = data;
        if (!statusReported) {
            statusReported = true;
            // 上报显示
            ClickStats.onPageShown(fcCode, data.status, hasButtonComment());
        }
        // Literal comparison on the left avoids a NullPointerException when status is null; a null
        // or unknown status matches no branch and leaves the current screen unchanged.
        if ("1".equals(data.status)) {
            showWalletInfo(data);
        } else if ("3".equals(data.status)) {
            // 开通中
            showPendingState(data);
        } else if ("2".equals(data.status)) {
            showFrozenState(data);
        } else if ("0".equals(data.status)) {
            showUppedState(data);
        }
    }

    /**
     * 显示转入前的钱包详情。
     */
    public void showWalletInfo(final WalletPlusIndexData data) {
        // Without walletInfo nothing is drawn, and the roots keep whatever visibility they had
        // before.
        if (!canUpdateView() || data.walletInfo == null) {
            return;
        }
        beforeUpRoot.setVisibility(View.VISIBLE);
        uppedRoot.setVisibility(View.GONE);
        hideEmptyView();
        // Runs on each call and re-resolves every view of this root, rebinding the shared button
        // fields to it.
        initBeforeUpView(beforeUpRoot);

        mTitleTextView.setText(data.title);

        // The introduce text is set here, but setIntroduce below decides whether it is visible at
        // all.
        introduceTv.setText(getString(R.string.w_plus_introduce, data.title));

        phoneRightTxt.setVisibility(View.VISIBLE);
        phoneRightTxt.setText(R.string.p_w_balance_record);
        phoneRightTxt.setBackgroundColor(Color.TRANSPARENT);
        // The listener reads data captured at this call, so a click opens the walletDetailUrl of
        // the data last drawn through this method.
        phoneRightTxt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickStats.onBalanceRecordClick(getStatus());
                        openWebPage(getString(R.string.p_w_balance_record),
                                data.walletDetailUrl, false);
                    }
                }
        );
        // setOnClickListener also makes the button clickable again, which undoes the disabling
        // done by showFrozenState or showPendingState on an earlier call.
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点"充值开通"
                ClickStats.sendRechargeClick(fcCode, getStatus(), hasButtonComment());
                // Opens the URL from the walletInfo captured at this call, after a login check.
                openWithdrawPage(data.walletInfo.jumpUrl);
            }
        });
        // 头部logo
        beforeUpLogoImg.setTag(data.walletInfo.imageUrl);
        // ImageLoader2 is handed only the view, and the URL travels in its tag set just above, so
        // the tag must be set first.
        ImageLoader2.loadImage(beforeUpLogoImg);
        // balance
        beforeUpBalanceTv.setText(getString(R.string.w_plus_balance_str, formatBalance(data.balance)));
        detailTitleTv.setText(data.walletInfo.detailTitle);

        posBtn.setBackgroundResource(R.drawable.p_w_draw_45dp_ff7539);
        posBtn.setText(data.buttonVal);


        getBtn.setText(R.string.p_w_withdraw);
        getBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickStats.onBeforeUpGetClick(getStatus());
                        // Reads plusIndexData at click time rather than the captured data, so it
                        // uses the latest isSetPwd value.
                        PayRouter.toWithdraw(mActivity, plusIndexData.isSetPwd);
                    }
                });
        // Each call re-applies the tips text, the introduce link and the detail rows, so data from
        // a previous refresh is overwritten.
        updateTipsText(data.buttonComment);
        setIntroduce(data.title, data.introduceUrl);
        // 填充详情列表
        fillDetailItems(data.walletInfo.itemInfos, data.walletInfo.itemSubInfos, data.walletInfo.itemIconUrls);
    }

    /**
     * 表格填充数据。
     */
    private void fillDetailItems(List<String> values, List<String> subInfoValues, List<String> urls) {
        // Clearing first keeps repeated calls from stacking rows; an empty or null values list
        // leaves the container empty.
        beforeUpDetailItemsContainer.removeAllViews();
        if (values == null || values.isEmpty()) {
            return;
        }
        // 最多填充前3个items的数据。
        int fillingCount = Math.min(values.size(), 3);

        for (int i = 0; i < fillingCount; i++) {
            View item = LayoutInflater.from(mActivity).inflate(R.layout.p_w_plus_item_index_detail, beforeUpDetailItemsContainer, false);
            ImageView iconIv = (ImageView) item.findViewById(R.id.icon);
            TextView itemInfo = (TextView) item.findViewById(R.id.item_info);
            TextView itemSubInfo = (TextView) item.findViewById(R.id.item_sub_info);
            iconIv.setTag(urls.get(i));
            ImageLoader2.loadImage(iconIv);
            // Values may carry {…} and […] markers, which buildHighlightText turns into coloured
            // or struck-through text.
            itemInfo.setText(buildHighlightText(values.get(i)));
            itemSubInfo.setText(subInfoValues.get(i));
            beforeUpDetailItemsContainer.addView(item);
        }
    }

    /**
     * 未登录时先去登录，否则跳转
     */
    private void openWithdrawPage(String url) {
        // An empty auth cookie is taken to mean the user is not logged in, and the login screen
        // opens instead of the card page.
        if (TextUtils.isEmpty(UserInfoTools.getUserAuthCookie())) {
            UserLoginTools.toLogin(mActivity);
        } else {
            PlusJumpHelper.toCardInfo(payActivity, fcCode, url);
        }
    }

    /**
     * Draws the normal before-transfer screen and then disables the main button. The order
     * matters, because showWalletInfo's setOnClickListener makes the button clickable, and
     * setClickable(false) only takes effect if it runs after that.
     */
    public void showFrozenState(final WalletPlusIndexData data) {
        if (!canUpdateView() || data.walletInfo == null) {
            return;
        }
        // 走正常状态的展示，按钮不可点击
        showWalletInfo(data);
        // The lighter background marks the button as disabled; showWalletInfo puts the darker one
        // back on its next call.
        posBtn.setBackgroundResource(R.drawable.p_w_draw_45dp_ffc39e);
        posBtn.setClickable(false);
    }

    /**
     * Handled the same way as showFrozenState; both are reached from showIndexData, for status "3"
     * and "2".
     */
    public void showPendingState(final WalletPlusIndexData data) {
        if (!canUpdateView() || data.walletInfo == null) {
            return;
        }
        // 走正常状态的展示，按钮不可点击
        showWalletInfo(data);
        posBtn.setBackgroundResource(R.drawable.p_w_draw_45dp_ffc39e);
        posBtn.setClickable(false);

    }

    public void showUppedState(final WalletPlusIndexData data) {
        // Needs qiyiWalletInfo rather than walletInfo; without it nothing is drawn.
        if (!canUpdateView() || data.qiyiWalletInfo == null) {
            return;
        }
        // 内容展示
        uppedRoot.setVisibility(View.VISIBLE);
        beforeUpRoot.setVisibility(View.GONE);
        hideEmptyView();
        initUppedView(uppedRoot);
        // Kept hidden until showProfitAnim shows it for one run.
        animIv.setVisibility(View.GONE);

        mTitleTextView.setText(data.title);

        introduceTv.setText(getString(R.string.w_plus_introduce, data.title));

        phoneRightTxt.setVisibility(View.VISIBLE);
        // Text is cleared because in this state the view shows the settings background as an icon
        // and opens the menu popup.
        phoneRightTxt.setText("");
        phoneRightTxt.setBackgroundResource(R.drawable.p_w_phone_title_setting);
        phoneRightTxt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenuPopup();
                    }
                }
        );
        // An empty activity text hides the line and removes its space.
        if (TextUtils.isEmpty(data.qiyiWalletInfo.activityInfo)) {
            activityInfoTv.setVisibility(View.GONE);
        } else {
            activityInfoTv.setVisibility(View.VISIBLE);
            activityInfoTv.setText(buildHighlightText(data.qiyiWalletInfo.activityInfo));
        }
        uppedBalanceTv.setText(formatBalance(data.balance));
        // Only the first two entries of profitItems are shown, one per profit row; missing entries
        // leave the matching row as last drawn.
        fillFirstProfit(data);
        fillSecondProfit(data);
        setIntroduce(data.title, data.introduceUrl);
        updateTipsText(data.buttonComment);
        posBtn.setBackgroundResource(R.drawable.p_w_draw_45dp_ff7539);
        posBtn.setText(data.buttonVal);
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickStats.sendRechargeClick(fcCode, getStatus(), hasButtonComment());
                // The second argument picks the target: 1 for the recharge button here, 2 for the
                // withdraw button below; fcCode is passed and the last argument is an empty
                // string.
                PlusJumpHelper.jumpToRechargeOrWithdraw(payActivity, 1, fcCode, "");
            }
        });
        getBtn.setText(R.string.p_withdraw);
        getBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickStats.sendWithdrawClick(fcCode, getStatus(), hasButtonComment());
                // 跳转提现页
                PlusJumpHelper.jumpToRechargeOrWithdraw(payActivity, 2, fcCode, "");
            }
        });
        uppedBalanceIcon.setTag(data.qiyiWalletInfo.imageUrl);
        ImageLoader2.loadImage(uppedBalanceIcon);
    }

    /**
     * 在金币收益文字旁播放上浮动画
     */
    @Override
    public void showProfitAnim() {
        // Checked once now and again inside the posted runnable, because the view can be destroyed
        // before the runnable runs.
        if (!canUpdateView()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!canUpdateView()) {
                    return;
                }
                animIv.setVisibility(View.VISIBLE);
                int[] loc = new int[2];
                goldSubTitles.getLocationOnScreen(loc);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) animIv.getLayoutParams();
                // The image starts 180px below the point 44dp above the gold subtitle and rises
                // 180px, so it ends 44dp above that subtitle's screen top.
                lp.topMargin = loc[1] - CommonUtils2.dip2px(mActivity, 44) + 180;
                // Places the image's left edge 50dp left of the subtitle's right end, for example
                // 600px + 200px − 150px = 650px at density 3.
                lp.leftMargin = loc[0] + goldSubTitles.getWidth() - CommonUtils2.dip2px(mActivity, 50);

                ObjectAnimator translationY = ObjectAnimator.ofFloat(animIv,
                        "translationY", 0, -180);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(animIv,
                        "alpha", 0.1f, 1f, 1f, 1f, 1f, 0.1f);
                int paddingBottom = CommonUtils2.dip2px(mActivity, 22);

                // Integer property over bottom padding, so only the bottom inset changes while the
                // other sides stay 0.
                ObjectAnimator scaleAnim = ObjectAnimator.ofInt(animIv, new IntProperty<ImageView>("padding") {
                    @Override
                    public void setValue(ImageView object, int value) {
                        setBottomPadding(object, value);
                    }

                    @Override
                    public Integer get(ImageView object) {
                        return getBottomPadding(object);
                    }

                    public void setBottomPadding(ImageView object, int value) {
                        object.setPadding(0, 0, 0, value);
                    }

                    public Integer getBottomPadding(ImageView object) {
                        return object.getPaddingBottom();
                    }

                }, 0, 0, 0, 0, paddingBottom / 2, paddingBottom);

                AnimatorSet animatorSet = new AnimatorSet();
                // All three animators share the 1000 ms duration and the accelerating interpolator
                // set on the set.
                animatorSet.playTogether(translationY, alphaAnim, scaleAnim);
                animatorSet.setDuration(1000);
                animatorSet.setInterpolator(new AccelerateInterpolator());
                animatorSet.start();
                // On end or cancel the image is hidden again, so only a running animation shows
                // it.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animIv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        animIv.setVisibility(View.GONE);
                    }
                });
            }
        });

    }

    /**
     * Package-private guard for the once-per-resume page-shown report, set in showIndexData and
     * reset in onResume.
     */
    boolean statusReported = false;

    private String getStatus() {
        // Returns an empty string before any data arrives, so stats calls never receive a null
        // status from here.
        return plusIndexData == null ? "" : plusIndexData.status;
    }

    private boolean hasButtonComment() {
        // True only when data exists and its buttonComment is non-empty; sent with the page-shown
        // and button-click stats.
        return plusIndexData != null && !TextUtils.isEmpty(plusIndexData.buttonComment);
    }

    private void fillFirstProfit(WalletPlusIndexData data) {
        if (data.qiyiWalletInfo.profitItems != null && !data.qiyiWalletInfo.profitItems.isEmpty()) {
            final ProfitItem profitItem = data.qiyiWalletInfo.profitItems.get(0);
            goldIconIv.setTag(profitItem.iconUrl);
            ImageLoader2.loadImage(goldIconIv);
            goldInfoTv.setText(profitItem.productName);

            StringBuilder sb = new StringBuilder();
            // Wraps the profit value in braces so buildHighlightText colours it; for example label
            // "赚", value 1.23 and suffix "元" give "赚 {1.23} 元", shown as "赚 1.23 元" with 1.23 in
            // orange.
            sb.append(getString(R.string.w_plus_user_get_profit)).append(" {").append(profitItem.profitValue)
                    .append("} ").append(profitItem.profitSuffix);
            goldSubTitles.setText(buildHighlightText(sb.toString()));
            // The shared flag drives the badge beside this first row only.
            updateSharedState(profitItem.sharedState);
            // info
            goldInfoIv.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickStats.onGoldInfoClick(getStatus());
                            // 产品说明提示
                            showProductTip(goldInfoIv, true, profitItem);

                        }
                    }
            );
        }
    }

    /**
     * 1 shows the green shared look, 0 shows the grey unshared look, and any other value leaves
     * the badge as it was last set.
     */
    private void updateSharedState(int shared) {
        // 是否shared
        if (shared == 1) {
            sharedTv.setBackgroundResource(R.drawable.p_w_draw_half_45dp_e1fff0);
            sharedTv.setTextColor(Color.parseColor("#7ad873"));
            sharedTv.setText(R.string.w_plus_user_shared);
        } else if (shared == 0) {
            sharedTv.setBackgroundResource(R.drawable.p_w_draw_half_45dp_f6f6f6);
            sharedTv.setTextColor(Color.parseColor("#999999"));
            sharedTv.setText(R.string.w_plus_user_un_shared);
        }
    }

    private void fillSecondProfit(WalletPlusIndexData data) {
        // Needs at least two items; with only one, this row keeps its layout defaults or its text
        // from an earlier call.
        if (data.qiyiWalletInfo.profitItems != null && data.qiyiWalletInfo.profitItems.size() >= 2) {
            final ProfitItem profitItem = data.qiyiWalletInfo.profitItems.get(1);
            profitIconIv.setTag(profitItem.iconUrl);
            ImageLoader2.loadImage(profitIconIv);
            profitInfoTv.setText(profitItem.productName);
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.w_plus_user_get_profit)).append(" {").append(profitItem.profitValue)
                    .append("} ").append(profitItem.profitSuffix);

            profitSubTitles.setText(buildHighlightText(sb.toString()));
            // info
            profitInfoIv.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击产品名的info
                            ClickStats.onProfitInfoClick(getStatus());
                            // alignLeft is false here, so this tip is aligned to the right, while
                            // the first row's tip is aligned to the left.
                            showProductTip(profitInfoIv, false, profitItem);
                        }
                    }
            );
        }
    }

    private void showProductTip(View clicked, boolean alignLeft, @NonNull ProfitItem profitItem) {
        // Does nothing when the item has no tips text, so the info icon then shows nothing.
        if (canUpdateView() && !TextUtils.isEmpty(profitItem.tips)) {
            if (productTipPopup == null) {
                // Built on first use and reused; tapping anywhere on the tip dismisses it.
                View parentView = LayoutInflater.from(mActivity).inflate(R.layout.p_w_plus_index_product_tip, null);
                parentView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissProductTip();
                            }
                        }
                );
                // Focusable popup as wide as the screen, so the tail and the text are positioned
                // by margins inside it.
                productTipPopup = new PopupWindow(parentView, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);

                productTipsTv = (TextView) parentView.findViewById(R.id.product_tips_tv);
                tipTagIv = (ImageView) parentView.findViewById(R.id.tip_tag_iv);
                productTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Cancels the pending 5-second dismissal once the tip closes, so it cannot
                        // dismiss a later tip early; it clears every callback on the shared
                        // handler.
                        handler.removeCallbacksAndMessages(null);
                    }
                });
            }
            int[] loc = new int[2];
            clicked.getLocationOnScreen(loc);
            int parentLeft = loc[0];
            if (tipTagIv.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tipTagIv.getLayoutParams();
                // Uses the clicked icon's screen x as the tail's left margin, which lines up
                // because the popup spans the full width.
                lp.leftMargin = parentLeft;
                tipTagIv.setLayoutParams(lp);
            }
            // 对齐方向
            if (productTipsTv.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) productTipsTv.getLayoutParams();
                if (alignLeft) {
                    // Left alignment uses a 20dp left margin; right alignment, below, uses a 10dp
                    // right margin. The unused side is reset to 0 because the same view is reused.
                    lp.leftMargin = CommonUtils2.dip2px(mActivity, 20);
                    lp.rightMargin = 0;
                    lp.gravity = Gravity.LEFT;
                } else {
                    lp.rightMargin = CommonUtils2.dip2px(mActivity, 10);
                    lp.leftMargin = 0;
                    lp.gravity = Gravity.RIGHT;
                }
                productTipsTv.setLayoutParams(lp);
            }
            productTipsTv.setText(profitItem.tips);
            // Drops below the clicked icon with a 5px vertical offset.
            productTipPopup.showAsDropDown(clicked, 0, 5);
            // Auto-closes after 5 seconds unless it has already been dismissed, in which case the
            // dismiss listener has removed this callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProductTip();
                }
            }, 5000);
        }
    }

    private void dismissProductTip() {
        // The extra canUpdateView check skips dismissing once the fragment's view can no longer be
        // updated, for example when the delayed runnable fires late.
        if (productTipPopup != null && canUpdateView()) {
            productTipPopup.dismiss();
        }
    }

    /**
     * 初始化右上角的菜单popup
     */
    private void initMenuPopup() {
        View popupView = LayoutInflater.from(mActivity).inflate(R.layout.p_w_plus_index_menu, null);
        // Focusable, touchable outside, with a background drawable set, so touches outside and the
        // back key close it.
        menuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());

        walletPopBottom = popupView.findViewById(R.id.p_w_wallet_pop_bottom);
        // Account-info entry reads plusIndexData at click time and opens qiyiWalletAccountUrl
        // without the shared header.
        popupView.findViewById(R.id.p_w_wallet_pop_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMenuPopup();
                // 上报账户信息
                ClickStats.onAccountInfoClick(getStatus());
                openWebPage(getString(R.string.w_plus_account_info),
                        plusIndexData.qiyiWalletAccountUrl, false);
            }
        });
        walletPopBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The main menu is closed before the record submenu opens, so only one popup shows
                // at a time.
                dismissMenuPopup();
                showAccountRecordMenu();
            }
        });
    }

    private void showMenuPopup() {
        if (!canUpdateView()) {
            return;
        }
        if (menuPopup == null) {
            initMenuPopup();
        }
        int menuWidth = CommonUtils2.dip2px(mActivity, 135);
        // X offset that lines the 135dp menu's right edge up with the title bar's right edge; for
        // example a 1080px bar at density 3 gives 1080 − 405 = 675px.
        int margin = mTitleLayout.getWidth() - menuWidth;
        menuPopup.showAsDropDown(mTitleLayout, margin, 0);
        // The record entry is shown only when at least one of the two record URLs is non-empty,
        // matching the guard in showAccountRecordMenu.
        if (plusIndexData != null && (!TextUtils.isEmpty(plusIndexData.balanceRecordUrl) || !TextUtils.isEmpty(plusIndexData.profitRecordUrl))) {
            walletPopBottom.setVisibility(View.VISIBLE);
        } else {
            walletPopBottom.setVisibility(View.GONE);
        }
    }

    private void dismissMenuPopup() {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    private void showAccountRecordMenu() {
        // Because && binds tighter than ||, this returns only when both record URLs are empty; one
        // non-empty URL is enough to open the submenu.
        if (!canUpdateView() || plusIndexData == null || TextUtils.isEmpty(plusIndexData.profitRecordUrl) && TextUtils.isEmpty(plusIndexData.balanceRecordUrl)) {
            return;
        }
        if (accountRecordPopup == null) {
            View container = LayoutInflater.from(mActivity).inflate(R.layout.p_w_plus_index_account_record_menu, null);
            // Full-screen, transparent popup, so a tap on the empty area around the rows reaches
            // the container listener and closes it.
            accountRecordPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            accountRecordPopup.setOutsideTouchable(true);
            accountRecordPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            balanceRecordItemTv = (TextView) container.findViewById(R.id.balance_record_item);
            balanceRecordItemTv.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dismissAccountRecordMenu();
                            // The URL is checked before the stats call, so nothing is reported
                            // when there is nothing to open.
                            if (plusIndexData == null || TextUtils.isEmpty(plusIndexData.balanceRecordUrl)) {
                                return;
                            }
                            //上报余额记录点击
                            ClickStats.onBalanceRecordClick(getStatus());
                            openWebPage(getString(R.string.w_plus_balance_record),
                                    plusIndexData.balanceRecordUrl, true);

                        }
                    }
            );
            profitRecordItemTv = (TextView) container.findViewById(R.id.profit_record_item);
            profitRecordItemTv.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAccountRecordMenu();
                            //上报月增益记录点击
                            ClickStats.onProfitRecordClick(getStatus());
                            // Unlike the balance row, the click is reported before the URL check,
                            // so a click is counted even when no page opens.
                            if (plusIndexData == null || TextUtils.isEmpty(plusIndexData.profitRecordUrl)) {
                                return;
                            }
                            openWebPage(getString(R.string.w_plus_profit_record),
                                    plusIndexData.profitRecordUrl, true);
                        }
                    }
            );
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAccountRecordMenu();
                }
            });
        }
        // Row visibility is set after showing and on every call, because the record URLs can
        // change between refreshes while the popup is reused.
        accountRecordPopup.showAsDropDown(mTitleLayout);
        if (TextUtils.isEmpty(plusIndexData.balanceRecordUrl)) {
            balanceRecordItemTv.setVisibility(View.GONE);
        } else {
            balanceRecordItemTv.setVisibility(View.VISIBLE);
            // Row text includes the product title from the current data.
            balanceRecordItemTv.setText(getString(R.string.w_plus_record, plusIndexData.title));
        }
        if (TextUtils.isEmpty(plusIndexData.profitRecordUrl)) {
            profitRecordItemTv.setVisibility(View.GONE);
        } else {
            profitRecordItemTv.setVisibility(View.VISIBLE);
        }
    }

    private void dismissAccountRecordMenu() {
        if (accountRecordPopup != null)
            accountRecordPopup.dismiss();
    }

    /**
     * 展示按钮上的文案
     *
     * @param buttonComment
     */
    private void updateTipsText(String buttonComment) {
        if (!canUpdateView()) {
            return;
        }
        if (TextUtils.isEmpty(buttonComment)) {
            // INVISIBLE rather than GONE keeps the tips line's space, so the buttons below do not
            // shift when the text comes and goes.
            btnTipsTv.setVisibility(View.INVISIBLE);
        } else {
            btnTipsTv.setVisibility(View.VISIBLE);
            btnTipsTv.setText(buttonComment);
        }
    }

    /**
     * 设置底部的产品介绍
     *
     * @param introduceUrl
     */
    private void setIntroduce(final String title, final String introduceUrl) {
        // With no URL the introduce line is hidden; otherwise a click opens it with the title
        // captured at this call.
        if (TextUtils.isEmpty(introduceUrl)) {
            introduceTv.setVisibility(View.GONE);
        } else {
            introduceTv.setVisibility(View.VISIBLE);
            introduceTv.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickStats.onIntroduceClick(getStatus());
                            openWebPage(getString(R.string.w_plus_introduce, title), introduceUrl, false);
                        }
                    }
            );
        }
    }

    /**
     * Hides both roots and the empty view; the title and right action are left as they are.
     */
    public void hideAllContent() {
        if (canUpdateView()) {
            beforeUpRoot.setVisibility(View.GONE);
            uppedRoot.setVisibility(View.GONE);
            hideEmptyView();
        }
    }

    /**
     * 参数为 true 或数据未初始化时，展示失败界面
     *
     * @param failed
     */
    @Override
    public void showLoadError(boolean failed) {
        // A load with failed set to false shows the error only if nothing has loaded yet, so a
        // refresh that fails keeps the old data on screen.
        if (canUpdateView() && (failed || plusIndexData == null)) {
            beforeUpRoot.setVisibility(View.GONE);
            uppedRoot.setVisibility(View.GONE);
            phoneRightTxt.setVisibility(View.GONE);

            // The retry button restarts the presenter, which loads again and returns through
            // showIndexData or showLoadError.
            showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.start();
                    }
                }
            });
        }
    }


    /**
     * 打开web页面
     */
    private void openWebPage(String title, String url, boolean needPublicHeader) {
        if (!canUpdateView()) {
            return;
        }
        WebviewConfig pi = new WebviewConfig.Builder()
                .setUrl(url)
                .setTitle(title)
                .setNeedTitle(needPublicHeader).build();
        // The needPublicHeader flag becomes the config's setNeedTitle; callers pass true for the
        // two record pages and false for the others.
        Router.open(mActivity, pi);
    }

    private CharSequence formatBalance(long bs) {
        // Divides by 100 and keeps two decimals, for example 12345 gives "123.45" and 5 gives
        // "0.05"; DecimalFormat rounds any further digits.
        double amount = bs / 100d;
        return new DecimalFormat("0.00").format(amount);
    }

    /**
     * Scans the text one character at a time: a {…} segment is shown in orange, a […] segment
     * struck through in grey, brackets removed, and other characters copied unchanged. For example
     * "原价[9.9]现价{6.6}" shows "原价9.9现价6.6".
     */
    private CharSequence buildHighlightText(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int cursor = 0;
        while (cursor < origin.length()) {
            char c = origin.charAt(cursor);
            if (c == '{') {
                // Looks for the closing marker from the opening one and takes the text between
                // them, so each opening marker is expected to have its closing marker later in the
                // string.
                int end = origin.indexOf('}', cursor);
                Spannable product = new SpannableString(origin.substring(cursor + 1, end));
                product.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7539")), 0, product.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(product);
                // Resumes after the closing marker, so the markers themselves never reach the
                // output; an empty pair such as "{}" produces nothing.
                cursor = end + 1;
            } else if (c == '[') {
                int end = origin.indexOf(']', cursor);
                Spannable product = new SpannableString(origin.substring(cursor + 1, end));
                product.setSpan(new StrikethroughSpan(), 0, product.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                product.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, product.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(product);
                cursor = end + 1;
            } else {
                ssb.append(c);
                cursor++;
            }

        }
        return ssb;
    }

    @Override
    public void setPresenter(PlusContract.IPresenter presenter) {
        // The only assignment of presenter; onResume, onPause and the retry button depend on it.
        this.presenter = presenter;
    }
}
