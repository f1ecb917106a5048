/*
 * A coupon row: show() fills a title and a tips line, colors the tips, turns a trailing arrow on
 * or off, and sends row clicks to an IOnCouponCallback. The coupon data comes from
 * setCouponInfo(). init() must run before show(), because show() and its helpers use the views and
 * rootView that init() looks up. Each CouponInfo flag is compared with the string "n", and any
 * other value, including null, counts as on.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.vip.models.CouponInfo;

import org.velreren.android.video.pay.R;

/**
 * desc: 优惠券栏
 */
public class VipCouponView extends LinearLayout {
    private TextView couponTitle;
    private TextView couponeTitle2;

    private IOnCouponCallback mOnCouponCallback;
    /**
     * Set by setCouponInfo and read by show() and the two flag helpers; null selects the no-coupon
     * branch of show().
     */
    private CouponInfo mCouponInfo;
    private View rootView;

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

    public void init() {
        // Inflating with this view as root attaches the layout and returns this view, so rootView
        // is the row itself and the click listener set in show() covers the whole row.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_coupon, this);
        couponTitle = (TextView) rootView.findViewById(R.id.coupon_title);
        couponeTitle2 = (TextView) rootView.findViewById(R.id.coupone_title2);
    }

    /**
     * 点击回调
     *
     * @param listener
     */
    public void setOnCouponCallback(IOnCouponCallback listener) {
        this.mOnCouponCallback = listener;
    }

    /**
     * 设置优惠券信息
     *
     * @param info
     */
    public void setCouponInfo(CouponInfo info) {
        mCouponInfo = info;
    }

    public void show() {
        setVisibility(VISIBLE);
        updateCouponTitleContent();
        // With no coupon info the tips text is cleared, the arrow is shown and every click is
        // forwarded.
        if (mCouponInfo != null) {
            String tips = mCouponInfo.tips;
            String tipsColor = mCouponInfo.tipsColor;
            boolean hasSymbol = hasSymbol();
            // Captured as a final value, so the click listener uses the flag as it was when show()
            // ran; a later setCouponInfo has no effect until show() is called again.
            final boolean hasUrl = getCouponeUrlUserful();

            updateCouponTitleColor(tipsColor);
            updateTips(tipsColor, tips);
            showArrow(hasSymbol);

            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When urlUserful is "n" the row still receives clicks but drops them.
                    if (hasUrl) {
                        mOnCouponCallback.onClick();
                    }
                }
            });
        } else {
            //不显示优惠券
            couponeTitle2.setText("");
            showArrow(true);
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnCouponCallback.onClick();
                }
            });
        }
    }

    /**
     * Only the three listed codes change the color; any other code, including null, leaves the
     * earlier color. An empty tips string keeps whatever text the view already had.
     */
    private void updateTips(String tipsColor, String tips) {
        if ("g".equalsIgnoreCase(tipsColor)) {
            couponeTitle2.setTextColor(getResources().getColor(R.color.p_color_b0b0b0));
        } else if ("o".equalsIgnoreCase(tipsColor)
                || "0".equalsIgnoreCase(tipsColor)) {
            couponeTitle2.setTextColor(getResources().getColor(R.color.p_color_ba8d50));
        }

        if (!BaseCoreUtil.isEmpty(tips)) {
            couponeTitle2.setText(tips);
        }
    }

    private void updateCouponTitleColor(String tipsColor) {
        couponTitle.setTextColor(getResources().getColor(R.color.p_color_666666));
    }

    /**
     * Runs on every show(), so a change in isTwMode() takes effect on the next show.
     */
    private void updateCouponTitleContent() {
        if (PayVipInfoUtils.isTwMode()) {
            couponTitle.setText(getContext().getString(R.string.cancel_month_title_fifteen));
        } else {
            couponTitle.setText(getContext().getString(R.string.p_vip_couponetitle));
        }
    }

    /**
     * 添加优惠券提示箭头
     *
     * @param hasSymbol
     */
    private void showArrow(boolean hasSymbol) {
        // setCompoundDrawables draws with the drawable's own bounds, so the arrow is sized to its
        // minimum width and height first; a drawable with empty bounds would not appear.
        if (hasSymbol) {
            Drawable arrow = getResources().getDrawable(R.drawable.p_arrow_16);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(),
                    arrow.getMinimumHeight());
            couponeTitle2.setCompoundDrawables(null, null, arrow, null);
        } else {
            couponeTitle2.setCompoundDrawables(null, null, null, null);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    private boolean hasSymbol() {
        // Example: hasSymbol "y" or null gives true and "n" gives false; "N" also gives true
        // because equals is case-sensitive.
        return mCouponInfo != null && !"n".equals(mCouponInfo.hasSymbol);
    }

    private boolean getCouponeUrlUserful() {
        // Same rule as hasSymbol(): only the exact string "n" turns the click off.
        return mCouponInfo != null && !"n".equals(mCouponInfo.urlUserful);
    }

    public interface IOnCouponCallback {
        void onClick();
    }
}
