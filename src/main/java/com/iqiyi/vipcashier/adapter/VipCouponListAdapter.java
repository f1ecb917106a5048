/*
 * Shows the user's coupons below an "add coupon" row and lets one coupon be chosen, tracked by key
 * rather than by position. setData puts a blank VipCouponInfo at index 0, which getItemViewType
 * always maps to the add row; that row opens the activity's exchange dialog. Each coupon row draws
 * amount, title, dates and a mark according to whether the coupon is selected, selectable or
 * frozen. A tap on a frozen coupon asks the activity for the unlock popup; a tap on a selectable
 * one goes to selectCoupon, which toggles mSelectedKey and redraws only the rows that changed.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipact.util.FontHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.activity.VipCouponListActivity;
import com.iqiyi.vipcashier.cashier.theme.CashierTheme;
import com.iqiyi.vipcashier.model.VipCouponInfo;

import java.util.ArrayList;
import java.util.List;

public class VipCouponListAdapter extends RecyclerView.Adapter<VipCouponListAdapter.BaseCouponViewHolder> {
    private static final int VIEW_TYPE_COUPON = 0;
    /**
     * The only view types; onCreateViewHolder throws for any other value.
     */
    private static final int VIEW_TYPE_ADD_COUPON = 2;

    private VipCouponListActivity mActivity;
    private String mVipType;

    private List<VipCouponInfo> mCoupons = new ArrayList<>();
    /**
     * Null means nothing is chosen; because the key is stored rather than an index, the choice
     * still matches after the list is reordered or replaced.
     */
    private String mSelectedKey = null;
    /** The amount's text size (dp) by its length: the longer amounts smaller (a reading: the table was empty). */
    private final int[] amountTextSizes = {28, 28, 28, 24, 20, 16};

    public VipCouponListAdapter(VipCouponListActivity activity, String vipType) {
        this.mActivity = activity;
        this.mVipType = vipType;
    }

    public int getCount() {
        return mCoupons.size();
    }

    @Nullable
    public VipCouponInfo getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mCoupons.get(position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public String getSelectedKey() {
        return mSelectedKey;
    }

    /**
     * A null list leaves the adapter empty with no add row at all, while an empty list still
     * yields the add row alone.
     */
    public void setData(List<VipCouponInfo> coupons) {
        mCoupons.clear();
        if (coupons != null) {
            mCoupons.add(new VipCouponInfo());
            mCoupons.addAll(coupons);
        }

        // The first selectable coupon is chosen only when no key has been set yet, so a choice
        // already made is kept across reloads.
        if (mSelectedKey == null && coupons != null && !coupons.isEmpty()) {
            for (VipCouponInfo couponInfo : coupons) {
                if (couponInfo.isSelectable()) {
                    mSelectedKey = couponInfo.key;
                    break;
                }
            }
        }
    }

    public void setSelectKey(String key) {
        mSelectedKey = key;
    }

    @Override
    public void onBindViewHolder(BaseCouponViewHolder holder, int position) {
        VipCouponInfo info = getItem(position);
        holder.bind(mActivity, position, info);
    }

    @Override
    public BaseCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_COUPON:
                return new CouponViewHolder(LayoutInflater.from(mActivity), parent);
            case VIEW_TYPE_ADD_COUPON:
                return new AddCouponViewHolder(LayoutInflater.from(mActivity), parent);
            default:
                throw new RuntimeException("Invalid view type: " + viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the add row, which depends on setData having put the placeholder
        // there.
        if (position == 0) {
            return VIEW_TYPE_ADD_COUPON;
        }
        return VIEW_TYPE_COUPON;
    }

    private class CouponViewHolder extends BaseCouponViewHolder {
        private View container;
        private TextView amountText;
        private TextView rmbSignText;
        private TextView titleText;
        private TextView descText;
        private TextView dateText;
        private TextView expireRemindText;
        private ImageView selectedBgImage;
        private ImageView markImage;

        CouponViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.p_vip_coupon_item, parent, false));
            container = itemView.findViewById(R.id.p_vipcoupon_item_container);
            amountText = itemView.findViewById(R.id.p_vipcoupon_item_amount_number);
            rmbSignText = itemView.findViewById(R.id.p_vipcoupon_item_rmb_sign);
            titleText = itemView.findViewById(R.id.p_vipcoupon_item_title);
            descText = itemView.findViewById(R.id.p_vipcoupon_item_desc);
            dateText = itemView.findViewById(R.id.p_vipcoupon_item_date);
            expireRemindText = itemView.findViewById(R.id.p_vipcoupon_item_expire_remind);
            selectedBgImage = itemView.findViewById(R.id.p_vipcoupon_item_right_selected_bg);
            markImage = itemView.findViewById(R.id.p_vipcoupon_item_mark);
        }

        @Override
        public void bind(final Context context, final int position, final VipCouponInfo info) {
            // An empty or null selected key never matches, so a coupon with an empty key is never
            // drawn as selected.
            boolean isSelected = !StringUtils2.isEmpty(mSelectedKey) && mSelectedKey.equals(info.key);
            boolean isSelectable = info.isSelectable();
            boolean isFrozen = info.isFrozen();

            // The theme is looked up from the VIP type on every bind, so colours and icons follow
            // that type.
            CashierTheme theme = CashierTheme.forCode(mVipType);
            if (isSelected) {
                selectedBgImage.setImageResource(theme.getDrawables().selectedItemBg);
                selectedBgImage.setVisibility(View.VISIBLE);
            } else {
                selectedBgImage.setVisibility(View.INVISIBLE);
            }

            amountText.setTextColor(theme.getColors().textColor);
            amountText.setText(info.fee);
            rmbSignText.setTextColor(theme.getColors().textColor);
            titleText.setText(info.name);
            descText.setText(info.conditionDes + "" + info.suitableAmount);
            FontHelper.setBoldFont(context, amountText);
            FontHelper.setBoldFont(context, rmbSignText);
            // The amount's length indexes amountTextSizes, clamped to the last entry: "5" gets
            // 28dp, "100" gets 24dp, "1000" gets 20dp, and any length of 5 or more gets 16dp.
            int textLen = amountText.getText().length();
            if (textLen >= amountTextSizes.length) {
                textLen = amountTextSizes.length - 1;
            }
            amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, amountTextSizes[textLen]);

            dateText.setText(context.getString(R.string.p_coupon_item_deadline, info.startTime, info.deadline));
            expireRemindText.setTextColor(theme.getColors().borderColor);
            if (!StringUtils2.isEmpty(info.remind)) {
                expireRemindText.setText(info.remind);
                expireRemindText.setVisibility(View.VISIBLE);
            } else {
                expireRemindText.setVisibility(View.GONE);
            }

            // Restores full opacity, because updateColors may have left this recycled holder's
            // mark at 128.
            markImage.setAlpha(255);
            // Frozen coupons show the lock at full opacity and hide the selected background even
            // when their key matches; updateColors is not called for them.
            if (isFrozen) {
                markImage.setImageResource(R.drawable.p_vipcoupon_item_locked_sign);
                markImage.setVisibility(View.VISIBLE);
                selectedBgImage.setVisibility(View.INVISIBLE);
            } else {
                markImage.setVisibility(View.VISIBLE);
                // Selectable coupons show a checked or unchecked mark. For unselectable ones the
                // mark is hidden here, but updateColors then shows it again as a half-transparent
                // lock.
                if (isSelectable) {
                    if (isSelected) {
                        markImage.setImageResource(theme.getDrawables().checkMarkIcon);
                    } else {
                        markImage.setImageResource(R.drawable.p_draw_coupon_item_check_mark_unselect);
                    }
                } else {
                    markImage.setVisibility(View.GONE);
                }

                updateColors(context, isSelectable);
            }

            // Coupons that are neither frozen nor selectable do nothing on tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isFrozen()) {
                        mActivity.showUnlockPopup(info.key);
                    } else if (info.isSelectable()) {
                        selectCoupon(info.key, position);
                    }
                }
            });
        }

        /**
         * Tapping the selected coupon again clears the key and redraws that row alone. Otherwise
         * the old and new rows are found by key and both redrawn: with "A" selected at index 3,
         * tapping "B" at index 5 gives oldIndex 3 and newIndex 5. An empty key is ignored.
         */
        public void selectCoupon(String couponKey, int position) {
            if (mCoupons.isEmpty()) {
                return;
            }

            if (!StringUtils2.isEmpty(couponKey)) {
                if (couponKey.equals(mSelectedKey)) {
                    mSelectedKey = null;
                    VipCouponListAdapter.this.notifyItemChanged(position);
                } else {
                    int oldIndex = -1;
                    int newIndex = -1;
                    for (int i = 0; i < mCoupons.size(); i++) {
                        VipCouponInfo item = mCoupons.get(i);
                        if (couponKey.equals(item.key)) {
                            // A matching item that is not selectable leaves newIndex at -1, so it
                            // is not redrawn, although mSelectedKey still becomes its key below.
                            if (item.isSelectable()) {
                                newIndex = i;
                            }
                            continue;
                        } else if (item.key.equals(mSelectedKey)) {
                            oldIndex = i;
                        }
                    }

                    mSelectedKey = couponKey;
                    if (oldIndex >= 0) {
                        VipCouponListAdapter.this.notifyItemChanged(oldIndex);
                    }

                    if (newIndex >= 0) {
                        VipCouponListAdapter.this.notifyItemChanged(newIndex);
                    }
                }
            }
        }

        /**
         * Only non-frozen coupons come here; valid coupons get the theme's amount colour, while
         * invalid ones are greyed and get the lock mark.
         */
        private void updateColors(Context context, boolean isSelectable) {
            int titleColor;
            int descColor;
            int amountColor;
            int dateColor;
            if (isSelectable) { // 有效券
                CashierTheme theme = CashierTheme.forCode(mVipType);
                titleColor = context.getResources().getColor(R.color.p_color_222222);
                descColor = context.getResources().getColor(R.color.p_color_666666);
                amountColor = theme.getColors().textColor;
                dateColor = context.getResources().getColor(R.color.p_color_999999);
                markImage.setVisibility(View.VISIBLE);
            } else { // 无效券
                titleColor = context.getResources().getColor(R.color.p_color_7f222222);
                descColor = context.getResources().getColor(R.color.p_color_7f666666);
                amountColor = context.getResources().getColor(R.color.p_color_cdcdcd);
                dateColor = context.getResources().getColor(R.color.p_color_7f999999);
                markImage.setVisibility(View.VISIBLE);
                markImage.setImageResource(R.drawable.p_vipcoupon_item_locked_sign);
                // 128 out of 255 draws the lock at about half opacity.
                markImage.setAlpha(128);
            }

            titleText.setTextColor(titleColor);
            descText.setTextColor(descColor);
            dateText.setTextColor(dateColor);
            amountText.setTextColor(amountColor);
            rmbSignText.setTextColor(amountColor);
        }
    }

    private class AddCouponViewHolder extends BaseCouponViewHolder {
        private View container;

        /**
         * The add row ignores its data, since it inherits the empty bind; its click listener is
         * set once, when the holder is created.
         */
        AddCouponViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.p_vipcoupon_add_coupon_item, parent, false));
            container = itemView;
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.showExchangeDialog();
                }
            });
        }
    }

    static class BaseCouponViewHolder extends RecyclerView.ViewHolder {
        BaseCouponViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Default does nothing; only the coupon holder overrides it.
         */
        void bind(Context context, int position, VipCouponInfo info) {

        }
    }
}
