/*
 * Renders one pay type row for a PayTypesView. onCreateViewHolder inflates p_decp_paytype and
 * caches its child views in a DecpViewHolder, and onUpdateView fills them from the holder's
 * PayType. Colors and images go through ThemeViews as light/dark pairs. The icon is loaded from
 * its URL through ImageLoader2, and the check image follows the holder's selected flag.
 */
package com.iqiyi.payment.paytype.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.payment.R;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.payment.paytype.view.PayTypesView;

public class DecpPayTypeAdapter implements IPayTypeItemViewAdapter<DecpPayTypeAdapter.DecpViewHolder> {

    @Override
    public DecpViewHolder onCreateViewHolder(Context context, PayType payType, int index, PayTypesView payTypesView) {
        // Inflated with a null root, so the layout root's own layout params are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.p_decp_paytype, null);
        DecpViewHolder holder = new DecpViewHolder(view, payType, index);
        holder.rootLayout = view.findViewById(R.id.root_layout);
        holder.iconView = (ImageView) view.findViewById(R.id.img_1); //icon
        holder.checkImg = (ImageView) view.findViewById(R.id.img_2); // checked
        holder.titleText = (TextView) view.findViewById(R.id.txt_p1);//title
        holder.promotionText = (TextView) view.findViewById(R.id.txt_p2);//promotion
        return holder;
    }

    @Override
    public void onUpdateView(DecpViewHolder h, PayTypesView payTypesView) {
        PayType payType = h.payType;

        // White background in light mode and a near-black one in dark mode, both at full alpha.
        ThemeViews.setBackgroundAlphaMode(h.rootLayout, 0xffffffff, 0xff191c21, 1f);
        // loadImage receives only the view, so the URL reaches it through the tag set just before.
        h.iconView.setTag(payType.iconUrl);
        ImageLoader2.loadImage(h.iconView);
        setPromotion(payType, h);
        setCheckedImg(h);
    }

    /**
     * Child view fields are assigned in onCreateViewHolder right after construction; payType and
     * selected come from PayTypeHolder.
     */
    class DecpViewHolder extends PayTypesView.PayTypeHolder {

        ImageView checkImg;
        TextView titleText;
        TextView promotionText;
        ImageView iconView;
        View rootLayout;

        public DecpViewHolder(View view, PayType payType, int index) {
            super(view, payType, index);

        }
    }

    private void setCheckedImg(DecpViewHolder h1) {
        // Each state has a light and a dark drawable, chosen by ThemeViews according to the
        // current mode.
        if (h1.selected) {
            ThemeViews.setImageResMode(h1.checkImg, R.drawable.p_check_20dp_light, R.drawable.p_check_20dp_dark);
        } else {
            ThemeViews.setImageResMode(h1.checkImg, R.drawable.p_uncheck_20dp_light, R.drawable.p_uncheck_20dp_dark);
        }
    }

    /**
     * Shows name as the title and exPromotion, not the promotion field, as the line under it.
     */
    private void setPromotion(PayType payType, DecpViewHolder h) {
        ThemeViews.setTextColorValue(h.titleText, 0xff040f26, 0xffdfe3eb);
        h.titleText.setText(payType.name);
        // Hidden on every update so a row whose exPromotion is empty shows no promotion line, even
        // if an earlier update had shown one.
        h.promotionText.setVisibility(View.GONE);
        if (!StringUtils2.isEmpty(payType.exPromotion)) {
            h.promotionText.setText(payType.exPromotion);
            h.promotionText.setVisibility(View.VISIBLE);
            ThemeViews.setTextColorValue(h.promotionText, 0xffbf8f4d, 0xffbf8f4d);
        }
    }
}
