/*
 * Holds the author's works in memory and binds each one to a row showing cover, title, author, up
 * to three tags and serialization status. The activity replaces the whole list with setData for
 * page one and appends later pages with addData. Both refresh the entire list with
 * notifyDataSetChanged. A row click forwards the position and the item to the single registered
 * ItemClickListener.
 */
package com.iqiyi.acg.comic.cdetail.authors;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.biz.cartoon.model.ComicDetailNBean;

import java.util.ArrayList;
import java.util.List;

class AuthorWorksListAdapter extends RecyclerView.Adapter<AuthorWorksListAdapter.WorkViewHolder> {
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position, ComicDetailNBean bean);
    }

    private LayoutInflater inflater;
    /**
     * The only backing store; getItemCount and binding read it, and it is created once and never
     * reassigned.
     */
    private final List<ComicDetailNBean> itemsBeanList;

    AuthorWorksListAdapter(Context context) {
        this.itemsBeanList = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Appends non-empty data and refreshes only if the size grew, so a null or empty page triggers
     * no redraw.
     */
    public void addData(List<ComicDetailNBean> data) {
        final int count = itemsBeanList.size();
        if (data != null && data.size() > 0) {
            itemsBeanList.addAll(data);
        }
        if (itemsBeanList.size() != count) {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents and refreshes when the size changed or the list was non-empty before;
     * 20 old rows replaced by 20 new ones still redraw, while 0 replaced by 0 does not.
     */
    public void setData(List<ComicDetailNBean> data) {
        final int count = itemsBeanList.size();
        itemsBeanList.clear();
        if (data != null && data.size() > 0) {
            itemsBeanList.addAll(data);
        }
        if (itemsBeanList.size() != count || count > 0) {
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return itemsBeanList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public WorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WorkViewHolder(inflater.inflate(R.layout.view_comic_more_list_item, parent, false));
    }

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull WorkViewHolder holder, final int position) {
        final ComicDetailNBean bean = itemsBeanList.get(position);
        if (bean.pic != null) {
            holder.coverView.setImageURI(Uri.parse(bean.pic));
        }

        if (bean.title != null) {
            holder.titleView.setText(bean.title);
        }

        if (bean.authorsName != null) {
            holder.authorView.setText(bean.authorsName);
        } else {
            // When no author name is present, a fixed placeholder text is shown instead.
            holder.authorView.setText("佚名");
        }
        List<String> tagList = bean.comicTags;
        // All three tag views are hidden first because a recycled row may still show tags from an
        // earlier item; then one view is shown per tag, so a list of five tags shows only the
        // first three.
        holder.tag1View.setVisibility(View.GONE);
        holder.tag2View.setVisibility(View.GONE);
        holder.tag3View.setVisibility(View.GONE);
        if (tagList != null) {
            if (tagList.size() > 0) {
                holder.tag1View.setVisibility(View.VISIBLE);
                holder.tag1View.setText(tagList.get(0));
            }
            if (tagList.size() > 1) {
                holder.tag2View.setVisibility(View.VISIBLE);
                holder.tag2View.setText(tagList.get(1));
            }
            if (tagList.size() > 2) {
                holder.tag3View.setVisibility(View.VISIBLE);
                holder.tag3View.setText(tagList.get(2));
            }
        }

        // Status 1 shows a fixed finished label, status 2 shows the episode count (12 gives
        // "更新到12话"), and any other value shows a fallback label.
        switch (bean.serializeStatus) {
            case 1:
                holder.latestEpisodeView.setText("已完结 ");
                break;
            case 2:
                holder.latestEpisodeView.setText("更新到" + bean.episodeCount + "话");
                break;
            default:
                holder.latestEpisodeView.setText("未知状态 ");
                break;
        }

        // The listener field is read at click time, so a listener set after binding is still used.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, bean);
                }
            }
        });
    }

    static class WorkViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverView;
        TextView titleView;
        TextView authorView;
        TextView tag1View;
        TextView tag2View;
        TextView tag3View;
        TextView latestEpisodeView;

        WorkViewHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.cover);
            titleView = (TextView) itemView.findViewById(R.id.title);
            authorView = (TextView) itemView.findViewById(R.id.author);
            tag1View = (TextView) itemView.findViewById(R.id.tag1);
            tag2View = (TextView) itemView.findViewById(R.id.tag2);
            tag3View = (TextView) itemView.findViewById(R.id.tag3);
            latestEpisodeView = (TextView) itemView.findViewById(R.id.latestEpisode);
        }
    }
}
