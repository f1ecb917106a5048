/*
 * Builds the download panel in the player's right area: a five-column episode grid with
 * per-episode download state, storage space, a downloading count, a download-all button and a
 * bitrate picker. The hosting activity is cast to DownloadHost to add, cancel and count tasks, and
 * is checked for ComponentEventSource to get the episode list and control events. The constructor
 * registers controlListener and hideView removes it. initView assigns the views that the other
 * methods write to, then setupEpisodeList copies the host's download objects onto the episodes.
 * Episode cells and the panel's own views both report clicks to onClick, which tells them apart by
 * the view's tag.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.ui.helper.ActivityViewHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.helper.StorageHelper;
import com.iqiyi.acg.videocomponent.download.manager.VideoDownloadManager;
import com.iqiyi.acg.videocomponent.iface.ComponentEventSource;
import com.iqiyi.acg.videocomponent.iface.ControlPanelChannel;
import com.iqiyi.acg.videocomponent.iface.DownloadHost;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.acg.videocomponent.utils.ImmersiveUtils;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode.TouchRecyclerView;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.network.NetworkHelper;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

public class RightPanelDownloadView implements RightPanelDownloadContract$IView, View.OnClickListener, PlayerEpisodelDownloadAdapter.EpisodeItemListener {

    /**
     * Reacts to control codes sent by the activity. Code 32768 replaces the episode list with the
     * supplied data and passes it to the adapter. Code 536870912 refreshes the adapter, the count
     * and the download-all state from the current list.
     */
    ControlPanelChannel controlListener = new ControlPanelChannel() {
        @Override
        public void updateControl(long control, Object data) {
            if (control == 32768L) {
                episodes = (List<EpisodeModel>) data;
                episodeAdapter.updateData(episodes);
            } else if (control == 536870912L) {
                refreshEpisodes();
            }
        }
    };

    private Activity activity;
    private ViewGroup container;
    private View rootView;
    private PlayerEpisodelDownloadAdapter episodeAdapter;

    private TouchRecyclerView episodeRecyclerView;
    private List<EpisodeModel> episodes;

    private RecyclerView bitListView;
    private TextView bitRateText;
    private View bitRateLayout;
    private BitListAdapter bitListAdapter;
    /**
     * Stays null until getDefaultPlayRate sets it to the list's third entry; a choice in the
     * bitrate list replaces it.
     */
    private PlayRateConst selectedPlayRate;

    private TextView spaceText;
    private TextView downloadCountText;
    private TextView downloadAllText;

    private View jumpDownlistView;

    public RightPanelDownloadView(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        // Paired with removeControlListener in hideView; if the view is never hidden, the activity
        // keeps a reference to this listener.
        if (activity instanceof ComponentEventSource) {
            ((ComponentEventSource) activity).addControlListener(controlListener);
        }
    }

    /**
     * 更新存储空间
     */
    private void updateStorageInfo() {
        // Reads the storage item for the current root path. When no item is found, the text is
        // left unchanged.
        StorageItem storageItem = StorageCheckor.getStorageItemByPath(StorageCheckor.getCurrentRootPath(activity));
        String storageStr = "";
        String[] storageArray = null;
        if (storageItem != null) {
            storageStr = StorageHelper.getStorageName((Context) activity, storageItem.path);
            storageArray = new String[]{
                    StringUtils.formatFileSize(storageItem.getTotalSize()),
                    StringUtils.formatFileSize((storageItem.getAvailSize()))};
        }
        // The text is written only when a storage item exists and StringUtils.isEmptyArray does
        // not report the two-element array of formatted total and available sizes as empty.
        if (storageArray != null && !StringUtils.isEmptyArray(storageArray, 2)) {
            String storageText = activity.getResources().getString(R.string.phone_download_store, storageStr, storageArray[0], storageArray[1]);
            spaceText.setText(storageText);
        }
    }

    /**
     * Returns without effect when there is no episode list or activity. A non-empty list gets a
     * confirmation dialog. Its cancel button dismisses the dialog and restores immersive mode. Its
     * confirm button queues every episode at the selected rate, updates the count and disables the
     * button. An empty list goes straight to addDownloadTasks with no dialog.
     */
    private void onDownloadAllClicked() {
        if (episodes == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (episodes.size() > 0) {
            final CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
            dialog.setMessage("确定下载" + episodes.size() + "个视频么?");
            dialog.setNegativeButton(R.string.cancel, v -> {
                dialog.dismiss();
                ImmersiveUtils.restoreImmersive(activity);
            });

            dialog.setPositiveButton("全部下载", v -> {
                dialog.dismiss();
                ((DownloadHost) activity).addDownloadTasks(episodes, getDefaultPlayRate());
                updateDownloadCount();
                downloadAllText.setEnabled(false);
                ImmersiveUtils.restoreImmersive(activity);
            });


        } else {
            ((DownloadHost) activity).addDownloadTasks(episodes, getDefaultPlayRate());
        }
    }

    /**
     * Title rows are skipped. A result of 0 means either that the first row is playing or that
     * nothing is playing, which is why the caller scrolls only for positions above 0.
     */
    private int findPlayingEpisodeIndex() {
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

    private void setupEpisodeList() {
        loadEpisodes();
        // This object is passed as both listener arguments, so cell clicks arrive in onClick. The
        // count is 0 when no list was loaded.
        episodeAdapter = new PlayerEpisodelDownloadAdapter(activity, episodes, episodes == null ? 0 : episodes.size(), this, this);
        episodeRecyclerView.setAdapter(episodeAdapter);

        int position = findPlayingEpisodeIndex();
        if (position > 0) {
            episodeRecyclerView.scrollToPosition(position);
        }
        updateDownloadCount();
        // For each episode, every download object is scanned, and a match of tvId to entity id
        // copies the key, progress and status. When several objects match, the last one wins.
        // Episodes with no match are reset to an empty key, 0 percent and DEFAULT. If the host
        // returns null, the models keep whatever state they had.
        List<DownloadObject> downloadObjectList = ((DownloadHost) activity).getDownloadObjects();
        if (downloadObjectList != null) {
            if (episodes != null) {
                for (EpisodeModel model : episodes) {
                    if (model == null) {
                        continue;
                    }
                    boolean flag = false;
                    for (DownloadObject object : downloadObjectList) {
                        if (object == null) {
                            continue;
                        }
                        if (TextUtils.equals(object.tvId, model.getEntity_id())) {
                            flag = true;
                            model.setDownLoadKey(object.DOWNLOAD_KEY);
                            model.setDownLoadPercent(object.progress);
                            model.setDownLoadState(object.status);
                        }
                    }
                    if (!flag) {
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
     * Redraws the grid, the count and the download-all state from the current episode list; the
     * adapter step is skipped once hideView has cleared it.
     */
    private void refreshEpisodes() {
        if (episodeAdapter != null) {
            episodeAdapter.updateData(episodes);
        }
        updateDownloadCount();
        updateDownloadAllState();
    }

    /**
     * An empty or missing list returns early and leaves the button as it was. Null entries are
     * skipped. Example: with 3 episodes of which 2 are queued, allDownloaded becomes false, so the
     * button is enabled and white. With all 3 queued, it is disabled and light black.
     */
    private void updateDownloadAllState() {
        if (episodes == null || episodes.size() == 0) {
            return;
        }
        boolean allDownloaded = true;

        for (EpisodeModel episodeModel : episodes) {
            if (episodeModel != null && !episodeModel.isInDownloadQuenu()) {
                allDownloaded = false;
                break;
            }
        }
        downloadAllText.setEnabled(!allDownloaded);
        downloadAllText.setTextColor(activity.getResources().getColor(allDownloaded ? R.color.phone_download_color_light_black : R.color.white));
    }

    /**
     * The count badge is hidden at 0 but its text is set in every case.
     */
    private void updateDownloadCount() {
        int count = ((DownloadHost) activity).getDownloadingCount();
        downloadCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        downloadCountText.setText("" + count);
    }

    /**
     * The presenter is not kept; this panel works only through the activity.
     */
    @Override
    public void setPresenter(DownloadPresenter presenter) {
    }

    @Override
    public void hideView() {
        // Unregistering here stops control events from reaching views that hideView is about to
        // discard. The text views keep their references.
        if (activity instanceof ComponentEventSource) {
            if (controlListener != null) {
                ((ComponentEventSource) activity).removeControlListener(controlListener);
            }
        }
        if (container != null) {
            container.removeAllViews();
        }
        rootView = null;
        episodeAdapter = null;
        episodeRecyclerView = null;
    }


    @Override
    public void initView() {
        ActivityViewHelper.prepare(activity);
        rootView = View.inflate(activity, R.layout.player_right_area_download, container);
        episodeRecyclerView = (TouchRecyclerView) rootView.findViewById(R.id.episodeRecyclerView);
        //设置布局管理器
        GridLayoutManagerWorkaround layoutManager = new GridLayoutManagerWorkaround(activity, 5);
        episodeRecyclerView.setLayoutManager(layoutManager);
        spaceText = (TextView) rootView.findViewById(R.id.space);
        downloadCountText = rootView.findViewById(R.id.download_count);
        downloadAllText = rootView.findViewById(R.id.downloadd_all);
        jumpDownlistView = rootView.findViewById(R.id.jump_downlist);
        jumpDownlistView.setOnClickListener(this);
        bitRateText = (TextView) rootView.findViewById(R.id.bit_rate);
        // The label is the rate's short description followed by its full description. Calling
        // getDefaultPlayRate here also fixes the initial selection.
        bitRateText.setText(getDefaultPlayRate().getSimpleDesc() + getDefaultPlayRate().getDesc());
        bitRateText.setOnClickListener(this);
        bitRateLayout = rootView.findViewById(R.id.bitrate_lay);

        bitRateLayout.setOnClickListener(this);
        downloadAllText.setOnClickListener(this);

        // Has to run after the lookups above, because setupEpisodeList writes to the grid, the
        // count and the storage text.
        setupEpisodeList();
        episodeRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onClick(View v) {
        // Episode cells carry their EpisodeModel in the tag. The other branches compare v with
        // this panel's own views.
        if (v.getTag() != null && v.getTag() instanceof EpisodeModel) {
            final EpisodeModel clickModel = (EpisodeModel) v.getTag();
            // Episodes that may not be downloaded and finished downloads are stopped here with a
            // toast, before any state changes.
            if (!clickModel.isDownloadAllowed()) {
                ToastUtils.showToast(activity, "因为版权限制该视频无法下载哦");
                return;
            }
            if (clickModel.getDownLoadState() == DownloadStatus.FINISHED) {
                ToastUtils.showToast(activity, "该视频已下载完成，不能取消");
                return;
            }

            // A queued episode in the DOWNLOADING state asks for confirmation before the host
            // cancels it. Any other queued state is cancelled at once through VideoDownloadManager
            // by its download key. updateDownloadCount runs immediately, before any answer to the
            // dialog.
            if (clickModel.isInDownloadQuenu()) {
                if (clickModel.getDownLoadState() == DownloadStatus.DOWNLOADING) {
                    CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
                    dialog.setMessage("该视频正在下载中，是否取消下载?");
                    dialog.setNegativeButton("否", v1 -> {
                        dialog.dismiss();
                        ImmersiveUtils.restoreImmersive(activity);
                    });
                    dialog.setPositiveButton("是", v12 -> {
                        dialog.dismiss();
                        ImmersiveUtils.restoreImmersive(activity);
                        clickModel.setDownLoadState(DownloadStatus.DEFAULT);
                        ((DownloadHost) activity).cancelDownload(clickModel);
                    });
                } else {
                    clickModel.setDownLoadState(DownloadStatus.DEFAULT);
                    VideoDownloadManager.getInstance().cancelDonwloadTask(clickModel.getDownLoadKey());
                    ToastUtils.showToast(activity, "该视频已取消下载");
                }
                updateDownloadCount();
            } else {
                //还是允许加入下载列表，toast提示
                if (NetworkHelper.isMobileNetwork(activity)) {
                    ToastUtils.showToast(activity, R.string.phone_download_downloading_in_4G);
                }
                ((DownloadHost) activity).addDownloadTasks(new ArrayList<EpisodeModel>() {
                    {
                        add(clickModel);
                    }
                }, getDefaultPlayRate());
                // The model is marked WAITING locally, so the refresh below shows it as queued
                // without waiting for the host.
                clickModel.setDownLoadState(DownloadStatus.WAITING);
                updateDownloadCount();
            }
            // Runs for both the cancel and the add paths, though not for the early toast returns.
            refreshEpisodes();
        } else if (v == downloadAllText) {
            onDownloadAllClicked();
        } else if (v == bitRateText) {
            // The bitrate list is built on the first tap only. Picking a rate updates the label
            // and closes the list. Picking the current rate returns early and leaves the list
            // open.
            if (bitListView == null) {
                bitListView = (RecyclerView) rootView.findViewById(R.id.bit_list);
                bitListView.setLayoutManager(new LinearLayoutManager(activity));
                bitListAdapter = new BitListAdapter();
                bitListAdapter.setPlayConstList(PlayRateConst.getDownloadPlayRateList());
                bitListView.setAdapter(bitListAdapter);

                RecyclerViewUtils.setOnItemClickListener(bitListView, (view, position) -> {
                    PlayRateConst click = bitListAdapter.getItem(position);
                    if (click == selectedPlayRate) {
                        return;
                    }
                    selectedPlayRate = click;
                    bitRateText.setText(selectedPlayRate.getSimpleDesc() + selectedPlayRate.getDesc());
                    bitRateLayout.setVisibility(View.GONE);
                });
            }
            // Each tap toggles the list; opening it marks the current rate in the adapter.
            if (bitRateLayout.getVisibility() != View.VISIBLE) {
                bitListAdapter.setPlayConst(getDefaultPlayRate());
                bitRateLayout.setVisibility(View.VISIBLE);
            } else {
                bitRateLayout.setVisibility(View.GONE);
            }
        } else if (v == bitRateLayout) {
            // Tapping the surrounding layout closes the bitrate list.
            bitRateLayout.setVisibility(View.GONE);
        } else if (v == jumpDownlistView) {
            ((DownloadHost) activity).openDownloadList();
        }
    }

    /**
     * When the activity is not a ComponentEventSource, episodes keeps its previous value (null at
     * first).
     */
    public void loadEpisodes() {
        if (activity instanceof ComponentEventSource) {
            episodes = ((ComponentEventSource) activity).getEpisodeList();
        }
    }

    /**
     * The default is the third entry of the download rate list, so that list needs at least three
     * entries. Later calls return the user's selection.
     */
    public PlayRateConst getDefaultPlayRate() {
        if (selectedPlayRate == null) {
            List<PlayRateConst> list = PlayRateConst.getDownloadPlayRateList();
            selectedPlayRate = list.get(2);
        }
        return selectedPlayRate;
    }


}
