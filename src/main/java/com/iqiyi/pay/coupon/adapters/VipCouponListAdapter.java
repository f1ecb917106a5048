/*
 * Backs a RecyclerView of VIP coupons. When data is present, row 0 is an entry for redeeming a new
 * coupon and each later row is one coupon. setData fills the list and may pick a default
 * selection, getItemViewType and onCreateViewHolder choose the holder by position, and each
 * holder's bind draws its row. The selected coupon is tracked by key in mSelectedKey: coupon rows
 * read it while binding, change it on click, and then refresh only the affected rows with
 * notifyItemChanged. Clicks on frozen coupons and on the redeem row are passed to the owning
 * VipCouponListActivity.
 */
package com.iqiyi.pay.coupon.adapters;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.coupon.activities.VipCouponListActivity;
import org.velreren.android.video.pay.coupon.models.VipCouponInfo;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.R;

public class VipCouponListAdapter extends RecyclerView.Adapter<VipCouponListAdapter.BaseViewHolder> {

    /**
     * Rows in display order; index 0 holds a blank VipCouponInfo for the redeem entry whenever
     * setData received a non-null list.
     */
    private List<VipCouponInfo> mCoupons = new ArrayList<>();
    private String mSelectedKey = null; // 选中的Coupon
    /**
     * Used as the inflater context, as the Context passed to bind, and as the target of the
     * unfreeze and add-coupon actions.
     */
    private VipCouponListActivity mActivity;

    public VipCouponListAdapter(VipCouponListActivity activity) {
        mActivity = activity;
    }

    /**
     * Replaces all rows. A null list leaves the adapter with no rows at all, while an empty list
     * still yields the single redeem row.
     */
    public void setData(List<VipCouponInfo> coupons) {
        mCoupons.clear();
        if (coupons != null) {
            // getItemViewType maps index 0 to ADD_COUPON, so coupon i of the input ends up at
            // position i + 1.
            mCoupons.add(new VipCouponInfo()); //增加兑换入口
            mCoupons.addAll(coupons);
        }

        // A default is chosen only when nothing was selected before, so a key set through
        // setSelectKey or an earlier tap survives reloads. The first selectable coupon wins: for
        // [X, A, B] where only A and B are selectable, A is chosen. If none is selectable, the key
        // stays null.
        if (mSelectedKey == null && coupons != null && !coupons.isEmpty()) {
            for (VipCouponInfo coupon : coupons) {
                if (coupon.isSelectable()) {
                    mSelectedKey = coupon.key;
                    break;
                }
            }
        }
    }

    /**
     * Stores the key without refreshing any row; the change shows on the next bind.
     */
    public void setSelectKey(String selectKey) {
        mSelectedKey = selectKey;
    }

    public String getSelectedKey() {
        return mSelectedKey;
    }

