/*
 * Adapter for reply messages that inflates the same item_my_message layout but wraps every row in
 * a ReplyViewHolder, for any viewType.
 */
package com.iqiyi.acg.biz.cartoon.im.message.adpter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.im.message.viewholder.BaseMessageViewHolder;
import com.iqiyi.acg.biz.cartoon.im.message.viewholder.ReplyViewHolder;

public class MyReplyAdapter extends BaseMessageAdapter {
    public MyReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseMessageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only the holder class differs from the praise adapter, so replies and praises share one
        // row layout.
        return new ReplyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_message, parent, false));
    }
}
