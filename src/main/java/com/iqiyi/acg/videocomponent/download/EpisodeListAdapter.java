/*
 * Displays a grid of episode numbers, each with a download-status icon, and passes taps on an
 * episode to a listener. The adapter holds the episode list given by setData and a map from entity
 * id to DownloadObject. Both the full bind and getUnDownloadList look episodes up in that map by
 * entity id. updateEpisodeDownloadListStatus compares a new map with the held one and refreshes
 * changed rows with the DownloadObject as a payload, so only the icon is redrawn; it then replaces
 * the held map. The view holder turns a DownloadObject's status into a drawable.
 */
package com.iqiyi.acg.videocomponent.download;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.download.exbean.DownloadObject;

public class EpisodeListAdapter extends RecyclerView.Adapter<EpisodeListAdapter.EpisodeViewHolder> {
    private List<EpisodeModel> mEpisodeModels = new ArrayList<>();
    /**
     * Download state of the episodes keyed by entity id, as last passed to
     * updateEpisodeDownloadListStatus; it starts empty and is never set to null here.
     */
    private Map<String, DownloadObject> mDownloadObjectMap = new HashMap<>();
    private EpisodeClickListener mEpisodeClickListener;

    EpisodeListAdapter() {
    }

    /**
     * Returns null for a null model, for a model without an entity id, or when no download state
     * is held; otherwise it returns the map entry, which is also null when the episode has none.
     */
    public DownloadObject getDownloadObject(EpisodeModel episodeModel) {
        if (episodeModel == null || TextUtils.isEmpty(episodeModel.getEntity_id())) {
            return null;
        }
        if (mDownloadObjectMap == null || mDownloadObjectMap.isEmpty()) {
            return null;
        }
        return mDownloadObjectMap.get(episodeModel.getEntity_id());
    }

