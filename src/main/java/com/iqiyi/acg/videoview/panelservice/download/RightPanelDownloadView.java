/*
 * Builds and drives a side panel where the user picks episodes to download, sees storage space and
 * the queued count, and chooses a download quality. The host activity is both the data source and
 * the action sink: episodes and download objects come from it as ControlPanelHost and
 * DownloadActionHandler, and download, cancel and list actions go back through it. initView
 * inflates the layout and then setupEpisodes fills the grid, merges download state into each
 * EpisodeModel and shows storage. Later updates arrive through updateListener, and each one ends
 * in refreshAdapter so the grid, the count and the download-all button stay in step.
 */
package com.iqiyi.acg.videoview.panelservice.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.helper.StorageHelper;
import com.iqiyi.acg.videocomponent.download.manager.DownloadManager;
import com.iqiyi.acg.videocomponent.iface.ControlPanelHost;
import com.iqiyi.acg.videocomponent.iface.ControlUpdateListener;
import com.iqiyi.acg.videocomponent.iface.DownloadActionHandler;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videoview.helper.ActivityHelper;
import com.iqiyi.acg.videoview.panelservice.episode.TouchRecyclerView;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.video.DownLoadBitBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.network.NetworkUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/**
 * Acts as its own click listener both for the panel's buttons and for episode cells, which the
 * adapter receives as this and tells apart by an EpisodeModel tag.
 */
public class RightPanelDownloadView implements RightPanelDownloadContract.IView, View.OnClickListener, PlayerEpisodelDownloadAdapter.IEpisodeView {

    private View rootView;
    private Activity activity;
    private IRightPaneDownloadView presenter;
    private TouchRecyclerView episodeRecycler;
    /**
     * Shared list of episodes that the adapter renders and that the click handlers change in
     * place; it may be null until the host supplies it.
     */
    private List<EpisodeModel> episodes;
    /**
     * Registered with the host in the constructor and removed in hideView, so updates only reach
     * the panel between those two calls.
     */
    ControlUpdateListener updateListener = new ControlUpdateListener() {
        @Override
        public void updateControl(long updateId, Object data) {
            // One update id replaces the whole episode list and pushes it to the adapter if the
            // grid exists; the other carries the host's download objects, which are merged into
            // the current episodes.
            if (updateId == 131072L) {
                episodes = (List<EpisodeModel>) data;
                if (episodeAdapter != null) {
                    episodeAdapter.updateData(episodes);
                }
            } else if (updateId == 134217728L) {
                onDownloadListChanged((List<DownloadObject>) data);
            }
        }
    };
    private PlayerEpisodelDownloadAdapter episodeAdapter;
    private TextView spaceView;
    private TextView downloadCountView;
    private TextView bitRateView;
    private TextView downloadAllView;
    private View jumpDownListView;
    private View bitrateLayout;
    private RecyclerView bitListView;
    /**
     * Stays null until the user picks a quality or getSelectedBit fills in its default.
     */
    private DownLoadBitBean selectedBit;

    private ViewGroup container;
    /**
     * Code and label pairs offered as download qualities; getSelectedBit falls back to index 2,
     * the entry with code 8.
     */
    private List<DownLoadBitBean> bitBeans = new ArrayList<DownLoadBitBean>(){
        {
            add(new DownLoadBitBean(512, "蓝光"));
            add(new DownLoadBitBean(16, "超清"));
            add(new DownLoadBitBean(8, "高清"));
            add(new DownLoadBitBean(4, "流畅"));
            add(new DownLoadBitBean(128, "省流"));
        }
    };

    public RightPanelDownloadView(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;

        // Only a ControlPanelHost can push episode and download updates, so other activities get a
        // panel that only shows its initial state.
        if (activity != null && activity instanceof ControlPanelHost) {
            ControlPanelHost host = (ControlPanelHost) activity;
            host.addControlListener(updateListener);
        }
    }

    @Override
    public void updateView() {

    }

