package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.biz.cartoon.database.bean.LightningCollectionDBean;
import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The light-novel collection grid's adapter. In edit mode a tap checks or unchecks a book;
 * otherwise a tap opens it. A long tap asks the host for edit mode.
 */
public class LightningCollectionAdapter extends BaseAdapter {

    public interface CollectionAdapterListener {
        void onItemClick(int position, LightningCollectionDBean collectionItemBean, boolean editMode);

        void onItemLongClick(int position, LightningCollectionDBean collectionItemBean);

        void onItemCheck(int position, LightningCollectionDBean collectionItemBean, boolean checked);

        void onSelectionChanged(Set<LightningCollectionDBean> checkedItems);
    }

    private final Context context;
    private final List<LightningCollectionDBean> items = new ArrayList<>();
    private final Set<LightningCollectionDBean> selectedItems = new LinkedHashSet<>();
    private CollectionAdapterListener listener;
    private boolean editMode;

    public LightningCollectionAdapter(Context context) {
        this.context = context;
    }

    public void setListener(CollectionAdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<LightningCollectionDBean> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        selectedItems.retainAll(items);
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Leaving edit mode drops the selection.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public Set<LightningCollectionDBean> getSelectedItems() {
        return new LinkedHashSet<>(selectedItems);
    }

    /**
     * Selects every book, or none when every book is already selected.
     */
    public void onSelectAll() {
        if (selectedItems.size() == items.size()) {
            selectedItems.clear();
        } else {
            selectedItems.addAll(items);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(getSelectedItems());
        }
    }

    public void onDestroy() {
        listener = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LightningCollectionDBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_lightning_collection_bookshelf, parent, false);
        }
        final LightningCollectionDBean item = items.get(position);
        ((TextView) view.findViewById(R.id.book_name)).setText(item.name);
        ((CommonCoverDraweeView) view.findViewById(R.id.bookcover)).setImageURI(item.cover);
        view.findViewById(R.id.bookcover_mask).setVisibility(editMode ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.read_progress)).setText(item.readChapterName);
        ((TextView) view.findViewById(R.id.total_episode)).setText(item.lastChapterName);
        view.findViewById(R.id.update_icon).setVisibility(
                item.lastChapterOnlineTime > item.readChapterOnlineTime ? View.VISIBLE : View.GONE);
        ImageView selectMark = (ImageView) view.findViewById(R.id.select_mark);
        selectMark.setVisibility(editMode ? View.VISIBLE : View.GONE);
        selectMark.setSelected(selectedItems.contains(item));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (editMode) {
                    boolean checked = !selectedItems.remove(item);
                    if (checked) {
                        selectedItems.add(item);
                    }
                    notifyDataSetChanged();
                    listener.onItemCheck(position, item, checked);
                    listener.onSelectionChanged(getSelectedItems());
                } else {
                    listener.onItemClick(position, item, false);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && !editMode) {
                    listener.onItemLongClick(position, item);
                    return true;
                }
                return false;
            }
        });
        return view;
    }
}
