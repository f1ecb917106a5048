package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The holder of a wrapping adapter's own row (a header or footer view given as it is). */
public class WrapperViewHolder extends RecyclerView.ViewHolder {
    public WrapperViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static WrapperViewHolder createViewHolder(Context context, View itemView) {
        return new WrapperViewHolder(itemView);
    }
}
