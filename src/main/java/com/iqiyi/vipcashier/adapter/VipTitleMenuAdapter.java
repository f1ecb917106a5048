/*
 * Fills a menu strip from a list of Location entries, one cell per entry. A null entry hides its
 * cell, and the first and last non-null entries get 20dp outer margins while other cells get back
 * the margins their layout had when the holder was created. Each visible cell loads its icon by
 * tag, shows its text on a theme-coloured rounded background and passes its position to the click
 * callback. The layout variant is chosen by PayBaseConfig.isOldStyle.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayBaseConfig;
import com.iqiyi.basepay.util.PayDrawableUtil;
import com.iqiyi.basepay.util.PayThemeReader;
import com.iqiyi.basepay.util.PaySpUtil;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.Location;

import java.util.List;

public class VipTitleMenuAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Location> locations;

    private OnMenuItemClickListener callback;

    public VipTitleMenuAdapter(Context context, List<Location> locations, OnMenuItemClickListener callback) {
        this.context = context;
        this.locations = locations;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts must contain the panel view, because MenuViewHolder reads that view's
        // margins as soon as it is created.
        View unit = PayBaseConfig.isOldStyle ? LayoutInflater.from(context).inflate(R.layout.p_vip_title_menu_item_old, parent, false) :
                LayoutInflater.from(context).inflate(R.layout.p_vip_title_menu_item, parent, false);
        return new MenuViewHolder(unit);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        View panelView = holder.itemView;
        RelativeLayout panel = panelView.findViewById(R.id.panel);
        // Positions past the end of the list, or any position when the list is null, hide the
        // panel.
        if (locations != null && locations.size() > position) {
            final Location location = locations.get(position);
            if (location == null) {
                panel.setVisibility(View.GONE);
                return;
            }

            panel.setVisibility(View.VISIBLE);
            // The first and last valid indexes are recomputed on every bind. For [null, A, B,
            // null], A at index 1 gets the 20dp left margin, B at index 2 gets the 20dp right
            // margin, and both null cells are hidden.
            if (position == findFirstValidIndex()) {
                ViewGroup.MarginLayoutParams firstLayoutParams = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
                firstLayoutParams.leftMargin = BaseCoreUtil.dip2px(holder.itemView.getContext(), 20.0f);
                panel.setLayoutParams(firstLayoutParams);
            } else {
                ViewGroup.MarginLayoutParams firstLayoutParams = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
                // A recycled holder may still carry a 20dp edge margin, so non-edge cells restore
                // the default captured in the holder.
                firstLayoutParams.leftMargin = ((MenuViewHolder) holder).defaultLeftMargin;
                panel.setLayoutParams(firstLayoutParams);
            }
            if (position == findLastValidIndex()) {
                ViewGroup.MarginLayoutParams lastLayoutParams = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
                lastLayoutParams.rightMargin = BaseCoreUtil.dip2px(holder.itemView.getContext(), 20.0f);
                panel.setLayoutParams(lastLayoutParams);
            } else {
                ViewGroup.MarginLayoutParams lastLayoutParams = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
                lastLayoutParams.rightMargin = ((MenuViewHolder) holder).defaultRightMargin;
                panel.setLayoutParams(lastLayoutParams);
            }

            PayDrawableUtil.setRadiusColor(panel,
                    PayThemeReader.getInstance().getColor("titleBar_more_item_bg_color"),
                    4.5f);
            ImageView iconImageView = panelView.findViewById(R.id.panel_img);
            iconImageView.setTag(location.icon);
            ImageLoader.loadImage(iconImageView);

            TextView titleTextView = panelView.findViewById(R.id.panel_title);
            titleTextView.setText(location.text);
            panelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemClick(position, v);
                    }
                }
            });

            // The red point is tied to position 3 only, and stays visible until the stored
            // preference "hasClickedVIPCashierPhonePay" reads true.
            if (position == 3 && PaySpUtil.getBoolean(holder.itemView.getContext(),
                    "hasClickedVIPCashierPhonePay") == false) {
                panelView.findViewById(R.id.panel_red_point).setVisibility(View.VISIBLE);
            } else {
                panelView.findViewById(R.id.panel_red_point).setVisibility(View.GONE);
            }
        } else {
            panel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return locations == null ? 0 : locations.size();
    }

    /**
     * The margins are captured once from the freshly inflated layout, before any bind changes
     * them, so they can serve as the defaults to restore later.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final int defaultLeftMargin;
        final int defaultRightMargin;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.findViewById(R.id.panel).getLayoutParams();
            defaultLeftMargin = params.leftMargin;
            defaultRightMargin = params.rightMargin;
        }
    }

    /**
     * Returns 0 when the list is null or every entry is null, so cell 0 then counts as the first
     * edge.
     */
    private int findFirstValidIndex() {
        if (locations == null) {
            return 0;
        }
        for (int i = 0; i < getItemCount(); i++) {
            Location location = locations.get(i);
            if (location != null) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Walks backwards from the end and returns 0 if the list is empty or every entry is null.
     */
    private int findLastValidIndex() {
        if (getItemCount() <= 0) {
            return 0;
        }
        for (int i = getItemCount() - 1; i >= 0; i--) {
            Location location = locations.get(i);
            if (location != null) {
                return i;
            }
        }
        return 0;
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int position, View v);
    }
}