    public int getCount() {
        return mCoupons.size();
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    /**
     * Returns null for positions outside 0 to getItemCount() - 1 instead of throwing.
     */
    @Nullable
    public VipCouponInfo getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mCoupons.get(position);
        } else {
            return null;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ViewTypes.COUPON:
                return new CouponViewHolder(LayoutInflater.from(mActivity), parent);
            case ViewTypes.ADD_COUPON:
                return new AddCouponViewHolder(LayoutInflater.from(mActivity), parent);
            default:
                throw new RuntimeException("Invalid view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        VipCouponInfo coupon = getItem(position);
        holder.bind(mActivity, position, coupon);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, which relies on setData having put the redeem
        // placeholder first.
        return position == 0 ? ViewTypes.ADD_COUPON : ViewTypes.COUPON;
    }

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder throws on any other value.
     */
    private class ViewTypes {

        public static final int COUPON = 0;
        public static final int ADD_COUPON = 2;
    }

    private class CouponViewHolder extends BaseViewHolder {

        private View mContainer;
        private TextView mTxtFee;
        private TextView mTxtUnit;
        private TextView mTxtName;
        private TextView mTxtSuitableAmount;
        private TextView mTxtConditionDes;
        private TextView mTxtDeadline;
        private TextView mTxtRemind;
        private View mFrozenMark;
        private ImageView mSelectedMark;


        CouponViewHolder(LayoutInflater inflater, ViewGroup root) {
            super(inflater.inflate(R.layout.p_vip_coupon_item_old, root, false));

            mContainer = itemView.findViewById(R.id.p_vipcoupon_item_container);
            mTxtFee = itemView.findViewById(R.id.p_vipcoupon_item_coupon_fee);
            mTxtUnit = itemView.findViewById(R.id.p_vip_coupon_unit);
            mTxtName = itemView.findViewById(R.id.p_vipcoupon_item_coupon_name);
            mTxtSuitableAmount = itemView.findViewById(R.id.p_vipcoupon_item_suitable_amount);
            mTxtConditionDes = itemView.findViewById(R.id.p_vipcoupon_item_condition_des);
            mTxtDeadline = itemView.findViewById(R.id.p_vipcoupon_item_deadline);
            mTxtRemind = itemView.findViewById(R.id.p_vipcoupon_item_reminder);
            mFrozenMark = itemView.findViewById(R.id.p_vipcoupon_item_lock_mark);
            mSelectedMark = itemView.findViewById(R.id.p_vipcoupon_item_selected_mark);
        }

        @Override
        public void bind(final Context context, final int position, final VipCouponInfo coupon) {
            // A row counts as selected only when a non-empty key is held and it equals this
            // coupon's key.
            boolean isCouponSelected = !BaseCoreUtil.isEmpty(mSelectedKey) &&
                    mSelectedKey.equals(coupon.key);
            // Frozen coupons are enabled too, so their container is not drawn as disabled and a
            // tap can start unfreezing.
            final boolean isSelectable = coupon.isSelectable() || coupon.isFrozen();

            if (isCouponSelected) {
                mSelectedMark.setSelected(true);
            } else {
                mSelectedMark.setSelected(false);
            }
            mContainer.setSelected(isCouponSelected);
            mContainer.setEnabled(isSelectable);

            mTxtFee.setText(coupon.fee);
            mTxtName.setText(coupon.name);
            mTxtSuitableAmount.setText(coupon.suitableAmount);
            mTxtConditionDes.setText(coupon.conditionDes);
            mTxtDeadline.setText(context.getString(R.string.p_coupon_item_deadline, coupon.startTime,
                    coupon.deadline));
            if (!BaseCoreUtil.isEmpty(coupon.remind)) {
                mTxtRemind.setText(coupon.remind);
                mTxtRemind.setVisibility(View.VISIBLE);
            } else {
                mTxtRemind.setVisibility(View.GONE);
            }

            // The font is loaded from assets on every bind and applied to the fee and unit texts.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/p_impact_custom.ttf");
            if (font != null) {
                mTxtFee.setTypeface(font);
                mTxtUnit.setTypeface(font);
            }

            // Frozen rows show the lock mark instead of the selection mark and skip the text color
            // update.
            if (coupon.isFrozen()) {
                mFrozenMark.setVisibility(View.VISIBLE);
                mSelectedMark.setVisibility(View.GONE);
            } else {
                mFrozenMark.setVisibility(View.GONE);
                if (coupon.isSelectable()) {
                    mSelectedMark.setVisibility(View.VISIBLE);
                } else {
                    mSelectedMark.setVisibility(View.GONE);
                }
                setUnSelectedCouponColor(context, coupon.isSelectable());
            }

            // A tap on a frozen coupon shows a notice in TW mode and otherwise asks the activity
            // to unfreeze it by key. A tap on a selectable coupon toggles its selection, and any
            // other coupon ignores taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (coupon.isFrozen()) {
                        if (PayVipInfoUtils.isTwMode()) {
                            PayToast.showCustomToast(mActivity, R.string.p_vipcoupon_unfreeze_notice_tw);
                        } else {
                            mActivity.toUnfreeze(coupon.key);
                        }
                    } else if (coupon.isSelectable()) {
                        changeSelectedCoupon(coupon.key, position);
                    }
                }
            });
        }

        /**
         * 增加、取消选中的优惠券
         *
         * @param selectKey 选中的key
         * @param position 选中的位置
         */
        public void changeSelectedCoupon(String selectKey, int position) {
            if (mCoupons.isEmpty()) {
                return;
            }

            // An empty key changes nothing.
            if (!BaseCoreUtil.isEmpty(selectKey)) {
                // Tapping the selected coupon again clears the selection and refreshes only that
                // row.
                if (selectKey.equals(mSelectedKey)) {
                    mSelectedKey = null;
                    notifyItemChanged(position);
                } else {
                    int unselectedPos = -1;
                    int selectedPos = -1;
                    // One pass finds the row of the new key, if that coupon is selectable, and the
                    // row that holds the old key. For example, with old key A at position 1,
                    // tapping B at position 3 gives unselectedPos 1 and selectedPos 3, so rows 1
                    // and 3 rebind.
                    for (int i = 0; i < mCoupons.size(); ++i) {
                        VipCouponInfo coupon = mCoupons.get(i);
                        if (selectKey.equals(coupon.key)) {
                            if (coupon.isSelectable()) {
                                selectedPos = i;
                            }
                        } else if (coupon.key.equals(mSelectedKey)) {
                            unselectedPos = i;
                        }
                    }

                    // The key is stored before notifying so that the rebinding rows read the new
                    // selection.
                    mSelectedKey = selectKey;
                    if (unselectedPos >= 0) {
                        notifyItemChanged(unselectedPos);
                    }
                    if (selectedPos >= 0) {
                        notifyItemChanged(selectedPos);
                    }
                }
            }
        }

        /**
         * 设置不可用优惠券的文案颜色
         */
        private void setUnSelectedCouponColor(Context context, boolean selectable) {
            int couponColor;
            int amountColor;
            // Selectable coupons get the normal text and fee colors, and other coupons get grey
            // ones; the fee and unit use the second color.
            if (selectable) {
                couponColor = context.getResources().getColor(R.color.p_color_666666);
                amountColor = context.getResources().getColor(R.color.p_color_b27a5c);
            } else {
                couponColor = context.getResources().getColor(R.color.p_color_bbbbbb);
                amountColor = context.getResources().getColor(R.color.p_color_cccccc);
            }
            mTxtName.setTextColor(couponColor);
            mTxtSuitableAmount.setTextColor(couponColor);
            mTxtConditionDes.setTextColor(couponColor);
            mTxtDeadline.setTextColor(couponColor);

            mTxtFee.setTextColor(amountColor);
            mTxtUnit.setTextColor(amountColor);

        }

    }

    /**
     * Redeem row. It keeps the no-op bind, so its label and click handler are set once in the
     * constructor.
     */
    private class AddCouponViewHolder extends BaseViewHolder {

        private View mView;

        AddCouponViewHolder(LayoutInflater inflater, ViewGroup root) {
            super(inflater.inflate(R.layout.p_vip_coupon_add_coupon_item, root, false));
            // In TW mode the label is replaced with the TW string.
            if (PayVipInfoUtils.isTwMode()) {
                TextView exchangeCouponTextview = (TextView) itemView.findViewById(R.id.exchange_coupon_tv);
                exchangeCouponTextview.setText(R.string.p_vipcoupon_addcoupon_tw);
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
     * Common holder type whose bind does nothing unless a subclass overrides it.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View view) {
            super(view);
        }

        void bind(Context context, int position, VipCouponInfo couponInfo) {

        }
    }

}
