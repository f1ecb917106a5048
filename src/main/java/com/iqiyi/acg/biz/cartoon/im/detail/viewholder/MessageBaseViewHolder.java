/*
 * Base type for rows in the message detail list. Each subclass finds its views in its constructor,
 * and bind then fills them from one message and a preformatted time string.
 */
package com.iqiyi.acg.biz.cartoon.im.detail.viewholder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.velreren.imsdk.entity.common.CommonMessageEntity;

public abstract class MessageBaseViewHolder extends RecyclerView.ViewHolder {
    public MessageBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(@NonNull CommonMessageEntity message, String dateStr);
}
