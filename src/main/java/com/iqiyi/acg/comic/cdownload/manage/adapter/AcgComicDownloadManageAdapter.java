/*
 * Adapter for the downloaded-comic list that also tracks edit mode and a selection set keyed by
 * comic id. Row holders report clicks to this adapter through ItemActionListener. It forwards
 * control and read clicks to AdapterCallback and handles select clicks itself. Each selection
 * change rebinds rows with a string payload and reports the list and selected ids through
 * onSelectChanged. The "edit" and "select" payloads refresh only the edit state, and "download"
 * refreshes only progress and the control icon.
 */
package com.iqiyi.acg.comic.cdownload.manage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdownload.manage.ComicDownloadItem2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AcgComicDownloadManageAdapter extends RecyclerView.Adapter<AcgComicDownloadManageViewHolder>
        implements ItemActionListener {
    private LayoutInflater mLayoutInflater;
    private AdapterCallback mCallback;
    private List<ComicDownloadItem2> mData;
    /**
     * Keyed by comic id rather than position, so rows with the same id share one selection state.
     */
    private final Set<String> mSelected = new HashSet<>();
    private boolean mEditMode = false;
    private boolean mDisableReaderEnter = false;

    public AcgComicDownloadManageAdapter(Context context, AdapterCallback callback, boolean isOffline) {
        mLayoutInflater = LayoutInflater.from(context);
        mCallback = callback;
        mDisableReaderEnter = isOffline;
    }

    public void changeEditMode(boolean editMode) {
        // XOR is true only when the mode actually changes. Calling this with the current mode does
        // nothing, not even clearing the selection.
        if (mEditMode ^ editMode) {
            mEditMode = editMode;

            // 清空选择
            mSelected.clear();

            List<ComicDownloadItem2> list = mData;
            // With no data, the new mode and the cleared selection still take effect, but no rows
            // are notified and no callback fires.
            if (list == null)
                return;
            // 将所有 item 设置为变更编辑状态
            notifyItemRangeChanged(0, list.size(), "edit");

            if (mCallback != null) {
                mCallback.onSelectChanged(list, mSelected);
            }
        }
    }

    public void clearSelect() {
        List<ComicDownloadItem2> list = mData;
        if (list == null) return;
        mSelected.clear();
        notifyItemRangeChanged(0, list.size(), "select");
        if (mCallback != null) {
            mCallback.onSelectChanged(list, mSelected);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onClickControl(ComicDownloadItem2 info, int position) {
        if (mCallback != null) {
            mCallback.onClickControl(info, position);
        }
    }

    @Override
    public void onClickRead(ComicDownloadItem2 info, int position) {
        if (mCallback != null) {
            mCallback.onClickRead(info, position);
        }
    }

    @Override
    public void onClickSelect(ComicDownloadItem2 info, int position) {
        String comicId = info.getComicId();
        if (mSelected.contains(comicId)) {
            mSelected.remove(comicId);
        } else {
            mSelected.add(comicId);
        }

        // Only this row rebinds, through the "select" payload.
        notifyItemChanged(position, "select");
        if (mCallback != null) {
            mCallback.onSelectChanged(mData, mSelected);
        }
    }

    /**
     * A long press only asks the host to enter edit mode; the mode itself changes when
     * changeEditMode is called. It is ignored while already in edit mode.
     */
    public void onLongClick(ComicDownloadItem2 info, int position) {
        if (mEditMode)
            return;
        if (mCallback != null) {
            mCallback.onChange2EditMode();
        }
    }

    public void selectAll() {
        List<ComicDownloadItem2> list = mData;
        if (list == null) return;
        // Adding to a set keeps ids that are already selected as single entries.
        mSelected.addAll(CollectionUtils.map(list, info -> info.getComicId()));
        notifyItemRangeChanged(0, list.size(), "select");
        if (mCallback != null) {
            mCallback.onSelectChanged(list, mSelected);
        }
    }

    public void setData(List<ComicDownloadItem2> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Finds the first row with the same comic id and copies only the progress fields onto it:
     * title, cover, history and entity stay as they were. That row then rebinds with "download".
     * If the id is not present, nothing happens.
     */
    public void updateDownload(ComicDownloadItem2 item2) {
        if (item2 == null) return;
        List<ComicDownloadItem2> list = mData;
        if (CollectionUtils.isEmpty(list)) return;
        for (int i = 0; i < list.size(); i++) {
            ComicDownloadItem2 localItem = list.get(i);
            if (TextUtils.equals(localItem.getComicId(), item2.getComicId())) {
                localItem.setTotalChapters(item2.getTotalChapters());
                localItem.setDownloadedChapters(item2.getDownloadedChapters());
                localItem.setActive(item2.isActive());
                localItem.setStatus(item2.getStatus());
                localItem.setTotalSize(item2.getTotalSize());
                notifyItemChanged(i, "download");
                break;
            }
        }
    }

    @NonNull
    @Override
    public AcgComicDownloadManageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.view_comic_download_manage_item, parent, false);
        return new AcgComicDownloadManageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AcgComicDownloadManageViewHolder holder, int position) {
        List<ComicDownloadItem2> data = mData;
        // Binds only when data exists and position is not equal to the list size.
        if (data != null && data.size() != position) {
            ComicDownloadItem2 item = data.get(position);
            holder.setListener(this);
            holder.bind(item, position);
            // Edit state is applied after bind, so it reflects the current mode and selection.
            holder.setEditState(mEditMode, mSelected.contains(item.getComicId()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AcgComicDownloadManageViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            // With no payloads, super falls through to the full two-argument bind.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            List<ComicDownloadItem2> data = mData;
            if (data != null && data.size() != position) {
                ComicDownloadItem2 item = data.get(position);
                // Only the first payload decides the refresh. Any further payloads in the list are
                // not read.
                String action = (String) payloads.get(0);
                if (TextUtils.equals("edit", action) || TextUtils.equals("select", action)) {
                    holder.setEditState(mEditMode, mSelected.contains(item.getComicId()));
                } else if (TextUtils.equals("download", action)) {
                    holder.bindDownload(item, position);
                } else {
                    // An unrecognised payload does a full bind but does not reapply the edit
                    // state.
                    holder.bind(item, position);
                }
            }
        }
    }
}
