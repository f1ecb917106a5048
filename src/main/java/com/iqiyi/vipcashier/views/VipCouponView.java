/*
 * Renders a coupon row whose title comes from a string resource and whose tip text, color, arrow
 * and clickability come from coupon data. The constructors inflate nothing. The expected order is
 * initViews, then setCoupon to copy the model into the public fields, then setOnCouponCallback,
 * then bindData, which reads those fields. bindData turns the two "n" flags into booleans and
 * styles the tip and arrow from them. It then installs a click handler that forwards to the
 * callback only when the url flag allows it.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.CouponInfo;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

public class VipCouponView extends LinearLayout {
    private CouponCallback couponCallback;

    /**
     * "n" makes the row ignore clicks; any other value, including empty or null, leaves it
     * clickable.
     */
    public String urlUsable = "";
    /**
     * "n" hides the arrow and drops the tip's extra right margin; any other value shows the arrow
     * and adds the margin.
     */
    public String symbolFlag = "";
    /**
     * Read by bindTips with case ignored: "g" gives gray, "o" or "0" gives red, and any other
     * value keeps the tip's current color.
     */
    public String tipsColor = "";
    public String tips = "";
    /**
     * A non-empty code makes the tip red and bold, overriding tipsColor.
     */
    public String couponCode = "";
    public boolean rounded = false;

    private View rootView;
    private View rootLayout;

    private TextView titleView1;
    private TextView titleView2;
    private ImageView couponImage;

    public VipCouponView(Context context) {
        super(context);
    }

    public VipCouponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCouponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface CouponCallback {
        void onClick();
    }

    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_coupon, this);
        rootLayout = rootView.findViewById(R.id.root_layout);
        titleView1 = rootView.findViewById(R.id.coupon_title1);
        titleView2 = rootView.findViewById(R.id.coupon_title2);
        couponImage = rootView.findViewById(R.id.coupone_img);
    }

    private boolean isSymbolShown() {
        if ("n".equals(symbolFlag)) {
            return false;
        } else {
            return true;
        }
    }

    private void setTitle() {
        final String couponeTitle = getContext().getString(R.string.p_vip_couponetitle);
        titleView1.setText(couponeTitle);
        titleView1.setTextColor(CashierThemeConfig.colorTransparentDark);
    }

    private boolean getCouponeUrlUserful() {
        if ("n".equals(urlUsable)) {
            return false;
        } else {
            return true;
        }
    }

    private void bindTips(String type, String content, boolean hasArrow, boolean hasCode) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView2.getLayoutParams();

        // Reset to 0 first so a rebind without the arrow removes an earlier margin; with the arrow
        // it becomes 21dp.
        layoutParams.rightMargin = 0;
        if (hasArrow) {
            layoutParams.rightMargin = StringUtils2.dip2px(getContext(), 21f);
        }
        if (hasCode) {
            titleView2.setTextColor(0xfffe5053);
            titleView2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            if ("g".equalsIgnoreCase(type)) {
                titleView2.setTextColor(CashierThemeConfig.colorOverlayGray);
            } else if ("o".equalsIgnoreCase(type) || "0".equalsIgnoreCase(type)) {
                titleView2.setTextColor(0xfffe5053);
            }
            titleView2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleView2.setIncludeFontPadding(false);
        }
        titleView2.setLayoutParams(layoutParams);

        // Empty content keeps whatever text the tip had; otherwise a leading space is added, so
        // "abc" shows as " abc".
        if (!StringUtils2.isEmpty(content)) {
            String contentTitle = " " + content;
            titleView2.setText(contentTitle);
        }
    }

    public void setCoupon(CouponInfo model, boolean rounded) {
        // A null model keeps the previous field values, but rounded is still updated.
        if (model != null) {
            urlUsable = model.urlUserful;
            symbolFlag = model.hasSymbol;
            tipsColor = model.tipsColor;
            tips = model.tips;
            couponCode = model.couponCode;
        }

        this.rounded = rounded;
    }

    public void applyBackground() {
        // When rounded, the first two corner radii are 6dp and the other two are 0; otherwise all
        // four corners are 6dp.
        if (rounded) {
            TextImageHelper.setCornerBackground(rootLayout, CashierThemeConfig.colorWhite, 6f, 6f, 0f, 0f);
        } else {
            TextImageHelper.setRoundBackground(rootLayout, CashierThemeConfig.colorWhite, 6f);
        }
    }

    private void setArrowVisible(boolean flag) {
        // Hidden first so each bind starts from a known state before the flag is applied.
        couponImage.setVisibility(GONE);
        if (flag) {
            couponImage.setVisibility(VISIBLE);
            couponImage.setBackgroundResource(R.drawable.p_right_arrow_2);
        }
    }

    public void bindData() {

        // apply background
        applyBackground();

        setVisibility(VISIBLE);

        setTitle();

        String tipStr = tips;
        String type = tipsColor;
        final boolean symbolFlag = isSymbolShown();
        final boolean usable = getCouponeUrlUserful();

        // The flag read at bind time drives both the margin and the arrow, so the two stay in
        // step.
        bindTips(type, tipStr, symbolFlag, !TextUtils.isEmpty(couponCode));
        setArrowVisible(symbolFlag);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // usable is captured when bindData runs, so changing urlUsable afterwards has no
                // effect until the next bindData.
                if (usable) {
                    couponCallback.onClick();
                }
            }
        });

    }

    /**
     * set coupon click callback
     */
    public void setOnCouponCallback(CouponCallback iCouponCallback) {
        couponCallback = iCouponCallback;
    }
}
