/*
 * Adapts a list of bound bank-card payment types to RecyclerView rows. setData hands over the list
 * and a click listener. onCreateViewHolder inflates a row whose holder sets its font sizes once,
 * and onBindViewHolder fills the name, the last four digits, an optional promo tag and the checked
 * icon, then wires a row click back to the listener. A null entry in the list hides its row.
 */
package com.iqiyi.vipcashier.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.font.VipFontUtils;
import com.iqiyi.payment.paytype.models.BindCardPayType;
import com.iqiyi.vipcashier.R;

import java.util.List;

import style.PayTypeStyle;
import utils.BackgroundUtils;
import org.velreren.basecore.utils.StringUtils;
public class VipBindCardPaytypeAdapter extends RecyclerView.Adapter<VipBindCardPaytypeAdapter.VipBindCardPaytypeViewHolder> {

    /**
     * Kept by reference from setData. getItemCount treats null as empty, but binding and clicks
     * index into it directly.
     */
    private List<BindCardPayType> payTypes;
    private OnItemClickListener listener;

    /**
     * This is static so the static view holder can call it. The selected state uses the Selected
     * style's check drawable, otherwise the default one, and a row without the icon is skipped.
     */
    private static void updateCheckIcon(ImageView checkIcon, boolean isChecked) {
        if (checkIcon != null) {
            checkIcon.setBackgroundResource(isChecked ? PayTypeStyle.Selected.checkBackground : PayTypeStyle.checkBackground);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BindCardPayType payType, int position);
    }

    /**
     * Views are found and fonts sized once when the holder is created, so a recycled holder keeps
     * them and bind only changes text, visibility and the check state.
     */
    public static class VipBindCardPaytypeViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public TextView subTitleView;
        public ImageView checkIcon;

        public VipBindCardPaytypeViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.pay_title);
            subTitleView = itemView.findViewById(R.id.pay_sub_title);
            checkIcon = itemView.findViewById(R.id.pay_check_icon);
            applyFontSizes();
        }

        /**
         * Sizes are read by key from VipFontUtils and applied in dip; the null checks let rows
         * without one of the views still build.
         */
        private void applyFontSizes() {
            if (titleView != null) {
                float fontSize = VipFontUtils.getFontSize("vip_font_size_14");
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }
            if (subTitleView != null) {
                float fontSize = VipFontUtils.getFontSize("vip_font_size_10");
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }
        }

        /**
         * The title joins the card name and the last four digits, so a cardName "Card" with last
         * four "1234" shows "Card(1234)".
         */
        protected void bind(int position, BindCardPayType bindCardPayType) {
            if (bindCardPayType != null) {
                rootView.setVisibility(View.VISIBLE);
                titleView.setText(bindCardPayType.cardName + "(" + bindCardPayType.cardLast4Num + ")");
                // Visibility is set in both branches because holders are recycled and may still
                // hold the previous row's state.
                if (!StringUtils.isEmpty(bindCardPayType.cardPromoInfo)) {
                    subTitleView.setVisibility(View.VISIBLE);
                    subTitleView.setText(bindCardPayType.cardPromoInfo);
                    BackgroundUtils.setGradientWithCorners(subTitleView, 1, 0x7FE6B673, 0xFFFCF6ED, 9, 9, 9, 3);
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                updateCheckIcon(checkIcon, bindCardPayType.isSelect);
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return payTypes != null ? payTypes.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull VipBindCardPaytypeViewHolder holder, final int position) {
        holder.bind(position, payTypes.get(position));
        // The listener is replaced on every bind and captures that bind's position, then reads
        // payTypes at click time. After the list changes, the rows must be rebound for clicks to
        // match what is shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(payTypes.get(position), position);
                }
            }
        });
    }

    @NonNull
    @Override
    public VipBindCardPaytypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the row itself while the parent still supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_vip_bindcardpaytype_unit, parent, false);
        return new VipBindCardPaytypeViewHolder(view);
    }

    /**
     * Stores both references without notifying the adapter, so callers must refresh the
     * RecyclerView afterwards for the rows to update.
     */
    public void setData(List<BindCardPayType> bindCardPayTypes, OnItemClickListener listener) {
        this.payTypes = bindCardPayTypes;
        this.listener = listener;
    }
}
