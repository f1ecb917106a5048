/*
 * Builds and drives the right-side download panel: a five-column episode grid, an
 * unfinished-download counter, a download-all button, a bit-rate picker and a storage line.
 * setPresenter should run before initView, because initView fills the rate label from the
 * presenter and bindData reads episodes and counts from it. Episode clicks start or cancel
 * downloads through the presenter or the download service, write the new state into the episode
 * model and then redraw the grid and counters. updateControl lets the host push a new episode list
 * or a download-status change. hideView empties the container and drops the views, so initView
 * must run again to show the panel.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.player.utils.ContextUtils2;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode.TouchRecyclerView;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;
import java.util.Map;

import org.teldetix.video.net.NetworkHelper2;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

public class DownloadView implements RightPanelDownloadContract$IView, View.OnClickListener {
    private Context context;
    private ViewGroup container;
    /**
     * Comes from View.inflate with the container as root, so when the container is non-null this
     * is the container itself and the layout is attached to it.
     */
    private View rootView;
    private TouchRecyclerView episodeRecyclerView;
    private TextView downloadCountText;
    private TextView downloadAllButton;
    private View jumpButton;
    private TextView bitRateText;
    private View bitRateLayout;
    /**
     * This list and its adapter are created on the first tap on the rate label and kept
     * afterwards.
     */
    private RecyclerView bitRecyclerView;
    private PlayerEpisodelDownloadAdapter episodeAdapter;
    private BitListAdapter bitListAdapter;

    private TextView spaceText;
    /**
     * Same list the grid adapter holds; download state is written into these models and the grid
     * redraws from them.
     */
    private List<EpisodeModel> episodes;

    private DownloadPresenter presenter;

    public DownloadView(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /**
     * 正在播放的下标
     */
    private int findPlayingEpisodePosition() {
        // Skips title rows and falls back to 0 when the list is null or nothing is playing.
        // Example: [title, ep1, ep2 playing] gives 2.
        int position = 0;
        if (episodes == null) {
            return position;
        }
        for (int i = 0; i < episodes.size(); i++) {
            EpisodeModel episode = episodes.get(i);
            if(episode.isTitle()) continue;
            if (episode.isPlay()) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Needs the views found in initView; builds a new grid adapter each time and then refreshes
     * the counter and storage line.
     */
    private void bindData() {
        if (presenter == null) {
            return;
        }

        episodes = presenter.getEpisodes();
        episodeAdapter = new PlayerEpisodelDownloadAdapter(episodes);
        episodeRecyclerView.setAdapter(episodeAdapter);
        int pos = findPlayingEpisodePosition();
        // Position 0 is already at the top, so no scroll is needed.
        if (pos > 0) {
            episodeRecyclerView.scrollToPosition(pos);
        }
        updateUnfinishedCount();

        Map<String, DownloadObject> downloadObjects = presenter.getDownloadObjects();
        // Downloaded objects are keyed by tvId and looked up by the episode's entity id. An
        // episode with no match is reset to no key, zero percent and DEFAULT. When the map is
        // empty nothing is reset and episodes keep their states.
        if(!downloadObjects.isEmpty() && episodes != null) {
            for(EpisodeModel episode: episodes) {
                if (episode == null) {
                    continue;
                }
                DownloadObject downloadObject = downloadObjects.get(episode.getEntity_id());
                if(downloadObject != null) {
                    episode.setDownLoadKey(downloadObject.DOWNLOAD_KEY);
                    episode.setDownLoadPercent(downloadObject.progress);
                    episode.setDownLoadState(downloadObject.status);
                } else {
                    episode.setDownLoadKey("");
                    episode.setDownLoadPercent(0);
                    episode.setDownLoadState(DownloadStatus.DEFAULT);
                }
            }
        }

        updateStorageInfo();
    }

    /**
     * Redraws the grid, counter and download-all button from the current episodes list.
     */
    private void refreshEpisodes() {
        if(episodeAdapter != null) {
            episodeAdapter.updateData(episodes);
        }
        updateUnfinishedCount();
        updateDownloadAllButton();
    }

    private void updateDownloadAllButton() {
        if(episodes == null || episodes.size() == 0) {
            return;
        }
        // The button is disabled and dimmed only when every non-null episode is already queued;
        // one episode outside the queue keeps it enabled.
        boolean downloadAll = true;
        for(EpisodeModel episode: episodes) {
            if (episode == null) continue;
            if(!episode.isInDownloadQuenu()) {
                downloadAll = false;
                break;
            }
        }

        downloadAllButton.setEnabled(!downloadAll);
        downloadAllButton.setTextColor(context.getResources().getColor(downloadAll ? R.color.phone_download_color_light_black : R.color.white));
    }

    private void updateUnfinishedCount() {
        // Requires a presenter; the counter is hidden when the count is zero.
        int unfinishedCount = presenter.getUnfinishedDownloadCount();
        downloadCountText.setVisibility(unfinishedCount > 0 ? View.VISIBLE : View.GONE);
        downloadCountText.setText(unfinishedCount + "");
    }

    private void updateBitRateText() {
        if (presenter != null && bitRateText != null) {
            // Does nothing until both presenter and label exist, so the call from setPresenter
            // before initView sets nothing and initView repeats it.
            bitRateText.setText(presenter.getPlayRateConst().getSimpleDesc() + presenter.getPlayRateConst().getDesc());
        }
    }

    @Override
    public void hideView() {
        if(container != null) {
            // Views are released so that a later initView inflates fresh ones; the presenter and
            // episodes list are kept.
            container.removeAllViews();
        }
        rootView = null;
        episodeAdapter = null;
        episodeRecyclerView = null;
    }

    @Override
    public void initView() {
        ContextUtils2.wrapContext(context);
        rootView = View.inflate(context, R.layout.player_right_area_download, container);
        episodeRecyclerView = rootView.findViewById(R.id.episodeRecyclerView);
        GridLayoutManagerWorkaround layoutManager = new GridLayoutManagerWorkaround(context, 5);
        episodeRecyclerView.setLayoutManager(layoutManager);
        episodeRecyclerView.setNestedScrollingEnabled(false);
        RecyclerViewUtils.setOnItemClickListener(episodeRecyclerView, (itemView, position) -> {
            if (episodeAdapter == null) {
                return;
            }
            EpisodeModel episode = episodeAdapter.getItemByPosition(position);
            handleEpisodeClick(episode);
        });
        spaceText = rootView.findViewById(R.id.space);
        downloadCountText = rootView.findViewById(R.id.download_count);
        downloadAllButton = rootView.findViewById(R.id.downloadd_all);
        jumpButton = rootView.findViewById(R.id.jump_downlist);
        jumpButton.setOnClickListener(this);
        bitRateText = rootView.findViewById(R.id.bit_rate);
        bitRateText.setOnClickListener(this);
        // Fills the label only if setPresenter has already run; otherwise it stays as inflated.
        updateBitRateText();
        bitRateLayout = rootView.findViewById(R.id.bitrate_lay);
        bitRateLayout.setOnClickListener(this);
        downloadAllButton.setOnClickListener(this);
        // Last, because bindData writes to the grid, counter and storage views found above.
        bindData();
    }

    @Override
    public void onClick(View v) {
        if(v == downloadAllButton) {
            onDownloadAllClick();
        } else if(v == bitRateText) {
            // The first tap builds the list from the download rate choices and attaches its click
            // handler.
            if (bitRecyclerView == null) {
                bitRecyclerView = rootView.findViewById(R.id.bit_list);
                bitRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                bitListAdapter = new BitListAdapter();
                bitListAdapter.setPlayConstList(PlayRateConst.getDownloadPlayRateList());
                bitRecyclerView.setAdapter(bitListAdapter);

                RecyclerViewUtils.setOnItemClickListener(bitRecyclerView, (itemView, position) -> {
                    PlayRateConst playRateConst = bitListAdapter.getItem(position);
                    // A false result, for the same object or null, leaves the picker open and the
                    // label unchanged.
                    if (presenter.changePlayRateConst(playRateConst)) {
                        bitRateText.setText(playRateConst.getSimpleDesc() + playRateConst.getDesc());
                        bitRateLayout.setVisibility(View.GONE);
                    }
                });
            }
            // Each tap toggles the picker; before it is shown, the selection is re-synced to the
            // presenter's current rate.
            if (bitRateLayout.getVisibility() != View.VISIBLE) {
                bitListAdapter.setPlayConst(presenter.getPlayRateConst());
                bitRateLayout.setVisibility(View.VISIBLE);
            } else {
                bitRateLayout.setVisibility(View.GONE);
            }
        } else if (v == bitRateLayout) {
            // Tapping the picker's surrounding layout closes it.
            bitRateLayout.setVisibility(View.GONE);
        } else if (v == jumpButton) {
            presenter.jumpDownloadActivity();
        }
    }

    @Override
    public void setPresenter(DownloadPresenter presenter) {
        this.presenter = presenter;
        updateBitRateText();
    }

    @Override
    public void updateControl(long action, Object o) {
        // 32：剧集列表更新；16：下载状态更新
        if(action == 32L) {
            // Code 32 only swaps the list in the adapter; the counter and button are left as they
            // are. Code 16 recomputes all three from the current list.
            episodes = (List<EpisodeModel>) o;
            if (episodeAdapter != null) {
                episodeAdapter.updateData(episodes);
            }
        } else if (action == 16L) {
            refreshEpisodes();
        }
    }

    @Override
    public void updateView() {
    }

    /**
     * Checks run in this order: not allowed, then finished, then queued. A queued DOWNLOADING
     * episode asks for confirmation and is cancelled through the presenter only on the positive
     * button. A queued episode in any other state is cancelled at once through the download
     * service by its key. Any other episode is started and marked WAITING.
     */
    private void handleEpisodeClick(EpisodeModel episode) {
        if(episode == null) {
            return;
        }

        if(!episode.isDownloadAllowed()) {
            ToastHelper.showToast(context, "因为版权限制该视频无法下载哦");
            return;
        }
        if(episode.getDownLoadState() == DownloadStatus.FINISHED) {
            ToastHelper.showToast(context, "该视频已下载完成，不能取消");
            return;
        }

        if(episode.isInDownloadQuenu()) {
            if(episode.getDownLoadState() == DownloadStatus.DOWNLOADING) {
                CartoonDialogDefault dialog = new CartoonDialogDefault(context);
                dialog.setMessage("该视频正在下载中，是否取消下载?");
                dialog.setNegativeButton("否", view -> dialog.dismiss());
                dialog.setPositiveButton("是", view -> {
                    dialog.dismiss();
                    // This state change runs inside the positive-button handler, so the refreshes
                    // at the end of the method happen before it.
                    episode.setDownLoadState(DownloadStatus.DEFAULT);
                    presenter.cancelDownLoadEpisodes(episode);
                });
            } else {
                episode.setDownLoadState(DownloadStatus.DEFAULT);
                DownloadModules.getDownloadServiceApi().cancelDonwloadTask(episode.getDownLoadKey());
                ToastHelper.showToast(context, "该视频已取消下载");
            }
        } else {
            if(NetworkHelper2.isNetworkAvailable(context)) {
                ToastHelper.showToastRes(context, R.string.phone_download_downloading_in_4G);
            }
            if (presenter != null) {
                presenter.startDownLoadEpisodes(episode);
            }
            // Marked WAITING locally right after the request, so the grid shows the wait icon
            // before any status update arrives.
            episode.setDownLoadState(DownloadStatus.WAITING);
        }
        // Runs for every path that gets past the early returns; refreshEpisodes also redraws the
        // grid and button.
        updateUnfinishedCount();
        refreshEpisodes();
    }

    /**
     * The prompt counts every list entry, title rows included. Confirming starts them all,
     * refreshes the counter and disables the button. An empty list is passed to the presenter
     * without a prompt.
     */
    private void onDownloadAllClick() {
        if(episodes == null || context == null || presenter == null) {
            return;
        }
        if(episodes.size() > 0) {
            CartoonDialogDefault dialog = new CartoonDialogDefault(context);
            dialog.setMessage("确定下载" + episodes.size() + "个视频么?");
            dialog.setNegativeButton(R.string.cancel, view -> dialog.dismiss());
            dialog.setPositiveButton("全部下载", view -> {
                dialog.dismiss();
                presenter.startDownLoadEpisodes(episodes);
                updateUnfinishedCount();
                downloadAllButton.setEnabled(false);
            });
        } else {
            presenter.startDownLoadEpisodes(episodes);
        }
    }


    private void updateStorageInfo() {
        // Looks up the storage item for the current root download path.
        StorageItem si = StorageCheckor.getStorageItemByPath(StorageCheckor.getCurrentRootPath(context));
        String[] space = null;
        String storageName = "";
        if (si != null) {
            storageName = DownloadLogicHelper.getStorageDisplayName(context, si.path);
            space = new String[] { org.velreren.basecore.utils.StringUtils.byteCountToDisplaySize(si.getTotalSize()),
                    org.velreren.basecore.utils.StringUtils.byteCountToDisplaySize(si.getAvailSize())};
        }
        // The text is set only when a storage item was found; otherwise spaceText keeps its
        // previous content. The format arguments are storage name, total size and available size.
        if (space != null && !org.velreren.basecore.utils.StringUtils.isEmptyArray(space, 2)) {
            String usingSpaceStr = context.getResources().getString(R.string.phone_download_store, storageName, space[0], space[1]);
            spaceText.setText(usingSpaceStr);
        }
    }
}
