/*
 * Keeps the reader's flat list of episode wraps and edits it in place, reporting each change to
 * RecyclerView through a matching range notification. Chapters can be appended at the end,
 * inserted at the start, or replaced as one block by episode id in refreshPayList. A full
 * replacement or an online status change rebinds every row. View types come from each wrap's
 * getItemType, and getPositionById maps an episode id and page order back to an adapter position.
 */
package com.iqiyi.acg.comic.creader.core;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.creader.core.bean.AbsEpisodeWrap;
import com.iqiyi.acg.comic.creader.core.bean.EpisodePictureWrap;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsComicReadAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Starts empty, and no method here sets it to null, which is why getPositionById and
     * setEpisodeWrapList use it without a null check.
     */
    private List<AbsEpisodeWrap> mEpisodeWrapList = new ArrayList<>();
    /**
     * Changing this through setComicOnlineStatus rebinds all rows; assigning the field directly
     * does not.
     */
    public int onlineStatus = ComicDetailNBean.STATUS_ONLINE;

    /**
     * 在数据最后添加
     */
    public void appendEpisodeWrapList(List<AbsEpisodeWrap> list) {
        if (list != null && !list.isEmpty()) {
            if (mEpisodeWrapList == null) {
                mEpisodeWrapList = new ArrayList<>();
            }
            // The size before addAll is where the new rows begin. For example, 10 existing wraps
            // plus 3 new ones are reported as an insertion at positions 10 to 12.
            int oldLen = mEpisodeWrapList.size();
            mEpisodeWrapList.addAll(list);

            notifyItemRangeInserted(oldLen, list.size());
        }
    }

    /**
     * 根据下标获取
     */
    public AbsEpisodeWrap getAbsEpisodeWrapWithIndex(int index) {
        if (mEpisodeWrapList != null
                && !mEpisodeWrapList.isEmpty()
                && index >= 0
                && index < mEpisodeWrapList.size()) {
            return mEpisodeWrapList.get(index);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return mEpisodeWrapList == null ? 0 : mEpisodeWrapList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mEpisodeWrapList != null
                && !mEpisodeWrapList.isEmpty()
                && position >= 0
                && position < mEpisodeWrapList.size()) {
            AbsEpisodeWrap wrap = mEpisodeWrapList.get(position);
            if (wrap == null) {
                // A null wrap, like an out-of-range position, falls back to the base adapter's
                // view type of 0.
                return super.getItemViewType(position);
            }
            return wrap.getItemType();
        }

        return super.getItemViewType(position);
    }

    public int getPositionById(String episodeId, int pageOrder) {
        // Needs a non-empty id and a page order of at least 1. It returns the first
        // EpisodePictureWrap matching both, or -1; other wrap types with the same id are skipped.
        if (!TextUtils.isEmpty(episodeId)
                && pageOrder > 0
                && !mEpisodeWrapList.isEmpty()) {
            int len = mEpisodeWrapList.size();
            for (int i = 0; i < len; ++i) {
                AbsEpisodeWrap wrap = mEpisodeWrapList.get(i);
                if (wrap instanceof EpisodePictureWrap) {
                    if (TextUtils.equals(episodeId, wrap.getEpisodeId())) {
                        PictureItem item = ((EpisodePictureWrap) wrap).getPictureItem();
                        if (item != null && item.pageOrder == pageOrder) {
                            return i;
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * 在数据开头插入
     */
    public void insertEpisodeWrapList(List<AbsEpisodeWrap> list) {
        if (list != null && !list.isEmpty()) {
            if (mEpisodeWrapList == null) {
                mEpisodeWrapList = new ArrayList<>();
            }
            // Inserting at index 0 shifts every existing row down by list.size(), and the single
            // range notification covers that shift.
            mEpisodeWrapList.addAll(0, list);

            notifyItemRangeInserted(0, list.size());
        }
    }

    /**
     * 替换list
     */
    public void refreshPayList(List<AbsEpisodeWrap> list) {
        if (list != null && !list.isEmpty()) {
            // The first new wrap's episode id decides which existing block gets replaced. A null
            // first item or an empty id makes the call do nothing.
            if (list.get(0) == null) {
                return;
            }
            String episodeId = list.get(0).getEpisodeId();
            if (TextUtils.isEmpty(episodeId)) {
                return;
            }

            if (mEpisodeWrapList == null) {
                mEpisodeWrapList = new ArrayList<>();
            }
            int insertPos = -1;
            int removePos = -1;

            int len = mEpisodeWrapList.size();
            // Records the first and last positions that carry the id. Everything between them is
            // treated as one block, including any wraps with other ids in the middle.
            for (int i = 0; i < len; ++i) {
                AbsEpisodeWrap wrap = mEpisodeWrapList.get(i);
                if (wrap != null && TextUtils.equals(episodeId, wrap.getEpisodeId())) {
                    if (insertPos == -1) {
                        insertPos = i;
                    }
                    removePos = i;
                }
            }

            // If the episode is not in the list, the new wraps are not inserted anywhere.
            if (insertPos < 0) {
                return;
            }
            // Removing from the end backwards keeps the lower indexes valid while deleting.
            // Example: for [A, B, B, B, C] and a new 5-wrap B list, positions 3 down to 1 are
            // removed and reported as 3 rows removed at 1, then the 5 new wraps are inserted at 1.
            for (int i = removePos; i >= insertPos; --i) {
                mEpisodeWrapList.remove(i);
            }
            notifyItemRangeRemoved(insertPos, removePos - insertPos + 1);

            mEpisodeWrapList.addAll(insertPos, list);
            notifyItemRangeInserted(insertPos, list.size());
        }
    }

    public void setComicOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
        notifyDataSetChanged();
    }

    public void setEpisodeWrapList(List<AbsEpisodeWrap> list) {
        // The elements are copied into the adapter's own list, so the caller's list object is not
        // kept.
        mEpisodeWrapList.clear();
        if (list != null) {
            mEpisodeWrapList.addAll(list);
        }
        notifyDataSetChanged();
    }
}
