/*
 * Builds the bottom tip shown when playback quality switches. renderWith picks "changing" or
 * "changed" wording from the tip content. Both paths format the target PlayerRate into text,
 * insert it into a string resource and highlight it with spans. Rates of type 1 show the VIP icon
 * and gold colouring; other rates hide the icon and enlarge the rate text instead. The content
 * view is inflated once and reused, so each render overwrites the icon visibility and text left by
 * the previous one.
 */
package com.velreren.zt.live.player.bottomtip.controller;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefRateTips;
import com.velreren.zt.live.player.util.BitRateUtil;

import org.teldetix.video.mode.PlayerRate;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 清晰度切换提示的 LiveTipController，基础 view 为 R.layout.player_tips_bottom_change_rate
 */
public class DefChangeRateTipController extends BaseTipController<AbsDefRateTips> {
    /**
     * Inflated once in the constructor; every view this controller updates lives under it.
     */
    private View mContentView;
    //清晰度提示 vip icon
    private ImageView mVipIcon;
    //清晰度提示文本
    private TextView mTips;

    public DefChangeRateTipController(Context context) {
        super(context);
        // Inflating with a null parent means the root element's layout_* attributes are not
        // applied at this point.
        mContentView = LayoutInflater.from(context).inflate(R.layout.player_tips_bottom_change_rate, null);
        // Widgets must be looked up here, before any render, because both show methods use them
        // without null checks.
        initWidgets(mContentView);
    }

    private void initWidgets(View root) {
        mVipIcon = root.findViewById(R.id.vipIconRateChangeTips);
        mTips = root.findViewById(R.id.textRateChangeTips);
    }

    /**
     * 显示切换后的清晰度提示内容
     *
     * @param currRate 切换后的清晰度
     */
    private void showRateChangedTip(PlayerRate currRate) {
        // A null rate returns early and leaves the previous icon and text on screen.
        if (currRate == null) {
            return;
        }

        currRate.getRate();
        // mCallback is inherited and must be non-null here. Spaces are stripped so that, for
        // example, a formatted "1080 P" is inserted as "1080P". The same stripped string is
        // searched for below, so the search matches what was inserted.
        String rateString = BitRateUtil.formatRate(getContentView().getContext(), currRate, mCallback.getRateMode()).replace(" ", "");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Type 1 gets the VIP look: icon visible, the whole sentence in one gold colour, and the
        // rate itself in a second gold and bold.
        if (currRate.getType() == 1) {
            mVipIcon.setVisibility(View.VISIBLE);

            String vipTips = String.format(getContentView().getContext().getResources().getString(R.string.code_vip_rate_changed_info), rateString);
            builder.append(vipTips);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContentView().getContext().getResources().getColor(R.color.vip_gold_color));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getContentView().getContext().getResources().getColor(R.color.vip_gold_color_e2bc81));
            // The highlight covers the first occurrence of rateString in the sentence. The string
            // resource must contain its format argument, or start becomes -1, which setSpan
            // rejects.
            int start = vipTips.indexOf(rateString);
            int end = start + rateString.length();
            // The sentence-wide colour is set first and the rate colour second, so colorSpan2 is
            // the one seen where the two overlap.
            builder.setSpan(colorSpan, 0, vipTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSpan2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            mVipIcon.setVisibility(View.GONE);

            String rateChangeText = String.format(getContentView().getContext().getResources().getString(R.string.code_rate_tip_changed_info), rateString);
            builder.append(rateChangeText);

            // With dip=true the size is 16dp scaled by density, for example 32px on a 2.0-density
            // screen. Text outside the rate keeps the TextView's own size.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

            int start = rateChangeText.indexOf(rateString);
            int end = start + rateString.length();
            builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTips.setText(builder);
    }

    /**
     * 显示切换的目标清晰度提示内容
     *
     * @param targetRate 切换后的清晰度
     */
    private void showRateChangingTip(PlayerRate targetRate) {
        // Same steps as showRateChangedTip, using only the two "changing" string resources; any
        // change to the span logic must be made in both methods.
        if (targetRate == null) {
            return;
        }

        targetRate.getRate();
        String rateString = BitRateUtil.formatRate(getContentView().getContext(), targetRate, mCallback.getRateMode()).replace(" ", "");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (targetRate.getType() == 1) {
            mVipIcon.setVisibility(View.VISIBLE);

            String vipTips = String.format(getContentView().getContext().getResources().getString(R.string.code_vip_rate_changing_info), rateString);
            builder.append(vipTips);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContentView().getContext().getResources().getColor(R.color.vip_gold_color));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getContentView().getContext().getResources().getColor(R.color.vip_gold_color_e2bc81));
            int start = vipTips.indexOf(rateString);
            int end = start + rateString.length();
            builder.setSpan(colorSpan, 0, vipTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSpan2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            mVipIcon.setVisibility(View.GONE);

            String rateChangeText = String.format(getContentView().getContext().getResources().getString(R.string.code_rate_tip_changing_info), rateString);
            builder.append(rateChangeText);

            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

            int start = rateChangeText.indexOf(rateString);
            int end = start + rateString.length();
            builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTips.setText(builder);
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    protected Rect getRootViewMargin() {
        // Returns null rather than a Rect, so this controller supplies no margin.
        return null;
    }

    @Override
    protected Rect getRootViewPadding(int gravity) {
        // Gravity 1 gets 15dp left padding and no bottom padding. Any other value gets 20dp left
        // and 5dp bottom, the same values setScreenMode uses for portrait and landscape.
        if (gravity == 1) {
            return new Rect(DensityUtils.dpToPx(15.0F), 0, 0, 0);
        }
        return new Rect(DensityUtils.dpToPx(20.0F), 0, 0, DensityUtils.dpToPx(5.0F));
    }

    @Override
    public void setScreenMode(ScreenMode mode) {
        if (mContentView != null) {
            // Portrait uses 15dp left and 0 bottom, landscape 20dp left and 5dp bottom; top and
            // right padding are always zero.
            int left = DensityUtils.dpToPx(mode.isPortrait() ? 15.0F : 20.0F);
            int bottom = DensityUtils.dpToPx(mode.isPortrait() ? 0.0F : 5.0F);
            mContentView.setPadding(left, 0, 0, bottom);
        }
    }

    @Override
    public int renderWith(AbsDefRateTips content) {
        // Both branches pass getTargetRate; the flag only chooses the wording, so the same rate
        // can be shown first as changing and later as changed.
        if (content.isRateChanging()) {
            showRateChangingTip(content.getTargetRate());
        } else {
            showRateChangedTip(content.getTargetRate());
        }
        // Returns 0 whatever text was set, unlike the other controllers, which return the rendered
        // text length.
        return 0;
    }
}
