/*
 * A bottom price card for the VIP cashier that shows the amount to pay, the savings, a detail
 * toggle, a submit button, a promotion tag and an agreement row with an optional checkbox.
 * setDetailModel must be called first, because refresh reads detailModel directly. refresh then
 * recomputes the amount and savings, rebuilds the detail toggle and the submit section, and makes
 * the card visible. When a promotion or deduction is flagged to animate, the shown price counts
 * down on the main thread from the pre-discount amount to the final one. The latest shown string
 * is kept in needPayPrice for callers.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.basepay.util.CountdownTimer;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipact.util.FontHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.AdditionModel;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.PriceDetailModel;
import com.iqiyi.vipcashier.model.PriceModel;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

public class VipDetailPriceCard extends RelativeLayout {
    private View rootView;
    private TextView priceText;
    private TextView priceSymbolText;
    private TextView privilegeText;
    private TextView detailText;
    private TextView submitButton;
    private TextView promotionText;
    private RelativeLayout submitLayout;

    private View bottomLayout;
    private LinearLayout agreeLayout;
    private TextView agreeTitleText;
    private LinearLayout agreeTouchLayout;
    private ImageView agreeImage;
    private VipPriceFloatView priceFloatView;

    private PriceDetailModel detailModel;
    /**
     * True when the arrow shows "up" and the float view's detail is hidden. It starts true, each
     * tap on the detail toggle flips it, and the float view closing its detail sets it back to
     * true.
     */
    private boolean expanded;
    /**
     * Set when a countdown starts; a later refresh that takes the non-animated paths stops the
     * timer and clears it.
     */
    private boolean animating;
    /**
     * Holds the last string written to priceText, including values shown mid-countdown. It stays
     * empty until the first setPriceValue call.
     */
    private String needPayPrice = "";
    private PriceCallback priceCallback;

    public VipDetailPriceCard(Context context) {
        super(context);
        initViews();
    }

    public VipDetailPriceCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public interface PriceCallback{
        void onSubmit();
        void onDetailToggle();
        void onAnimationStart();
    }

    public String getNeedPayPrice() {
        return needPayPrice;
    }

    /**
     * Must be called before refresh. The model is also passed to the float view when that view
     * exists.
     */
    public void setDetailModel(PriceDetailModel model) {
        detailModel = model;

        if (null != priceFloatView) {
            priceFloatView.setDetailModel(model);
        }
    }

    public void setOnPriceCallback(PriceCallback c) {
        priceCallback = c;
    }

    private void initViews() {

        // The layout is chosen once, at inflation. The old layout path never sets priceFloatView,
        // so it stays null and every later use checks it.
        if(ActivityUtils.useOldLayout){

            // Old price card layout
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_detail_price_card_old, this);
        }else {

            // Price card layout with the price float view
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_detail_price_card, this);

            priceFloatView = (VipPriceFloatView)rootView.findViewById(R.id.price_float);

            priceFloatView.setOnPriceListCallback(new VipPriceFloatView.PriceListCallback() {
                @Override
                public void onDetailClose() {
                    // The float view closing its own detail resets the card to the expanded state
                    // and reapplies the toggle, so the arrow icon matches again.
                    expanded = true;
                    setupDetailToggle();
                }
            });
        }

        // Views are looked up by id in whichever layout was inflated; the null checks further down
        // allow either layout to lack some of them.
        priceText = (TextView) rootView.findViewById(R.id.submitPrice);
        FontHelper.setBoldFont(getContext(), priceText);
        priceSymbolText = (TextView) rootView.findViewById(R.id.submitPrice_symbol);
        FontHelper.setMediumFont(getContext(), priceSymbolText);
        privilegeText = (TextView) rootView.findViewById(R.id.submitPrivilege);
        detailText = (TextView) rootView.findViewById(R.id.submitDetail);
        submitButton = (TextView) rootView.findViewById(R.id.submitBtn);
        submitLayout = (RelativeLayout)rootView.findViewById(R.id.sumitbtn_layout);
        promotionText = (TextView) rootView.findViewById(R.id.submit_promotion);
        expanded = true;
        
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        agreeLayout = (LinearLayout) rootView.findViewById(R.id.agreeLayout);
    }
    
    public void setBottomBackgroundColor() {

        bottomLayout.setBackgroundColor(CashierThemeConfig.colorWhite);
    }

    /**
     * refreshPrices runs before updateSubmitSection, so a countdown can start before the button
     * and promotion tag are rebound. The card is only made visible after all parts are bound.
     */
    public void refresh() {
        setBottomBackgroundColor();
        refreshPrices();
        setupDetailToggle();
        updateSubmitSection();
        setVisibility(VISIBLE);
    }

    private void refreshPrices() {
        // All values are integer fen. For example, items priced 500, productPrice 2000, promotion
        // 300 and deductions 100 + 50 give amount 500 + 2000 − 300 − 150 = 2050.
        int amount = 0;
        int saving = 0;
        if (detailModel.itemList != null && detailModel.itemList.size() > 0) {
            for (int i = 0; i < detailModel.itemList.size(); ++i) {
                amount += detailModel.itemList.get(i).price;
                saving += detailModel.itemList.get(i).originalPrice;
            }
        }
        // 设置当前产品费用
        if (detailModel.productPrice > 0) {
            if (detailModel.productPrice > 0) {
                amount += detailModel.productPrice;
            }
        }
        if (detailModel.hasPromotion) {//设置促销价
            if (detailModel.promotionPrice > 0) {
                amount -= detailModel.promotionPrice;
            }
        }
        if (detailModel.hasDeduction) {
            // The extra deduction counts only while hasExtraDeduction is set; the same rule is
            // repeated in the animation test and in bit below.
            boolean ex = detailModel.firstDeduction > 0 || detailModel.secondDeduction > 0 || ( detailModel.hasExtraDeduction && detailModel.extraDeduction > 0);
            if (ex) {
                amount -= (detailModel.firstDeduction + detailModel.secondDeduction + (detailModel.hasExtraDeduction ? detailModel.extraDeduction : 0));
            }
        }
        // Discounts larger than the price are clamped so the card never shows a negative amount.
        if (amount < 0) {
            amount = 0;
        }
        // Savings are the original prices minus what is paid. For example, item originals 1000
        // plus productOriginalPrice 2500, minus amount 2050, give saving 1450; a result of zero or
        // less hides the savings line.
        saving += detailModel.productOriginalPrice;
        saving -= amount;

        if (priceText != null) {
            priceText.setVisibility(View.VISIBLE);
            priceText.setTextColor(CashierThemeConfig.ThemeStyle.backgroundColorAlt);
            if (null != priceSymbolText) {
                priceSymbolText.setTextColor(CashierThemeConfig.ThemeStyle.backgroundColorAlt);
            }

            // An animation runs for a type-2 promotion with a positive price and promotionAnimate
            // set, or for an animated deduction with any positive part.
            if ((detailModel.hasPromotion && detailModel.promotionPrice > 0 && detailModel.promotionAnimate && detailModel.promotionType == 2)
                    || (detailModel.hasDeduction && detailModel.deductionAnimate && (detailModel.firstDeduction > 0 || detailModel.secondDeduction > 0 || (detailModel.hasExtraDeduction && detailModel.extraDeduction > 0)))) {
                if (null != priceCallback) {
                    priceCallback.onAnimationStart();
                }
                // bit is the total removed by the promotion and the deductions, which is how far
                // the price counts down.
                final int bit = (detailModel.hasPromotion && detailModel.promotionPrice > 0 ? detailModel.promotionPrice : 0)
                        + (detailModel.hasDeduction && (detailModel.firstDeduction > 0 || detailModel.secondDeduction > 0 || (detailModel.hasExtraDeduction && detailModel.extraDeduction > 0))
                        ? detailModel.firstDeduction + detailModel.secondDeduction + (detailModel.hasExtraDeduction ? detailModel.extraDeduction : 0) : 0);
                final int finalAmount1 = amount;
                // The displayed price counts down from this value to the final amount
                final int startAmount = amount + bit;
                int gapPrice = 0;
                int finalIndex = 0;
                // Larger drops use more steps. With bit 3001, gapPrice is 250 and index is 13.
                // After 12 steps cut is 3000 and tem is still final + 1. The next step goes below
                // the target and is clamped to the final amount.
                if (bit <= 5000) {
                    gapPrice = bit / 12;
                    finalIndex = 13;
                } else if (bit > 5000 && bit <= 10000) {
                    gapPrice = bit / 16;
                    finalIndex = 17;
                } else if (bit > 10000) {
                    gapPrice = bit / 20;
                    finalIndex = 21;
                }
                final int index = finalIndex;
                final int deta = gapPrice;
                animating = true;
                // The handler is bound to the main looper, so the TextView is only updated on the
                // UI thread.
                CountdownTimer.startFirstCountdown(0, 50, index, new Handler(Looper.getMainLooper()) {
                    int tem = 0;
                    int cut = 0;

                    @Override
                    public void handleMessage(Message msg) {

                        // cut grows by deta after each message, so tem falls from startAmount in
                        // equal steps.
                        tem = startAmount - cut;
                        boolean repair = false;
                        // The first tick at or below the target, and the last tick (-1), are
                        // clamped to the exact final amount and stop the timer, so the price
                        // never undershoots and never ends above it.
                        if (tem <= finalAmount1 || (null != msg && (Integer) msg.obj < 0)) {
                            tem = finalAmount1;
                            CountdownTimer.stopFirstCountdown();
                            repair = true;
                        } else if (null == msg || ((Integer) msg.obj + 1) == index) {
                            repair = true;
                        }
                        setPriceValue(tem, repair);
                        cut += deta;
                    }
                });
            } else if (animating && (detailModel.hasExtraDeduction && detailModel.extraDeduction > 0)) {
                CountdownTimer.stopFirstCountdown();
                animating = false;
                Handler h = new Handler(Looper.getMainLooper());
                final int finalAmount1 = amount;
                h.postDelayed(new Runnable() {
                    public void run() {
                        setPriceValue(finalAmount1, true);
                    }
                }, 100L);
            } else {
                // With no animation wanted, any running countdown is stopped first, so it cannot
                // overwrite the final amount written next.
                if (animating) {
                    CountdownTimer.stopFirstCountdown();
                    animating = false;
                }
                setPriceValue(amount, true);
            }
        }


        if (privilegeText != null) {
            if (saving > 0) {
                // The text is the privilege prefix string, then the currency symbol, then the
                // saving formatted with decimals.
                StringBuffer sb = new StringBuffer();
                sb.append(getContext().getString(R.string.p_vip_paysubmit_privilege));
                sb.append(MoneyFormat.formatCurrencySymbol(getContext(), detailModel.currency));
                sb.append(MoneyFormat.formatFenWithDecimals(saving));
                SpannableString ss = new SpannableString(sb.toString());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(CashierThemeConfig.colorOverlayGray);
                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(CashierThemeConfig.colorTransparentDark);
                // The span boundary is fixed at character 3. Characters 0 to 2 get
                // colorOverlayGray and everything after them gets colorTransparentDark.
                ss.setSpan(colorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(colorSpan1, 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                privilegeText.setText(ss);
                privilegeText.setVisibility(View.VISIBLE);
            } else {
                privilegeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isInt true formats with decimals (the final or first value); false formats without decimals
     * (intermediate countdown values). Either string also becomes needPayPrice.
     */
    private void setPriceValue(int price, boolean isInt) {
        String priceStr;
        if (isInt) {
            priceStr = MoneyFormat.formatFenWithDecimals(price);
        } else {
            priceStr = MoneyFormat.formatFenNoDecimal(price);
        }
        needPayPrice = priceStr;

        if (priceText != null) {
            priceText.setText(priceStr);
        }
    }

    private void updateSubmitSection() {
        // priceCallback is called without a null check here, so setOnPriceCallback must be called
        // before the user can tap the button or its layout.
        submitButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                priceCallback.onSubmit();
            }
        });
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setTextColor(CashierThemeConfig.ThemeStyle.backgroundColorAlt);

        if (null != submitLayout) {
            // The 23dp value is converted to pixels before it is passed to the gradient helper,
            // together with the two theme colours.
            int dp23 = StringUtils2.dipToPx(getContext(), 23.0f);
            TextImageHelper.setGradientBackground(submitLayout, CashierThemeConfig.ThemeStyle.priceTextColor,
                    CashierThemeConfig.ThemeStyle.hintTextColor, dp23);
            submitLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    priceCallback.onSubmit();
                }
            });
        }
        // Set promotion texts

        if (null != promotionText) {
            // The promotion tag shows only when a positive promotion price and a non-empty
            // promotion text are both present; otherwise it is hidden.
            if (detailModel.hasPromotion && detailModel.promotionPrice > 0 && !StringUtils2.isEmpty(detailModel.promotionText)) {
                promotionText.setText(detailModel.promotionText);
                promotionText.setVisibility(View.VISIBLE);

                int leftTop = 4;
                int rightTop = 4;
                int leftBottom = 4;
                int rightBottom = 2;
                TextImageHelper.setGradientBackground(promotionText, CashierThemeConfig.colorTextDark,
                        CashierThemeConfig.colorOrangeRed, leftTop, rightTop, leftBottom, rightBottom);
            } else {
                promotionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebinds the toggle on every refresh. When showDetail is false the detail text is hidden and
     * no new listener is attached.
     */
    private void setupDetailToggle() {
        if (detailText == null) {
            return;
        }
        if (detailModel.showDetail) {
            updateDetailIcon();
            OnClickListener onClickListener = new OnClickListener() {
                public void onClick(View view) {
                    // Going to expanded hides the float view's detail and reports an open. Going
                    // back shows it and reports a close. The icon and the callback follow the new
                    // state.
                    boolean newExpanded = !expanded;
                    if (newExpanded) {
                        if (priceFloatView != null) {
                            priceFloatView.setDetailShown(false);
                        }
                        PingbackReporter.reportDetailOpen();
                    } else {
                        if (priceFloatView != null) {
                            priceFloatView.setDetailShown(true);
                        }
                        PingbackReporter.reportDetailClose();
                    }
                    expanded = newExpanded;
                    updateDetailIcon();
                    if (priceCallback != null) {
                        priceCallback.onDetailToggle();
                    }
                }
            };
            detailText.setOnClickListener(onClickListener);
            detailText.setVisibility(View.VISIBLE);
            detailText.setTextColor(CashierThemeConfig.ThemeStyle.tagTextColor);
            // The savings line shares the same listener, so tapping it toggles the detail too.
            if (privilegeText != null) {
                privilegeText.setOnClickListener(onClickListener);
            }
            return;
        }
        detailText.setVisibility(View.GONE);
    }

    private void updateDetailIcon() {
        if (detailText == null) {
            return;
        }
        Drawable drawable = expanded ? getResources().getDrawable(
                CashierThemeConfig.ThemeStyle.upArrowIcon) : getResources().getDrawable(
                CashierThemeConfig.ThemeStyle.downArrowIconAlt);
        // setCompoundDrawables draws with the drawable's own bounds, so the 12dp square must be
        // set first or the icon would not size correctly.
        drawable.setBounds(0,
                0,
                StringUtils2.dipToPx(getContext(), 12.0f),
                StringUtils2.dipToPx(getContext(), 12.0f));
        detailText.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Agreement text + checkbox area
     * @param priceModel
     * @param pl1 not used
     */
    public void bindAgreeInfo(PriceModel priceModel, String pl1) {
        // A null model leaves the agreement row exactly as it was.
        if (priceModel == null) {
            return;
        }

        // The title is only made visible and bound when it is non-empty. A link is attached only
        // when agreeUrl is also non-empty, and it is dispatched as a JumpAction.
        agreeTitleText = (TextView) agreeLayout.findViewById(R.id.agreeTitle);
        if (!StringUtils2.isEmpty(priceModel.agreeTitle)) {
            agreeTitleText.setVisibility(View.VISIBLE);
            agreeTitleText.setText(priceModel.agreeTitle);
            agreeTitleText.setTextColor(CashierThemeConfig.colorOverlayGray);
            if (!StringUtils2.isEmpty(priceModel.agreeUrl)) {
                agreeTitleText.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        JumpAction jumpAction = new JumpAction();
                        jumpAction.url = priceModel.agreeUrl;
                        ActionDispatcher.dispatch(getContext(), 6, jumpAction);
                    }
                });
            }
        }

        agreeImage = (ImageView) agreeLayout.findViewById(R.id.agreeImg);
        agreeTouchLayout = (LinearLayout) agreeLayout.findViewById(R.id.agree_click_touch);
        // The checkbox area is hidden on every bind and shown again only when the addition model
        // exists and has show set. Its display is reported once per bind.
        if (null != agreeTouchLayout) {
            agreeTouchLayout.setVisibility(View.GONE);
            AdditionModel mAdditionModel = priceModel.additionModel;
            if (null != mAdditionModel && mAdditionModel.show) {
                PingbackReporter.reportAdditionShow(String.valueOf(mAdditionModel.code));
                agreeTouchLayout.setVisibility(View.VISIBLE);
                updateAgreeIcon();
                agreeTouchLayout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // hasShownTips is static, so the checked state is shared by every card. A
                        // tap flips it, and only the change to checked is reported.
                        AdditionModel.hasShownTips = !AdditionModel.hasShownTips;
                        if (AdditionModel.hasShownTips) {
                            PingbackReporter.reportAdditionCheck(String.valueOf(priceModel.additionModel.code));
                        }
                        updateAgreeIcon();
                    }
                });
            }
        }
    }

    /**
     * The icon reflects the static hasShownTips flag, so it can be called after the flag changes
     * elsewhere.
     */
    public void updateAgreeIcon() {
        if (null != agreeImage) {
            agreeImage.setBackgroundResource(AdditionModel.hasShownTips ? CashierThemeConfig.ThemeStyle.checkIcon : CashierThemeConfig.defaultCheckIcon);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipDetailPriceCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public VipDetailPriceCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Old agreement display
     */
    @Deprecated
    public void bindLegacyAgreeInfo(String agreeTitle, String agreeUrl, Location location, String pl1) {
        // Binds only the title and link the same way bindAgreeInfo does; no checkbox area is set
        // up.
        agreeTitleText = (TextView) this.agreeLayout.findViewById(R.id.agreeTitle);
        if (!StringUtils2.isEmpty(agreeTitle)) {
            agreeTitleText.setVisibility(View.VISIBLE);
            agreeTitleText.setText(agreeTitle);
            agreeTitleText.setTextColor(CashierThemeConfig.colorOverlayGray);
            if (!StringUtils2.isEmpty(agreeUrl)) {
                agreeTitleText.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        JumpAction jumpAction = new JumpAction();
                        jumpAction.url = agreeUrl;
                        ActionDispatcher.dispatch(getContext(), 6, jumpAction);
                    }
                });
            }
        }

    }

    /**
     * Hides both the title and the whole agreement layout; each is null-checked independently.
     */
    public void hideAgreeInfo() {
        if (this.agreeTitleText != null) {
            this.agreeTitleText.setVisibility(View.GONE);
        }
        if (this.agreeLayout != null) {
            this.agreeLayout.setVisibility(View.GONE);
        }
    }
    public void setSubmitText(String submitText){
        if(this.submitButton !=null){
            // Empty or null text, as StringUtils2.isEmpty judges it, falls back to the default
            // submit string.
            if(!StringUtils2.isEmpty(submitText)){
                this.submitButton.setText(submitText);
            }else {
                this.submitButton.setText(R.string.p_vip_paysubmit);
            }
        }
    }
}
