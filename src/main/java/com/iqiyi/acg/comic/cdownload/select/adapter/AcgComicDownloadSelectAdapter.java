/*
 * Shows a comic's episodes as a grid of selectable cells for download and reports the current
 * selection to a SelectionCallback. The owner supplies the episode list with setData, the map of
 * episodes that already have a download status with updateDownload, and an inclusive episodeOrder
 * range with setSelectOrder or its one-sided variants. The last two each redraw the list and then
 * recompute the selection. Selection is by episodeOrder, not list position, so reverse only flips
 * display order and leaves the reported selection as it was.
 */
package com.iqiyi.acg.comic.cdownload.select.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AcgComicDownloadSelectAdapter extends RecyclerView.Adapter<AcgComicDownloadSelectViewHolder> {
    private LayoutInflater mLayoutInflater;

    /**
     * Episodes in source order; onBindViewHolder reads it backwards when mReverseOrder is set.
     */
    private List<EpisodeItem> mData;
    /**
     * When true every episode counts as bought, whatever its authStatus.
     */
    private boolean mFree;

    /**
     * Keyed by episodeId; a present key means the episode already has a download status, and the
     * value is handed to the view holder as that status.
     */
    private Map<String, Integer> mDownload;

    private int mSelectStartOrder;
    /**
     * With the start at 0 and the stop at -1 the range is empty, so no episode is selected until
     * setSelectOrder runs.
     */
    private int mSelectStopOrder = -1;
    private boolean mReverseOrder = false;

    private SelectionCallback mCallback;

    public AcgComicDownloadSelectAdapter(Context context, SelectionCallback callback) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mCallback = callback;
    }

    /**
     * Walks every episode whose episodeOrder lies in the inclusive range. Episodes already in
     * mDownload are added and counted as readyDownload whether bought or not; other bought ones
     * are added; unbought ones only raise unbuyCount. first and last are the orders of the first
     * and last added items in list order. Example: range 3 to 5, with episode 3 bought, 4
     * downloaded and 5 unbought while free is false, gives set {3, 4}, first 3, last 4,
     * readyDownload 1 and unbuyCount 1.
     */
    private void calculateSelected(){
        List<EpisodeItem> data = mData;
        boolean free = mFree;
        Map<String, Integer> downloads = mDownload;

        Set<EpisodeItem> selectedEpisodeItems = new HashSet<>();
        int selectedSize = 0;
        int readyDownload = 0;
        int unbuyCount = 0;

        int first = -1;
        int last = -1;

        if (null != data) {
            int size = data.size();

            int startOrder = mSelectStartOrder;
            int stopOrder = mSelectStopOrder;

            for (int i = 0; i < size; i++) {
                EpisodeItem episodeItem = data.get(i);
                int episodeOrder = episodeItem.episodeOrder;

                if (episodeOrder < startOrder || episodeOrder > stopOrder) {
                    continue;
                }

                if (null != downloads && downloads.containsKey(episodeItem.episodeId)) {

                    if(first == -1){
                        first = episodeOrder;
                    }

                    readyDownload++;
                    selectedEpisodeItems.add(episodeItem);
                    last = episodeOrder;
                    continue;
                }

                if (free || episodeItem.authStatus == 1) {
                    selectedEpisodeItems.add(episodeItem);

                    if(first == -1){
                        first = episodeOrder;
                    }

                    last = episodeOrder;
                } else {
                    unbuyCount++;
                }

            }

            // selectedSize receives the size of the whole list, counting episodes outside the
            // range or not added.
            selectedSize = size;

        }

        // With null data the callback still fires, with an empty set, zero counts and -1 for first
        // and last.
        if(mCallback != null) {
            mCallback.onSelected(selectedEpisodeItems, selectedSize, first, last, readyDownload, unbuyCount);
        }

    }

    @Override
    public int getItemCount() {
        return null == mData ? 0 : mData.size();
    }

    public boolean isReverseOrder(){
        return mReverseOrder;
    }

    /**
     * Only display order changes; calculateSelected is not called because the selection depends on
     * episodeOrder, not position.
     */
    public void reverse(){
        mReverseOrder = !mReverseOrder;
        notifyDataSetChanged();
    }

    public void setData(List<EpisodeItem> data, boolean free) {
        mData = data;
        mFree = free;

        notifyDataSetChanged();
    }

    public void setSelectOrder(int start, int stop) {
        mSelectStartOrder = start;
        mSelectStopOrder = stop;

        notifyDataSetChanged();

        calculateSelected();
    }

    /**
     * Integer.MAX_VALUE leaves the range open upward, selecting everything from start on.
     */
    public void setSelectWithStartOrder(int start){
        setSelectOrder(start, Integer.MAX_VALUE);
    }

    public void setSelectWithStopOrder(int stop){
        setSelectOrder(Integer.MIN_VALUE, stop);
    }


    public void updateDownload(Map<String, Integer> downloadMap){
        this.mDownload = downloadMap;

        notifyDataSetChanged();

        calculateSelected();
    }

    @Override
    public void onBindViewHolder(@NonNull AcgComicDownloadSelectViewHolder holder, int position) {

        List<EpisodeItem> data = mData;

        // A position equal to the list size binds nothing.
        if(null == data || data.size() == position){
            return;
        }

        EpisodeItem episodeItem;

        if(mReverseOrder) {
            episodeItem= data.get(data.size() - 1 - position);
        } else {
            episodeItem= data.get(position);
        }

        holder.bindEpisode(episodeItem, mFree);

        Map<String, Integer> downloadMap = mDownload;
        Integer status = null != downloadMap ? downloadMap.get(episodeItem.episodeId) : null;

        int episodeOrder = episodeItem.episodeOrder;

        boolean selected = true;

        // Same inclusive range test as calculateSelected; the holder also marks episodes with a
        // download status as selected regardless of this flag.
        if(episodeOrder < mSelectStartOrder || episodeOrder > mSelectStopOrder){
            selected = false;
        }


        holder.setDownloadStatus(status, selected);
    }

    @NonNull
    @Override
    public AcgComicDownloadSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AcgComicDownloadSelectViewHolder(mLayoutInflater.inflate(R.layout.view_comic_download_select_item, parent, false));
    }
}
