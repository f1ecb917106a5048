/*
 * Shows a list of CouponBean items in a RecyclerView and lets the user choose one by tapping. The
 * choice is stored twice: as the selected flag on each bean, which drives how the row is drawn,
 * and as selectedPosition, the index of the chosen bean or -1. The click handler updates both and
 * redraws only the rows whose flag changed. A code passed to setSelectedCouponCode before
 * setCoupons preselects the matching bean when the list arrives. getSelectedCoupon reads the
 * current choice back.
 */
package com.iqiyi.lightning.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.componentmodel.lightreader.CouponBean;
import com.iqiyi.lightning.R;
import com.iqiyi.lightning.widget.PriceTextView;

import java.util.ArrayList;
import java.util.List;

public class CouponRvAdapter extends RecyclerView.Adapter {
    private List<CouponBean> coupons;
    /**
     * Index into coupons of the chosen bean, or -1 for none; it must match the beans' selected
     * flags, because rows are drawn from the flags.
     */
    private int selectedPosition = -1;
    /**
     * Compared with each bean's coupon code in setCoupons to preselect it; while it is still null,
     * no bean matches.
     */
    private String selectedCouponCode;

    public CouponRvAdapter() {
        this.coupons = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CouponViewHolder instances.
        bindCoupon((CouponViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCouponViewHolder(parent, viewType);
    }

    public CouponViewHolder createCouponViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params of the row's root are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item_layout, parent, false);
        CouponViewHolder holder = new CouponViewHolder(view);
        return holder;
    }

    public void bindCoupon(CouponViewHolder holder, int position) {
        CouponBean bean = coupons.get(position);
        holder.titleView.setText(bean.getTitle());
        holder.dateView.setEndTime(bean.getEndTime());
        holder.explanationView.setText(bean.getDescription());
        // The row's look is taken from the bean's flag, not from selectedPosition.
        if (bean.isSelected()){
            holder.container.setBackgroundResource(R.drawable.item_coupon_bg_selected_shape);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.container.setBackgroundResource(R.drawable.item_coupon_bg_unselected_shape);
            holder.selectedIcon.setVisibility(View.GONE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases, using the position captured when the row was bound. With nothing
                // chosen, this row becomes the choice. Tapping the chosen row clears it. Tapping
                // another row, for example with 2 chosen and a tap on 5, clears and redraws 2,
                // then selects and redraws 5.
                if (selectedPosition == -1){
                    selectedPosition = position;
                    coupons.get(selectedPosition).setSelected(true);
                    notifyItemChanged(selectedPosition);
                } else {
                    if (selectedPosition == position){
                        coupons.get(position).setSelected(false);
                        selectedPosition = -1;
                        notifyItemChanged(position);
                    } else {
                        coupons.get(selectedPosition).setSelected(false);
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        coupons.get(selectedPosition).setSelected(true);
                        notifyItemChanged(selectedPosition);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * A null or empty code is stored as "" with no redraw. A non-empty code triggers a full
     * refresh, but the beans' flags only change in setCoupons.
     */
    public void setSelectedCouponCode(String couponCode) {
        if (TextUtils.isEmpty(couponCode)) {
            selectedCouponCode = "";
        } else {
            selectedCouponCode = couponCode;
            notifyDataSetChanged();
        }
    }

    public CouponBean getSelectedCoupon() {
        // Returns null when nothing is chosen or the index lies past the end, for example
        // selectedPosition 3 with only 3 coupons.
        if (selectedPosition == -1 || coupons == null || coupons.size() < selectedPosition + 1) {
            return null;
        }
        return coupons.get(selectedPosition);
    }

    /**
     * Empties the current list in place. selectedPosition is kept, so the size check in
     * getSelectedCoupon returns null afterwards.
     */
    public void releaseData() {
        if (coupons != null){
            coupons.clear();
        }
    }

    /**
     * A null list is ignored. Otherwise the old list is cleared and the caller's list becomes the
     * backing list itself, so later changes the caller makes to it show up here. Each bean's flag
     * is then set by comparing its code with selectedCouponCode, and a match moves
     * selectedPosition to that index.
     */
    public void setCoupons(List<CouponBean> coupons) {
        if (coupons != null) {
            this.coupons.clear();
            this.coupons = coupons;
            for (int i = 0; i < coupons.size(); i++) {
                CouponBean bean = coupons.get(i);
                if (bean.getCouponCode().equals(selectedCouponCode)) {
                    bean.setSelected(true);
                    selectedPosition = i;
                } else {
                    bean.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up a row's child views once, when the row is inflated, so bindCoupon can set them on
     * every rebind without searching again.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView selectedIcon;
        TextView titleView;
        PriceTextView dateView;
        TextView explanationView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.coupon_item_layout);
            selectedIcon = (ImageView) itemView.findViewById(R.id.coupon_item_selected_icon);
            titleView = (TextView) itemView.findViewById(R.id.coupon_item_title);
            dateView = (PriceTextView) itemView.findViewById(R.id.coupon_item_date);
            explanationView = (TextView) itemView.findViewById(R.id.coupon_item_explanation);
        }
    }
}
