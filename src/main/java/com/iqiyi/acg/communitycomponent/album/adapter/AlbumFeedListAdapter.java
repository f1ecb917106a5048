/*
 * Backs the album detail list with one flat list of page beans, where each bean's type picks the
 * row kind: 2 gives a feed row in AlbumViewHolder, 3 an empty-state row, and any other type the
 * description row. It also keeps a parallel list of section entries, which must be rebuilt after
 * every change to the bean list. Selection, drag-reorder and removal change the beans and then
 * notify RecyclerView, and selection changes use payload 3 so only check boxes refresh. Feed
 * clicks, check box changes and drag starts go to the caller's AlbumActionListener, and edit mode
 * is read from the AlbumEditableProvider on each bind.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumActionListener;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumEditableProvider;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumFeedItem;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumFeedItemActionListener;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumItemEventListener;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumFeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AlbumFeedItemActionListener {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Holds every row: getItemCount, getItemViewType and getItem all index into this list, and
     * sectionItems has one entry per index of it.
     */
    private List<AlbumDetailPageDataBean> items = new ArrayList<>();
    private AlbumEditableProvider editableProvider;
    /**
     * Holds the last edit mode read from editableProvider, and keeps its old value when the
     * provider is null.
     */
    private boolean editable = false;

    /**
     * Has the same size and order as items after rebuildSections; each entry carries its section
     * type, its index within the section and the section's size.
     */
    private List<AlbumFeedItem> sectionItems  = new ArrayList<>();
    private AlbumActionListener actionListener;

    public AlbumFeedListAdapter(Context context, AlbumEditableProvider albumEditableProvider) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        editableProvider = albumEditableProvider;
    }

    public void setActionListener(AlbumActionListener listener) {
        actionListener = listener;
    }

    /**
     * After this call the adapter keeps newItems itself, so later appendItems, removeItems and
     * drag swaps change that same list object; a different old list is cleared first.
     */
    public void setItems(List<AlbumDetailPageDataBean> newItems) {
        if(items == null) {
            items = new ArrayList<>();
        }
        if (items != newItems) {
            items.clear();
        }
        items = newItems;
        rebuildSections();
        notifyDataSetChanged();
    }

    public void appendItems(List<AlbumDetailPageDataBean> newItems) {
        if(items == null) {
            items = new ArrayList<>();
        }
        int pos = items.size();
        items.addAll(newItems);
        rebuildSections();
        // If the list was empty before, there is no earlier range to insert after, so a full
        // refresh runs. Otherwise only the new rows from pos on are announced, e.g. 10 rows plus 5
        // new ones give an inserted range of 10 to 14.
        if(pos <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(pos, newItems.size());
        }
    }

    /**
     * Works in two passes: each row first gets its section and its index inside that section, then
     * each entry gets its section's total. Type 1 goes to section 22, type 2 to section 33, and
     * all other types and null rows to section 11. Example: types [1, 2, 2, 3] give sections [22,
     * 33, 33, 11], positions [0, 0, 1, 0] and counts [1, 2, 2, 1].
     */
    private void rebuildSections() {
        if(sectionItems == null) {
            sectionItems = new ArrayList<>();
        }
        sectionItems.clear();
        if (items == null) return;
        int normalItemCount = 0;
        int descItemCount = 0;
        int emptyItemCount = 0;
        for (int i = 0; i < items.size(); i++) {
            // Section 11 is the default; the branches below only overwrite it for types 1 and 2.
            AlbumFeedItem item = new AlbumFeedItem(11, "");
            if (getItem(i) != null) {
                if(getItem(i).getType() == 1) {
                    item.setSectionType(22);
                    item.setPosition(emptyItemCount);
                    emptyItemCount++;
                } else if (getItem(i).getType() == 2) {
                    item.setSectionType(33);
                    item.setTitle("hahah");
                    item.setPosition(descItemCount);
                    descItemCount++;
                } else{
                    item.setPosition(normalItemCount);
                    normalItemCount++;
                }
            } else {
                item.setPosition(normalItemCount);
                normalItemCount++;
            }
            sectionItems.add(item);
        }

        // Each item gets the total count of its section
        for (int i = 0; i < sectionItems.size(); i++) {
            AlbumFeedItem item = sectionItems.get(i);
            if (item.getSectionType() == 11) {
                item.setSectionCount(normalItemCount);
            } else if (item.getSectionType() == 22) {
                item.setSectionCount(emptyItemCount);
            } else if (item.getSectionType() == 33) {
                item.setSectionCount(descItemCount);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View types come from getItemViewType, i.e. the bean type, and a null bean reports 1. So
        // type 1 and any unknown value both get the description row.
        if (viewType == 2) {
            viewHolder = new AlbumViewHolder(mInflater.inflate(R.layout.album_feed_item_layout, parent, false));
        } else if (viewType == 3) {
            viewHolder = new AlbumFeedEmptyViewHolder(mInflater.inflate(R.layout.album_feed_list_empty_layout, parent, false));
        } else {
            viewHolder = new AlbumDescViewHolder(mInflater.inflate(R.layout.album_desc_item_layout, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Partial binds only act on payload 3, which setFeedSelected sends, and then only refresh
        // the check box of feed rows. Every payload must be an Integer because of the cast. With
        // no payloads, the full bind runs.
        if (payloads.size() > 0) {
            for (int i = 0; i < payloads.size(); i++) {
                int payload = (int) payloads.get(i);
                if ((payload == 3) && (holder instanceof AlbumViewHolder)) {
                    ((AlbumViewHolder) holder).updateCheckBox();
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            // Edit mode is read again on every full bind, so rows bound after the mode changes
            // pick up the new mode.
            if (editableProvider != null) {
                editable = editableProvider.isEditable();
            }
            // The item is taken from the holder's current adapter position, not from the position
            // argument. getItem returns null for an out-of-range position such as -1.
            viewHolder.bindData(getItem(viewHolder.getAdapterPosition()), editable);

            // The listener is captured at bind time, so a later setActionListener only reaches
            // rows bound after it. Rows bound while it was null get no item listener from this
            // call.
            if (actionListener != null) {
                final AlbumActionListener listener = actionListener;
                viewHolder.setItemListener(new AlbumItemEventListener() {
                    @Override
                    public void onItemClick(@NonNull FeedModel feedModel, int pos) {
                        listener.onFeedClick(feedModel, pos);
                    }

                    @Override
                    public void onItemBoxClick(String feedId, boolean isChecked) {
                        listener.onFeedSelectChanged(feedId, isChecked);
                    }

                    @Override
                    public void onItemDrag(RecyclerView.ViewHolder holder) {
                        listener.onStartDrag(holder);
                    }
                });
            }

            // Unlike the item listener, the drag callback reads actionListener only when it fires,
            // so it follows later setActionListener calls.
            viewHolder.setDragListener(() -> {
                dispatchHolderAction(viewHolder);
            });
        } else if (holder instanceof AlbumDescViewHolder){
            AlbumDescViewHolder viewHolder = (AlbumDescViewHolder) holder;
            viewHolder.bind(getItem(viewHolder.getAdapterPosition()));
        }

    }

    private void dispatchHolderAction(AlbumViewHolder holder) {
            if (actionListener != null) {
                actionListener.onStartDrag(holder);
            }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null bean, including a position outside items, reports view type 1.
        return getItem(position) == null ? 1 : getItem(position).getType();
    }

    /**
     * Returns null instead of throwing for positions outside items, so callers must handle a null
     * bean.
     */
    public AlbumDetailPageDataBean getItem(int position) {
        AlbumDetailPageDataBean item = null;
        if (position < items.size() && position >= 0) {
            item = items.get(position);
        }
        return item;
    }

    /**
     * Uses the same bounds rule as getItem, applied to sectionItems.
     */
    public AlbumFeedItem getSectionItem(int position) {
        AlbumFeedItem albumFeedItem = null;
        if (position < sectionItems.size() && position >= 0) {
            albumFeedItem = sectionItems.get(position);
        }
        return albumFeedItem;
    }


    @Override
    public void itemMoved(final int fromPosition, final int toPosition) {
        if (actionListener != null) {
            // onDragFeed is sent before the swap, so a listener that reads the adapter still sees
            // the old order.
            actionListener.onDragFeed();
        }
        // sectionItems is rebuilt after the swap so it stays parallel to items.
        Collections.swap(items, fromPosition, toPosition);
        rebuildSections();
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Swipe dismissal does nothing here.
     */
    @Override
    public void itemDismiss(int position) {

    }

    /**
     * 防刷新闪动
     */
    public void setFeedSelected(String feedId, boolean selected) {
        if (items == null || items.size() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        // Every bean whose feed id equals feedId is marked, not only the first. Each is notified
        // with payload 3, so onBindViewHolder refreshes just its check box.
        for (int i = 0; i < items.size(); i++) {
            AlbumDetailPageDataBean pageDataBean = items.get(i);
            if (pageDataBean != null
                    && !TextUtils.isEmpty(pageDataBean.getFeedId())
                    && feedId.equals(pageDataBean.getFeedId())) {
                pageDataBean.setSelect(selected);
                notifyItemChanged(i, 3);
            }
        }
    }

    /**
     * Updates the select flag on every non-null bean but sends no notification, so the caller must
     * refresh the list to show the change.
     */
    public void setAllSelected(boolean selected) {
        if (items == null || items.size() <= 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            AlbumDetailPageDataBean pageDataBean = items.get(i);
            if (pageDataBean != null) {
                pageDataBean.setSelect(selected);
            }
        }
    }


    /**
     * Returns the album detail of the first type 1 bean that has one, or null. A null items list
     * is replaced by an empty one first.
     */
    @Nullable
    public FeedAlbumBean getFeedAlbumBean() {
        if(items == null) {
            items = new ArrayList<>();
        }

        for (int i = 0; i < items.size(); i++) {
            AlbumDetailPageDataBean temp = items.get(i);
            if (temp != null && temp.getType() == 1 && temp.getFeedAlbumDetailBean() != null) {
                return temp.getFeedAlbumDetailBean();
            }
        }

        return null;
    }

    /**
     * 是否展示空态
     */
    public boolean hasEmptyItem() {
        if(items == null) {
            items = new ArrayList<>();
        }

        // An empty-state row is any bean of type 3, such as the one removeItems appends.
        for (int i = 0; i < items.size(); i++) {
            AlbumDetailPageDataBean temp = items.get(i);
            if (temp != null && temp.getType() == 3) {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects the feed models of type 2 beans in list order and also sets each model's order to
     * its index among them. For example, types [1, 2, 3, 2] give two models with orders 0 and 1.
     */
    @NonNull
    public List<FeedModel> getFeedModels() {
        List<FeedModel> models = new ArrayList<>();

        if(items == null) {
            items = new ArrayList<>();
        }

        for(int i = 0; i < items.size(); i++) {
            AlbumDetailPageDataBean temp = items.get(i);
            if (temp != null && temp.getType() == 2) {//帖子类型
                if(temp.getFeedModel() != null) {
                    models.add(temp.getFeedModel());
                }
            }
        }

        for (int i = 0; i < models.size(); i++) {
            FeedModel item = models.get(i);
            item.setOrder(i);
        }

        return models;
    }

    /**
     * Goes through getFeedModels, so counting also renumbers the models' order values.
     */
    private int countFeedModels() {
        List<FeedModel> modes = getFeedModels();
        return modes.size();
    }

    /**
     * Returns only type 2 beans whose select flag is set, in list order. These are the adapter's
     * own beans, so removeItems can find them by equality.
     */
    @NonNull
    public List<AlbumDetailPageDataBean> getSelectedItems() {
        List<AlbumDetailPageDataBean> selectItems = new ArrayList<>();
        if(items == null) {
            items = new ArrayList<>();
        }

        for(int i = 0; i < items.size(); i++) {
            AlbumDetailPageDataBean temp = items.get(i);
            if (temp != null && temp.getType() == 2) {//帖子类型
                if(temp.isSelect()) {
                    selectItems.add(temp);
                }
            }
        }

        return selectItems;
    }

    /**
     * Removes each bean once through List.remove, which matches by equals. If no type 2 bean with
     * a feed model is left, a type 3 bean is appended so the empty-state row shows. Sections are
     * then rebuilt and the whole list is redrawn.
     */
    public void removeItems(List<AlbumDetailPageDataBean> models) {
        if (models == null || models.size() <= 0) return;

        for(int i = 0; i < models.size(); i++) {
            AlbumDetailPageDataBean temp = models.get(i);
            if (temp != null) {
                items.remove(temp);
            }
        }

        if(countFeedModels() <= 0) {
            items.add(new AlbumDetailPageDataBean(3));
        }

        rebuildSections();
        notifyDataSetChanged();
    }
}
