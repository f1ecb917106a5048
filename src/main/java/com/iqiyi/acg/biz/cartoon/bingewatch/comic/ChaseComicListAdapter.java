/*
 * RecyclerView adapter that keeps its own list of ComicHomeComic items and binds each one into an
 * item_list_comic row with a cover, title and update prompt. setComics replaces the list,
 * appendComics adds to its end, and tapping a row opens that comic's detail page through
 * ComicNavigator.
 */
package com.iqiyi.acg.biz.cartoon.bingewatch.comic;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.biz.cartoon.model.ComicHomeComic;

import java.util.ArrayList;
import java.util.List;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

public class ChaseComicListAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * Callers' elements are copied into this list, so later changes to their lists do not reach
     * the adapter.
     */
    private List<ComicHomeComic> comics = new ArrayList<>();

    public ChaseComicListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setComics(List<ComicHomeComic> comics) {
        // A null or empty list is ignored and the current items stay, so this cannot clear the
        // adapter.
        if (!CollectionUtils.isNullOrEmpty(comics)) {
            this.comics.clear();
            this.comics.addAll(comics);
            notifyDataSetChanged();
        }
    }

    public void appendComics(List<ComicHomeComic> comics) {
        // Example: with 10 items, appending 5 notifies the range starting at 10 with count 5. For
        // a null list the size does not change, so comics.size() is never read.
        int originalSize = this.comics.size();
        if (!CollectionUtils.isNullOrEmpty(comics)) {
            this.comics.addAll(comics);
        }
        if (this.comics.size() != originalSize) {
            notifyItemRangeChanged(originalSize, comics.size());
        }
    }

    @NonNull
    @Override
    public ChaseComicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_comic, viewGroup, false);
        return new ChaseComicViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder only creates ChaseComicViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ChaseComicViewHolder) viewHolder).bindItem(i);
    }

    @Override
    public int getItemCount() {
        return this.comics.size();
    }

    public class ChaseComicViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private CommonItemCoverView coverView;
        private TextView mTitleView;
        private TextView updateView;

        public ChaseComicViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverView = itemView.findViewById(R.id.sdv_icon_item_comiclist);
            mTitleView = itemView.findViewById(R.id.title_item_comiclist);
            updateView = itemView.findViewById(R.id.tv_update_item_comiclist);
        }

        public void bindItem(int i) {
            ComicHomeComic comic = comics.get(i);
            // A null entry returns early, so a recycled row keeps the previous item's contents and
            // click listener.
            if (comic == null) {
                return;
            }

            // Requests a sized variant of the cover through ImageUtils with the "_320_180" suffix.
            coverView.setCoverImageUrl(ImageUtils.getSizedImageUrl(comic.pic, "_320_180"));

            // An empty title leaves a recycled row's old title in place, whereas the update text
            // is always set, even to empty.
            if (!TextUtils.isEmpty(comic.title)) {
                mTitleView.setText(comic.title);
            }

            StringBuilder updateBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(comic.prompt)) {
                updateBuilder.append(comic.prompt);
            }
            updateView.setText(updateBuilder);

            // The listener is replaced on every bind, so it always refers to the comic bound last;
            // comicId is converted to a string for navigation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ComicNavigator.openComicDetail(mContext, comic.comicId + "");
                }
            });
        }
    }
}
