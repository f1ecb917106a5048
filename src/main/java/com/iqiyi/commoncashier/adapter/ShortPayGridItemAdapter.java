/*
 * Lays out purchasable suites as grid cells, each showing a price, an optional struck-through
 * original price, an unlock count, an optional corner mark and an optional bottom banner. Colours
 * and borders come from each suite's styleBean, and the selected and unselected states use
 * separate colour fields. In expanded mode the adapter reports a single row and draws it as
 * selected whatever its own flag says. Each tap is passed to the listener with the bound position,
 * and prices are stored in hundredths of a yuan.
 */
package com.iqiyi.commoncashier.adapter;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.ShortProgramData;

import java.util.List;

import com.iqiyi.commoncashier.utils.BackgroundUtil;

public class ShortPayGridItemAdapter extends RecyclerView.Adapter<ShortPayGridItemAdapter.ShortPayItemViewHolder> {

    public interface ShortPayGridItemClickListener {
        void onSuiteClick(int position);
    }


    private List<ShortProgramData.SuiteInfoBean> suites;
    /**
     * When true, only the first suite is shown, and it is styled as selected.
     */
    private boolean expanded;

    /**
     * Set once in the constructor and called directly from every cell's click handler.
     */
    private final ShortPayGridItemClickListener clickListener;

    public ShortPayGridItemAdapter(ShortPayGridItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setList(List<ShortProgramData.SuiteInfoBean> list) {
        suites = list;
    }

    public List<ShortProgramData.SuiteInfoBean> getList() {
        return suites;
    }

    @NonNull
    public static String formatPrice(@NonNull final ShortProgramData.SuiteInfoBean item) {
        // Whole amounts drop the decimal part: 1200 gives "12元", while 990 goes through float
        // division and gives "9.9元".
        int price = item.price;
        if (0 == (price % 100)) {
            return (price / 100) + "元";
        }
        return (price / 100f) + "元";
    }

    public static String formatCrossedPrice(@NonNull final ShortProgramData.SuiteInfoBean item) {
        // Uses the same rule as formatPrice on crossedPrice: 1990 gives "19.9元" and 3000 gives
        // "30元".
        int price = item.crossedPrice;
        if (0 == (price % 100)) {
            return (price / 100) + "元";
        }
        return (price / 100f) + "元";
    }

    @NonNull
    @Override
    public ShortPayItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_short_grid_item, parent, false);
        itemView.setLayoutParams(itemView.getLayoutParams());
        return new ShortPayItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortPayItemViewHolder holder, final int position) {
        final ShortProgramData.SuiteInfoBean item = suites.get(position);
        holder.priceText.setText(ShortPayGridItemAdapter.formatPrice(item));
        holder.crossPriceText.setText(ShortPayGridItemAdapter.formatCrossedPrice(item));
        // The strike-through flag is ORed into the paint's existing flags, so other flags are kept
        // and binding the same view again changes nothing.
        holder.crossPriceText.getPaint().setFlags(holder.crossPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        final String cornerText = item.cornerText;
        if (TextUtils.isEmpty(cornerText)) {
            holder.markText.setVisibility(View.GONE);
        } else {
            holder.markText.setVisibility(View.VISIBLE);
            holder.markText.setText(cornerText);
        }

        // TextUtils.equals also accepts a null suiteType. Any type other than "ALL" shows the
        // quota, so quota 10 gives "解锁10集".
        if (TextUtils.equals(item.suiteType, "ALL")) {
            holder.unlockCountText.setText("解锁全集");
        } else {
            holder.unlockCountText.setText("解锁" + item.quota + "集");
        }

        final Resources resources = holder.priceText.getResources();
        // Expanded mode forces the selected look, so the single shown cell is highlighted even if
        // its isSelected flag is false.
        final boolean isSelected = expanded || item.isSelected;
        if (isSelected) {
            holder.priceText.setTextColor(resources.getColor(R.color.short_pay_grid_item_price_color_selected));
            holder.crossPriceText.setTextColor(resources.getColor(R.color.short_pay_grid_item_price_color_selected));
            holder.unlockCountText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // A selected cell gets a stroke width of 2 with the *Sel colours, and an unselected
            // one gets 1 with the plain colours. Each branch sets every styled property again so
            // recycled cells carry nothing over.
            BackgroundUtil.setStrokeFillBackground(holder.itemView,
                    2,
                    item.styleBean.borderColorSel,
                    item.styleBean.bgColorSel,
                    12, 12, 12, 12);
        } else {
            holder.unlockCountText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.priceText.setTextColor(resources.getColor(R.color.short_pay_grid_item_price_color));
            holder.crossPriceText.setTextColor(resources.getColor(R.color.short_pay_grid_item_price_color));
            BackgroundUtil.setStrokeFillBackground(holder.itemView,
                    1,
                    item.styleBean.borderColor,
                    item.styleBean.bgColor,
                    12, 12, 12, 12);
        }
        // The original price is hidden first and shown only for a real discount, for example price
        // 990 with crossedPrice 1990. An equal or lower crossedPrice stays hidden, and a recycled
        // cell does not keep an earlier visibility.
        holder.crossPriceText.setVisibility(View.GONE);
        if (item.price < item.crossedPrice) {
            holder.crossPriceText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.bottomBannerText)) {
            holder.unlockBottomText.setVisibility(View.GONE);
        } else {
            holder.unlockBottomText.setVisibility(View.VISIBLE);
            holder.unlockBottomText.setText(item.bottomBannerText);
            // The banner fill follows the same selected state as the cell, and only its two bottom
            // corners are rounded.
            if (isSelected) {
                BackgroundUtil.setFillBackground(holder.unlockBottomText, item.styleBean.boldBannerBgColorSel, 0, 0, 6, 6);
            } else {
                BackgroundUtil.setFillBackground(holder.unlockBottomText, item.styleBean.boldBannerBgColor, 0, 0, 6, 6);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onSuiteClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With expanded set and three suites, this returns 1, so only suites.get(0) is bound. With
        // expanded set and an empty or null list, it falls through to the normal count of 0.
        if (expanded && null != suites && !suites.isEmpty()) {
            return 1;
        }
        if (null == suites) {
            return 0;
        }
        return suites.size();
    }


    public static final class ShortPayItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView priceText;
        public final TextView crossPriceText;
        public final TextView unlockCountText;

        public final TextView unlockBottomText;
        public final TextView markText;

        public ShortPayItemViewHolder(@NonNull View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.price);
            crossPriceText = itemView.findViewById(R.id.cross_price);
            unlockCountText = itemView.findViewById(R.id.unlock_count);

            unlockBottomText = itemView.findViewById(R.id.unlock_bottom);
            markText = itemView.findViewById(R.id.short_pay_item_mark);
        }
    }

}
