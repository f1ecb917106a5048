/*
 * Adapts episode wraps into the rows of the vertical reader. onCreateViewHolder turns view type 0
 * into a brief header, 2 into an episode-end comment footer and 3 into a recommend row, and every
 * other type into a picture page. A full bind looks up the wrap at the position and binds only
 * when the holder class and the wrap class match. A partial bind with payloads reaches only
 * comment footers and lets the first payload's type choose which part to refresh. onlineStatus is
 * read here but not declared here.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.AbsCReadPictureViewHolder;
import com.iqiyi.acg.comic.creader.core.AbsComicReadAdapter;
import com.iqiyi.acg.comic.creader.core.bean.AbsEpisodeWrap;
import com.iqiyi.acg.comic.creader.core.bean.EpisodeCommentWrap;
import com.iqiyi.acg.comic.creader.core.bean.EpisodePictureWrap;
import com.iqiyi.acg.comic.creader.core.bean.EpisodeRecommendWrap;
import com.iqiyi.acg.comic.creader.core.ReaderPage;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;

import java.util.List;

public class ComicReaderRecyclerAdapter extends AbsComicReadAdapter<RecyclerView.ViewHolder> {
    /**
     * Reader page handed to the comment and recommend holders, which forward clicks such as
     * collect, like and jump-to-comments to it.
     */
    private ReaderPage mIReadSwitcher;

    public ComicReaderRecyclerAdapter(ReaderPage iReadSwitcher) {
        this.mIReadSwitcher = iReadSwitcher;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any mismatch between holder and wrap, e.g. a picture holder given a comment wrap, binds
        // nothing and leaves the row showing its old content.
        AbsEpisodeWrap absEpisodeWrap = getAbsEpisodeWrapWithIndex(position);
        if (holder instanceof AbsCReadPictureViewHolder) {
            if (absEpisodeWrap instanceof EpisodePictureWrap) {
                ((AbsCReadPictureViewHolder) holder).bindItem(((EpisodePictureWrap) absEpisodeWrap)
                        .getPictureItem());
            }
        } else if (holder instanceof ReadVerticalCommentViewHolder) {
            if (absEpisodeWrap instanceof EpisodeCommentWrap) {
                ((ReadVerticalCommentViewHolder) holder)
                        .bind((EpisodeCommentWrap) absEpisodeWrap, onlineStatus);
            }
        } else if (holder instanceof ReadVerticalRecommendViewHolder) {
            if (absEpisodeWrap instanceof EpisodeRecommendWrap) {
                ((ReadVerticalRecommendViewHolder) holder)
                        .bind((EpisodeRecommendWrap) absEpisodeWrap);
            }
        } else if (holder instanceof ReadVerticalBriefViewHolder) {
            ((ReadVerticalBriefViewHolder) holder).refresh();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 or any unknown number falls through to the picture holder at the end.
        if (viewType == 0) {
            return new ReadVerticalBriefViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comic_item_read_brief_vertical, parent, false));
        } else if (viewType == 2) {
            // The comment holder styles its reward and ticket buttons from onlineStatus only here,
            // so a later change of status does not restyle holders that already exist.
            return new ReadVerticalCommentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_comic_reader_scroll_episode_end, parent, false),
                    mIReadSwitcher, onlineStatus);
        } else if (viewType == 3) {
            return new ReadVerticalRecommendViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comic_item_read_recommend_vertical, parent, false), mIReadSwitcher);
        }
        return new ReadVerticalPictureViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reader_scroll_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads a full bind goes through the superclass; payload binds below only patch
        // one part of a footer.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof ReadVerticalCommentViewHolder) {
                // Only the first payload counts; if RecyclerView merges several notifications into
                // one bind, the rest are dropped.
                Object object = payloads.get(0);
                // A Boolean payload carries the collected state, a like bean the like count, a
                // config bean the comment switch, and an Intent a comment waiting to be submitted.
                if (object instanceof Boolean) {
                    ((ReadVerticalCommentViewHolder) holder).setCollected((Boolean) object);
                } else if (object instanceof ComicReaderEpisodeLikeBean) {
                    ((ReadVerticalCommentViewHolder) holder).bindLike((ComicReaderEpisodeLikeBean) object);
                } else if (object instanceof CloudConfigBean) {
                    ((ReadVerticalCommentViewHolder) holder).bindCloudConfig((CloudConfigBean) object);
                } else if (object instanceof Intent) {
                    ((ReadVerticalCommentViewHolder) holder).handleCommentIntent((Intent) object);
                }
            }
        }
    }
}
