package com.iqiyi.acg.biz.cartoon.payedlightnovel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.PayedLightNovelBean;

import java.util.List;

/**
 * The purchased light novels' rows: cover, name and the auto purchase switch (selected while on).
 * A tap on a row goes to the listener.
 */
public class PayedLightNovelAdapter extends BaseAdapter {

    private Activity activity;
    private PayedNovelItemListener listener;
    private List<PayedLightNovelBean> list;

    public PayedLightNovelAdapter(Activity activity, PayedNovelItemListener listener, List<PayedLightNovelBean> list) {
        this.activity = activity;
        this.listener = listener;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public PayedLightNovelBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_payed_light_novel, parent, false);
        }
        final PayedLightNovelBean item = getItem(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.payed_light_novel_cover)).setImageURI(item.getCover());
        ((TextView) convertView.findViewById(R.id.payed_light_novel_name)).setText(item.getName());
        ((ImageView) convertView.findViewById(R.id.payed_light_novel_auto)).setSelected(item.isAutoPurchase());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        return convertView;
    }

    /** The page is gone: rows no longer reach it. */
    public void onDestory() {
        listener = null;
        activity = null;
    }
}
