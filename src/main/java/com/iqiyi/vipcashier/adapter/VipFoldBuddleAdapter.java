/*
 * Lays out bundle products as panels, one per product in the given list, with margins chosen so
 * rows alternate between a left and a right column. Each bind sets the panel margins from the
 * position, applies a themed rounded background, then fills in the name and price through showName
 * and showPrice. Colors and the price image are read from the theme's skin settings on every bind.
 * getItem gives bounds-checked access to the products, and item ids are simply the positions.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.PayBaseUtils;
import com.iqiyi.basepay.util.PayDrawableUtils;
import com.iqiyi.basepay.util.PayThemeReader;
import com.iqiyi.basepay.util.PriceFormatUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipBundleProduct;

import java.util.List;

public class VipFoldBuddleAdapter extends RecyclerView.Adapter<VipFoldBuddleAdapter.FoldBuddleViewHolder> {

    private Context mContext;
    private List<VipBundleProduct> mList;
    public int isVip = 1;

    /**
     * The list is kept by reference and getItemCount reads its size directly, so it has to be
     * non-null.
     */
    public VipFoldBuddleAdapter(Context context, List<VipBundleProduct> list, int _isVip) {
        this.mContext = context;
        this.mList = list;
        this.isVip = _isVip;
    }

    @NonNull
    @Override
    public FoldBuddleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.p_vip_fold_buddle_unit, parent, false);
        return new FoldBuddleViewHolder(v);
    }

    @Nullable
    public VipBundleProduct getItem(int position) {
        // Returns null outside 0 to size-1; onBindViewHolder passes its result straight to
        // showName and showPrice, which read its fields.
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull VipFoldBuddleAdapter.FoldBuddleViewHolder holder, int position) {

        VipBundleProduct item = getItem(position);

        // 处理布局间距
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.panel.getLayoutParams();
        if (params != null) {
            // Even positions form the left column, with 16dp outside and 8dp toward the middle;
            // odd positions form the right column, with no left margin and 16dp on the right. For
            // example, position 3 is the right column of the second row.
            if (position % 2 == 0) {
                params.leftMargin = PayBaseUtils.dip2px(mContext, 16);
                params.rightMargin = PayBaseUtils.dip2px(mContext, 8);
            } else {
                params.leftMargin = 0;
                params.rightMargin = PayBaseUtils.dip2px(mContext, 16);
            }

            // Positions 0 and 1 form the first row and get an 8dp top margin; every later row gets
            // 6dp, so position 3 gets 6dp.
            if (position >= 2) {
                params.topMargin = PayBaseUtils.dip2px(mContext, 6);
            } else {
                params.topMargin = PayBaseUtils.dip2px(mContext, 8);
            }

            // Setting the params again makes the view apply the changed margins.
            holder.panel.setLayoutParams(params);
        }

        PayDrawableUtils.setRadiusBackground(holder.panel, PayThemeReader.getInstance().getSkinColor("bundle_fold_bg_color"), 4, 4, 4, 4);

        showName(holder, item);
        showPrice(holder, item);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return position;
    }

    private void showName(final FoldBuddleViewHolder holder, VipBundleProduct product) {
        // A non-empty name is shown after the prefix string resource; an empty name hides the text
        // view, while color and dot background are still set.
        if (!PayBaseUtils.isEmpty(product.name)) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(mContext.getString(R.string.p_welfare_check) + product.name);
        } else {
            holder.nameText.setVisibility(View.GONE);
        }
        holder.nameText.setTextColor(PayThemeReader.getInstance().getSkinColor("title_normal_text_color"));
        PayDrawableUtils.setRadiusBackground(holder.dotIcon, PayThemeReader.getInstance().getSkinColor("bundle_title_unfold_text_color"), 2, 2, 2, 2);
    }

    private void showPrice(final FoldBuddleViewHolder holder, VipBundleProduct product) {

        // The currency symbol is looked up from the product's currency unit with a null first
        // argument and placed before the formatted price.
        String displayPrice = PriceFormatUtils.getCurrencySymbol(null, product.currencyUnit) + PriceFormatUtils.formatPrice(product.price);
        // Price views are hidden only when the combined string is empty; this branch itself does
        // not change their visibility.
        if (!PayBaseUtils.isEmpty(displayPrice)) {
            holder.priceText.setText(displayPrice);
            holder.priceText.setTextColor(PayThemeReader.getInstance().getSkinColor("bundle_price_fold_text_color"));
            // The price area's background image comes from a skin URL rather than a local
            // resource.
            PayDrawableUtils.setBackgroundImage(mContext, holder.priceRectangle, PayThemeReader.getInstance().getSkinUrl("bundle_fold_pic"));

        } else {
            holder.priceText.setVisibility(View.GONE);
            holder.priceRectangle.setVisibility(View.GONE);
        }
    }


    /**
     * Caches the views that every bind fills in, all looked up once from the unit layout.
     */
    static class FoldBuddleViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView priceText;
        private View priceRectangle;
        private View dotIcon;
        private RelativeLayout panel;

        FoldBuddleViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.showname);
            priceText = itemView.findViewById(R.id.pricetext);
            priceRectangle = itemView.findViewById(R.id.price_rectange);
            dotIcon = itemView.findViewById(R.id.dotIcon);
            panel = itemView.findViewById(R.id.backpannel);
        }
    }
}
