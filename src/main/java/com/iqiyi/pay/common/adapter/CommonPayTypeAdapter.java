/*
 * Builds and fills the rows for a list of payment types shown by PayTypesView. onCreateViewHolder
 * inflates one row and caches its icon, check mark, name, sub-name and promotion views in an
 * ItemHolder. onUpdateView then reads the holder's PayType and its isChecked and isGray flags to
 * set the icon, texts, colours and check mark. The check and promotion colours are shared by every
 * row and are set through initColor.
 */
package com.iqiyi.pay.common.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.QiDouFormatter;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.pay.paytype.view.PayTypesView;

import org.velreren.android.video.pay.R;

/**
 * 不同支付类型的adapter
 */

public class CommonPayTypeAdapter implements IPayTypeItemViewAdapter<CommonPayTypeAdapter.ItemHolder> {

    /**
     * Colour string used to tint the background shape of a checked row's check mark.
     */
    private String checkColor;
    /**
     * Colour string for promotion text; when empty, the promotion keeps its current colour.
     */
    private String promotionColor;
    @Override
    public ItemHolder onCreateViewHolder(Context context, PayType payType, int index, PayTypesView view) {
        RelativeLayout itemView = (RelativeLayout)View.inflate(context, R.layout.p_common_paytype, null);
        ItemHolder holder = new ItemHolder(itemView, payType, index);
        holder.payTypeIcon = (ImageView)itemView.findViewById(R.id.img_1);
        holder.checkedView = (ImageView) itemView.findViewById(R.id.img_2);
        holder.promotionText = (TextView) itemView.findViewById(R.id.txt_p_other);
        holder.nameText = (TextView) itemView.findViewById(R.id.txt_p1);
        holder.subNameText = (TextView) itemView.findViewById(R.id.txt_p2);
        return holder;
    }

    @Override
    public void onUpdateView(ItemHolder holder, PayTypesView view) {
        PayType payType = holder.payType;
        // A card payment with an icon URL gets a remote image: the URL goes into the view's tag
        // before the view is handed to ImageLoader. Every other case uses the built-in icon for
        // the payment type.
        if ("CARDPAY".equals(payType.payType) && !BaseCoreUtil.isEmpty(payType.iconUrl)) {
            holder.payTypeIcon.setTag(payType.iconUrl);
            ImageLoader.loadImage(holder.payTypeIcon);
        } else {
            PayTypeSupportHelper.setCommonPayTypeImg(payType.payType, holder.payTypeIcon);
        }

        // Each step only reads payType and the holder, and the check mark is drawn last from the
        // holder's isChecked flag.
        updateName(payType, holder);
        updateSubName(payType, holder);
        updatePromotion(payType, holder);
        setCheckImage(holder.isChecked, holder.checkedView);

    }

    public void initColor(String checkColor, String promotionColor){
        this.checkColor = checkColor;
        this.promotionColor = promotionColor;
    }

    private void updateName(PayType payType, ItemHolder holder){
        holder.nameText.setText(payType.name);
        // Gray rows use a half-transparent dark grey; other rows keep their current text colour.
        if(holder.isGray){
            holder.nameText.setTextColor(ParseUtil.parseColor("#80333333"));
        }
    }

    private void updateSubName(PayType payType,ItemHolder holder){
        // The balance string is parsed as a double, falling back to 0, then formatted by
        // priceFormat with 100 and shown as HTML through the balance string resource.
        if (!BaseCoreUtil.isEmpty(payType.wallet_balance)) {
            String result = QiDouFormatter.priceFormat(ParseUtil.parseDouble(payType.wallet_balance, 0), 100);
            String balance = holder.getContext().getString(R.string.p_w_pay_balance, result);
            holder.subNameText.setText(Html.fromHtml(balance));
            holder.subNameText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the sub-name's space, so rows with and without a
            // balance keep the same layout.
            holder.subNameText.setVisibility(View.INVISIBLE);
        }

        if(holder.isGray){
            holder.subNameText.setTextColor(ParseUtil.parseColor("#80333333"));
        }
    }

    private void updatePromotion (PayType payType, ItemHolder holder) {
        // A card payment with no cardId always shows a promotion line: the default text in grey
        // #999999 when promotion is empty, otherwise the promotion text in promotionColor if one
        // is set.
        if ("CARDPAY".equals(payType.payType) && BaseCoreUtil.isEmpty(payType.cardId)) {
            if (TextUtils.isEmpty(payType.promotion)) {
                holder.promotionText.setTextColor(holder.getResources().getColor(R.color.p_color_999999));
                holder.promotionText.setText(holder.getContext().getString(R.string.p_w_default_promotion));
            } else {
                holder.promotionText.setText(payType.promotion);
                if(!BaseCoreUtil.isEmpty(promotionColor)){
                    holder.promotionText.setTextColor(ParseUtil.parseColor(promotionColor));
                }
            }
            holder.promotionText.setVisibility(View.VISIBLE);
            // In this branch the gray flag recolours subNameText, not the promotion text.
            if(holder.isGray){
                holder.subNameText.setTextColor(ParseUtil.parseColor("#80333333"));
            }

        } else if (!BaseCoreUtil.isEmpty(payType.promotion)) {
            holder.promotionText.setText(payType.promotion);
            holder.promotionText.setVisibility(View.VISIBLE);
            if (!BaseCoreUtil.isEmpty(promotionColor)) {
                holder.promotionText.setTextColor(ParseUtil.parseColor(promotionColor));
            }
        } else {
            holder.promotionText.setVisibility(View.GONE);
        }
    }
    /**
     * Checked and unchecked states use different drawables, and only the checked one is tinted
     * with checkColor.
     */
    private void setCheckImage(boolean isChecked, ImageView imgCheck) {
        if (imgCheck != null) {
            if (isChecked) {
                imgCheck.setBackgroundDrawable(imgCheck.getResources().getDrawable(R.drawable.p_draw_check_paytype));
                // getBackground returns the drawable just set, so this cast holds only while
                // p_draw_check_paytype is a shape drawable.
                GradientDrawable background = (GradientDrawable) imgCheck.getBackground();
                background.setColor(ParseUtil.parseColor(checkColor));
            } else {
                imgCheck.setBackgroundDrawable(imgCheck.getResources().getDrawable(R.drawable.p_draw_uncheck_paytype));
            }
        }
    }
    /**
     * Holds the child views found in onCreateViewHolder so onUpdateView can update a row without
     * looking them up again.
     */
    public class ItemHolder extends PayTypesView.ItemHolder {
        ImageView payTypeIcon;
        TextView subNameText;
        ImageView checkedView;
        TextView promotionText;
        TextView nameText;
        boolean isGray ;

        ItemHolder(View itemView, PayType payType, int position) {
            super(itemView, payType, position);
        }
    }
}
