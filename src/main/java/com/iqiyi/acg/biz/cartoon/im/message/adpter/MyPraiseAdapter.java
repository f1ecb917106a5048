/*
 * Adapter for praise messages that builds a PraiseViewHolder from item_my_message for every row,
 * whatever the viewType is.
 */
package com.iqiyi.acg.biz.cartoon.im.message.adpter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.im.message.viewholder.BaseMessageViewHolder;
import com.iqiyi.acg.biz.cartoon.im.message.viewholder.PraiseViewHolder;

public class MyPraiseAdapter extends BaseMessageAdapter {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MyPraiseAdapter(Context context) {
        super(context);
    }

    public BaseMessageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach set to false gives the row the RecyclerView's layout params
        // and leaves attaching the view to the RecyclerView.
        return new PraiseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_message, parent, false));
    }
}
