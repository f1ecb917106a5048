/*
 * Drives a single-choice coupon list for a RecyclerView. Each coupon carries its own selected
 * flag, and selectedPosition mirrors which row holds it, or -1 when none does. Tapping a row
 * toggles it or moves the selection, repainting only the rows that change. setSelectedCouponCode
 * records a code to preselect, and setCoupons marks the item whose code matches. For a preset to
 * apply, it must be set before the list arrives. getSelectedCoupon reads the current choice back
 * by position.
 */
package com.iqiyi.acg.pay.coupon;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.componentmodel.coupon.CouponItem;
import com.iqiyi.lightning.widget.PriceTextView;

import java.util.ArrayList;
import java.util.List;

public class CouponRvAdapter extends RecyclerView.Adapter {
    private List<CouponItem> coupons = new ArrayList<>();

    /**
     * -1 means no coupon is chosen; any other value is an index into coupons whose item has its
     * selected flag set.
     */
    private int selectedPosition = -1;
    /**
     * Compared against each coupon code in setCoupons to preselect a row.
     */
    private String selectedCouponCode;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCouponViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindCoupon(((CouponViewHolder) viewHolder), i);
    }

    public CouponViewHolder createCouponViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.coupon_item_layout, viewGroup, false);
        return new CouponViewHolder(view);
    }

    /**
     * The position is captured when the row is bound; the affected rows are rebound through
     * notifyItemChanged whenever the selection changes.
     */
    public void bindCoupon(CouponViewHolder holder, final int position) {
        final CouponItem coupon = coupons.get(position);

        holder.titleView.setText(coupon.getTitle());
        holder.dateView.setDate(coupon.getEndTime());
        holder.descriptionView.setText(coupon.getDescription());

        // The background and check icon are set in both branches, so a recycled holder never keeps
        // another row's look.
        if (coupon.isSelected()) {
            holder.itemLayout.setBackgroundResource(R.drawable.item_coupon_bg_selected_shape);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.item_coupon_bg_unselected_shape);
            holder.selectedIcon.setVisibility(View.GONE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases apply. With nothing chosen, the tapped row is selected. Tapping the
                // chosen row clears it. Otherwise the selection moves: with row 0 chosen, tapping
                // row 2 clears 0, notifies 0, then selects and notifies 2.
                if (selectedPosition == -1) {
                    selectedPosition = position;
                    coupons.get(selectedPosition).setSelected(true);
                    notifyItemChanged(selectedPosition);
                } else if (selectedPosition == position) {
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
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public void setSelectedCouponCode(String couponCode) {
        // An empty or null code is stored as an empty string with no refresh; a real code triggers
        // a redraw, but selection flags change only in setCoupons.
        if (TextUtils.isEmpty(couponCode))
            selectedCouponCode = "";
        else {
            selectedCouponCode = couponCode;
            notifyDataSetChanged();
        }
    }

    public CouponItem getSelectedCoupon() {
        if (selectedPosition == -1)
            return null;

        if (coupons == null)
            return null;

        // Bounds check on the stored position: with 3 coupons, position 2 passes (3 >= 3) and
        // returns the third item.
        if (coupons.size() >= selectedPosition + 1)
            return coupons.get(selectedPosition);

        return null;
    }

    /**
     * Since setCoupons adopts the caller's list, clearing it here empties that same list object.
     */
    public void releaseData() {
        if (coupons != null) {
            coupons.clear();
        }
    }

    public void setCoupons(List<CouponItem> cps) {
        if (cps == null) {
            return;
        }

        // Empties the previously held list object before the field switches to the new one.
        coupons.clear();
        // The given list is kept by reference, not copied, and its items' selected flags are
        // rewritten below.
        coupons = cps;
        // Every item whose code matches gets its flag set; if codes repeat, selectedPosition ends
        // on the last match.
        for (int i = 0; i < cps.size(); i++) {
            CouponItem item = cps.get(i);
            if (item.getCouponCode().equals(selectedCouponCode)) {
                item.setSelected(true);
                selectedPosition = i;
            } else {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does no view lookups.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        PriceTextView dateView;
        TextView descriptionView;
        ImageView selectedIcon;
        LinearLayout itemLayout;

        public CouponViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.coupon_item_layout);
            selectedIcon = itemView.findViewById(R.id.coupon_item_selected_icon);
            titleView = itemView.findViewById(R.id.coupon_item_title);
            dateView = itemView.findViewById(R.id.coupon_item_date);
            descriptionView = itemView.findViewById(R.id.coupon_item_explanation);
        }
    }
}
