package com.iqiyi.acg.biz.cartoon.chage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.ChaseCartoonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one day's chase list: cover, title and the latest episode; a tap hands the row to the
 * {@link ItemClickListener}.
 */
public class ChaseCartoonAdapter extends RecyclerView.Adapter<ChaseCartoonAdapter.ChaseCartoonViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position, ChaseCartoonBean cartoonBean);
    }

    private final LayoutInflater mInflater;
    private final List<ChaseCartoonBean> mData = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public ChaseCartoonAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * The rows of the day page {@code index} (0..6); every day's rows show alike.
     */
    public void setData(List<ChaseCartoonBean> data, int index) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public ChaseCartoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChaseCartoonViewHolder(mInflater.inflate(R.layout.item_chase_cartoon, parent, false));
    }

    @Override
    public void onBindViewHolder(ChaseCartoonViewHolder holder, int position) {
        final ChaseCartoonBean bean = mData.get(position);
        final int itemPosition = position;
        holder.title.setText(bean.title);
        holder.episode.setText(bean.last_episode);
        if (!TextUtils.isEmpty(bean.image_url)) {
            holder.cover.setImageURI(bean.image_url);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(itemPosition, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ChaseCartoonViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cover;
        final TextView title;
        final TextView episode;

        ChaseCartoonViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.chase_cartoon_cover);
            title = itemView.findViewById(R.id.chase_cartoon_name);
            episode = itemView.findViewById(R.id.chase_cartoon_episode);
        }
    }
}
