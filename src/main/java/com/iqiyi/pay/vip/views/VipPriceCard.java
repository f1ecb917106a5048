/*
 * A price card: showPrice() fills a total price, an optional privilege line and an optional hint,
 * and taps on the submit view go to an IOnPriceCallback. init() must run first, and each update
 * helper returns early when its view is not in the layout. The integer overload formats prices
 * through PriceFormatter and draws the currency symbol smaller than the digits. The string
 * overload shows the given text as is. Pay type "70" skips the prices and shows only the hint.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PriceFormatter;

import org.velreren.android.video.pay.R;

public class VipPriceCard extends LinearLayout {
    private TextView priceText1;
    private TextView priceText2;
    private TextView priceHint;
    private TextView submitTitleText1;
    private TextView submitBtn;

    private View rootView;
    private IOnPriceCallback mOnPriceCallback;

    public VipPriceCard(Context context) {
        super(context);
    }

    public VipPriceCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipPriceCard(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipPriceCard(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface IOnPriceCallback {
        void onClickSubmit();
    }

    public void init() {
        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.p_vip_price_card, this);

        submitTitleText1 = (TextView) rootView
                .findViewById(R.id.submit_title1);
        priceText1 = (TextView) rootView.findViewById(R.id.price1);
        priceHint = (TextView) rootView.findViewById(R.id.priceHint);
        priceText2 = (TextView) rootView.findViewById(R.id.price2);
        submitBtn = (TextView) rootView.findViewById(R.id.txt_submit);
        // The submit view may be absent from the layout, so the listener is attached only when it
        // was found.
        if (submitBtn != null)
            submitBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnPriceCallback.onClickSubmit();
                }
            });
    }

    public void setOnPriceCallback(IOnPriceCallback listener) {
        this.mOnPriceCallback = listener;
    }

    /**
     * @param payType           类型：70:短信支付
     * @param totalPrice
     * @param privilegePrice
     * @param normalTotalPrice
     * @param normalPrivileage
     * @param currency          币种
     * @param ratio
     * @param priceDescription
     */
    public void showPrice(String payType, int totalPrice, int privilegePrice,
                          int normalTotalPrice, int normalPrivileage, String currency,
                          String ratio, String priceDescription) {
        setVisibility(VISIBLE);
        // The early return leaves all price views hidden and uses none of the price arguments.
        if ("70".equals(payType)) {// 短信支付
            showSMSPriceView();
            updatePriceHint(ratio, priceDescription);
            return;
        }

        // Outside isTwMode() the normal prices replace the first pair, so totalPrice and
        // privilegePrice are shown only in that mode.
        if (!PayVipInfoUtils.isTwMode()) {
            totalPrice = normalTotalPrice;
            privilegePrice = normalPrivileage;
        }

        updateTotalPrice(totalPrice, currency);
        updatePrivilegePrice(privilegePrice);
        updatePriceHint(ratio, priceDescription);
    }

    /**
     * Unlike the integer overload, this one does not touch priceHint, which keeps the state an
     * earlier call left.
     */
    public void showPrice(String payType, String price, String priceHintFirst) {
        setVisibility(VISIBLE);
        updateTotalPrice(price);
        updatePrivilegePrice(priceHintFirst);
    }

    private void updateTotalPrice(int totalPrice, String currency) {
        if (priceText1 == null || submitTitleText1 == null) return;

        Typeface tfTypeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/p_impact_custom.ttf");

        // The symbol's length marks where the smaller span ends, so the symbol must be the exact
        // prefix of value.
        String currencySymbol = PriceFormatter.getCurrencySymbol(getContext(), currency);
        String value;
        if (PayVipInfoUtils.isTwMode()) {
            value = currencySymbol + PriceFormatter.priceFormatD4(totalPrice);
        } else {
            value = currencySymbol
                    + PriceFormatter.priceFormat(totalPrice);
        }

        // Example: a one-character symbol and a six-character value give characters 0 to 1 at 17
        // and characters 1 to 6 at 25; the true flag makes the sizes dp, not pixels.
        SpannableStringBuilder sb = new SpannableStringBuilder(value);
        sb.setSpan(new AbsoluteSizeSpan(17, true), 0,
                currencySymbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(25, true), currencySymbol.length(),
                value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText1.setText(sb);
        if (tfTypeface != null) {
            priceText1.setTypeface(tfTypeface);
        }
        // Shown again here because showSMSPriceView may have hidden both views on an earlier call.
        priceText1.setVisibility(VISIBLE);
        submitTitleText1.setVisibility(VISIBLE);
    }

    private void updateTotalPrice(String price) {
        if (priceText1 == null || submitTitleText1 == null) return;

        Typeface tfTypeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/p_impact_custom.ttf");

        // The raw string is used with no currency symbol or size spans.
        priceText1.setText(price);
        if (tfTypeface != null) {
            priceText1.setTypeface(tfTypeface);
        }
        priceText1.setVisibility(VISIBLE);
        submitTitleText1.setVisibility(VISIBLE);
    }


    private void updatePrivilegePrice(int privilegePrice) {
        if (priceText2 == null) return;

        // Zero or a negative value hides the line. A positive value is formatted and placed
        // between the privilege prefix and the yuan suffix strings.
        if (privilegePrice > 0) {
            priceText2.setText(getContext().getString(
                    R.string.p_vip_paysubmit_privilege)
                    + PriceFormatter.priceFormat(privilegePrice)
                    + getContext().getString(R.string.p_rmb_yuan));
            priceText2.setVisibility(VISIBLE);
        } else {
            priceText2.setVisibility(GONE);
        }
    }


    private void updatePrivilegePrice(String priceHintFirst) {
        if (priceText2 == null) return;

        // An empty hint hides the line; otherwise the text is used as given between the same
        // prefix and suffix.
        if (!BaseCoreUtil.isEmpty(priceHintFirst)) {
            priceText2.setText(getContext().getString(
                    R.string.p_vip_paysubmit_privilege)
                    + priceHintFirst
                    + getContext().getString(R.string.p_rmb_yuan));
            priceText2.setVisibility(VISIBLE);
        } else {
            priceText2.setVisibility(GONE);
        }
    }

    private void updatePriceHint(String ratio, String priceDescription) {
        if (priceHint == null) return;

        // The hint needs both ratio and description and is never shown when isTwMode() is true;
        // p_price_hint takes ratio, then description, as its format arguments.
        if (PayVipInfoUtils.isTwMode() || BaseCoreUtil.isEmpty(ratio) || BaseCoreUtil.isEmpty(priceDescription)) {
            priceHint.setVisibility(GONE);
        } else {
            priceHint.setVisibility(VISIBLE);
            priceHint.setText(getContext().getString(R.string.p_price_hint, ratio, priceDescription));
        }
    }

    /**
     * 短信暂不支持显示价格
     */
    private void showSMSPriceView() {

        // priceHint is left to updatePriceHint, which the SMS branch of showPrice calls right
        // after this.
        if (submitTitleText1 != null) {
            submitTitleText1.setVisibility(GONE);
        }
        if (priceText1 != null) {
            priceText1.setVisibility(GONE);
        }
        if (priceText2 != null) {
            priceText2.setVisibility(GONE);
        }
    }
}
