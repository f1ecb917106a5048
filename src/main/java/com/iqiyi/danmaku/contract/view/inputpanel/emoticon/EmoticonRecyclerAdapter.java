/*
 * Backs the emoticon grid with a private list of EmoticonItem objects that setData replaces
 * wholesale, followed by a full refresh. Every view holder is created with the same click listener
 * and bound with its item and position. Binds that carry payloads fall back to a full bind.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.emoticon;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;

import java.util.ArrayList;
import java.util.List;

class EmoticonRecyclerAdapter extends RecyclerView.Adapter<EmoticonViewHolder> {

    private List<EmoticonItem> mEmoticonConfigBeans = new ArrayList<>();
    private EmoticonClickListener mEmotionCallback;


    public EmoticonRecyclerAdapter(EmoticonClickListener mEmotionCallback) {
        this.mEmotionCallback = mEmotionCallback;
    }

    /**
     * Linear search by bean id that returns the first match or null. Null entries are skipped, but
     * each non-null item must have a bean, or getBean().getId() throws.
     */
    public EmoticonItem getItemByID(String ID) {
        for (int i = 0; i < mEmoticonConfigBeans.size(); i++) {
            EmoticonItem item = mEmoticonConfigBeans.get(i);
            if (item != null && TextUtils.equals(item.getBean().getId(), ID)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mEmoticonConfigBeans.size();
    }

    public void setData(List<EmoticonItem> configBeans) {
        mEmoticonConfigBeans.clear();
        // The items are copied into the internal list, so later changes to the caller's list do
        // not reach the adapter. A null argument makes addAll throw.
        mEmoticonConfigBeans.addAll(configBeans);

        notifyDataSetChanged();
    }

    //创建并返回ViewHolder
    @NonNull
    @Override
    public EmoticonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.danmaku_send_emoticon_item, parent, false);
        return new EmoticonViewHolder(view, mEmotionCallback);
    }

    @Override
    public void onViewRecycled(@NonNull EmoticonViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull EmoticonViewHolder holder, int position) {

        EmoticonItem item = mEmoticonConfigBeans.get(position);
        // Null entries skip bind, so the holder keeps whatever content it last showed.
        if (item != null) {
            holder.bind(item, position);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull EmoticonViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are ignored, and every partial update rebinds the whole item.
        onBindViewHolder(holder, position);
    }
}
