/*
 * Adapts each pay type into a selectable list row for PayTypesView. onCreateViewHolder inflates
 * the row and caches its icon, name, check mark and divider in an ItemHolder; onUpdateView later
 * fills those views from the holder's pay type and its checked and last-item flags. The adapter
 * keeps no state of its own, because everything per row lives in the holder.
 */
package com.iqiyi.pay.single.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.pay.paytype.view.PayTypesView;

import org.velreren.android.video.pay.R;

public class SinglePayTypeAdapter implements IPayTypeItemViewAdapter<SinglePayTypeAdapter.ItemHolder> {

    @Override
    public ItemHolder onCreateViewHolder(Context ctx, PayType payType, int index, PayTypesView paytypesView) {
        // The layout is inflated with no parent, so the layout params on the root of the row XML
        // are not applied here.
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.p_single_each_pay_method_info, null);
        // The holder captures the pay type and its position, so onUpdateView can rebind the row
        // from the holder alone.
        ItemHolder itemHolder = new ItemHolder(itemView, payType, index);
        itemHolder.payTypeIcon = (ImageView) itemView.findViewById(R.id.paytypeImg);
        itemHolder.nameText = (TextView) itemView.findViewById(R.id.paytypeTitle);
        itemHolder.checkedView = (ImageView) itemView.findViewById(R.id.checkImg);
        itemHolder.divView = itemView.findViewById(R.id.div);
        return itemHolder;
    }

    @Override
    public void onUpdateView(ItemHolder itemHolder, PayTypesView paytypesView) {
        PayType payType = itemHolder.payType;
        // The icon is chosen by the pay type code, not by its display name.
        PayTypeSupportHelper.setSinglePayTypeIcon(payType.payType, itemHolder.payTypeIcon);
        itemHolder.nameText.setText(payType.name);
        setCheckImage(itemHolder.isChecked, itemHolder.checkedView);

        // The last row hides its divider, so no separator line is drawn below the final option.
        if (itemHolder.isLastItem) {
            itemHolder.divView.setVisibility(View.GONE);
        } else {
            itemHolder.divView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null view is skipped, so a row layout without a check image still binds without error.
     */
    protected void setCheckImage(boolean isChecked, ImageView chekedView) {
        if (chekedView == null) {
            return;
        }
        if (isChecked) {
            chekedView.setImageResource(R.drawable.p_payment_checked);
        } else {
            chekedView.setImageResource(R.drawable.p_payment_unchecked);
        }
    }

    /**
     * The holder is an inner class, so each instance holds a reference to the adapter that created
     * it.
     */
    class ItemHolder extends PayTypesView.ItemHolder {
        ImageView payTypeIcon;
        TextView nameText;
        ImageView checkedView;
        View divView;

        public ItemHolder(View itemView, PayType payType, int index) {
            super(itemView, payType, index);
        }
    }
}
