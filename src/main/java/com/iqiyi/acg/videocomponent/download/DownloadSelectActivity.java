/*
 * Shows a grid of a show's episodes so the user can queue, cancel or bulk-download them at a
 * chosen quality, alongside storage and active-task counters. onCreate builds the video API
 * client, wires the views, reads the show id from the Intent, then loads episodes from memory or
 * the network. Episode state comes from refreshDownloadStatus, which merges finished and
 * unfinished tasks keyed by episode id and pushes them into the adapter. That method is re-run on
 * resume, after tasks are added, and whenever the download module posts a message to the
 * main-thread handler. Each new task is a _SD built from the episode, the selected currentRate and
 * one shared JSON list of rates.
 */
package com.iqiyi.acg.videocomponent.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.base.BaseDownloadActivity;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.module.DownloadBinderHelper;
import com.iqiyi.acg.videocomponent.download.select.RateSelectDialog;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.acg.videocomponent.utils.VideoPrefs;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.apis.VideoService;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.cache.VideoCacheKeys;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentExtras;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerRate;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

/**
 * Acts as the click listener for its own buttons and for episode cells in the adapter, so both
 * kinds of taps go through onClick and onEpisodeClick.
 */
public class DownloadSelectActivity extends BaseDownloadActivity implements View.OnClickListener, EpisodeListAdapter.EpisodeClickListener {

    private TextView downloadAllButton;
    private TextView checkDownloadListButton;
    private TextView sdSpaceText;
    private TextView downloadingNumText;
    private LinearLayout rateSelectLayout;
    private TextView rateText;
    private EpisodeListAdapter episodeAdapter;
    private LinearLayout downloadStatusLayout;
    private ImageView closeButton;

    private PingbackSender pingbackSender;

    private String animeId;
    private String videoTitle;

    /**
     * Set when the activity is created, so the first throttled storage refresh in the handler
     * waits a full interval from creation, not from the first message.
     */
    private long lastRefreshTime = System.currentTimeMillis();
    private VideoService videoDetailApi;
    private Disposable disposable;
    /**
     * Filled once, by queryVideoDetailSuccess; loadEpisodes only goes to the network while this
     * list is empty.
     */
    private List<EpisodeModel> episodes = new ArrayList<>();

    /**
     * When true, initData hides the download-status layout.
     */
    private boolean downloadMore;

    /**
     * Quality used for every new task; only the rate dialog changes it, and rateText shows its
     * short and long descriptions joined.
     */
    private PlayRateConst currentRate = PlayRateConst.SD_480P;

    /**
     * Built lazily by generateRateJson and then reused for every later task.
     */
    private String cachedRateJson;

    /**
     * Needs initView to have run first, because it sets the visibility of downloadStatusLayout.
     * With no Intent, animeId stays null and downloadMore stays false.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            animeId = getIntent().getStringExtra("animeId");
            downloadMore = IntentExtras.getBooleanExtra(getIntent(), "downloadMore", false);
        }
        downloadStatusLayout.setVisibility(downloadMore ? View.GONE : View.VISIBLE);

    }

    /**
     * Only looks up and wires views; no data is loaded here. The episode grid has five columns.
     */
    private void initView() {
        downloadAllButton = (TextView) findViewById(R.id.tv_download_all);
        downloadAllButton.setOnClickListener(this);
        checkDownloadListButton = (TextView) findViewById(R.id.tv_check_download_list);
        checkDownloadListButton.setOnClickListener(this);
        sdSpaceText = (TextView) findViewById(R.id.tv_sd_space);

        RecyclerView episodeListView = (RecyclerView) findViewById(R.id.recycler_episode_list);
        episodeListView.setLayoutManager(new GridLayoutManagerWorkaround(this, 5));
        episodeListView.addItemDecoration(new SpaceItemDecoration(1, 10));
        episodeAdapter = new EpisodeListAdapter();
        episodeAdapter.setEpisodeClickListener(this);
        episodeListView.setAdapter(episodeAdapter);

        downloadingNumText = (TextView) findViewById(R.id.tv_downloading_num);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        rateSelectLayout = (LinearLayout) findViewById(R.id.ll_rate_select);
        rateSelectLayout.setOnClickListener(this);

        rateText = (TextView) findViewById(R.id.tv_rate);
        rateText.setText(currentRate.getSimpleDesc() + currentRate.getDesc());

        downloadStatusLayout = (LinearLayout) findViewById(R.id.fl_check_download_status);
    }

