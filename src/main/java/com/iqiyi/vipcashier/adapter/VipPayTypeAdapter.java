/*
 * Serves PayTypesView as the item view adapter for payment-method entries. onCreateViewHolder
 * inflates one of two layouts, depending on ActivityUtils.useOldLayout, and stores the child views
 * on the holder. onUpdateView then rewrites icon, name, promotion badge, extra text line and check
 * mark from holder.payType and holder.selected. The extra line shows agreement tips only for a
 * selected Ali pay code, and otherwise shows exPromotion. When an agreement url is present, that
 * line opens the url on tap.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.payment.decp.launcher.PayCodeUtils;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

/**
 * 会员收银台支付方式列表：增加了活动信息和优惠信息
 *
 */
public class VipPayTypeAdapter implements IPayTypeItemViewAdapter<VipPayTypeAdapter.PayTypeHolder> {

    private int isVip = 1;

    public VipPayTypeAdapter(int isVip) {
        this.isVip = isVip;
    }

    /**
     * Adds the cached child views to the base holder, which carries payType, position and the
     * selected flag read below.
     */
    class PayTypeHolder extends PayTypesView.PayTypeHolder {
        View rootLayout;
        ImageView iconView;
        TextView nameText;
        TextView promotionText;
        TextView exPromotionText;
        ImageView checkImage;
        View divideLine;

        public PayTypeHolder(View itemView, PayType payType, int position) {
            super(itemView, payType, position);
        }
    }

    private void setCheckedImg(PayTypeHolder holder) {
        // Uses the theme check icon when the entry is selected and the default icon otherwise; it
        // runs on every update, so a change of selection redraws it.
        holder.checkImage.setBackgroundResource(holder.selected ? CashierThemeConfig.ThemeStyle.checkIcon : CashierThemeConfig.defaultCheckIcon);
    }

    private void setExPromotion(PayType type, PayTypeHolder holder) {
        // Layouts without this view skip the whole method, including the password-free pingback at
        // its end.
        if (holder.exPromotionText == null) {
            return;
        }

        // The listener and clickability are cleared first because the same holder is updated again
        // and again, and an earlier agreement tap must not remain.
        holder.exPromotionText.setOnClickListener(null);
        holder.exPromotionText.setClickable(false);
        String tips = type.dutTips;
        String agreementName = type.dutAgreementName;
        final String url = type.dutAgreementUrl;
        // Tips are used only when the entry is selected, the tips are non-empty and the pay code
        // is an Ali code. An unselected Ali entry falls through to exPromotion.
        if (holder.selected && !StringUtils2.isEmpty(tips) && PayCodeUtils.isAliCode(type.payType)) {
            holder.exPromotionText.setText(tips);
            holder.exPromotionText.setVisibility(View.VISIBLE);
            holder.exPromotionText.setTextColor(CashierThemeConfig.colorOverlayGray);
            // Without an agreement name or url, the plain tips text set above stays as it is.
            if (!StringUtils2.isEmpty(agreementName) || !StringUtils2.isEmpty(url)) {
                SpannableString spannableString = new SpannableString(tips);

                if (!StringUtils2.isEmpty(url)) {
                    // No tap handler is attached when the holder has no context.
                    final Context context2 = holder.getContext2();
                    if (context2 != null) {
                        holder.exPromotionText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JumpAction action = new JumpAction();
                                action.url = url;
                                ActionDispatcher.dispatch(context2, 6, action);
                            }
                        });
                    }
                }
                if (!StringUtils2.isEmpty(agreementName)) {
                    // Only the first occurrence of the agreement name is colored. E.g. tips "Read
                    // Terms now" with the name "Terms" color characters 5 to 10; if the name is
                    // absent, nothing is colored.
                    int start = tips.indexOf(agreementName);
                    if (start >= 0) {
                        spannableString.setSpan(new ForegroundColorSpan(0xffd6964d), start, start + agreementName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.exPromotionText.setText(spannableString);
            }
        } else if (!StringUtils2.isEmpty(type.exPromotion)) {
            holder.exPromotionText.setText(type.exPromotion);
            holder.exPromotionText.setVisibility(View.VISIBLE);
            holder.exPromotionText.setTextColor(CashierThemeConfig.colorOverlayGray);
        } else {
            holder.exPromotionText.setVisibility(View.GONE);
        }

        // For pay type "420" the password-free state pingback is sent on each update, whichever
        // text branch ran above.
        if ("420".equals(type.payType)) {
            PingbackReporter.sendPasswordFreePayState(type.passwordFreeOpened);
        }
    }

