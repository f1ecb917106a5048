/*
 * Shows bundle add-on cards from a list of BundleItem. Items whose isShow is "0" are collapsed to
 * zero width instead of removed, so adapter positions keep matching list indexes. The constructor
 * counts the visible items into mShowSize, and that count then sets the card width and decides
 * whether promotion text appears. Each visible bind sets margins and width, then name and icon,
 * promotion, price and the points text, and finally sends a show pingback. getSelected collects
 * the items whose selected flag is 1.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.BundleItem;
import com.iqiyi.vipcashier.pad.PadDimens;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.util.VipDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class VipOpenBuddleAdapter extends RecyclerView.Adapter<VipOpenBuddleAdapter.ProductHolder> {

    private Context mContext = null;
    private List<BundleItem> mList = null;
    private String mviptype = null;
    /**
     * Count of items whose isShow is not "0"; e.g. isShow values "1", "0", "1" give 2.
     */
    private int mShowSize = 0;
    /**
     * Index of the first visible item; it falls back to 0 when no item is visible.
     */
    private int firstShowIndex = -1;

    public VipOpenBuddleAdapter(Context context, List<BundleItem> list, String paramString) {
        mContext = context;
        mList = list;
        mviptype = paramString;
        mShowSize = 0;
        firstShowIndex = -1;
        // The list must be non-null here. A null isShow counts as visible, because
        // "0".equals(null) is false.
        for (int i = 0; i < mList.size(); i++) {
            if (!"0".equals(mList.get(i).isShow)) {
                mShowSize++;
                if (firstShowIndex == -1) {
                    firstShowIndex = i;
                }
            }
        }
        if (firstShowIndex == -1) {
            firstShowIndex = 0;
        }
    }

    /**
     * Card width in pixels is based on the shorter side of the screen, or of the pad container,
     * minus 16dp padding on each side. One visible card takes 500/656 of that width. With more
     * cards, the 8dp gap and a further 20dp are subtracted and the rest is halved. E.g. a shorter
     * side of 1080px at 3x density gives realwidth 984, so one card is 750px and more cards are
     * (984-24-60)/2 = 450px. A size of 0 gives 0.
     */
    private int getProductWidth(int size, BundleItem item) {
        if (size == 0) {
            return 0;
        }
        int width = StringUtils2.getScreenWidth(mContext);
        int hight = StringUtils2.getScreenHeight(mContext);
        if (ApiConfig.isPad()) {
            width = PadDimens.getContainerWidth(mContext);
            hight = PadDimens.getContainerHeight(mContext);
        }

        int realwidth = (hight < width ? hight : width) - StringUtils2.dp2px(mContext, 16.0f) * 2;
        int max = StringUtils2.dp2px(mContext, 8.0f);
        if (size == 1) {
            return realwidth * 500 / 656;
        } else {
            return (realwidth - max - StringUtils2.dp2px(mContext, 20.0f)) / 2;
        }

    }

    private void showBack(ProductHolder holder, final BundleItem item, int position) {
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.backPanel.getLayoutParams();
        if (params != null) {
            // The first card gets an 8dp gap on the right, the last has no side margins, and
            // middle cards lose the left margin and get the right gap. Hidden items still count toward mList.size().
            if (position == 0) {
                params.rightMargin = StringUtils2.dp2px(mContext, 8.0f);
            } else if (position == mList.size() - 1) {
                params.leftMargin = 0;
                params.rightMargin = 0;
            } else {
                params.leftMargin = 0;
                params.rightMargin = StringUtils2.dp2px(mContext, 8.0f);
            }
            holder.backPanel.setLayoutParams(params);
        }
        // The width is recomputed from mShowSize on every bind, so all visible cards get the same
        // width.
        params.width = getProductWidth(mShowSize, item);
        holder.backPanel.setLayoutParams(params);
    }

    private void showIconText(ProductHolder paramd, final BundleItem item) {
        // An empty iconText hides the view with INVISIBLE, so it still takes its space in the
        // card.
        if (!StringUtils2.isEmpty(item.iconText)) {
            paramd.iconText.setVisibility(View.VISIBLE);
            paramd.iconText.setText(item.iconText);
            paramd.iconText.setTextColor(CashierThemeConfig.colorOverlayGray);
            // Only clickable items get the 12dp right arrow and the tap that opens the points
            // dialog. The else branch clears both, because a recycled holder may still carry them.
            if (item.clickable) {
                Drawable rightIcon = mContext.getResources().getDrawable(R.drawable.p_right_arrow_2);
                rightIcon.setBounds(0, 0, StringUtils2.dp2px(mContext, 12.0f), StringUtils2.dp2px(mContext, 12.0f));
                paramd.iconText.setCompoundDrawables(null, null, rightIcon, null);
                paramd.iconText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VipDialogHelper.showPointsDialog(mContext, item);
                    }
                });
            } else {
                paramd.iconText.setCompoundDrawables(null, null, null, null);
                paramd.iconText.setOnClickListener(null);
            }
        } else {
            paramd.iconText.setVisibility(View.INVISIBLE);
        }
    }

    private void showName(ProductHolder paramd, BundleItem item) {
        if (!StringUtils2.isEmpty(item.showName)) {
            paramd.nameText.setText(item.showName);
            paramd.nameText.setTextColor(CashierThemeConfig.colorOverlayRed);
        }
        // The icon url is stored as the view tag before loadImage is called on the view.
        paramd.iconView.setTag(item.icon);
        ImageLoader2.loadImage(paramd.iconView);
    }

    private void showPrice(ProductHolder paramd, BundleItem item) {
        String text;
        // Non-clickable items show a fixed label, then the currency symbol for moneyUnit, then
        // originalPrice formatted from fen. Clickable items show priceShowText as given; a null
        // value counts as empty, which hides the price view.
        if (!item.clickable) {
            text = "价值" + MoneyFormat.formatCurrencySymbol(null, item.moneyUnit) + MoneyFormat.formatFenWithDecimals(item.originalPrice);
        } else {
            text = item.priceShowText == null ? "" : item.priceShowText;
        }
        if (!StringUtils2.isEmpty(text)) {
            paramd.priceText.setVisibility(View.VISIBLE);
            paramd.priceText.setText(text);
            paramd.priceText.setTextColor(CashierThemeConfig.colorOverlayRed);
        } else {
            paramd.priceText.setVisibility(View.GONE);
        }
    }

    private void showPromotion(ProductHolder paramd, BundleItem item) {
        // Promotion text appears only when exactly one card is visible, even if the item has text.
        if (!StringUtils2.isEmpty(item.promotionText) && mShowSize == 1) {
            paramd.promotionText.setVisibility(View.VISIBLE);
            paramd.promotionText.setText(item.promotionText);
            paramd.promotionText.setTextColor(CashierThemeConfig.colorOverlayGray);
        } else {
            paramd.promotionText.setVisibility(View.GONE);
        }
    }

    @Nullable
    public BundleItem getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns a new list with the items whose selected equals 1, in list order.
     */
    public List<BundleItem> getSelected() {
        if (mList != null) {
            List<BundleItem> selectd = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).selected == 1) {
                    selectd.add(mList.get(i));
                }
            }
            return selectd;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductHolder holder, int position) {
        BundleItem paramT = getItem(position);
        // Hidden items are still bound but get zero width, so they take no space. Visible items
        // get VISIBLE set explicitly.
        if ("0".equals(paramT.isShow)) {
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.width = 0;
            holder.itemView.setLayoutParams(params);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            showBack(holder, paramT, position);
            showName(holder, paramT);
            showPromotion(holder, paramT);
            showPrice(holder, paramT);
            showIconText(holder, paramT);
            holder.itemView.setTag(position);
            // The show pingback is sent on every bind of a visible item, so rebinding the same
            // position sends it again.
            PingbackReporter.sendBundleItemShow(paramT.type, paramT.id, mviptype);
        }
    }

    @NonNull
    @Override
    public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View paramView = LayoutInflater.from(mContext).inflate(R.layout.p_vip_open_buddle_unit, parent, false);
        return new ProductHolder(paramView);
    }


    @Override
    public long getItemId(int position) {
        // Ids are the adapter positions.
        return position;
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        RelativeLayout backPanel;
        private TextView iconText;
        private ImageView iconView;
        private TextView nameText;
        private TextView priceText;
        private TextView promotionText;

        ProductHolder(View view) {
            super(view);
            backPanel = (RelativeLayout) view.findViewById(R.id.backpannel);
            nameText = (TextView) view.findViewById(R.id.showname);
            promotionText = (TextView) view.findViewById(R.id.promotiontext);
            priceText = (TextView) view.findViewById(R.id.pricetext);
            iconText = (TextView) view.findViewById(R.id.icontext);
            iconView = (ImageView) view.findViewById(R.id.icon);
        }
    }
}
