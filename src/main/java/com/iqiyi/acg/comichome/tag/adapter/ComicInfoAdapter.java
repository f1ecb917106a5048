/*
 * Backs a list of comic cards. It holds ComicListBean items and inflates a card layout for each
 * holder. Binding fills the poster, an optional corner icon, the favorites text, the title and the
 * update title. Tapping a card passes its bound bean to the ComicItemClickListener given to the
 * constructor. refreshList replaces the contents and addList appends, each notifying RecyclerView;
 * a null or empty list leaves everything unchanged.
 */
package com.iqiyi.acg.comichome.tag.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.tag.ComicItemClickListener;
import com.iqiyi.acg.comichome.tag.model.ComicInfoBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public class ComicInfoAdapter extends RecyclerView.Adapter<ComicInfoAdapter.ComicInfoViewHolder> {
    /**
     * Stays null until the first non-empty refresh or append; getItemCount treats null as zero.
     */
    private List<ComicInfoBean.ComicListBean> mList;
    private ComicItemClickListener mListener;

    public ComicInfoAdapter(ComicItemClickListener listener) {
        this.mListener = listener;
    }

    public void refreshList(List<ComicInfoBean.ComicListBean> newList) {
        if (!CollectionUtils.isEmpty(newList)) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            // The elements are copied into the adapter's own list, so later changes to the
            // caller's list don't reach the adapter.
            mList.clear();
            mList.addAll(newList);
            notifyDataSetChanged();
        }
    }

    public void addList(List<ComicInfoBean.ComicListBean> newList) {
        if (!CollectionUtils.isEmpty(newList)) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            int initSize = mList.size();
            mList.addAll(newList);
            // The inserted range starts at the old size: 4 items plus 3 new ones notify positions
            // 4 to 6.
            notifyItemRangeInserted(initSize, newList.size());
        }
    }

    public ComicInfoBean.ComicListBean getItem(int position) {
        // Out-of-range positions, and every position while the list is null, return null instead
        // of throwing.
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ComicInfoViewHolder holder, int position) {
        holder.bind(getItem(position));

    }

    @NonNull
    @Override
    public ComicInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the card layout params from the
        // parent and leaves adding the view to the caller.
        return new ComicInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_comic_detail, parent, false), mListener);
    }

    static class ComicInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView posterView;
        private SimpleDraweeView tagView;
        private TextView focusView, titleView, subtitleView;
        private ComicInfoBean.ComicListBean comic;
        private ComicItemClickListener clickListener;

        public ComicInfoViewHolder(@NonNull View itemView, ComicItemClickListener clickListener) {
            super(itemView);

            posterView = itemView.findViewById(R.id.iv_poster_comic_detail);
            tagView = itemView.findViewById(R.id.iv_tag_comic_detail);
            focusView = itemView.findViewById(R.id.tv_focus_comic_detail);
            titleView = itemView.findViewById(R.id.tv_title_comic_detail);
            subtitleView = itemView.findViewById(R.id.tv_subtitle_comic_detail);

            itemView.setOnClickListener(this);

            this.clickListener = clickListener;
        }

        /**
         * The bean is stored before the null check, so a holder bound to null ignores clicks while
         * its views keep what the previous bind set.
         */
        public void bind(ComicInfoBean.ComicListBean bean) {
            this.comic = bean;
            if (this.comic == null) return;

            posterView.setImageURI(comic.getImage_url());

            // The icon view is hidden rather than left as is, so a reused holder doesn't keep
            // showing the previous comic's icon.
            if (TextUtils.isEmpty(comic.getIcon())) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageURI(comic.getIcon());
            }

            focusView.setText(comic.getFavoritesStr());

            titleView.setText(comic.getTitle());
            subtitleView.setText(comic.getUpdateTitle());
        }

        @Override
        public void onClick(View v) {
            if (comic != null && clickListener != null) {
                clickListener.onComicItemClick(comic);
            }
        }
    }

}