    /**
     * Called from onResume, so the handler is registered again every time the activity comes back
     * to the foreground.
     */
    private void registerDownloadHandler() {
        DownloadBinderHelper.setVideoUIHandler2(handler);
    }

    // Handles message codes posted by the download module
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Codes 9, 10, 11 and 7 and the callback codes are only logged. Codes 6, 5, 28, 8 and 1003
        // update the page.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1012:
                    DebugLog.log("down", "MSG_VIDEO_DELETE_DELAY");
                    break;
                case 209:
                    DebugLog.log("down", "MSG_DOWNLOAD_CALLBACK_ON_PREPARE");
                    break;
                case 211:
                    DebugLog.log("down", "MSG_DOWNLOAD_CALLBACK_ON_VIDEO_SIZE_CHANGE");
                    break;
                case 210:
                    DebugLog.log("down", "MSG_DOWNLOAD_CALLBACK_ON_PAUSE_ALL");
                    break;
                case 6:
                    DebugLog.log("down", "MSG_DOWNLOAD_DATA_SET_CHANGED");
                    onDownloadDataSetChanged();
                    break;
                case 7:
                    DebugLog.log("down", "MSG_DOWNLOAD_STORAGE_REFRESH");
                    break;
                case 5:
                    DebugLog.log("down", "MSG_DOWNLOAD_SINGLE_REFRESH");
                    onSingleDownloadRefresh(msg);
                    // Codes 5 and 28 share lastRefreshTime but use different windows, 5 s and 10
                    // s. Example: after a refresh at t=0, a code 5 at t=4 s skips the storage
                    // refresh and one at t=6 s runs it. A code 28 at t=12 s then skips, because
                    // only 6 s have passed since t=6 s.
                    if (System.currentTimeMillis() - lastRefreshTime >= 5000L) {
                        lastRefreshTime = System.currentTimeMillis();
                        refreshStorageInfo();
                    }
                    break;
                case 28:
                    onDownloadUpdate(msg);
                    if (System.currentTimeMillis() - lastRefreshTime >= 10000L) {
                        lastRefreshTime = System.currentTimeMillis();
                        refreshStorageInfo();
                    }
                    break;
                case 9:
                    DebugLog.log("down", "handler消息>>wifi网络");
                    break;
                case 10:
                    DebugLog.log("down", "handler消息>>蜂窝网络");
                    break;
                case 11:
                    DebugLog.log("down", "handler消息>>无网络");
                    break;
                case 8:
                    DebugLog.log("down", "MSG_DOWNLOAD_DELETE_COMPLETE");
                    refreshDownloadStatus();
                    break;
                case 1003:
                    refreshDownloadStatus();
                    break;
            }
        }
    };

    /**
     * Finds the storage item for the current root path and shows its display name with its total
     * and free size, both formatted from bytes. If no item matches the path, the text view keeps
     * its previous text.
     */
    private void refreshStorageInfo() {
        String spaceText = "";
        String storageRoot = StorageCheckor.getCurrentRootPath(this);

        StorageItem item = StorageCheckor.getStorageItemByPath(storageRoot);
        String storeText = "";

        String[] storageSize = null;

        if (item != null) {
            storeText = DownloadLogicHelper.getStorageDisplayName(this, item.path);
            storageSize = new String[] { StringUtils.formatByteSize(item.getTotalSize()), StringUtils.formatByteSize(item.getAvailSize()) };
        }
        if (storageSize != null && !StringUtils.isEmptyArray(storageSize, 2)) {
            spaceText = getString(R.string.phone_download_store, storeText, storageSize[0], storageSize[1]);
            sdSpaceText.setText(spaceText);
        }
    }

    /**
     * Does nothing more than show a toast when there is no network. Otherwise the button is
     * disabled before the dialog is built, and only the cancel path turns it back on; after a
     * successful add, refreshDownloadStatus sets its state again.
     */
    private void onDownloadAllClick() {
        if (!NetUtils.isNetworkAvailable()) {
            ToastHelper.showToast(this, "网络未连接，请检查网络后再试");
            return;
        }

        downloadAllButton.setEnabled(false);
        final List<EpisodeModel> unDownloadList = episodeAdapter.getUnDownloadList();
        if (unDownloadList != null && !unDownloadList.isEmpty()) {
            final CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
            confirmDialog.setMessage("确定要下载" + unDownloadList.size() + "个视频吗");
            confirmDialog.setPositiveButton("全部下载", v -> {
                // Null entries in the episode list are skipped, so the batch can be shorter than
                // the count shown in the dialog message.
                List<_SD> downloadList = new ArrayList<>();
                for (EpisodeModel model : unDownloadList) {
                    if (model == null) {
                        continue;
                    }
                    _SD download = buildDownloadItem(model);
                    downloadList.add(download);
                }
                // Runs only after the module reports success: the one-time mobile-data toast, then
                // a status refresh so the new tasks mark their cells and can grey out the button.
                DownloadModuleHelper.addDownloadTaskAsync2(downloadList, new Callback<List<_SSD>>() {
                    @Override
                    public void onSuccess(List<_SSD> entities) {
                        showMobileDownloadToast();
                        refreshDownloadStatus();
                    }
                });
                confirmDialog.dismiss();
            });

            confirmDialog.setNegativeButton(R.string.cancel, v -> {
                downloadAllButton.setEnabled(true);
                confirmDialog.dismiss();
            });
        }
    }

    /**
     * Episodes already in memory are shown right away with fresh status. Otherwise the fetch is
     * asynchronous, and queryVideoDetailSuccess fills the adapter when it returns.
     */
    private void loadEpisodes() {
        if (episodes.size() > 0) {
            episodeAdapter.setData(episodes);
            refreshDownloadStatus();
        } else {
            queryVideoDetail(animeId);
        }
    }

    /**
     * Finished tasks come from a lookup by album id. Unfinished tasks come as one global list, and
     * only those whose albumId matches are added to it.
     */
    final void refreshDownloadStatus() {
        List<DownloadObject> finishList = DownloadModuleHelper.getFinishedVideoListByAid2(this, animeId);
        if (finishList == null) {
            finishList = new ArrayList<>();
        }
        // This loop reads downloadingList without a null check, so the module must return a list
        // here.
        List<DownloadObject> downloadingList = DownloadModuleHelper.getUnfinishedVideoList2();
        for (DownloadObject object : downloadingList) {
            if (object == null) {
                continue;
            }
            if (TextUtils.equals(object.albumId, animeId))
                finishList.add(object);
        }

        // Keyed by tvId. If a finished and an unfinished task share a tvId, the unfinished one is
        // put later and wins.
        Map<String, DownloadObject> downloadedMap = new HashMap<>();
        for (DownloadObject object : finishList) {
            if (object == null) {
                continue;
            }
            downloadedMap.put(object.tvId, object);
        }

        episodeAdapter.updateEpisodeDownloadListStatus(downloadedMap);

        // This badge counts every unfinished task in the download module, including those from
        // other albums, not just this show's.
        if (downloadingList.size() > 0) {
            downloadingNumText.setVisibility(View.VISIBLE);
            downloadingNumText.setText(downloadingList.size() + "");
        } else {
            downloadingNumText.setVisibility(View.GONE);
        }

        // downloadedMap also holds this album's unfinished tasks, so "all" means every episode has a
        // finished or queued task. Before episodes load, with no tasks, 0 == 0 disables the button
        // and greys it out.
        int taskedCount = 0;
        for (EpisodeModel episode : episodes) {
            if (episode != null && downloadedMap.containsKey(episode.getEntity_id())) {
                taskedCount++;
            }
        }
        // Example: 12 episodes, 10 with a task, gives 10 != 12, so the button stays enabled with
        // the darker colour.
        boolean isDownLoadAll = taskedCount == episodes.size();
        downloadAllButton.setEnabled(!isDownLoadAll);

        int textColor = Color.parseColor(isDownLoadAll ? "#BBBBBB" : "#666666");
        downloadAllButton.setTextColor(textColor);
    }

    /**
     * Shows at most once per install. The preference flag is set before the toast is shown and is
     * never cleared here, so later adds on mobile data stay silent. On Wi-Fi nothing happens and
     * the flag is left unset.
     */
    final void showMobileDownloadToast() {
        if (NetworkTypeUtils.getNetworkStatus(this) != NetworkStatus.WIFI && !VideoPrefs.getInstance(this).getBoolean("show_mobile_download_toast")) {
            VideoPrefs.getInstance(this).putValues(new VideoPrefs.KeyValue2("show_mobile_download_toast", true));
            String tips = "添加成功，非WIFI网络将使用流量下载";
            ToastHelper.showToast(this, tips);
        }
    }

    /**
     * Puts the drawable on the right of the rate label. It is used to flip the arrow while the
     * rate dialog is open.
     */
    private void updateRateIcon(int resId) {
        if (rateText == null) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        rateText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private void showRateSelectDialog() {
        // Switches the arrow before the dialog opens; the dismiss listener switches it back on
        // either cancel or dismiss.
        updateRateIcon(R.drawable.ic_arrow_sharpness_h);
        RateSelectDialog rateSelectDialog = RateSelectDialog.createDefault();
        rateSelectDialog.setCurrentRate(currentRate);
        rateSelectDialog.setDismissListener(new DialogInterface() {
            @Override
            public void cancel() {
                updateRateIcon(R.drawable.ic_arrow_sharpness);
            }

            @Override
            public void dismiss() {
                updateRateIcon(R.drawable.ic_arrow_sharpness);
            }
        });
        // Picking the current rate again is ignored. A new rate only affects tasks created after
        // this point; queued tasks keep theirs.
        rateSelectDialog.setSelectListener(rate -> {
            if (currentRate == rate) {
                return;
            }
            currentRate = rate;
            rateText.setText(currentRate.getSimpleDesc() + currentRate.getDesc());
        });
        rateSelectDialog.setTitle(getString(R.string.cancel));
        if (rateSelectDialog != null) {
            rateSelectDialog.showIn(this);
        }
    }

    /**
     * Builds a JSON array of five rates, from 1080P down to the fastest, each with its rt code and
     * description, e.g. "[{…1080…},{…720…},…]". The result is cached in cachedRateJson for the
     * life of this activity and attached to every _SD.
     */
    public String generateRateJson() {
        if (cachedRateJson != null) {
            return cachedRateJson;
        }

        PlayerRate r1080 = new PlayerRate(PlayRateConst.SDR_1080P.getRt(), 1);
        r1080.setDescription(PlayRateConst.SDR_1080P.getDesc());
        PlayerRate r720 = new PlayerRate(PlayRateConst.HD_720P.getRt());
        r720.setDescription(PlayRateConst.HD_720P.getDesc());
        PlayerRate r480 = new PlayerRate(PlayRateConst.SD_480P.getRt());
        r480.setDescription(PlayRateConst.SD_480P.getDesc());
        PlayerRate r360 = new PlayerRate(PlayRateConst.FAST_360P.getRt());
        r360.setDescription(PlayRateConst.FAST_360P.getDesc());
        PlayerRate r240 = new PlayerRate(PlayRateConst.SUPER_FAST.getRt());
        r240.setDescription(PlayRateConst.SUPER_FAST.getDesc());

        cachedRateJson = new StringBuilder().append("[")
                .append(r1080.toJsonString()).append(",")
                .append(r720.toJsonString()).append(",")
                .append(r480.toJsonString()).append(",")
                .append(r360.toJsonString()).append(",")
                .append(r240.toJsonString()).append("]").toString();
        DebugLog.d("down", "generateRateJsonStr --> " + cachedRateJson);

        return cachedRateJson;
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against the fields set in initView.
        if (v == downloadAllButton) {
            onDownloadAllClick();
        } else if (v == checkDownloadListButton) {
            startActivity(new Intent(this, PhoneDownloadCenterActivity.class));
        } else if (v == closeButton) {
            finish();
        } else if (v == rateSelectLayout) {
            showRateSelectDialog();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_select);

        // The client uses the interceptors from ApiHelper with a decrypt step through AcgHttpUtil,
        // and all three timeouts set to 5.
        String playerCoreId = PlayerConfigHelper.getPlayerCoreId();
        HttpConfig config = new HttpConfig(ApiHelper.buildInterceptors(s1 -> AcgHttpUtil.decrypt(AppGlobals.appContext, s1), true), 5L, 5L, 5L);
        videoDetailApi = AcgApiFactory.createApiWithConfig(VideoService.class, playerCoreId, config);
        bindServiceOnCreate();

        // Order matters: initView creates the views that initData and loadEpisodes use, and
        // initData sets animeId before loadEpisodes reads it.
        initView();
        initData();
        loadEpisodes();
        refreshStorageInfo();

        pingbackSender = new PingbackSender();
        pingbackSender.recordRpageInfo(RPageRegistry.rpageValue, "ani_choose", null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an in-flight detail request so its callbacks do not touch this activity after it
        // is destroyed.
        RxUtils.dispose(disposable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is refreshed on every resume, so changes made in the download center show up when
        // the user comes back.
        registerDownloadHandler();
        refreshDownloadStatus();
    }

    @Override
    public void onEpisodeClick(EpisodeModel episode) {
        // A non-null object means the episode already has a task. Tapping it then cancels, asks
        // first, or refuses. With no task, the tap starts a download.
        DownloadObject object = episodeAdapter.getDownloadObject(episode);
        if (object != null) {
            switch (object.status) {
                case FINISHED:
                    ToastHelper.showToast(this, "该视频已下载完成，不能取消");
                    break;
                case FAILED:
                case WAITING:
                // Tasks that are not transferring yet, or have failed or paused, are cancelled
                // without asking. Nothing here refreshes the grid; it waits for a later handler
                // message or onResume.
                case DEFAULT:
                case PAUSING:
                    DownloadModuleHelper.cancelDownloadTask(object.DOWNLOAD_KEY);
                    ToastHelper.showToast(this, "该视频已取消下载");
                    break;
                case DOWNLOADING:
                    // This dialog is created here with its listeners attached.
                    final CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
                    confirmDialog.setMessage("该视频正在下载中，是否取消下载？");
                    confirmDialog.setPositiveButton("是", v -> {
                        DownloadModuleHelper.cancelDownloadTask(object.DOWNLOAD_KEY);
                        ToastHelper.showToast(DownloadSelectActivity.this, "该视频已取消下载");
                        confirmDialog.dismiss();
                    });

                    confirmDialog.setNegativeButton("否", v -> confirmDialog.dismiss());
                    break;
            }

        } else {
            // The network check applies only when adding a task; cancelling works offline.
            if (!NetUtils.isNetworkAvailable()) {
                ToastHelper.showToast(this, "网络未连接，请检查网络后再试");
                return;
            }

            List<_SD> downloadList = new ArrayList<>();
            _SD download = buildDownloadItem(episode);
            downloadList.add(download);
            // Unlike the bulk path, success here only triggers the toast; the cell updates when
            // the module posts a message.
            DownloadModuleHelper.addDownloadTaskAsync2(downloadList, new Callback<List<_SSD>>() {
                @Override
                public void onSuccess(List<_SSD> entities) {
                    showMobileDownloadToast();
                }
            });

        }
    }

    /**
     * Sets videoTitle here, so it must run before any _SD is built. Otherwise task titles start
     * with "null".
     */
    void queryVideoDetailSuccess(VideoDetailBean videoBean) {
        videoTitle = videoBean.getTitle();

        if (videoBean.getEpisodes() != null && videoBean.getEpisodes().size() != 0) {
            List<EpisodeModel> segList = videoBean.getEpisodes();
            // When tv_programe is 1, episodes are renumbered 1..n in list order, previews included
            // because they were appended in onNext. Example: 3 episodes plus 1 preview get orders
            // 1, 2, 3, 4.
            if (videoBean.getTv_programe() == 1) {
                for (int i = 0; i < segList.size(); i++) {
                    segList.get(i).setOrder(i + 1);
                }
            }
            // Appends rather than replaces, which is why loadEpisodes only fetches while the list
            // is empty.
            episodes.addAll(segList);
        } else {
            // A show with no episode list is treated as a single video. It uses the show id as its
            // entity id, so the task's tvid equals its aid.
            EpisodeModel episode = new EpisodeModel();
            episode.setEntity_id(animeId);
            episode.setSub_title(videoBean.getTitle());
            episodes.add(episode);
        }

        episodeAdapter.setData(episodes);
        refreshDownloadStatus();
    }

    void queryVideoDetailError(String msg) {
        ToastHelper.showToast(this, msg);
    }

    void queryVideoDetail(String videoId) {
        // Any earlier request is disposed first, so only the latest response can reach the success
        // or error handlers.
        RxUtils.dispose(disposable);
        AcgHttpUtil.callForData(videoDetailApi.getVideoDetail(AcgHttpUtil.getCommonParams(), videoId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoDetailBean>() {
                    @Override
                    public void onError(Throwable t) {
                        // A null throwable or a blank message becomes "unknow" before the toast.
                        String msg = t != null && !TextUtils.isEmpty(t.getMessage()) ? t.getMessage() : "unknow";
                        queryVideoDetailError(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(VideoDetailBean bean) {
                        if (bean != null) {
                            // The bean is serialized to the cache before the previews are merged,
                            // so the cached JSON has no preview entries or preview flags.
                            AcgApiFactory.getCache().put(VideoCacheKeys.videoDetail + videoId, JsonUtils.toJson(bean));
                            if (bean.getPrevue_episode() != null && bean.getPrevue_episode().size() > 0) {
                                if (bean.getEpisodes() == null) {
                                    bean.setEpisodes(new ArrayList<>());
                                }
                                // Previews are marked and then placed after the regular episodes;
                                // a missing episode list is created first so the append cannot hit
                                // null.
                                for (EpisodeModel item : bean.getPrevue_episode()) {
                                    item.setPreview(true);
                                }
                                bean.getEpisodes().addAll(bean.getPrevue_episode());
                            }
                            queryVideoDetailSuccess(bean);
                        } else {
                            queryVideoDetailError("server data is null");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the activity's animeId, videoTitle and currentRate at call time. Example: title "Foo",
     * order 3 and 720P give "Foo 第3集" with 720P's rt code. The cover URL is requested in the
     * "_320_180" size.
     */
    private _SD buildDownloadItem(EpisodeModel episode) {
        _SD download;
        download = new _SD();
        download.aid = animeId;
        download.tvid = episode.getEntity_id();
        download.res_type = currentRate.getRt();
        download.title = videoTitle + " 第" + episode.getOrder() + "集";
        download.rates = generateRateJson();
        download.imgurl = ImageUtils.getSizedUrl(episode.getImage_url(), "_320_180");
        return download;
    }

    /**
     * The message content is not read; any single-task update triggers a full status rebuild.
     */
    private void onSingleDownloadRefresh(Message msg) {
        refreshDownloadStatus();
    }

    /**
     * Same as onSingleDownloadRefresh: the message is ignored and the whole status map is rebuilt.
     */
    private void onDownloadUpdate(Message msg) {
        refreshDownloadStatus();
    }
}