    private void setName(PayType type, PayTypeHolder holder) {
        holder.nameText.setTextColor(CashierThemeConfig.colorTransparentDark);
        holder.nameText.setText(type.name);
    }

    private void setPromotion(PayType type, PayTypeHolder holder) {
        if (holder.promotionText == null) {
            return;
        }
        if (!StringUtils2.isEmpty(type.promotion)) {
            holder.promotionText.setText(type.promotion);
            // The badge text uses the same color as the agreement highlight, on a two-color
            // gradient background with radii of 4, 4, 4 and 2 dp.
            holder.promotionText.setTextColor(0xffd6964d);
            int topColor = 0xffe6b673;
            int bottomColor = 0xfffcf6ed;
            TextImageHelper.setGradientBackground(holder.promotionText, 1,
                (topColor), bottomColor,
                StringUtils2.dp2px(holder.getContext2(), 4.0f),
                StringUtils2.dp2px(holder.getContext2(), 4.0f),
                StringUtils2.dp2px(holder.getContext2(), 4.0f),
                StringUtils2.dp2px(holder.getContext2(), 2.0f));

            // The block-show pingback is sent only when the promotion carries an actCode, and
            // again on every update.
            if (!StringUtils2.isEmpty(type.actCode)) {
                PingbackReporter.sendBlockShow(type.actCode);
            }

            holder.promotionText.setVisibility(View.VISIBLE);
        } else {
            holder.promotionText.setVisibility(View.GONE);
        }
    }

    @Override
    public PayTypeHolder onCreateViewHolder(Context context, PayType payType, int position, PayTypesView payTypesView) {
        View view;
        if (ActivityUtils.useOldLayout) {
            // Inflating with a null root drops the root layout params declared in the XML.
            view = LayoutInflater.from(context).inflate(R.layout.p_vip_paytype_old, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.p_vip_paytype, null);
        }
        PayTypeHolder holder = new PayTypeHolder(view, payType, position);
        holder.rootLayout = view.findViewById(R.id.root_layout);
        holder.iconView = (ImageView) view.findViewById(R.id.img_1);
        holder.nameText = (TextView) view.findViewById(R.id.txt_p1);
        holder.promotionText = (TextView) view.findViewById(R.id.txt_p2);
        holder.exPromotionText = (TextView) view.findViewById(R.id.txt_p_other);
        holder.checkImage = (ImageView) view.findViewById(R.id.txt_p3);
        holder.divideLine = view.findViewById(R.id.divide_line);
        // The divider is hidden only for the entry at position 0. This is decided once at
        // creation, not in onUpdateView.
        if (position == 0) {
            holder.divideLine.setVisibility(View.GONE);
        }
        return holder;
    }

    @Override
    public void onUpdateView(PayTypeHolder holder, PayTypesView payTypesView) {
        // Every part of the view is rewritten on each update, so nothing from an earlier state or
        // selection is left behind.
        PayType payType = holder.payType;
        holder.iconView.setTag(payType.iconUrl);
        ImageLoader2.loadImage(holder.iconView);
        setName(payType, holder);
        setPromotion(payType, holder);
        setExPromotion(payType, holder);
        setCheckedImg(holder);
    }

}
