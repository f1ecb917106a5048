/*
 * Drives a horizontal strip of rows, each showing one string from groupList, with the row at
 * selectedIndex highlighted. One updateData overload fills the strip from the keys of an episode
 * map and the other from collection tab names; both recompute selectedIndex and rebind every row.
 * tabType picks one holder kind for the whole strip, and updateSelected later moves the highlight
 * by rebinding just the old and new rows.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> groupList = new ArrayList<>();
    /**
     * -1 means no row is highlighted; updateSelected skips refreshing an old row while it holds
     * -1.
     */
    private int selectedIndex = -1;

    private Map<String, List<EpisodeModel>> episodeMap = new HashMap<>();

    private List<VideoDetailBean.CollectionTabBean> tabList = new ArrayList<>();

    private EpisodeRecyclerViewAdapter.EpisodeChangedListener episodeChangedListener;

    public static final int TYPE_TAB_GROUP = 0;
    public static final int TYPE_TAB_INDICATE = 1;
    /**
     * Fixed at construction; getItemViewType returns the same type for every position, and any
     * value other than TYPE_TAB_GROUP is treated as TYPE_TAB_INDICATE.
     */
    private int tabType = TYPE_TAB_GROUP;//0为综艺分组样式  1为合集分标签样式

    /**
     * Compared as a string in GroupViewHolder.setSelected: "fragment_place_vertical" picks the
     * light drawables, and any other value picks the dark ones.
     */
    private String fragmentPlace="fragment_place_vertical";

    public GroupHorizontalAdapter(int tabType) {
        this.tabType = tabType;
    }

    /**
     * Portrait orientation gives the vertical value, and any other orientation gives the
     * horizontal one; the one-argument constructor keeps the vertical default.
     */
    public GroupHorizontalAdapter(int tabType, Context context) {
        this.tabType = tabType;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fragmentPlace = "fragment_place_vertical";
        } else {
            fragmentPlace = "fragment_place_horizontal";
        }
    }

    /**
     * Returns the first position whose name equals tabName, with null matching null; when nothing
     * matches it returns 0, so the first row is highlighted rather than none. Example: names [A,
     * B, B] with "B" give 1, and with "C" give 0.
     */
    private int getSelectedIndex(String tabName) {
        int length = groupList.size();
        int index = 0;
        for (int i = 0; i < length; i++) {
            if(TextUtils.equals(tabName, groupList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public int getItemCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return tabType == TYPE_TAB_GROUP ? TYPE_TAB_GROUP : TYPE_TAB_INDICATE;
    }

    public VideoDetailBean.CollectionTabBean getSelectedTab(int tabIndex) {
        if (tabIndex < 0 || tabIndex >= getItemCount()) {
            return null;
        }
        return tabList.get(tabIndex);
    }

    public String getSelectedYear(int tabIndex) {
        if (tabIndex < 0 || tabIndex >= getItemCount()) {
            return "";
        }
        return groupList.get(tabIndex);
    }

    /**
     * Keeps list order and duplicates; a null or empty list yields a new empty list.
     */
    public List<String> getTabNames(List<VideoDetailBean.CollectionTabBean> list) {
        List<String> nameList = new ArrayList<>();
        if (CollectionUtils.isEmpty(list)) {
            return nameList;
        }
        for (VideoDetailBean.CollectionTabBean bean : list) {
            nameList.add(bean.getTabName());
        }
        return nameList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the two-argument bind is overridden, so the payloads from updateSelected reach
        // RecyclerView's default three-argument bind, which calls this one and rebinds the row
        // from the current selectedIndex.
        if (holder instanceof TabViewHolder) {
            ((TabViewHolder)holder).bind(groupList.get(position), selectedIndex);
        } else {
            ((GroupViewHolder)holder).bind(groupList.get(position), selectedIndex);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TAB_GROUP) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_list_variety_group_layout_item, parent, false));
        } else {
            return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_list_group_tab_item, parent, false));
        }
    }

    /**
     * Empties the names so getItemCount becomes 0; it sends no notify call, and episodeMap and
     * tabList keep their contents.
     */
    public void onReleaseData() {
        if (groupList != null) {
            groupList.clear();
        }
        if (episodeChangedListener != null) {
            episodeChangedListener = null;
        }
    }

    /**
     * Row order follows the passed map's key iteration order; a selectedYear that is absent from
     * the keys selects row 0.
     */
    public void updateData(Map<String, List<EpisodeModel>> episodeMap, String selectedYear) {
        this.episodeMap = episodeMap;
        this.groupList = new ArrayList<>(episodeMap.keySet());
        selectedIndex = getSelectedIndex(selectedYear);
        notifyDataSetChanged();
    }

    /**
     * selectedTab must be non-null because its name is read; the names list is refilled in place
     * rather than replaced.
     */
    public void updateData(List<VideoDetailBean.CollectionTabBean> tabList,
                           VideoDetailBean.CollectionTabBean selectedTab) {
        this.tabList = tabList;
        this.groupList.clear();
        this.groupList.addAll(getTabNames(tabList));
        selectedIndex = getSelectedIndex(selectedTab.getTabName());
        notifyDataSetChanged();
    }

    /**
     * 更新分组是否是全屏
     */
    public void updateFragmentPlace(String fragmentPlace) {
        this.fragmentPlace = fragmentPlace;
        notifyDataSetChanged();
    }

    /**
     * Returns false without refreshing when the index is already selected. Rebinding happens after
     * the field changes, so both notified rows read the new value: moving from 0 to 2 redraws row
     * 0 as unselected and row 2 as selected.
     */
    public boolean updateSelected(int selectedIndex) {
        if (this.selectedIndex == selectedIndex) {
            return false;
        }
        if (this.selectedIndex != -1) {
            notifyItemChanged(this.selectedIndex, false);
        }
        this.selectedIndex = selectedIndex;
        notifyItemChanged(selectedIndex, true);
        return true;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_group);
        }

        void bind(String groupName, int selectedIndex) {
            textView.setText(groupName);
            setSelected(getBindingAdapterPosition() == selectedIndex);
        }

        void setSelected(boolean isSelected) {
            int itemPosition = getBindingAdapterPosition();
            boolean isFirst = itemPosition == 0;
            boolean isLast = itemPosition == getItemCount() - 1;
            int drawableRes;
            // The first check wins, so a single-row strip uses the first-segment drawable. With 3
            // rows, position 0 gets jiju1, 1 gets jiju2 and 2 gets jiju3, each in an h (selected)
            // or n variant.
            if (isFirst) {
                drawableRes = isSelected ? fragmentPlace.equals("fragment_place_vertical") ? R.drawable.ca_details_jiju1_h_btn : R.drawable.ca_details_jiju1_dark_h_btn
                        :fragmentPlace.equals("fragment_place_vertical")? R.drawable.ca_details_jiju1_n_btn:R.drawable.ca_details_jiju1_dark_n_btn;
            } else if (isLast) {
                drawableRes = isSelected ? fragmentPlace.equals("fragment_place_vertical") ?R.drawable.ca_details_jiju3_h_btn: R.drawable.ca_details_jiju3_dark_h_btn
                        :fragmentPlace.equals("fragment_place_vertical") ? R.drawable.ca_details_jiju3_n_btn : R.drawable.ca_details_jiju3_dark_n_btn;
            } else {
                drawableRes = isSelected ? fragmentPlace.equals("fragment_place_vertical") ?R.drawable.ca_details_jiju2_h_btn: R.drawable.ca_details_jiju2_dark_h_btn
                        :fragmentPlace.equals("fragment_place_vertical") ? R.drawable.ca_details_jiju2_n_btn : R.drawable.ca_details_jiju2_dark_n_btn;
            }
            itemView.setBackgroundResource(drawableRes);
            // Selected text is purple in both placements; unselected text is near-black in
            // vertical and white otherwise.
            String textColor = isSelected ? "#8A61FF" : fragmentPlace.equals("fragment_place_vertical") ? "#E6000000" : "#FFFFFFFF";
            textView.setTextColor(Color.parseColor(textColor));
        }
    }

    class TabViewHolder extends RecyclerView.ViewHolder {

        private boolean selected = false;
        private TextView textView;
        private AcgTagView indicateDot;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_group);
            indicateDot = itemView.findViewById(R.id.tag_indicate_dot);
        }

        void bind(String tabName, int selectedIndex) {
            textView.setText(tabName);
            setSelected(getBindingAdapterPosition() == selectedIndex);
        }

        void setSelected(boolean isSelected) {
            // Skips work when the cached style already matches; a fresh holder starts false, so
            // its first unselected bind keeps the colors and dot visibility from the inflated
            // layout.
            if (selected == isSelected) {
                return;
            }
            selected = isSelected;
            if (selected) {
                textView.setTextColor(Color.parseColor("#8A61FF"));
                indicateDot.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(Color.parseColor("#E6000000"));
                indicateDot.setVisibility(View.INVISIBLE);
            }
        }
    }
}
