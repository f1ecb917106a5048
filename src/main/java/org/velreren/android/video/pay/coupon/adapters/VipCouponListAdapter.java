/*
 * Shows a coupon list in a RecyclerView as three kinds of row: an add-coupon entry at position 0,
 * category headers, and coupon cards. The kind of each row is worked out per position from the
 * backing list. A real coupon gives a card, a non-real item at position 0 gives the add entry, and
 * any other non-real item gives a header. setData or insertData fills the list, and
 * updateSelectedData moves the selection mark by rebinding only the rows it affects. Clicks go
 * back to the owning activity, and setTwMode changes the currency sign and label texts for rows
 * created or bound after it is called.
 */
package org.velreren.android.video.pay.coupon.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.coupon.activities.VipCouponListActivity;
import org.velreren.android.video.pay.coupon.models.VipCouponInfo;

public class VipCouponListAdapter extends RecyclerView.Adapter<VipCouponListAdapter.BaseViewHolder> {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder throws for any other value.
     */
    private static final int VIEW_TYPE_COUPON = 0;
    private static final int VIEW_TYPE_CATEGORY = 1;
    private static final int VIEW_TYPE_ADD_COUPON = 2;

    /**
     * Rows in display order; as built by setData and insertData, a non-empty list holds
     * mEmptyCouponForAddCouponItem at index 0, and header rows are VipCouponInfo objects with no
     * fee or key.
     */
    private List<VipCouponInfo> mCoupons;
    private VipCouponListActivity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * One shared instance with an empty fee and key, so isRealCoupon is false for it, and at
     * position 0 it is drawn as the add-coupon row.
     */
    private final VipCouponInfo mEmptyCouponForAddCouponItem;
    /**
     * Key of the coupon that shows the selected mark; null or empty means no row is marked.
     */
    private String mSelectedKey;
    /**
     * Coupon and header rows read this at bind time, but the add-coupon row reads it only when its
     * holder is created.
     */
    private boolean isTwMode;

    /**
     * Each CouponViewHolder keeps one instance and gets its coupon replaced on every bind, so a
     * recycled row reports the coupon it currently shows rather than the one it first showed.
     */
    private class OnCouponItemClickListener implements View.OnClickListener {
        private VipCouponInfo mCouponItem;

        OnCouponItemClickListener(VipCouponInfo couponItem) {
            setCouponItem(couponItem);
        }

        private void setCouponItem(VipCouponInfo item) {
            mCouponItem = item;
        }

        @Override
        public void onClick(View v) {
            // The holder creates the listener with null, so a click is only forwarded once bind
            // has stored a coupon.
            if (mCouponItem != null) {
                mActivity.onCouponItemClicked(mCouponItem);
            }
        }
    }

