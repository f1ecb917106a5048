/*
 * Shows one page of preview episodes in a vertical pull-to-load list, backed by a shared
 * EpisodeRepository and a list of per-page request URLs. The page's tag is its index into those
 * URLs. When showEpisodes gets an empty list, requestData fetches that URL, stores the result in
 * the repository, and calls showEpisodes again with the repository's episodes. Loading more
 * follows the next URL of the last loaded episode and appends the result. Scrolling tells the
 * EpisodePageCallback only when the list leaves or returns to the top.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.portraitv3.EpisodePageCallback;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.PreviewEpisodeItemAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.PreviewEpisodeDataHelper;
import com.iqiyi.qyplayercardview.repositoryv3.episode.EpisodeRepository;

import java.util.List;

import org.teldetix.video.data.RequestCallback;
import org.teldetix.video.data.player.PlayerDataHelper;
import org.teldetix.video.mode.PlayerModeContext;
import org.teldetix.video.player.PlayerHolder;
import org.teldetix.video.player.PlayerLayoutInfo;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.UIUtils;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class PreviewEpisodePage implements LoadingView.OnLoadClickListener, PtrAbstractLayout.OnRefreshListener {

    /**
     * Index of this page within episodeUrls; requests read it when they start, and their callbacks
     * compare it again before updating the list.
     */
    private int tag;
    private PtrSimpleRecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private PreviewEpisodeItemAdapter episodeAdapter;
    private LoadingView loadingView;
    private EpisodePageCallback callback;
    /**
     * Last top/not-top state sent to the callback, so the callback fires only on a change.
     */
    private Boolean notAtTop = false;

    
    private Activity activity;
    /**
     * One request URL per page, indexed by tag; its size also decides the list's top padding.
     */
    private List<String> episodeUrls;

    /**
     * 向服务器请求的时候，需要使用
     */
    private EpisodeRepository dataManager;

    private View mView;

    /**
     * initView must run before bindViewData, which needs recyclerView. The callback is set last,
     * but the scroll listener reads the field only when a scroll happens.
     */
    public PreviewEpisodePage(Activity activity, List<EpisodeRepository.EpisodeItem2> episodes, List<String> episodeUrls, EpisodeRepository dataManager, EpisodePageCallback callback) {
        this.episodeUrls = episodeUrls;
        this.dataManager = dataManager;
        this.activity = activity;
        initView();
        bindViewData();
        this.callback = callback;
    }

    public void initView() {
        Context ctx = PlayerModeContext.appContext;
        // Inflated with the application context and no parent, so the root gets its layout params
        // from whatever container adds it later.
        mView = LayoutInflater.from(ctx).inflate(R.layout.player_portrait_preview_episode_listview, null);
        recyclerView = (PtrSimpleRecyclerView) mView.findViewById(R.id.recyclerView);


        mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnRefreshListener(this);
        // Pull-to-refresh is off, so onRefresh does nothing; only load-more at the bottom is used.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.addItemDecoration(new SpacesItemDecoration(UIUtils.dip2px(40.0F)));

        View loadingContainer = mView.findViewById(R.id.loading_view);
        loadingView = new LoadingView(ctx, loadingContainer);
        loadingView.showState(LoadingView.LOAD_STATE.COMPLETE);
        loadingView.setListener(this);
    }

    /**
     * Adds no offset to the first child, a 15dp top margin to the second, and the given bottom gap
     * (40dp from initView) below every child after the first.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) == 0) {
                return;
            }
            if(parent.getChildPosition(view) == 1){
                outRect.top = UIUtils.dip2px(15.0F);
            }
            outRect.bottom = space;
        }
    }

    /**
     * Fewer than two URLs gives 65dp of top padding; two or more gives 120dp. Turning off
     * clip-to-padding lets items scroll through the padded area instead of being cut at its edge.
     */
    private void updateTopPadding(){
        if(episodeUrls == null || recyclerView == null){
            return;
        }
        int size = episodeUrls.size();
        if(size < 2){
            recyclerView.getContentView().setPadding(0, UIUtils.dip2px(65.0F), 0, 0);
        } else if(size>= 2){
            recyclerView.getContentView().setPadding(0, UIUtils.dip2px(120.0F), 0, 0);
        }
        recyclerView.getContentView().setClipToPadding(false);
    }

    /**
     * With two or more URLs, the padding grows with the video: for a video height of 800px it is
     * 800 / 8 = 100px plus 100dp. With fewer URLs it is a flat 50dp, and the clip setting is left
     * as it was.
     */
    public void adjustTopPadding() {
        if (episodeUrls == null || recyclerView == null) {
            return;
        }

        int size = episodeUrls.size();
        if (size >= 2) {
            int delta = PlayerLayoutInfo.getInstance().getVideoHeight() / 8;
            recyclerView.getContentView().setPadding(0, delta + org.velreren.basecore.uiutils.UIUtils.dip2px(100.0F), 0, 0);
            recyclerView.getContentView().setClipToPadding(false);
        } else if (size < 2) {
            recyclerView.getContentView().setPadding(0, UIUtils.dip2px(50.0F), 0, 0);
        }
    }

    /**
     * An empty list counts as at the top. Otherwise the list is at the top only when the first
     * child's top lines up exactly with the content view's top padding.
     */
    private boolean isAtTop() {
        if (recyclerView != null) {
            if (recyclerView.getChildCount() == 0) {
                return true;
            }
            if (recyclerView.getContentView().getChildAt(0) == null) {
                return false;
            }
            return recyclerView.getContentView().getChildAt(0).getTop() == recyclerView.getContentView().getPaddingTop();
        }
        return false;
    }

    /**
     * 给相关View绑定数据
     */
    private void bindViewData() {
        // The adapter is created only once, so rebinding keeps the same adapter and its click
        // listener.
        if (episodeAdapter == null) {
            episodeAdapter = new PreviewEpisodeItemAdapter(activity);
        }
        recyclerView.setAdapter(episodeAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(mLayoutManager != null){
                    // Example: on the first scroll away from the top, setScrolledFromTop(true) is
                    // called once. Later scrolls call nothing until the list is back at the top,
                    // which sends false.
                    if(isAtTop()){
                        if( callback!= null && notAtTop == true){
                            callback.setScrolledFromTop(false);
                            notAtTop = false;
                        }
                    } else {
                        if( callback!= null && notAtTop == false){
                            callback.setScrolledFromTop(true);
                            notAtTop = true;
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        updateTopPadding();
    }

    /**
     * Has an effect only after bindViewData has created the adapter, which the constructor does.
     */
    public void setItemClickListener(PreviewEpisodeItemAdapter.OnEpisodeClickListener listener) {
        if (episodeAdapter != null) {
            episodeAdapter.setOnEpisodeClickListener(listener);
        }
    }

    /**
     * A null or empty list starts a network load instead of showing an empty page. The load runs
     * only when loadingView exists.
     */
    public void showEpisodes(List<EpisodeRepository.EpisodeItem2> episodes) {
        if (StringUtils.isEmptyList(episodes)) {
            if (loadingView != null) {
                loadingView.showState(LoadingView.LOAD_STATE.LOADING);
                requestData();
            }
        } else {
            if (episodeAdapter != null) {
                if (loadingView != null) {
                    loadingView.showState(LoadingView.LOAD_STATE.COMPLETE);
                }
                episodeAdapter.setEpisodes(episodes);
                episodeAdapter.notifyDataSetChanged();
            }
        }
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public View getContentView() {
        return mView;
    }

    /**
     * Removes the view from its current parent so it can be added to another container. Android
     * rejects adding a view that still has a parent.
     */
    public void detachFromParent() {
        ViewParent parent = mView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mView);
        }
    }

    /**
     * Needs tag to be a valid index into episodeUrls; otherwise get throws.
     */
    private void requestData() {
        PreviewEpisodeDataHelper helper = new PreviewEpisodeDataHelper();
        final int position = getTag();
        helper.requestPreviewEpisode(episodeUrls.get(position), new RequestCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    Page page = (Page) result;
                    final String aid = PlayerDataHelper.getInstance(PlayerHolder.getInstance().getPlayerHashCode()).getAlbumId();
                    // A missing or released repository drops the response, so nothing is shown.
                    if (dataManager == null || dataManager.isReleased()) {
                        return;
                    }
                    // The page is stored under the current player's album id before the repository
                    // is read back by URL.
                    dataManager.putPage(aid, page);
                    // Shows the result only if this page still has the same tag and the index is
                    // still in range. A late response for an older tag is stored but not shown.
                    if (position == getTag() && position < episodeUrls.size()) {
                        showEpisodes(dataManager.getEpisodes(
                                episodeUrls.get(position)));
                    }
                }
            }

            @Override
            public void onFail(int errorCode, Object msg) {
                if (loadingView != null) {
                    DebugLog.i("PreviewEpisodePage","error code is ", errorCode);
                    loadingView.showState(LoadingView.LOAD_STATE.NET_ERROR);
                }
            }
        });
    }

    /**
     * Retries only from states other than COMPLETE and LOADING, such as NET_ERROR after a failed
     * request.
     */
    @Override
    public void onLoadClick(LoadingView.LOAD_STATE state) {
        if (state != LoadingView.LOAD_STATE.COMPLETE && state != LoadingView.LOAD_STATE.LOADING) {
            requestData();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadMoreEpisodes();
    }

    private void showNoMoreHint() {
        if (recyclerView != null) {
            // Ends the load-more footer with the no-more-content text, passing a delay of 300.
            recyclerView.stopDelay(activity.getString(R.string.player_comment_no_more), 300);
        }
    }

    private void showNetworkError() {
        if (recyclerView != null) {
            // Ends the load-more footer with a fixed network-error message.
            recyclerView.stop("网络不给力，请检查后再试");
        }
    }

    /**
     * The current episodes are found through the repository's own URL list, using the same tag
     * index.
     */
    private void loadMoreEpisodes() {
        if (dataManager == null || dataManager.getEpisodeUrls() == null) {
            return;
        }
        List<EpisodeRepository.EpisodeItem2> currentEpisodes = dataManager.getEpisodes((String) dataManager.getEpisodeUrls().get(getTag()));
        if (currentEpisodes.isEmpty()) {
            return;

        }
        // Only the last loaded episode's next URL is used. An empty value means there are no more
        // pages.
        final String nextUrl = currentEpisodes.get((currentEpisodes.size()-1)).getNextUrl();
        if (TextUtils.isEmpty(nextUrl)) {
            showNoMoreHint();
            return;
        }
        PreviewEpisodeDataHelper helper = new PreviewEpisodeDataHelper();
        final int position = getTag();
        helper.requestNextPage(nextUrl, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    Page page = (Page) result;
                    final String aid = PlayerDataHelper.getInstance(PlayerHolder.getInstance().getPlayerHashCode()).getAlbumId();
                    if (dataManager == null || dataManager.isReleased()) {
                        return;
                    }
                    // Appends to the data stored under the album id instead of replacing it, so
                    // earlier episodes stay in the list.
                    dataManager.appendPage(aid, page);
                    // Updates the adapter and stops the footer only if the tag has not changed
                    // since the request started.
                    if (position == getTag()) {
                        if (episodeAdapter != null) {
                            episodeAdapter.setEpisodes(dataManager.getEpisodes(
                                    episodeUrls.get(position)));
                        }
                        if (recyclerView != null) {
                            recyclerView.stop();
                        }
                    }

                }
            }

            @Override
            public void onFail(int code, Object msg) {
                DebugLog.i("PreviewEpisodePage","error code is ", code);
                // Failure ends the footer with the error message whatever the current tag is.
                showNetworkError();
            }
        });
    }
}
