/*
 * Backs a RecyclerView of one book's download episodes, each row a DownloadItem with progress, a
 * status icon and a selection mark. Status is an int from 1 to 5: bind picks the row's text and
 * icon by it, pauseAll moves active items to 3, resumePausedAndFailed moves 3 and 4 to 2, and
 * setFinishedItems keeps only 5. Selection is held twice, as a set of row positions for counting
 * and fetching and as a map from episode id to checked flag that bind reads, and every selection
 * method updates both. The current episode id decides which finished row shows its text button.
 */
package com.iqiyi.acg.biz.cartoon.adapter;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.acg.biz.cartoon.utils.HashDefaultMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class OneBookDownloadListAdapter extends RecyclerView.Adapter<OneBookDownloadListAdapter.OneBookDownloadListItem> {
    private ItemActionListener itemListener;
    private boolean selectMode = false;
    /**
     * Holds row positions, not items; cleared by removeItems and when select mode is left, and
     * read by getSelectedCount and getSelectedItems.
     */
    private HashSet<Integer> selectedPositions =  new LinkedHashSet<>();//新建一个hashset用来存储选中的item

    private Context mContext;
    private Resources mResources;

    private final List<DownloadItem> mData = new ArrayList<>();

    /**
     * Maps episode id to checked flag; ids never put here read as unchecked through the default
     * passed to get.
     */
    private HashDefaultMap<String,Boolean> checkedStates = new HashDefaultMap<>();

    private String mCurrentEpisodeId;
    private int mCurrentPageIndex;

    public void setItemListener(ItemActionListener listener){
        itemListener = listener;
    }

    /**
     * Collects items with status 3 or 4, the two that resumePausedAndFailed restarts.
     */
    public List<DownloadItem> getPausedAndFailedItems(){
        List<DownloadItem> list = new ArrayList<>();
        for(DownloadItem item : mData){
            if(item.status == 3
                    || item.status == 4){
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Everything not 3, 4 or 5 counts as downloading, including 1, 2 and any other value.
     */
    public List<DownloadItem> getDownloadingItems(){
        List<DownloadItem> list = new ArrayList<>();
        for(DownloadItem item : mData){
            if(item.status != 3
                    && item.status != 4
                    && item.status != 5){
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Only changes the in-memory status of active items to 3 and redraws; items already at 3, 4 or
     * 5 are left alone.
     */
    public void pauseAll(){
        for(DownloadItem item : mData){
            if(item.status != 3
                    && item.status != 5
                    && item.status != 4){
                item.status = 3;
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Sets 3 and 4 to 2 in memory and redraws every row.
     */
    public void resumePausedAndFailed(){
        for(DownloadItem item : mData){
            if(item.status == 3
                    || item.status == 4){
                item.status = 2;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the list with only the status-5 entries of items; a null or empty argument just
     * empties it.
     */
    public void setFinishedItems(List<DownloadItem> items){
        if(items != null && items.size() > 0){
            mData.clear();
            List<DownloadItem> finishedList = new ArrayList<>();
            for (DownloadItem item : items){
                if(item.status == 5){
                    finishedList.add(item);
                }
            }
            mData.addAll(finishedList);
            this.notifyDataSetChanged();
        }else {
            mData.clear();
            this.notifyDataSetChanged();
        }
    }

    public OneBookDownloadListAdapter(Context context, String currentEpisodeId, int pageIndex) {
        mContext = context;
        mResources = mContext.getResources();
        mCurrentEpisodeId = currentEpisodeId;
        mCurrentPageIndex = pageIndex;
    }

    /**
     * Finds the rows of the old and new current episodes, updates the ids, then rebinds only those
     * two rows, so the old row loses the current-episode button and the new row gains it. If both
     * ids are equal, only the first branch matches and that one row is rebound; ids not in the
     * list trigger no update.
     */
    public void setCurrentEpisode(String episodeId, int pageIndex) {
        int changePosition = -1;
        int changePosition2 = -1;
        int size = mData.size();
        for(int i = 0; i < size; ++i) {
            String id = mData.get(i).episodeId;
            if (TextUtils.equals(mCurrentEpisodeId, id)) {
                changePosition = i;
            } else if (TextUtils.equals(episodeId, id)) {
                changePosition2 = i;
            }
        }
        // The fields change before the notifications so the rebound rows compare against the new
        // id.
        mCurrentEpisodeId = episodeId;
        mCurrentPageIndex = pageIndex;
        if (changePosition != -1) {
            notifyItemChanged(changePosition);
        }
        if (changePosition2 != -1) {
            notifyItemChanged(changePosition2);
        }
    }

    //添加更新方法
    public void updateItem(DownloadItem item, boolean allRefresh){
        // Matched by DownloadItem.equals, so item may be a different object. Only status and
        // counts are copied into the row's item.
        int position = mData.indexOf(item);
        if(position != -1){
            DownloadItem currentItem = mData.get(position);
            currentItem.status = item.status;
            currentItem.downloadedCount = item.downloadedCount;
            currentItem.totalCount = item.totalCount;
            OneBookDownloadListAdapter.this.notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(final OneBookDownloadListItem holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public OneBookDownloadListItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public OneBookDownloadListItem createItemView(ViewGroup parent, int viewType) {
        return new OneBookDownloadListItem(LayoutInflater.from(mContext).inflate(R.layout.item_list_onebook_download_bookshelf, parent, false));
    }

    public void bindItem(OneBookDownloadListItem holder, int position) {
        bindItemData(position, holder);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private void bindItemData(final int position, OneBookDownloadListItem viewHolder) {
        DownloadItem item = mData.get(position);

        // Checked state comes from the id map rather than selectedPositions, so it follows the
        // episode rather than the row slot.
        boolean isSelected=checkedStates.get(mData.get(position).episodeId,false);
        viewHolder.setSelected(isSelected);
        viewHolder.setSectionName(String.valueOf(item.episodeOrder));
        // item.episodeId must be non-null since equals is called on it; current is true only for
        // the row matching mCurrentEpisodeId.
        viewHolder.bind(position,
                mResources,
                item.downloadedCount,
                item.totalCount,
                item.status,
                item.episodeId.equals(mCurrentEpisodeId),
                selectMode);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Leaving select mode clears every selection through selectAll(false) before the redraw.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            this.selectAll(false);
        }
        notifyDataSetChanged();
    }

    public ListStatus getListStatus() {
        int count = mData.size();
        int[] statusCounts = {0,0,0,0,0};
        Iterator iterator = this.mData.iterator();

        while(iterator.hasNext()) {
            DownloadItem task = (DownloadItem)iterator.next();
            // Statuses 1 to 5 count into slots 0 to 4, so a status outside that range throws here.
            ++statusCounts[task.status - 1];
        }

        // If every item is 3, 4 or 5 and at least one is 3 or 4, the result is HAVE_PAUSE;
        // otherwise any 1 or 2 gives ALL_START; anything else, including an empty list, gives
        // ALL_DOWNLOADED. For statuses 5, 3 and 2, slots 2 to 4 sum to 2, not 3, so the result is
        // ALL_START.
        return statusCounts[2] + statusCounts[3] + statusCounts[4] == count && (statusCounts[2] > 0 || statusCounts[3] > 0)?ListStatus.HAVE_PAUSE:(statusCounts[0] > 0 || statusCounts[1] > 0?ListStatus.ALL_START:(statusCounts[4] == count?ListStatus.ALL_DOWNLOADED:ListStatus.ALL_DOWNLOADED));
    }

    /**
     * Marks or clears every row in both selection stores, then redraws all rows.
     */
    public void selectAll(boolean selected) {
        int count = this.getItemCount();
        int i;
        if(selected) {
            for(i = 0; i < count; ++i) {
                selectItem(i);
            }
        } else {
            for(i = 0; i < count; ++i) {
                deselectItem(i);
            }
        }

        notifyDataSetChanged();
    }

    private void selectItem(int position) {
        selectedPositions.add(position);
        checkedStates.put(mData.get(position).episodeId, true);
    }

    private void deselectItem(int position) {
        // Set.remove takes the boxed position, so this removes that value, not an element at an
        // index.
        selectedPositions.remove(position);
        checkedStates.put(mData.get(position).episodeId, false);
    }

    /**
     * Flips one row in both stores and rebinds only that row.
     */
    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
            checkedStates.put(mData.get(position).episodeId, false);
        } else {
            selectedPositions.add(position);
            checkedStates.put(mData.get(position).episodeId, true);
        }
        notifyItemChanged(position);
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Returns selected items from the highest position to the lowest: selections 4, 1 and 7 are
     * sorted to 1, 4, 7 and read backwards as rows 7, 4, 1.
     */
    public List<DownloadItem> getSelectedItems() {
        ArrayList result = new ArrayList();
        int[] positions = new int[selectedPositions.size()];
        int i=0;
        Iterator iter=selectedPositions.iterator();
        while(iter.hasNext()) {
            positions[i] = (Integer)iter.next();
            i++;
        }

        Arrays.sort(positions);

        for(i = positions.length - 1; i >= 0; --i) {
            result.add(mData.get(positions[i]));
        }
        return result;
    }

    /**
     * Removal matches by DownloadItem.equals; both selection stores are cleared because the
     * remaining rows shift to new positions.
     */
    public void removeItems(List<DownloadItem> downloadSelectedVideos) {
        mData.removeAll(downloadSelectedVideos);
        checkedStates.clear();
        selectedPositions.clear();
        this.notifyDataSetChanged();
    }

    public class OneBookDownloadListItem extends RecyclerView.ViewHolder {
        TextView sectionName;

        ProgressBar progressBar;

        ImageView statusIcon;

        TextView textButton;

        TextView downloadStatus;

        ImageView selectMark;

        RelativeLayout itemContainer;

        /**
         * Baselines captured from the inflated layout, in pixels, so bind applies select-mode
         * offsets from them each time instead of stacking them.
         */
        private int[] normalMargins;//未选择时的margins
        private int[] normalPaddings;//未选择时的paddings

        private String statusText;

        /**
         * item创建时更新部分不变的定位控件
         * @param itemView
         */
        public OneBookDownloadListItem(View itemView) {
            super(itemView);

            sectionName = (TextView) itemView.findViewById(R.id.sectionname_item_onebook_download_bookshelf);

            downloadStatus = (TextView) itemView.findViewById(R.id.downloadstatus_item_onebook_download_bookshelf);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_item_onebook_download_bookshelf);

            statusIcon = (ImageView) itemView.findViewById(R.id.btn_status_item_onebook_download_bookshelf);

            textButton = (TextView) itemView.findViewById(R.id.textbtn_status_item_onebook_download_bookshelf);

            selectMark = (ImageView) itemView.findViewById(R.id.selectmark_item_onebook_download_bookshelf);

            itemContainer = (RelativeLayout) itemView.findViewById(R.id.itemview_normal_onebook_download_bookshelf);

            // The container's params must be LinearLayout params; any other parent type makes this
            // cast throw.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();
            normalMargins = new int[]{ lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
            normalPaddings = new int[]{ itemContainer.getPaddingLeft(), itemContainer.getPaddingTop(), itemContainer.getPaddingRight(), itemContainer.getPaddingBottom() };
        }

        public void setSectionName(String name) {
            // A null name shows as -1 in the formatted section label.
            if(name == null) {
                name = "-1";
            }

            sectionName.setText(sectionName.getResources().getString(R.string.sectionname_item_onebook_download_bookshelf,name));
        }

        public void bind(final int position, Resources resources, int downloadingCount, int totalCount, int status, boolean current, boolean selectMode) {
            // Drawable, text color and visibilities are reset first because holders are reused
            // across rows; the cases below override only what differs.
            progressBar.setProgressDrawable(resources.getDrawable(R.drawable.progressbar_other_download_bookshelf));
            downloadStatus.setTextColor(resources.getColor(R.color.fontcolor_otherstatus_item_download_bookshelf));
            textButton.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);

            // A status outside 1 to 5 matches no case and keeps statusText from this holder's
            // previous bind.
            switch (status){
                case 1:
                    statusText = resources.getString(R.string.status_downloading_item_onebook_download_bookshelf);
                    statusIcon.setImageResource(R.drawable.icon_downloading_onebook_download_bookshelf);
                    progressBar.setProgressDrawable(resources.getDrawable(R.drawable.progressbar_downloading_download_bookshelf));
                    break;
                case 5:
                    statusText = resources.getString(R.string.status_finished_item_onebook_download_bookshelf);
                    progressBar.setProgressDrawable(resources.getDrawable(R.drawable.progressbar_downloading_download_bookshelf));
                    // A finished row shows the text button only for the current episode; the
                    // select-mode block below may hide it again.
                    if(current){
                        textButton.setVisibility(View.VISIBLE);
                    }
                    statusIcon.setImageResource(R.drawable.icon_finished_onebook_download_bookshelf);
                    break;
                case 3:
                    statusText = resources.getString(R.string.status_pause_item_onebook_download_bookshelf);
                    statusIcon.setImageResource(R.drawable.icon_pause_onebook_download_bookshelf);
                    break;
                case 2:
                    statusText = resources.getString(R.string.status_queueing_item_onebook_download_bookshelf);
                    statusIcon.setImageResource(R.drawable.icon_queueing_onebook_download_bookshelf);
                    break;
                case 4:
                    statusText = resources.getString(R.string.status_failed_item_onebook_download_bookshelf);
                    statusIcon.setImageResource(R.drawable.icon_failed_onebook_download_bookshelf);
                    downloadStatus.setTextColor(resources.getColor(R.color.fontcolor_failedstatus_item_download_bookshelf));
                    break;
            }
            downloadStatus.setText(resources.getString(R.string.status_pattern_item_onebook_download_bookshelf,
                    downloadingCount,
                    totalCount,
                    statusText));
            // The percent is truncated: 3 of 8 gives 37. A totalCount of 0 makes the division
            // infinite or NaN, which the cast turns into Integer.MAX_VALUE or 0.
            progressBar.setProgress((int) ((downloadingCount * 100.0) / totalCount));

            //以下重点修改selectMode
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)itemContainer.getLayoutParams();
            if(selectMode) { //在选择模式时
                //修改边距
                lp.setMargins(normalMargins[0],normalMargins[1],normalMargins[2]-90,normalMargins[3]);
                itemContainer.setPadding(normalPaddings[0]-40,normalPaddings[1],normalPaddings[2],normalPaddings[3]);

                selectMark.setVisibility(View.VISIBLE);
                textButton.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
            } else {
                //处于正常初始状态
                lp.setMargins(normalMargins[0], normalMargins[1], normalMargins[2], normalMargins[3]);
                itemContainer.setPadding(normalPaddings[0], normalPaddings[1], normalPaddings[2], normalPaddings[3]);

                selectMark.setVisibility(View.GONE);
                // Outside select mode the text button shows only for the current episode when it
                // is finished.
                if (current && status == 5) { //不在选择模式时，当前正在阅读的下载完成的话，阅读文字显示
                    textButton.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.VISIBLE);
                }
            }
            // Reassigning the params makes the margin change take effect.
            itemContainer.setLayoutParams(lp);

            //itemview的点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // position is the one bound here, and the item is read from mData at click
                        // time.
                        itemListener.onItemClick(position, mData.get(position));
                    }
                }
            });

            //itemview的长按事件
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean result=false;
                    if (itemListener != null) {
                        itemListener.onItemLongClick(position, mData.get(position));
                        // The long press is consumed only when a listener is set; otherwise it
                        // falls through.
                        result=true;
                    }
                    return result;
                }
            });
        }

        /**
         * 选择状态
         * @param selected
         */
        public void setSelected(boolean selected) {
            // Drives the mark's selected drawable state; its visibility is handled in bind.
            selectMark.setSelected(selected);
        }
    }

    public enum ListStatus{
        ALL_DOWNLOADED, //全部下载完成
        HAVE_PAUSE,     //有暂停状态
        ALL_START       //全部开始下载
    }

    /**
     * Receives the bound position and the item at that position on click and long press.
     */
    public interface ItemActionListener{
        void onItemClick(int position, DownloadItem item);
        void onItemLongClick(int position, DownloadItem item);
    }
}
