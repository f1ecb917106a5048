package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.psdk.base.utils.StringUtils2;

/**
 * The cashier's pay type row: icon, name, the promotion in the promotion colour, and the check mark
 * in the check colour when picked.
 */
public class CommonPayTypeAdapter implements IPayTypeItemViewAdapter<CommonPayTypeAdapter.ViewHolder> {
    private int checkColor;
    private int promotionColor;

    public void initColor(int checkColor, int promotionColor) {
        this.checkColor = checkColor;
        this.promotionColor = promotionColor;
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, PayType payType, int index, PayTypesView payTypesView) {
        View view = LayoutInflater.from(context).inflate(R.layout.p_decp_paytype, null);
        ViewHolder holder = new ViewHolder(view, payType, index);
        holder.iconView = (ImageView) view.findViewById(R.id.img_1);
        holder.checkView = (ImageView) view.findViewById(R.id.img_2);
        holder.nameView = (TextView) view.findViewById(R.id.txt_p1);
        holder.promotionView = (TextView) view.findViewById(R.id.txt_p2);
        return holder;
    }

    @Override
    public void onUpdateView(ViewHolder holder, PayTypesView payTypesView) {
        PayType payType = holder.payType;
        holder.iconView.setTag(payType.iconUrl);
        ImageLoader2.loadImage(holder.iconView);
        holder.nameView.setText(payType.name);
        ThemeViews.setThemeTextColor(holder.nameView, "color_ff040f26_dbffffff");
        if (!StringUtils2.isEmpty(payType.promotion)) {
            holder.promotionView.setVisibility(View.VISIBLE);
            holder.promotionView.setText(payType.promotion);
            holder.promotionView.setTextColor(promotionColor);
        } else {
            holder.promotionView.setVisibility(View.GONE);
        }
        if (holder.selected) {
            holder.checkView.setImageResource(R.drawable.p_check_20dp_light);
            holder.checkView.setColorFilter(checkColor, PorterDuff.Mode.SRC_IN);
        } else {
            holder.checkView.setImageResource(R.drawable.p_uncheck_20dp_light);
            holder.checkView.clearColorFilter();
        }
    }

    public static class ViewHolder extends PayTypesView.PayTypeHolder {
        ImageView iconView;
        ImageView checkView;
        TextView nameView;
        TextView promotionView;

        ViewHolder(View view, PayType payType, int index) {
            super(view, payType, index);
        }
    }
}