    /**
     * The add-coupon row relies on this no-op bind, because its view and click handler are fixed
     * when it is created.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        void bind(Context context, int position, VipCouponInfo couponInfo) {
            // Do nothing.
        }
    }

    private class CouponViewHolder extends BaseViewHolder {
        private View mContainer;
        private TextView mTxtFee;
        private TextView mTxtName;
        private TextView mTxtSuitableAmount;
        private TextView mTxtConditionDes;
        private TextView mTxtDeadline;
        private TextView mTxtRemind;
        private View mBottomMarginView;
        private View mFrozenMark;
        private ImageView mSelectedMark;
        private OnCouponItemClickListener mOnClickListener;

        CouponViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_vipcoupon_item, parent, false));
            mContainer = itemView.findViewById(R.id.p_vipcoupon_item_container);
            mTxtFee = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_coupon_fee);
            mTxtName = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_coupon_name);
            mTxtSuitableAmount = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_suitable_amount);
            mTxtConditionDes = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_condition_des);
            mTxtDeadline = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_deadline);
            mTxtRemind = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_reminder);
            mBottomMarginView = itemView.findViewById(R.id.p_vipcoupon_item_bottom_margin_view);
            mFrozenMark = itemView.findViewById(R.id.p_vipcoupon_item_lock_mark);
            mSelectedMark = (ImageView) itemView.findViewById(R.id.p_vipcoupon_item_selected_mark);
            // Created without a coupon and attached to itemView only in bind, after setCouponItem
            // has given it one.
            mOnClickListener = new OnCouponItemClickListener(null);
        }

        @Override
        public void bind(Context context, int position, VipCouponInfo couponInfo) {
            final boolean selected;
            // A row is marked only when a non-empty selected key equals its key, so with no key
            // set nothing is marked.
            if (!TextUtils.isEmpty(mSelectedKey) && mSelectedKey.equals(couponInfo.getKey())) {
                selected = true;
            } else {
                selected = false;
            }

            // Frozen coupons count as enabled even though isSelectable is false for them, so they
            // keep the normal colors and also show the lock mark.
            final boolean enabled = couponInfo.isSelectable() || couponInfo.isFrozen();

            mSelectedMark.setVisibility(selected ? View.VISIBLE : View.GONE);

            mContainer.setSelected(selected);
            mContainer.setEnabled(enabled);

            String feeTxt = (isTwMode ? "$" : "\uffe5") + couponInfo.getFee();
            mTxtFee.setText(feeTxt);
            mTxtName.setText(couponInfo.getName());
            mTxtSuitableAmount.setText(couponInfo.getSuitableAmount());
            mTxtConditionDes.setText(couponInfo.getConditionDes());
            // The p_coupon_item_deadline format string is filled with the start time first and
            // then the deadline.
            mTxtDeadline.setText(context.getString(R.string.p_coupon_item_deadline,
                    couponInfo.getStartTime(), couponInfo.getDeadline()));
            // An empty reminder hides its row entirely instead of showing blank text.
            if (!TextUtils.isEmpty(couponInfo.getRemind())) {
                mTxtRemind.setText(couponInfo.getRemind());
                mTxtRemind.setVisibility(View.VISIBLE);
            } else {
                mTxtRemind.setVisibility(View.GONE);
            }

            // Enabled rows use a highlight color for the fee and reminder and a normal color for
            // the name; disabled rows use one shared color for all three.
            int fontHColor, fontNColor;
            if (enabled) {
                fontHColor = context.getResources().getColor(R.color.p_color_FF6200);
                fontNColor = context.getResources().getColor(R.color.p_color_333333);
            } else {
                fontHColor = fontNColor = context.getResources().getColor(R.color.p_color_999999);
            }
            mTxtFee.setTextColor(fontHColor);
            mTxtRemind.setTextColor(fontHColor);
            mTxtName.setTextColor(fontNColor);

            mFrozenMark.setVisibility(couponInfo.isFrozen() ? View.VISIBLE : View.GONE);

            mOnClickListener.setCouponItem(couponInfo);

            // The gap shows only between two consecutive coupons, and hides before a category
            // header. The last row has no next row, so it never shows the gap.
            if (position < getItemCount() - 1) {
                int nextItemViewType = VipCouponListAdapter.this.getItemViewType(position + 1);
                if (nextItemViewType == VIEW_TYPE_COUPON) {
                    mBottomMarginView.setVisibility(View.VISIBLE);
                } else {
                    mBottomMarginView.setVisibility(View.GONE);

                }
            } else {
                mBottomMarginView.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(mOnClickListener);
        }
    }

    private class CategoryViewHolder extends BaseViewHolder {
        private TextView mTxtCategoryLabel;

        CategoryViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_vipcoupon_item_category, parent, false));
            mTxtCategoryLabel = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_category_label);
        }

        @Override
        void bind(Context context, int position, VipCouponInfo couponInfo) {
            // Header text depends on the item's usable flag: "1" picks the usable label, and any
            // other value, including the empty default, picks the not-usable label; tw mode swaps
            // in the _tw strings.
            if (isTwMode) {
                mTxtCategoryLabel.setText("1".equals(couponInfo.getUsable()) ?
                        R.string.p_vipcoupon_category_usable_label_tw :
                        R.string.p_vipcoupon_category_not_usable_label_tw);
            } else {
                mTxtCategoryLabel.setText("1".equals(couponInfo.getUsable()) ?
                        R.string.p_vipcoupon_category_usable_label :
                        R.string.p_vipcoupon_category_not_usable_label);
            }

        }
    }

    private class AddCouponViewHolder extends BaseViewHolder {

        private View mView;

        AddCouponViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_vipcoupon_add_coupon_item, parent, false));
            // The tw text is applied once here, not in bind, so this row keeps the mode that was
            // set when its holder was created.
            if(isTwMode) {
                ((TextView) itemView.findViewById(R.id.exchange_coupon_tv)).setText(R.string.p_vipcoupon_addcoupon_tw);
            }
            mView = itemView;
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.addCoupon();
                }
            });
        }
    }

    /**
     * Starts with an empty list and no selection, so getItemCount is 0 until setData or insertData
     * runs.
     */
    public VipCouponListAdapter(VipCouponListActivity activity) {
        mCoupons = new ArrayList<>();
        mEmptyCouponForAddCouponItem = new VipCouponInfo();
        mSelectedKey = null;
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * On an empty list it builds the whole skeleton, the add-coupon row, a usable header and the
     * coupon, and redraws everything; e.g. an empty list becomes [add, header, coupon] at
     * positions 0 to 2. Otherwise the coupon goes just before the first real coupon and only that
     * insertion is announced.
     */
    public void insertData(VipCouponInfo coupon) {
        if(mCoupons.isEmpty()) {
            mCoupons.add(mEmptyCouponForAddCouponItem);
            VipCouponInfo category = new VipCouponInfo();
            category.setUsable("1");//使用Usable作为是否可用的标志
            mCoupons.add(category);
            mCoupons.add(coupon);
            notifyDataSetChanged();
        } else {
            // Insert before the first real coupon
            int i = 0;
            // If there is no real coupon the loop ends with i equal to the size, and the coupon is
            // appended. Example: [add, header] gives i = 2, and [add, header, A] also gives i = 2,
            // so the new coupon lands ahead of A.
            for (; i < mCoupons.size(); i++) {
                if (mCoupons.get(i).isRealCoupon()) {
                    break;
                }
            }

            mCoupons.add(i, coupon);
            notifyItemInserted(i);
        }

    }

    public void setData(List<VipCouponInfo> coupons) {
        setData(coupons, null);
    }

    /**
     * Sends no change notification itself, so the view shows the new rows only after the caller
     * notifies it. Any header rows must already be in coupons, since only the add-coupon row is
     * added here. A null list leaves the adapter empty with no add-coupon row, and a null
     * selectedCoupon keeps the previous selected key.
     */
    public void setData(List<VipCouponInfo> coupons, VipCouponInfo selectedCoupon) {
        mCoupons.clear();
        if (coupons != null) {
            mCoupons.add(mEmptyCouponForAddCouponItem);
            mCoupons.addAll(coupons);
        }
        if (selectedCoupon != null) {
            mSelectedKey = selectedCoupon.getKey();
        }
    }

    public int getCount() {
        return mCoupons.size();
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    /**
     * Returns null outside the list; getItemViewType maps that null to the header type.
     */
    public VipCouponInfo getItem(int position) {
        return position >= 0 && position < getItemCount() ? mCoupons.get(position) : null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPE_COUPON:
                viewHolder = new CouponViewHolder(mLayoutInflater, parent);
                break;
            case VIEW_TYPE_CATEGORY:
                viewHolder = new CategoryViewHolder(mLayoutInflater, parent);
                break;
            case VIEW_TYPE_ADD_COUPON:
                viewHolder = new AddCouponViewHolder(mLayoutInflater, parent);
                break;
            default:
                throw new RuntimeException("Invalid view type: " + viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        VipCouponInfo couponItem = getItem(position);
        // The activity serves as the Context that bind uses for strings and colors.
        viewHolder.bind(mActivity, position, couponItem);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for [add, header, A, B] with A and B real, positions 0 to 3 give ADD_COUPON,
        // CATEGORY, COUPON, COUPON. A non-real item at position 0 is always the add row, never a
        // header.
        VipCouponInfo item = getItem(position);
        if (item != null) {
            return item.isRealCoupon() ? VIEW_TYPE_COUPON :
                    (position == 0 ? VIEW_TYPE_ADD_COUPON : VIEW_TYPE_CATEGORY);
        } else {
            return VIEW_TYPE_CATEGORY;
        }
    }

    /**
     * One pass finds the row with the new key, kept only if that coupon is selectable, and the row
     * with the old selected key. The new key is stored and only those rows are rebound, so their
     * marks update. The key is stored even when its coupon is missing or not selectable, and then
     * only the old mark is cleared. An empty key or an empty list does nothing.
     */
    public void updateSelectedData(String key) {
        if (!mCoupons.isEmpty() && !TextUtils.isEmpty(key)) {
            int oldPosition = -1;
            int newPosition = -1;
            for (int i = 0; i < mCoupons.size(); i++) {
                VipCouponInfo couponInfo = mCoupons.get(i);
                if (key.equals(couponInfo.getKey())) {
                    if (couponInfo.isSelectable()) {
                        newPosition = i;
                    }
                } else if (couponInfo.getKey().equals(mSelectedKey)) {
                    oldPosition = i;
                }
            }

            mSelectedKey = key;
            if (oldPosition >= 0) {
                notifyItemChanged(oldPosition);
            }
            if (newPosition >= 0) {
                notifyItemChanged(newPosition);
            }
        }
    }

    /**
     * Add-coupon holders created before this call keep their old text, so set the mode before the
     * list is first shown.
     */
    public void setTwMode(boolean isTwMode) {
        this.isTwMode = isTwMode;
    }
}
