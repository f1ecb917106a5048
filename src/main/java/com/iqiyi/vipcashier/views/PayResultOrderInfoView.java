/*
 * Shows the order summary on the VIP payment result screen: paid amount, opened and gifted
 * membership durations, expiry date, a detail link, auto-renew info and a privilege image. The
 * constructor inflates the layout and caches the child views. setData then stores the result and
 * runs one bind method per row; each method shows its view only when its field has content and
 * hides it otherwise. setFloatLayerView decides whether the gift-package animation is visible, and
 * taps on that view are forwarded to the listener. Colors and drawables come from ThemeManager by
 * name, and link taps go through PageRouter.open.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.acg.R;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.util.BaseUtils;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.stats.StatsTracker;
import com.iqiyi.vipcashier.util.PageRouter;

public class PayResultOrderInfoView extends RelativeLayout {
    /**
     * Assigned only when initView receives a non-null context; the bind methods use it to look up
     * string resources.
     */
    private Context context;
    private VipPayResultData.ResultInfo resultData;
    private ImageView successImage;
    private TextView realFeeText;
    private TextView openVipMonthText;
    private TextView giftVipMonthText;
    private TextView vipDeadlineText;
    private TextView moreDetailText;
    private TextView autoRenewText;
    private ImageView privilegeImage;
    private LottieAnimationView giftPackageView;
    /**
     * Set from the constructor argument and sent with every gift-package stats event.
     */
    private String pageFrom = "";

    /**
     * Null until setFloatLayerView is called. While it is null, taps on the gift package do
     * nothing and send no stats.
     */
    private FloatLayerListener floatLayerListener;

    public PayResultOrderInfoView(Context context, String str) {
        super(context);
        this.pageFrom = str;
        initView(context);
    }

    /**
     * With a null context nothing is inflated and every view field stays null, so each bind
     * method's null check on its own view skips that row.
     */
    private void initView(Context context) {
        if (context != null) {
            this.context = context;
            // Inflating with this as root attaches the layout's children directly under this
            // RelativeLayout, so the findViewById calls below search those children.
            View view = LayoutInflater.from(context).inflate(R.layout.zc,this);
            realFeeText = view.findViewById(R.id.pay_real_fee);
            successImage = view.findViewById(R.id.pay_success_img);
            // The success icon is resolved by name through the current theme, so it follows theme
            // changes rather than being fixed in the layout.
            successImage.setBackgroundResource(ThemeManager.getInstance().getDrawableId("result_success"));
            openVipMonthText = view.findViewById(R.id.pay_open_vip_month);
            giftVipMonthText = view.findViewById(R.id.pay_gift_vip_month);
            vipDeadlineText = view.findViewById(R.id.pay_vip_deadline);
            moreDetailText = view.findViewById(R.id.pay_vip_more_detail);
            autoRenewText = view.findViewById(R.id.pay_auto_renew_info);
            giftPackageView = (LottieAnimationView) view.findViewById(R.id.pay_gift_package);
            // The show and stats calls happen only when a listener is present, so a tap before
            // setFloatLayerView records nothing.
            giftPackageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (floatLayerListener != null) {
                        floatLayerListener.showFloatLayer();
                        StatsTracker.onGiftPackageClick(pageFrom);
                    }
                }
            });
            privilegeImage = view.findViewById(R.id.pay_order_privilege);
        }
    }

    /**
     * A null argument is ignored and leaves the previous rows unchanged. resultData must be
     * assigned before the bind calls, because each of them reads it. Each bind touches only its
     * own view, so the order of the calls has no effect on the result.
     */
    public void setData(VipPayResultData.ResultInfo resultInfo) {
        if (resultInfo != null) {
            resultData = resultInfo;
            bindRealFee();
            bindOpenVipMonth();
            bindGiftVipMonth();
            bindVipDeadline();
            bindMoreDetail();
            bindAutoRenew();
            bindPrivilege();
        }
    }

    /**
     * Passing null hides the gift package. A non-null listener shows it and logs a show event on
     * every call, so repeated calls log repeated show events.
     */
    public void setFloatLayerView(FloatLayerListener listener) {
        floatLayerListener = listener;
        if (floatLayerListener != null) {
            giftPackageView.setVisibility(VISIBLE);
            StatsTracker.onGiftPackageShow(pageFrom);
        } else {
            giftPackageView.setVisibility(GONE);
        }
    }

    /**
     * A fee of exactly 0 hides the row. Otherwise the amount is formatted by PriceFormatter,
     * passed as the format argument of a string resource, and colored with the theme product
     * color.
     */
    private void bindRealFee() {
        if (realFeeText != null) {
            if (resultData.realFee != 0) {
                String fee = PriceFormatter.formatPrice(resultData.realFee);
                String feeText = context.getString(R.string.a9c, fee);
                realFeeText.setText(feeText);
                realFeeText.setTextColor(ThemeManager.getInstance().getColor("result_product_text_color"));
                realFeeText.setVisibility(VISIBLE);
            } else {
                realFeeText.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds prefix + duration + unit + VIP name and colors it in three spans: the prefix and the
     * name use R.color.a8x, and the duration with its unit uses the theme product color. For
     * example, a 3-character prefix, openDuration "12" and a 1-character unit give the spans
     * [0,3), [3,6) and [6,end).
     */
    private void bindOpenVipMonth() {
        if (openVipMonthText != null) {
            if (!TextUtils.isEmpty(resultData.openDuration)) {
                String openMonth = resultData.openDuration + resultData.openDurationUnit;
                String prefixTagText;
                // One fixed product code selects a different prefix resource. Every other code
                // gets R.string.a95, including null, since calling equals on the literal cannot
                // throw.
                if ("94f865839c851009".equals(resultData.productCode)) {
                    prefixTagText = context.getString(R.string.a96);
                } else {
                    prefixTagText = context.getString(R.string.a95);
                }
                String openMonthText = prefixTagText + openMonth + resultData.openVipName;
                Spannable spannableStr = new SpannableString(openMonthText);
                // Span bounds come from the lengths of the concatenated pieces, so the colors stay
                // aligned with whatever text the resources and the data supply.
                spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a8x)),0,prefixTagText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStr.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("result_product_text_color")),prefixTagText.length(),(prefixTagText + openMonth).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a8x)),(prefixTagText + openMonth).length(),openMonthText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                openVipMonthText.setText(spannableStr);
                openVipMonthText.setVisibility(VISIBLE);
            } else {
                openVipMonthText.setVisibility(GONE);
            }
        }
    }

    /**
     * The row is shown only when hasGift is true and giftDuration is non-empty. The text is built
     * and colored the same way as the opened-duration row, using its own prefix resource.
     */
    private void bindGiftVipMonth() {
        if (giftVipMonthText != null) {
            if (!resultData.hasGift) {
                giftVipMonthText.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(resultData.giftDuration)) {
                String giftMonth = resultData.giftDuration + resultData.giftDurationUnit;
                String prefixTagText = context.getString(R.string.a94);
                String giftMonthText = prefixTagText + giftMonth + resultData.giftVipName;
                Spannable spannableStr = new SpannableString(giftMonthText);
                spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a8x)),0,prefixTagText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStr.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("result_product_text_color")),prefixTagText.length(),(prefixTagText + giftMonth).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a8x)),(prefixTagText + giftMonth).length(),giftMonthText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftVipMonthText.setText(spannableStr);
                giftVipMonthText.setVisibility(VISIBLE);
            } else {
                giftVipMonthText.setVisibility(GONE);
            }
        }
    }

    /**
     * The deadline value is passed as the format argument of a string resource; a null or empty
     * deadline hides the row.
     */
    private void bindVipDeadline() {
        if (vipDeadlineText != null) {
            if (!TextUtils.isEmpty(resultData.deadline)) {
                String deadlineText = context.getString(R.string.a9f, resultData.deadline);
                vipDeadlineText.setText(deadlineText);
                vipDeadlineText.setVisibility(VISIBLE);
            } else {
                vipDeadlineText.setVisibility(GONE);
            }
        }
    }

    /**
     * The click listener reads the resultData field when tapped, not when bound, so the link
     * always follows the most recent setData call.
     */
    private void bindMoreDetail() {
        if (moreDetailText != null) {
            if (!TextUtils.isEmpty(resultData.moreDetailText)) {
                moreDetailText.setText(resultData.moreDetailText);
                moreDetailText.setVisibility(VISIBLE);
                moreDetailText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageRouter.open(getContext(), resultData.moreDetailUrlType, resultData.moreDetailUrl);
                    }
                });
            } else {
                moreDetailText.setVisibility(GONE);
            }
        }
    }

    /**
     * The row is visible only when autoRenew is true and autoRenewTime is non-empty. The renewal
     * time gets the theme product color, placed between a prefix resource and a suffix resource
     * that both use R.color.a5_.
     */
    private void bindAutoRenew() {
        if (autoRenewText != null) {
            if (resultData.autoRenew) {
                if (!TextUtils.isEmpty(resultData.autoRenewTime)) {
                    String prefixTagText = context.getString(R.string.a9d);
                    // for this product code only the prefix text is shown
                    if (!"94f865839c851009".equals(resultData.productCode)) {
                        String deadline = resultData.autoRenewTime + context.getString(R.string.a9e);
                        String deadlineText = prefixTagText + deadline;
                        Spannable spannableStr = new SpannableString(deadlineText);
                        spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a5_)),0,prefixTagText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The middle span covers only autoRenewTime and not the suffix appended
                        // after it, so the suffix falls into the third span.
                        spannableStr.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("result_product_text_color")),prefixTagText.length(),(prefixTagText + resultData.autoRenewTime).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a5_)),(prefixTagText + resultData.autoRenewTime).length(),deadlineText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        autoRenewText.setText(spannableStr);
                    } else {
                        // For that one product code, the renewal time and the suffix are dropped,
                        // and the prefix is shown as plain text with no spans.
                        autoRenewText.setText(prefixTagText);
                    }
                    autoRenewText.setVisibility(VISIBLE);
                } else {
                    autoRenewText.setVisibility(GONE);
                }
            } else {
                autoRenewText.setVisibility(GONE);
            }
        }
    }

    /**
     * Unlike the other bind methods, this one also checks resultData and privilege for null. An
     * empty icon value hides the image; otherwise the icon value is stored as the view tag before
     * ImageLoader.loadImage is called with the view.
     */
    private void bindPrivilege() {
        if (privilegeImage != null && resultData != null && resultData.privilege != null) {
            if (BaseUtils.isEmpty(resultData.privilege.icon)) {
                privilegeImage.setVisibility(GONE);
            } else {
                privilegeImage.setVisibility(VISIBLE);
                privilegeImage.setTag(resultData.privilege.icon);
                ImageLoader.loadImage(privilegeImage);
                privilegeImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read from resultData when tapped, so the link follows the latest
                        // setData.
                        PageRouter.open(getContext(), resultData.privilege.urlType, resultData.privilege.url);
                    }
                });
            }
        } else {
            privilegeImage.setVisibility(GONE);
        }
    }
}
