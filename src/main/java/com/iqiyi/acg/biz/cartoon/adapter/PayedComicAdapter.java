package com.iqiyi.acg.biz.cartoon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.PayedComicData;

import java.util.List;

/**
 * The purchased comics' rows: cover and title. The page hands on its resume, pause and destroy.
 */
public class PayedComicAdapter extends BaseAdapter {

    private Activity activity;
    private final List<PayedComicData.DataBean> list;

    public PayedComicAdapter(Activity activity, List<PayedComicData.DataBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public PayedComicData.DataBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payed_comic_app, parent, false);
        }
        PayedComicData.DataBean item = getItem(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.payed_comic_cover_app)).setImageURI(item.getPic());
        ((TextView) convertView.findViewById(R.id.payed_comic_title_app)).setText(item.getTitle());
        return convertView;
    }

    /** Back on the page: the rows are bound again (their covers load anew). */
    public void onResume() {
        if (activity != null) {
            notifyDataSetChanged();
        }
    }

    /** Nothing runs in the rows while the page is paused. */
    public void onPause() {
    }

    /** The page is gone: the rows no longer refresh. */
    public void onDestory() {
        activity = null;
    }
}