    @Override
    public void initView() {
        ActivityHelper.init(activity);
        // Inflates straight into container, which is why hideView can tear the panel down by
        // clearing the container.
        rootView = View.inflate(activity, R.layout.player_right_area_download, container);
        episodeRecycler = rootView.findViewById(R.id.episodeRecyclerView);
        // Lays the episodes out five to a row.
        GridLayoutManagerWorkaround layoutManager = new GridLayoutManagerWorkaround(activity, 5);
        episodeRecycler.setLayoutManager(layoutManager);

        spaceView = rootView.findViewById(R.id.space);
        downloadCountView = rootView.findViewById(R.id.download_count);
        downloadAllView = rootView.findViewById(R.id.downloadd_all);
        jumpDownListView = rootView.findViewById(R.id.jump_downlist);

        bitRateView = rootView.findViewById(R.id.bit_rate);
        bitrateLayout = rootView.findViewById(R.id.bitrate_lay);

        bitrateLayout.setOnClickListener(this);
        bitRateView.setOnClickListener(this);
        downloadAllView.setOnClickListener(this);
        jumpDownListView.setOnClickListener(this);

        // Must come after every view lookup above, because setupEpisodes writes the count and
        // storage text into those views.
        setupEpisodes();

        episodeRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    public void hideView() {
        // Unregisters first so no update reaches the views that are nulled out below.
        if (activity != null && activity instanceof ControlPanelHost && updateListener != null) {
            ((ControlPanelHost) activity).removeControlListener(updateListener);
        }

        if (container != null) {
            container.removeAllViews();
        }

        rootView = null;
        episodeAdapter = null;
        episodeRecycler = null;
    }

    /**
     * For each episode, the last download object whose tvId matches its entity id supplies the
     * key, progress and status; episodes with no match are reset to an empty key, zero progress
     * and DEFAULT. A null list leaves the models as they are, but the adapter is still refreshed.
     */
    private void onDownloadListChanged(List<DownloadObject> downloadObjects) {
        if (downloadObjects != null && episodes != null) {
            for (EpisodeModel model : episodes) {
                if (model == null) {
                    continue;
                }

                boolean used = false;
                for (DownloadObject object : downloadObjects) {
                    if (object != null && TextUtils.equals(object.tvId, model.getEntity_id())) {
                        used = true;
                        model.setDownLoadKey(object.DOWNLOAD_KEY);
                        model.setDownLoadPercent(object.progress);
                        model.setDownLoadState(object.status);
                    }
                }

                if (!used) {
                    model.setDownLoadKey("");
                    model.setDownLoadPercent(0);
                    model.setDownLoadState(DownloadStatus.DEFAULT);
                }
            }
        }
        refreshAdapter();
    }

    /**
     * Does nothing until setPresenter has run, so the presenter must be set before initView for
     * episodes to be read from the host.
     */
    public void loadEpisodes() {
        if (presenter == null) {
            return;
        }

        if (activity != null && activity instanceof ControlPanelHost) {
            ControlPanelHost host = (ControlPanelHost) activity;
            episodes = host.getEpisodes();
        }
    }

    @Override
    public void onClick(View v) {
        // Episode cells carry their model as the view tag; any other view is matched against the
        // panel's own controls further down.
        if (v.getTag() != null && v.getTag() instanceof EpisodeModel) {
            final EpisodeModel clickModel = (EpisodeModel) v.getTag();
            if (!clickModel.isDownloadAllowed()) {
                ToastUtils.showToast(activity, "因为版权限制该视频无法下载哦");
                return;
            }

            // Blocked and finished items are turned away with a toast before any queue change.
            if (clickModel.getDownLoadState() == DownloadStatus.FINISHED) {
                ToastUtils.showToast(activity, "该视频已下载完成，不能取消");
                return;
            }

            // A tap on a queued episode cancels it and a tap on any other episode queues it. A
            // running download asks for confirmation first; other queued states are cancelled at
            // once by download key.
            if (clickModel.isInDownloadQuenu()) {
                if (clickModel.getDownLoadState() == DownloadStatus.DOWNLOADING) {
                    final CartoonDialogDefault mQiyiDialogView = new CartoonDialogDefault(activity);
                    mQiyiDialogView.setMessage("该视频正在下载中，是否取消下载?");
                    mQiyiDialogView.setNegativeButton("否", v1 -> {
                        mQiyiDialogView.dismiss();
                        OrientationUtils.restoreFullScreen(activity);
                    });
                    mQiyiDialogView.setPositiveButton("是", v2 -> {
                        mQiyiDialogView.dismiss();
                        OrientationUtils.restoreFullScreen(activity);
                        clickModel.setDownLoadState(DownloadStatus.DEFAULT);
                        // Assumes the activity also implements DownloadActionHandler; if it does
                        // not, the cast throws a ClassCastException.
                        DownloadActionHandler handler = (DownloadActionHandler)activity;
                        handler.cancelDownload(clickModel);
                    });
                } else {
                    clickModel.setDownLoadState(DownloadStatus.DEFAULT);
                    DownloadManager.getInstance().cancelDonwloadTask(clickModel.getDownLoadKey());
                    ToastUtils.showToast(activity, "该视频已取消下载");
                }

                // Runs right after the branch above, so in the confirmation case it reads the
                // count before the user has answered.
                updateDownloadCount();
            } else {
                // On mobile data the user is warned but the episode is still queued.
                if (NetworkUtils.isMobileNetwork(activity)) {
                    ToastUtils.showToast(activity, R.string.phone_download_downloading_in_4G);
                }

                ((DownloadActionHandler)activity).addDownloadTasks(new ArrayList<EpisodeModel>() {
                    {
                        add(clickModel);
                    }
                }, getSelectedBit());
                // Marked WAITING locally so the cell and the download-all check show it as queued
                // before the host sends its next download list.
                clickModel.setDownLoadState(DownloadStatus.WAITING);

                updateDownloadCount();
            }

            refreshAdapter();
        } else if (v == downloadAllView) {
            downloadAll();
        } else if (v == bitRateView) {
            // The quality list is built on the first tap only and then reused, so its adapter and
            // listener are created once.
            if (bitListView == null) {
                bitListView = rootView.findViewById(R.id.bit_list);
                bitListView.setLayoutManager(new LinearLayoutManager(activity));
                bitListView.setAdapter(new BitListAdapter(activity, new BitListAdapter.BitSelectListener() {
                    @Override
                    public void onBitSelected(DownLoadBitBean bit) {
                        selectedBit = bit;
                        // Shows the first two characters of the label, which is the whole of each
                        // label in bitBeans; a label shorter than two characters would make
                        // substring throw.
                        bitRateView.setText(bit.getBitStr().substring(0, 2));
                        bitrateLayout.setVisibility(View.GONE);
                    }
                }));
            }

            // Repeated taps on the quality button open and close the list.
            if (bitrateLayout.getVisibility() != View.VISIBLE) {
                bitrateLayout.setVisibility(View.VISIBLE);
            } else {
                bitrateLayout.setVisibility(View.GONE);
            }
        } else if (v == bitrateLayout) {
            // A tap on the surrounding layout closes the list.
            bitrateLayout.setVisibility(View.GONE);
        } else if (v == jumpDownListView) {
            DownloadActionHandler handler = (DownloadActionHandler)activity;
            handler.showDownloadList();
        }
    }

    @Override
    public void setPresenter(IRightPaneDownloadView presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds the adapter with the episode count, or zero when the host has no episodes yet, and
     * then applies the same download merge as onDownloadListChanged, except that the adapter is
     * not refreshed afterwards.
     */
    private void setupEpisodes() {
        loadEpisodes();
        episodeAdapter = new PlayerEpisodelDownloadAdapter(activity, episodes,
                episodes == null ? 0 : episodes.size(), this, this);
        episodeRecycler.setAdapter(episodeAdapter);

        int playingIndex = findPlayingIndex();
        // Index 0 is both the top row and the value returned when nothing is playing, so no scroll
        // is needed for it.
        if (playingIndex > 0) {
            episodeRecycler.scrollToPosition(playingIndex);
        }

        updateDownloadCount();

        List<DownloadObject> objects = ((DownloadActionHandler)activity).getDownloadObjects();
        if (objects != null) {
            if (episodes != null) {
                for (EpisodeModel model : episodes) {
                    if (model == null) {
                        continue;
                    }

                    boolean used = false;
                    for (DownloadObject object : objects) {
                        // Null download objects are skipped here, just as in
                        // onDownloadListChanged.
                        if (object == null) {
                            continue;
                        }

                        if (TextUtils.equals(object.tvId, model.getEntity_id())) {
                            used = true;
                            model.setDownLoadKey(object.DOWNLOAD_KEY);
                            model.setDownLoadPercent(object.progress);
                            model.setDownLoadState(object.status);
                        }
                    }

                    // episodes with no matching download task are reset
                    if (!used) {
                        model.setDownLoadKey("");
                        model.setDownLoadPercent(0);
                        model.setDownLoadState(DownloadStatus.DEFAULT);
                    }
                }
            }
        }

        updateStorageInfo();
    }

    /**
     * Returns the position of the first non-title episode that is playing, or 0 when the list is
     * null or no episode is playing.
     */
    private int findPlayingIndex() {
        if (episodes == null) {
            return 0;
        }
        for (int i = 0; i < episodes.size(); i++) {
            EpisodeModel model = episodes.get(i);
            if (model.isTitle()) {
                continue;
            }

            if (model.isPlay()) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Looks up the storage item for the current root path. If there is none, or the formatted
     * sizes are empty, it returns early and the space text stays unchanged.
     */
    private void updateStorageInfo() {
        String storageString = "";
        StorageItem item;
        item = StorageCheckor.getStorageItemByPath(
                StorageCheckor.getCurrentRootPath(activity));
        String[] storageInfo = null;
        if (item != null) {
            storageString = StorageHelper.getStorageName((Context) activity, item.path);
            storageInfo = new String[]{
                    StringUtils.formatFileSize(item.getTotalSize()),
                    StringUtils.formatFileSize(item.getAvailSize())};
        }
        if (storageInfo == null || StringUtils.isEmptyArray(storageInfo, 2)) {
            return;
        }

        // Fills the store string resource with the storage name, the total size and the available
        // size, in that order.
        String storeText = activity.getResources().getString(
                R.string.phone_download_store, storageString, storageInfo[0], storageInfo[1]);
        long availSize = item.getAvailSize();
        long totalSize = item.getTotalSize();
        long usedPercent;
        // Guards the percentage against a zero total size.
        if (totalSize == 0) {
            usedPercent = 0L;
        } else {
            usedPercent = (totalSize - availSize) * 100 / totalSize;
        }
        spaceView.setText(storeText);
    }

    private void downloadAll() {
        if (episodes == null) {
            return;
        }

        // A non-empty list asks for confirmation and shows the episode count, for example
        // "确定下载12个视频么?" for 12 episodes. After confirming, the button is disabled until
        // updateDownloadAllState enables it again.
        if (episodes.size() > 0) {
            final CartoonDialogDefault mQiyiDialogView = new CartoonDialogDefault(activity);
            mQiyiDialogView.setMessage("确定下载"+episodes.size()+"个视频么?");
            mQiyiDialogView.setNegativeButton("取消", v -> {
                mQiyiDialogView.dismiss();
                OrientationUtils.restoreFullScreen(activity);
            });
            mQiyiDialogView.setPositiveButton("全部下载", v -> {
                mQiyiDialogView.dismiss();
                ((DownloadActionHandler)activity).addDownloadTasks(episodes, getSelectedBit());
                updateDownloadCount();
                downloadAllView.setEnabled(false);
                OrientationUtils.restoreFullScreen(activity);
            });
        } else {
            ((DownloadActionHandler)activity).addDownloadTasks(episodes, getSelectedBit());
        }
    }

    /**
     * Central refresh: redraw the cells, then recount the queue, then recheck whether download-all
     * is still useful.
     */
    private void refreshAdapter() {
        if (episodeAdapter != null) {
            episodeAdapter.updateData(episodes);
        }
        updateDownloadCount();
        updateDownloadAllState();
    }

    /**
     * The button is disabled and greyed out only when every non-null episode is already queued. A
     * list made only of null entries also counts as all queued, while an empty or null list leaves
     * the button unchanged.
     */
    private void updateDownloadAllState() {
        if (episodes == null || episodes.size() == 0) {
            return;
        }

        boolean isAllInQueue = true;
        for (EpisodeModel model : episodes) {
            if (model == null) {
                continue;
            }

            if (!model.isInDownloadQuenu()) {
                isAllInQueue = false;
                break;
            }
        }

        downloadAllView.setEnabled(!isAllInQueue);
        downloadAllView.setTextColor(isAllInQueue ? activity.getResources().getColor(R.color.phone_download_color_light_black)
                : activity.getResources().getColor(R.color.white));
    }

    /**
     * Reads the count from the host instead of from the episodes. For example, 3 shows the badge
     * "3", and 0 hides it.
     */
    private void updateDownloadCount() {
        int count = ((DownloadActionHandler)activity).getDownloadCount();
        downloadCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        downloadCountView.setText(count + "");
    }

    /**
     * Lazily picks the default quality, so callers always get a non-null bit bean.
     */
    public DownLoadBitBean getSelectedBit() {
        if (selectedBit == null) {
            selectedBit = bitBeans.get(2);
        }

        return selectedBit;
    }
}
