/*
 * Shows the user's collection in a pull-to-refresh list and turns taps into navigation. The host
 * pushes data in through setCollectionData and setRecommendData. An empty list swaps the recycler
 * to CollectionEmptyAdapter, which holds the recommendations, and non-empty data swaps it back.
 * Taps on collection items send a click pingback built by buildPingbackParams, open a comic
 * reader, book reader or video player depending on the item type, then queue a history record. A
 * pull-down only stops the spinner and asks the RefreshListener to reload.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollectionItem;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDatabaseHolder;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryEntity;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.PageNavigator;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.CarrierUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.constants.PingbackConstants;
import com.iqiyi.acg.runtime.pingback.AppInfoUtils;
import com.iqiyi.acg.runtime.pingback.DeviceInfoProvider;
import com.iqiyi.acg.runtime.pingback.PingbackModule;
import com.iqiyi.acg.runtime.pingback.UserInfoUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.head.TempHeadView;
import com.iqiyi.dataloader.beans.HisColOperationBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean;
import com.iqiyi.dataloader.beans.collection.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class CollectionRecyclerFragment extends AcgBaseCompatFragment implements
        CollectionAdapter.CollectionItemListener, CollectionEmptyAdapter.CollectionEmptyListener,
        PtrAbstractLayout.OnRefreshListener {
    /**
     * Last scroll state seen by the listener; starts at 0, the idle state, so the first drag
     * counts as leaving idle.
     */
    private int mScrollState = 0;
    private CollectionAdapter collectionAdapter;
    private CollectionEmptyAdapter emptyAdapter;
    private CommonPtrRecyclerView recyclerView;
    /**
     * True while emptyAdapter is attached, so setCollectionData reattaches collectionAdapter only
     * once when data returns.
     */
    private boolean showingEmptyAdapter;
    private PingbackModule mPingbackModule;
    private DeviceInfoProvider deviceInfoProvider;
    /**
     * Set by the host; onRefresh skips notifying when it is null.
     */
    private CollectionRecyclerFragment.RefreshListener refreshListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pingback module and device provider are created here, before the view exists, so they
        // are ready for any click handler.
        mPingbackModule = new PingbackModule(getRPageSource());
        deviceInfoProvider = new DeviceInfoProvider();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_collection_pager, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users lose pull refresh on every resume, and any refresh already running is
        // stopped. setCollectionData is the only place that enables it again.
        if (!UserInfoUtils.isLogin()) {
            recyclerView.setPullRefreshEnable(false);
            recyclerView.stop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        collectionAdapter = new CollectionAdapter(getContext());
        collectionAdapter.setItemListener(this);
        emptyAdapter = new CollectionEmptyAdapter(getContext());
        emptyAdapter.setEmptyListener(this);
        recyclerView = view.findViewById(R.id.collection_list);
        recyclerView.setAdapter(collectionAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWorkaround(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        com.iqiyi.commonwidget.ptr.head.TempHeadView temp = new TempHeadView(getContext());
        recyclerView.setRefreshView(temp);
        // Pull refresh starts disabled and stays so until setCollectionData sees a logged-in user
        // with data.
        recyclerView.setPullLoadEnable(false);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setCanPullDownAtEmptyView(false);
        recyclerView.setPullRefreshEnable(false);
        recyclerView.addOnScrollListener(new WrapScrollListener() {
            @Override
            public void onScroll(View view, int dx, int dy, int state) {

            }

            @Override
            public void onScrollStateChanged(View view, int newState) {
                // Item state resets only on the idle-to-dragging transition, for example 0 to 1,
                // not on settling or repeated drag events, so it fires once per new gesture.
                if (mScrollState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    collectionAdapter.resetItemState();
                }
                mScrollState = newState;
            }
        });
        recyclerView.setEmptyClickListener(() -> reloadOnEmptyClick());
    }

    private void reloadOnEmptyClick() {
        if (collectionAdapter != null) {
            collectionAdapter.resetItemState();
        }
    }

    public void setCollectionData(List<ComicCollectionItem> data, List<String> bookIds) {
        // Data arriving before onViewCreated is dropped, since the recycler and adapters do not
        // exist yet.
        if (recyclerView == null) {
            return;
        }

        // For example, a logged-in user with three items gets pull refresh; the same user with an
        // empty or null list does not.
        recyclerView.setPullRefreshEnable(UserInfoUtils.isLogin() && !CollectionUtils.isNullOrEmpty(data));
        if (!CollectionUtils.isNullOrEmpty(data)) {
            if (collectionAdapter != null) {
                // The adapter is updated before being reattached, so when the list switches back
                // from the empty view it already holds the new items.
                collectionAdapter.updateItems(data, bookIds);
                if (showingEmptyAdapter) {
                    recyclerView.setAdapter(collectionAdapter);
                    showingEmptyAdapter = false;
                }
            }
        } else if (emptyAdapter != null) {
            // The empty adapter is set again on every empty update, even when it is already
            // showing.
            showingEmptyAdapter = true;
            recyclerView.setAdapter(emptyAdapter);
        }
    }

    public void setRecommendData(List<HisColOperationBean> bookList) {
        // Recommendations go only to the empty adapter and are visible only while the list is
        // empty.
        if (emptyAdapter != null) {
            emptyAdapter.setData(bookList);
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.getContentView().smoothScrollToPosition(0);
        }
    }

    public void setRefreshListener(CollectionRecyclerFragment.RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemCountChanged(int count) {

    }

    @Override
    public void onContinueClick(int position, ComicCollectionItem item) {
        // Any item whose availableStatus is not 1 gets a toast and opens nothing, and no history
        // is saved for it.
        if (item.availableStatus != 1) {
            ToastUtils.defaultToast(getContext(), "该内容已下架");
            return;
        }
        // A null type returns before fromValue is called, so nothing is sent or opened.
        if (item.type == null) {
            return;
        }
        // LIGHT opens the book reader and CARTOON the video player; every other type falls through
        // to the comic reader. Each branch sends its own click label under block "200202".
        switch (AcgBizType.fromValue(item.type)) {
            case LIGHT:
                mPingbackModule.sendClickPingback(buildPingbackParams(getContext()),
                        PingbackConstants.CLICK_EVENT, PingbackConstants.CLICK_TYPE, "200202", "novconti", item.id);
                openBookReader(item, true);
                break;
            case CARTOON:
                mPingbackModule.sendClickPingback(buildPingbackParams(getContext()),
                        PingbackConstants.CLICK_EVENT, PingbackConstants.CLICK_TYPE, "200202", "aniconti", item.id);
                openVideoPlayer(item, true);
                break;
            default:
                mPingbackModule.sendClickPingback(buildPingbackParams(getContext()),
                        PingbackConstants.CLICK_EVENT, PingbackConstants.CLICK_TYPE, "200202", "cmconti", item.id);
                openComicReader(item, true);
                break;
        }
        // History is queued only after navigation has been started.
        saveHistoryAsync(item.id);
    }

    @Override
    public void onNewClick(int position, ComicCollectionItem item) {
        if (item.availableStatus != 1) {
            ToastUtils.defaultToast(getContext(), "该内容已下架");
            return;
        }
        // Same routing as onContinueClick, but readers open at the latest episode and the labels
        // end in "new" instead of "conti".
        switch (AcgBizType.fromValue(item.type)) {
            case LIGHT:
                mPingbackModule.sendClickPingback(buildPingbackParams(getContext()),
                        PingbackConstants.CLICK_EVENT, PingbackConstants.CLICK_TYPE, "200202", "novnew", item.id);
                openBookReader(item, false);
                break;
            case CARTOON:
                mPingbackModule.sendClickPingback(buildPingbackParams(getContext()),
                        PingbackConstants.CLICK_EVENT, PingbackConstants.CLICK_TYPE, "200202", "aninew", item.id);
                openVideoPlayer(item, false);
                break;
            default:
                mPingbackModule.sendClickPingback(buildPingbackParams(getContext()),
                        PingbackConstants.CLICK_EVENT, PingbackConstants.CLICK_TYPE, "200202", "cmnew", item.id);
                openComicReader(item, false);
                break;
        }
        saveHistoryAsync(item.id);
    }

    @Override
    public void onUncollectSucceed(String comicId) {
        // Tells the collection component to delete the item by id, then resets the list's item
        // state before confirming with a toast.
        March.create("AcgCollectionComponent", getContext(), "ACTION_DELETE")
                .putString("extra", comicId).build().execute();
        collectionAdapter.resetItemState();
        ToastUtils.defaultToast(getContext(), getResources().getString(R.string.uncollect_succeed));
    }

    private void saveHistoryAsync(String comicId) {
        // Empty or null ids are skipped, so no history row is written without an id.
        if (TextUtils.isEmpty(comicId)) {
            return;
        }
        // The insert is wrapped in a lambda and handed to this call instead of being run directly
        // on the caller's thread.
        io.reactivex.d.a.aVE().u(() -> insertHistoryRecord(comicId));
    }

    private static void insertHistoryRecord(String comicId) {
        ComicDatabaseHolder.getInstance().getComicDao()
                .insertHistory(new ComicHistoryEntity(comicId, null, false));
    }

    @Override
    public void onHistoryItemClick(int position, HisColOperationBean bean) {
        if (bean != null) {
            // Type 1 plays a video, 2 opens a comic detail and 3 opens the book reader; any other
            // type is ignored.
            switch (bean.getType()) {
                case 1:
                    playVideo(bean.getQipuId(), bean.isVideoVertical());
                    break;
                case 2:
                    openComicDetail(bean.getQipuId());
                    break;
                case 3:
                    openLightBookReader(bean.getQipuId());
                    break;
            }
        }
    }

    private void openLightBookReader(String qipuId) {
        March.create("COMIC_READER_COMPONENT", getActivity(), "ACTION_TO_DETAIL")
                   .putString("EXTRA_LBOOK_ID", qipuId)
                   .build().run();
    }

    private void openComicDetail(String qipuId) {
        March.create("Acg_Comic_Component", getActivity(), "ACTION_START_DETAIL")
                   .setParams(null)
                   .putString("EXTRA_COMIC_ID", qipuId)
                   .build().run();
    }

    private void playVideo(String qipuId, boolean videoVertical) {
        Bundle bundle = new Bundle();
        bundle.putString("QIPU_ID", qipuId);
        // VIDEO_TYPE is 1 for vertical video and 0 otherwise, the same encoding openVideoPlayer
        // uses.
        bundle.putInt("VIDEO_TYPE", videoVertical ? 1 : 0);
        March.create("COMIC_VIDEO_COMPONENT", getActivity(), "ACTION_PLAY")
                .setParams(bundle).build().run();
    }

    @Override
    public void onLoginClick() {

    }

    @Override
    public void onSortEntryClick() {
        // Navigates first, then sends the click pingback with an empty item id.
        PageNavigator.navigate(getActivity(), "hot_page", null);
        mPingbackModule.sendClickPingback(buildPingbackParams(getContext()),
                PingbackConstants.CLICK_EVENT, PingbackConstants.CLICK_TYPE, "nrsc00", "home_newsort", "");
    }

    @Override
    public void onLoadMore() {
    }

    void openComicReader(ComicCollectionItem item, boolean readLast) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", item.id);
        // Continuing reading passes the saved episode and page index; reading the newest passes
        // only latestEpisodeId, so no page order is set.
        if (readLast) {
            bundle.putString("episodeId", item.currentEpisodeId);
            bundle.putInt("pageOrder", item.readImageIndex);
        } else {
            bundle.putString("episodeId", item.latestEpisodeId);
        }
        PageNavigator.navigate(getContext(), "comic_reader", bundle);
    }

    void openBookReader(ComicCollectionItem item, boolean readLast) {
        Bundle bundle = new Bundle();
        bundle.putString("key_book_list_id", item.id);
        // Starts at 0, so a missing or unparsable episode id leaves 0 after the catch. For
        // example, "abc" still sends chapter 0, while "-5" parses to -5 and skips every chapter
        // extra.
        long episodeId = 0;
        try {
            if (readLast) {
                episodeId = Long.parseLong(item.currentEpisodeId);
            } else {
                episodeId = Long.parseLong(item.latestEpisodeId);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (episodeId >= 0) {
            bundle.putLong("key_should_open_chapter_id", episodeId);
            // The saved page index is sent in both modes, not only when continuing.
            bundle.putInt("key_page_index", item.readImageIndex);
            if (!readLast) {
                // Only the latest-episode path adds the jump-from marker.
                bundle.putString("key_reader_jump_from", "Catelog");
            }
        }
        March.create("COMIC_READER_COMPONENT", getActivity(), "ACTION_START_READER")
                .setParams(bundle)
                .build().execute();
    }

    void openVideoPlayer(ComicCollectionItem info, boolean readLast) {

        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putString("QIPU_ID", info.id);
        boolean vertical = false;

        AcgCollectionPullBean.Ext extBean = null;
        try {
            // A parse failure is only logged; extBean stays null and the video is treated as
            // horizontal.
            extBean = JsonUtils.fromJson(info.ext,
                    AcgCollectionPullBean.Ext.class);
        } catch (Exception e) {
            Log.e("collection", "exception occurred in parse ext: " + e.getMessage() );
        }
        if (extBean != null) {
            vertical = extBean.video_vertical;
        }
        try {
            if (readLast) {
                bundle.putString("ENTITY_ID", info.currentEpisodeId);
                // LANDSCREEN is only set on the continue path, where readLast is always true, and
                // SEEK carries the saved readImageIndex as the resume point.
                bundle.putBoolean("LANDSCREEN", readLast);
                bundle.putInt("VIDEO_TYPE", vertical ? 1 : 0);
                bundle.putInt("SEEK", info.readImageIndex);
            } else {
                // The latest-episode path sets neither LANDSCREEN nor SEEK.
                bundle.putString("ENTITY_ID", info.latestEpisodeId);
                bundle.putInt("VIDEO_TYPE", vertical ? 1 : 0);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        March.obtain("COMIC_VIDEO_COMPONENT")
                .setContext(getActivity())
                .setParams(bundle)
                .build()
                .execute();
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped right away; the actual reload is left to the listener.
        recyclerView.stop();
        if (refreshListener != null) {
            refreshListener.onRefreshRequested();
        }
    }

    /**
     * Implemented by the host, which gets one onRefreshRequested call for each pull-down.
     */
    public interface RefreshListener {
        void onRefreshRequested();
    }

    protected final Map<String, String> buildPingbackParams(Context context) {
        // A fresh map is built on every call, so per-click values such as stime and rn are new
        // each time.
        Map<String, String> pingbackParams = new HashMap<>();
        String qyid = DeviceInfoProvider.getQiyiId(context);
        pingbackParams.put("p1", "2_24_250");
        pingbackParams.put("u", qyid);
        pingbackParams.put("qyidv2", DeviceInfoProvider.getQiyiIdV2(context));
        // The user id key "pu" is present only for logged-in users; every other key is always set.
        if (UserInfoUtils.isLogin()) {
            pingbackParams.put("pu", UserInfoUtils.getUserId());
        }
        pingbackParams.put("cvip", UserInfoUtils.getVipType());
        pingbackParams.put("v", AppInfoUtils.getAppVersion());
        // rn is a random integer from 0 to 999, for example 0.4567 * 1000 truncated to 456.
        pingbackParams.put("rn", "" + (int) (Math.random() * 1000));

        // Several values go under two keys each: network type under net_work and net, model under
        // ua_model and ua, app version under v and mhv, and the export key under ss and mkey.
        pingbackParams.put("net_work", NetUtils.getNetworkType(context));
        pingbackParams.put("net", NetUtils.getNetworkType(context));
        pingbackParams.put("ua_model", Build.MODEL);
        pingbackParams.put("ua", Build.MODEL);
        pingbackParams.put("mhv", AppInfoUtils.getAppVersion());
        pingbackParams.put("stime", Long.toString(System.currentTimeMillis()));
        pingbackParams.put("ss", AppInitializer.getExportKey());
        pingbackParams.put("mkey", AppInitializer.getExportKey());
        pingbackParams.put("os", Build.VERSION.RELEASE);
        pingbackParams.put("brand", Build.BRAND);
        pingbackParams.put("operator", CarrierUtils.getOperator(context));
        pingbackParams.put("ip_address", NetUtils.getIpAddress(context));

        pingbackParams.put("iqid", AppInfoUtils.getIQID(context));
        pingbackParams.put("biqid", AppInfoUtils.getBaseIQID(context));
        return pingbackParams;
    }
}
