package com.iqiyi.acg.biz.cartoon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.HomeReturnDataBean;
import com.iqiyi.acg.basewidget.CommonItemCoverView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the older comic lists (a ListView): cover, title and update prompt of each card
 * item's comic (item_list_comic). moreType is the list's kind as its screen names it; every kind
 * shows the same row.
 */
public class ComicListAdapter extends BaseAdapter {

    private final Context mContext;
    private final int moreType;
    private final List<HomeReturnDataBean.CardsBean.ItemsBean> items = new ArrayList<>();

    public ComicListAdapter(Context context, int moreType) {
        mContext = context;
        this.moreType = moreType;
    }

    /** Replaces the rows; a null list leaves none. */
    public void setData(List<HomeReturnDataBean.CardsBean.ItemsBean> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_comic, parent, false);
        }
        HomeReturnDataBean.CardsBean.ItemsBean.OtherBean comic = items.get(position).other;
        ((CommonItemCoverView) convertView.findViewById(R.id.sdv_icon_item_comiclist)).setCoverImageUrl(comic == null ? null : comic.pic);
        ((TextView) convertView.findViewById(R.id.title_item_comiclist)).setText(comic == null ? "" : comic.title);
        ((TextView) convertView.findViewById(R.id.tv_update_item_comiclist)).setText(comic == null || TextUtils.isEmpty(comic.prompt) ? "" : comic.prompt);
        return convertView;
    }
}
