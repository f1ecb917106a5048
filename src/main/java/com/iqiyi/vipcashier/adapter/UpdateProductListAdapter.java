/*
 * Shows a list of purchasable products and lets the user pick exactly one, reporting each new pick
 * to a callback. Selection lives in mSelectIndex: setData seeds it from the models' own selected
 * flags, and onBindViewHolder copies it back onto every model before the show* helpers draw the
 * name, price, bubble and check icon. A tap on an unselected row moves the index, redraws the
 * whole list and then notifies SelectedCallback, so the callback should be set before rows can be
 * tapped.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.CashierPayModel;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class UpdateProductListAdapter extends RecyclerView.Adapter<UpdateProductListAdapter.ProductViewHolder2> {
    /**
     * -1 means no row is selected; any other value is the position whose model is marked selected
     * on the next bind.
     */
    private int mSelectIndex = -1;
    private List<CashierPayModel> mList;
    /**
     * Called after a tap has already moved the selection; it is set through setOnSelectedCallback.
     */
    public SelectedCallback mSelectedCallback;
    private Context mContext;
    String mVipType;

    public UpdateProductListAdapter(Context context, String vipType) {
        this.mContext = context;
        this.mVipType = vipType;
    }

    @Nullable
    private CashierPayModel getItem(int position) {
        // Covers a null list as well, since getItemCount returns 0 then and every position is out
        // of range.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mList.get(position);
    }

    private void showBubble(ProductViewHolder2 holder, CashierPayModel model, int position) {
        // The bubble view is hidden when the text is empty, so a recycled row never keeps a bubble
        // from another product.
        if (!StringUtils2.isEmpty(model.bubble)) {
            holder.bubbleText.setText(model.bubble);
            holder.bubbleText.setTextColor(CashierThemeConfig.colorOverlayGray);

            holder.bubbleText.setVisibility(View.VISIBLE);
        } else {
            holder.bubbleText.setVisibility(View.GONE);
        }
    }


    private void showName(ProductViewHolder2 holder, CashierPayModel model, int position) {
        holder.nameText.setText(model.name);
        holder.nameText.setTextColor(CashierThemeConfig.colorTransparentDark);
    }


    private void showPrice(ProductViewHolder2 holder, CashierPayModel model, int position) {
        if (model != null) {
            holder.priceText.setText("" + MoneyFormat.formatFenWithDecimals(model.price));
        }
        // The colour is applied even when the model is null, so the price view is always themed.
        holder.priceText.setTextColor(CashierThemeConfig.ThemeStyle.tagTextColor);
    }

    private void showSelect(ProductViewHolder2 holder, final CashierPayModel model, final int position) {
        // The icon reflects the flag that onBindViewHolder has just written from mSelectIndex.
        if (model.selected) {
            holder.checkImage.setBackgroundResource(CashierThemeConfig.ThemeStyle.checkIcon);
        } else {
            holder.checkImage.setBackgroundResource(CashierThemeConfig.defaultCheckIcon);
        }

        // Only rows bound as unselected get a new listener; position and model are captured at
        // bind time.
        if (!model.selected) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored before notifyDataSetChanged so that the rebind marks the
                    // tapped row and clears the old one, and the callback runs only after that.
                    mSelectIndex = position;
                    notifyDataSetChanged();
                    mSelectedCallback.onItemSelected(model, position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    /**
     * mSelectIndex survives later calls, so only the first list (or any list set while it is still
     * -1) is scanned. For flags false, true, true the index becomes 1; a later list keeps 1
     * whatever its own flags say.
     */
    public void setData(List<CashierPayModel> list) {
        mList = list;
        // only pick the initially selected item when nothing is selected yet
        if (mSelectIndex < 0 && mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).selected) {
                    mSelectIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder2 holder, int position) {
        CashierPayModel item = getItem(position);
        if (item != null) {
            // Every bound model has its flag overwritten, so after a tap the previously selected
            // model reads false once it is redrawn.
            if (mSelectIndex == position) {
                item.selected = true;
            } else {
                item.selected = false;
            }

            showName(holder, item, position);
            showPrice(holder, item, position);
            showBubble(holder, item, position);
            showSelect(holder, item, position);
        }
    }

    @Override
    @NonNull
    public ProductViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.p_update_diamond_product_unit, parent, false);
        return new ProductViewHolder2(layout);
    }

    public void setOnSelectedCallback(SelectedCallback callback) {
        this.mSelectedCallback = callback;
    }

    static class ProductViewHolder2 extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView priceText;
        private TextView bubbleText;
        private ImageView checkImage;

        ProductViewHolder2(View v) {
            super(v);

            // The white background is set once per holder, when it is created.
            v.setBackgroundColor(CashierThemeConfig.colorWhite);

            nameText = (TextView) v.findViewById(R.id.product_name);
            priceText = (TextView) v.findViewById(R.id.product_price);
            bubbleText = (TextView) v.findViewById(R.id.product_bubble);
            checkImage = (ImageView) v.findViewById(R.id.product_check_img);

        }

    }

    public interface SelectedCallback {
        void onItemSelected(CashierPayModel model, int position);
    }
}
