/*
 * Draws a row of VIP tabs in a RecyclerView, dividing the screen width evenly among them. On a pad
 * the width is capped at the container width. The selected tab is drawn wider so it overlaps its
 * neighbours. onBindViewHolder runs showBack for widths and margins, then showBackURL for the
 * selected background image, then showTitle for the selected or normal content, then setListner
 * for clicks. A click on an unselected tab makes it the only selected entry, rebinds every row,
 * then reports the tab to the TabSelectCallback. Selection lives in the VipTab objects themselves,
 * so the caller's list is changed in place.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipTab;
import com.iqiyi.vipcashier.pad.PadDimens;

import java.util.List;

public class VipTabAdapter extends RecyclerView.Adapter<VipTabAdapter.TabViewHolder> {
    private Context mContext;
    private List<VipTab> mList;
    private TabSelectCallback mCallback;

    public VipTabAdapter(Context context, List<VipTab> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_vip_tab_item, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        // getItem gives null for an out-of-range position or a null list, and such a row is left
        // as it was.
        final VipTab tabModel = getItem(position);
        if (tabModel == null) {
            return;
        }
        showBack(holder, tabModel, position);
        showBackURL(holder, tabModel);
        showTitle(holder, tabModel);
        setListner(holder, tabModel, position);
    }

    public VipTab getItem(int position) {
        // The range is checked against getItemCount first, which already gives zero for a null
        // list.
        if(position < 0 || position >= getItemCount()){
            return null;
        }
        if(mList != null){
            return mList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Registers a click handler only on unselected tabs. Holders are recycled, so a view bound to
     * a selected tab has any older handler cleared; the isSelected check inside onClick keeps
     * a tab from reselecting itself.
     */
    private void setListner(TabViewHolder holder, final VipTab tabModel, final int position) {
        if(!tabModel.isSelected) {
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!tabModel.isSelected) {
                        // Selection flags change before the rebind so every row is drawn from the
                        // new state; the callback runs last, with the list already updated.
                        updateSelect(position);
                        notifyDataSetChanged();
                        if (mCallback != null) {
                            mCallback.onTabSelected(tabModel, position);
                        }
                    }
                }
            });
        } else {
            holder.rootLayout.setOnClickListener(null);
        }
    }

    /**
     * Converts 16dp to pixels, or returns 16 raw pixels when no context is given; showBack uses it
     * as the overlap on each widened side of a selected tab.
     */
    public static int getDip2px(Context context) {
        if(context!=null){
            return StringUtils2.dip2px(context,16);
        }else {
            return 16;
        }
    }

    private void showBack(TabViewHolder holder, VipTab pTabModel, int position) {
        // mList is read without a null check; binding only happens when getItemCount, and so the
        // list, is non-empty.
        int count = mList.size();
        if (count <= 0)  return;

        // The divider is hidden first and only shown again in the three-tab case below, so a
        // recycled view starts without it.
        holder.tabLine.setVisibility(View.GONE);

        int dip2px = getDip2px(mContext);
        int width = StringUtils2.getScreenWidth(mContext);
        // On a pad, the tabs share the container width whenever it is narrower than the screen.
        if (ApiConfig.isPad()) {
            int containerWidth = PadDimens.getContainerWidth(mContext);
            if(containerWidth <= width) {
                width = containerWidth;
            }
        }
        // This is each tab's base width; for example, a 1080px screen with 3 tabs gives 360px.
        int w1 = width / count;
        int rootWidth = w1;

        RecyclerView.LayoutParams root_content = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
        RelativeLayout.LayoutParams selectParams = (RelativeLayout.LayoutParams) holder.selectLayout.getLayoutParams();
        RelativeLayout.LayoutParams notParams = (RelativeLayout.LayoutParams) holder.normalLayout.getLayoutParams();
        // Margins are zeroed before the per-case values are set, so a recycled holder does not
        // keep offsets from an earlier position or selection.
        root_content.leftMargin = 0;
        root_content.rightMargin = 0;

        selectParams.leftMargin = 0;
        selectParams.rightMargin = 0;
        notParams.leftMargin = 0;
        notParams.rightMargin = 0;

        if (root_content == null || selectParams == null || notParams == null) return;

        // With two tabs, the selected one grows by dip2px and takes a negative margin on its inner
        // side, overlapping the other tab. Its select content gets a matching positive margin, so
        // the content stays within its own w1 slot.
        if(count==2){
            if(pTabModel.isSelected) {
                rootWidth += dip2px;
                if (position == 0) {
                    root_content.rightMargin = -dip2px;
                    selectParams.rightMargin = dip2px;
                } else {
                    root_content.leftMargin = -dip2px;
                    selectParams.leftMargin = dip2px;
                }
            }
        }else if(count==3){
            if(pTabModel.isSelected) {
                if(position==0){
                    rootWidth += dip2px;
                    root_content.rightMargin = -dip2px;
                    selectParams.rightMargin = dip2px;
                }else if(position==1){
                    rootWidth += 2*dip2px;
                    root_content.rightMargin = -dip2px;
                    root_content.leftMargin = -dip2px;
                    selectParams.leftMargin = dip2px;
                    selectParams.rightMargin = dip2px;
                }else if(position==2){
                    rootWidth += dip2px;
                    root_content.leftMargin = -dip2px;
                    selectParams.leftMargin = dip2px;
                }
            }else{
                // index of the selected tab, 0 when none is selected
                int selectIndex = 0;
                for(int i=0;i<mList.size();i++){
                    if(mList.get(i).isSelected){
                        selectIndex = i;
                        break;
                    }
                }
                // The divider appears on only one of the two unselected tabs: position 2 when the
                // first tab is selected, position 1 when the last is. A selected middle tab shows
                // none. With nothing selected, selectIndex stays 0, so position 2 shows it.
                if((selectIndex==0 && position==2) || (selectIndex==2 && position==1)){
                    holder.tabLine.setVisibility(View.VISIBLE);
                }
            }
        }

        // The root takes the widened size, while both content layouts keep the unwidened w1.
        root_content.width = rootWidth;
        holder.rootLayout.setLayoutParams(root_content);

        selectParams.width = w1;
        holder.selectLayout.setLayoutParams(selectParams);

        notParams.width = w1;
        holder.normalLayout.setLayoutParams(notParams);
    }

    private void showBackURL(TabViewHolder holder, VipTab pTabModel) {
        if (mList.size() <= 0) return;

        // The background image is visible only for the selected tab, but it is still loaded
        // whenever selectBack is non-empty.
        holder.backSelectImg.setVisibility(View.GONE);
        if (pTabModel.isSelected) {
            holder.backSelectImg.setVisibility(View.VISIBLE);
        }

        if (!StringUtils2.isEmpty(pTabModel.selectBack)) {
            holder.backSelectImg.setTag(pTabModel.selectBack);
            ImageLoader2.loadImage(holder.backSelectImg);
        }
    }

    private void showTitle(TabViewHolder holder, VipTab pTabModel) {
        if (mList.size() <= 0) return;

        // Both content layouts are hidden first, so exactly one is visible for the tab's state
        // even on a recycled view.
        holder.selectLayout.setVisibility(View.GONE);
        holder.normalLayout.setVisibility(View.GONE);
        if (pTabModel.isSelected) {
            holder.selectLayout.setVisibility(View.VISIBLE);
            // The logo value goes into the tag before loadImage, which is given only the view.
            holder.selectIcon.setTag(pTabModel.selectLogo);
            ImageLoader2.loadImage(holder.selectIcon);

            holder.selectTitle.setText(pTabModel.name);
            holder.selectTitle.setTextColor(pTabModel.selectColor);

        } else {
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.normalTitle.setText(pTabModel.name);
            // Only unselected tabs show the unselectedTitle subtitle; the selected layout shows
            // the name in selectColor instead.
            holder.normalSubTitle.setText(pTabModel.unselectedTitle);
        }
    }

    /**
     * Clears isSelected on every non-null entry and sets it only at index; an index outside the
     * list leaves no tab selected.
     */
    private void updateSelect(int index) {
        if (mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                VipTab model = mList.get(i);
                if (model != null) {
                    model.isSelected = false;
                    if (index == i) {
                        model.isSelected = true;
                    }
                }
            }
        }
    }

    /**
     * Looks up the tab row's child views once per inflated layout, so each bind reuses them.
     */
    static class TabViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView backSelectImg;
        private LinearLayout selectLayout;
        private ImageView selectIcon;
        private TextView selectTitle;
        private LinearLayout normalLayout;
        private TextView normalTitle;
        private TextView normalSubTitle;
        private View tabLine;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            backSelectImg = itemView.findViewById(R.id.backSelectImg);

            selectLayout = itemView.findViewById(R.id.select_ll);
            selectIcon = itemView.findViewById(R.id.select_icon);
            selectTitle = itemView.findViewById(R.id.select_title);

            normalLayout = itemView.findViewById(R.id.normal_ll);
            normalTitle = itemView.findViewById(R.id.normal_title);
            normalSubTitle = itemView.findViewById(R.id.normal_sub_title);
            tabLine = itemView.findViewById(R.id.tab_line);
        }
    }

    /**
     * The callback is optional; without it a click only updates selection and redraws the tabs.
     */
    public void setOnSelecteCallback(TabSelectCallback callback) {
        mCallback = callback;
    }

    public interface TabSelectCallback {
        void onTabSelected(VipTab model, int position);
    }
}