    /**
     * Positions out of range, and any position while the list is null, give null instead of
     * throwing.
     */
    public EpisodeModel getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mEpisodeModels.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mEpisodeModels == null ? 0 : mEpisodeModels.size();
    }

    /**
     * Returns the episodes with no entry in the download map. When the list is null or empty, or
     * no download state is held, the held list itself is returned as is (possibly null). Otherwise
     * a new list is built that drops models which are null or have no entity id. Example: episodes
     * a, b, c with map {b} give [a, c].
     */
    public List<EpisodeModel> getUnDownloadList() {
        if (mEpisodeModels == null || mEpisodeModels.isEmpty()) {
            return mEpisodeModels;
        }

        if (mDownloadObjectMap == null || mDownloadObjectMap.isEmpty()) {
            return mEpisodeModels;
        }

        List<EpisodeModel> unList = new ArrayList<>();
        for (EpisodeModel model : mEpisodeModels) {
            if (model == null || TextUtils.isEmpty(model.getEntity_id())) {
                continue;
            }

            if (!mDownloadObjectMap.containsKey(model.getEntity_id())) {
                unList.add(model);
            }
        }
        return unList;
    }


    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show up here; a
     * null list is accepted and counts as zero items.
     */
    public void setData(List<EpisodeModel> data) {
        mEpisodeModels = data;
        notifyDataSetChanged();
    }

    public void setEpisodeClickListener(EpisodeClickListener episodeClickListener) {
        mEpisodeClickListener = episodeClickListener;
    }

    /**
     * Brings the rows in line with a new id-to-DownloadObject map in three steps. Rows found in
     * objectMap are refreshed with their new object and removed from the held map. Rows still left
     * in the held map are missing from objectMap, so their status is nulled and they are refreshed
     * to clear the icon. The held map is then emptied and refilled from objectMap. Example: held
     * {a, b} and new {b, c} refresh rows b and c with the new objects, clear row a, and leave {b,
     * c}. With no episodes the method returns at once and the held map stays unchanged.
     */
    public void updateEpisodeDownloadListStatus(Map<String, DownloadObject> objectMap) {
        if (mEpisodeModels == null || mEpisodeModels.isEmpty()) {
            return;
        }

        if (CollectionUtils.isNotEmpty(objectMap)) {
            int size = mEpisodeModels.size();
            for (int i = 0; i < size; i++) {
                EpisodeModel model = mEpisodeModels.get(i);
                if (model == null || TextUtils.isEmpty(model.getEntity_id())) {
                    continue;
                }
                DownloadObject curObject = objectMap.get(model.getEntity_id());
                if (curObject != null) {
                    // The object is sent as a payload so the three-argument onBindViewHolder
                    // redraws only the status icon.
                    notifyItemChanged(i, curObject);
                    // mDownloadObjectMap中已经不包含该状态
                    mDownloadObjectMap.remove(model.getEntity_id());
                }
            }
        }
        // 旧的mDownloadObjectMap中剩余的对象：清除状态并刷新
        if (!mDownloadObjectMap.isEmpty()) {
            int size = mEpisodeModels.size();
            for (int i = 0; i < size; i++) {
                EpisodeModel model = mEpisodeModels.get(i);
                if (model == null || TextUtils.isEmpty(model.getEntity_id())) {
                    continue;
                }
                DownloadObject curObject = mDownloadObjectMap.get(model.getEntity_id());
                if (curObject != null) {
                    // A null status makes updateStatusIcon use resource 0 and remove the icon;
                    // this sets the field on the instance taken from the held map itself.
                    curObject.status = null;
                    notifyItemChanged(i, curObject);
                }
            }
            // Emptied so only objectMap's entries remain after the putAll below; a null or empty
            // objectMap therefore leaves the held map empty.
            mDownloadObjectMap.clear();
        }
        if (objectMap != null) {
            mDownloadObjectMap.putAll(objectMap);
        }
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        EpisodeModel model = getItem(position);
        // A full bind reads the icon state from the held map; a null model is bound with no
        // object.
        DownloadObject object = model != null ? mDownloadObjectMap.get(model.getEntity_id()) : null;
        holder.bind(model, object);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only a DownloadObject in the latest payload takes the icon-only path. Anything else falls
        // back to a full bind.
        if (payloads == null || payloads.size() < 1 || !(payloads.get(payloads.size() - 1) instanceof DownloadObject)) {
            // The payload-aware super call ends in the two-argument onBindViewHolder, which
            // rebinds both text and icon.
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        // RecyclerView may merge several pending payloads into one list; the last one is the
        // newest status, so earlier ones are skipped.
        DownloadObject downloadObject = (DownloadObject) payloads.get(payloads.size() - 1);
        holder.updateStatusIcon(downloadObject);
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private EpisodeModel episodeModel;
        private ImageView downloadStatusIcon;

        EpisodeViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_episode_index);
            downloadStatusIcon = itemView.findViewById(R.id.iv_download_status);
            // The listener reads episodeModel at click time, so it receives the model the holder
            // was last bound to, which may be null.
            indexText.setOnClickListener(v -> {
                if (mEpisodeClickListener != null) {
                    mEpisodeClickListener.onEpisodeClick(episodeModel);
                }
            });
        }

        void bind(EpisodeModel model, DownloadObject downloadObject) {
            episodeModel = model;
            // A null model only clears the stored model; the text and icon keep their previous
            // content.
            if (episodeModel == null) {
                return;
            }
            indexText.setText(episodeModel.getOrder() + "");

            updateStatusIcon(downloadObject);
        }

        private void updateStatusIcon(DownloadObject downloadObject) {
            // Resource 0 remains when there is no object, no status or an unhandled status;
            // setImageResource(0) leaves the view with no image.
            int resource = 0;
            // 设置下载状态
            if (downloadObject != null && downloadObject.status != null) {
                switch (downloadObject.status) {
                    case WAITING:
                        resource = R.drawable.download_ic_downloading_wait;
                        break;
                    case DOWNLOADING:
                        resource = R.drawable.download_ic_downloading;
                        break;
                    case FINISHED:
                        resource = R.drawable.download_ic_downloaded;
                        break;
                    case DEFAULT:
                    // These statuses show the same waiting icon as WAITING.
                    case FAILED:
                    case PAUSING:
                        resource = R.drawable.download_ic_downloading_wait;
                    default:
                        break;
                }
            }
            downloadStatusIcon.setImageResource(resource);
        }
    }

    interface EpisodeClickListener {
        void onEpisodeClick(EpisodeModel episodeModel);
    }

}
