/*
 * Lists quick bullet entries as rows of text and reports the tapped entry through the callback
 * given at construction. setQuickBullets copies the caller's entries into the adapter's own list,
 * which getItemCount and onBindViewHolder read. Each bind sets the row's text and a click listener
 * for that position's entry.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.danmaku.model.QuickBullet;

import java.util.ArrayList;
import java.util.List;

class QuickBulletAdaptar extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<QuickBullet> mQuickBullet = new ArrayList<>();
    private Context mContext;

    private QuickBulletCallback mCallback;

    public QuickBulletAdaptar(QuickBulletCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        return mQuickBullet.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The size check skips positions past the list's end.
        if (mQuickBullet != null && mQuickBullet.size() > position) {
            QuickBullet bullet = mQuickBullet.get(position);
            ((ViewHolder)holder).textView.setText(bullet.getContent());
            // The listener is replaced on each bind, so a recycled row reports the entry it was
            // last bound to; a null callback makes taps do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onQuickBulletSelected(bullet);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.quick_bullet_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Entries are copied, so later changes to the caller's list are not seen; a null list throws
     * from addAll.
     */
    public void setQuickBullets(List<QuickBullet> list) {
        mQuickBullet.clear();
        mQuickBullet.addAll(list);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.quick_bullet_text);
        }
    }
}
