/*
 * Shows the mixed search-result page: a vertical list filled by a search presenter, with paging,
 * feed actions, checks for which video can auto-play, and statistics events. A search starts in
 * requestResultWords, which stores the keyword, source and suggestion index, resets paging when
 * the keyword changes and asks the presenter to search. Results come back through
 * onUpdateSearchResult, which fills the adapter and turns load-more on or off; loading more reuses
 * the stored keyword. An activity-scoped view model lets sibling pages trigger a new search or a
 * follow update here. The stored source, token and index feed the cloud-search parameter map and
 * the result show and click events, so they must be set before those events are sent.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.ComicTextFormatter;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.searchcomponent.AbsAcgSearchResultFragment;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.SearchThrowable;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapter;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEmptyViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchLoadingViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultCartoonViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultComicViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.util.TypeCodeMapper;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.dataloader.preloader.beans.ComicParamBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class AcgSearchMixResultFragment extends AbsAcgSearchResultFragment<AbsSearchMixPresenter>
        implements SearchMixView, SearchAdapterCallback {
    /**
     * Page name this fragment reports as its origin rpage in statistics and routing extras.
     */
    public static final String RPAGE = "search_detail";
    private static final boolean ENABLE_PRE_LOAD = true;
    private CommonPtrRecyclerView mResultList;
    private LinearLayoutManager mLayoutManager;
    private CommonLoadingWeakView mLoadingMoreView;

    /**
     * Read from the arguments in onCreate and handed to the presenter in onViewCreated; it is 0
     * when the argument is absent.
     */
    private int mSearchType;

    /**
     * Search source, keyword token and suggestion index of the current search. requestResultWords
     * overwrites them, and the statistics builders read them back.
     */
    private String s_source = "default";
    private String s_token = "";
    /**
     * -1 means no suggestion was used. While it stays negative, getCloudSearchPingbackParams
     * leaves out the s_4 and s4 keys.
     */
    private int suggest_index = -1;
    private String entrance_rpage = "";
    private boolean mCommunityFirst = false;

    private AcgSearchMixResultViewModel mViewModel;

    /**
     * The view model is scoped to the activity, so every search page in that activity shares it.
     * It must be called after the adapter exists, because the follow observer writes to
     * mSearchAdapter; onViewCreated calls it last.
     */
    private void initViewModel() {
        mViewModel = new ViewModelProvider(requireActivity()).get(AcgSearchMixResultViewModel.class);
        // A reset event repeats the last search, using the inputs stored on the shared view model.
        mViewModel.resetEvent.observe(getViewLifecycleOwner(), o -> requestResultWords(mViewModel.input, mViewModel.source,
                mViewModel.index, mViewModel.eventId, mViewModel.bucket));

        mViewModel.followEvent.observe(getViewLifecycleOwner(), item -> {
            // Only the page whose position matches the posting page reacts, so sibling pages do
            // not refresh themselves.
            if (mPosition != mViewModel.pagePosition) {
                return;
            }
            // A non-null item is patched into the list in place; null means a full search is run
            // again with the stored inputs.
            if (item != null) {
                mSearchAdapter.updateAdapterItem(item);
            } else {
                requestResultWords(mViewModel.input, mViewModel.source,
                        mViewModel.index, mViewModel.eventId, mViewModel.bucket);
            }
        });
    }


    /**
     * A null args bundle is replaced by an empty one, so getArguments is never null in
     * initArgument. Position and tab are set directly on the inherited fields, not through the
     * bundle.
     */
    public static AcgSearchMixResultFragment newInstance(int position, Bundle args, ConfigInfo.SearchTab tab) {
        if (args == null) {
            args = new Bundle();
        }
        AcgSearchMixResultFragment fragment = new AcgSearchMixResultFragment();
        fragment.mPosition = position;
        fragment.mTab = tab;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false only when isRefresh is false and the list holds exactly one item that is an
     * empty or loading placeholder. For example, a single SearchEmptyViewModel with isRefresh
     * false gives false, which disables pull-to-load.
     */
    private boolean canShowLoadMore(@NonNull SearchModel searchModel) {
        return searchModel.isRefresh ||
                searchModel.viewModels.size() != 1 ||
                !(searchModel.viewModels.get(0) instanceof SearchEmptyViewModel ||
                        (searchModel.viewModels.get(0) instanceof SearchLoadingViewModel));

    }

    private void preloadData(SearchModel model) {
        if (!ENABLE_PRE_LOAD) {
            return;
        }
        if (model == null || CollectionUtils.isEmpty(model.viewModels)) {
            return;
        }
        // Iterates over a copy, so changes to model.viewModels during the loop do not affect it; a
        // null copy ends the method.
        List<AbsSearchViewModel> viewModels = CollectionUtils.copy(model.viewModels);
        if (viewModels == null) {
            return;
        }
        for (AbsSearchViewModel viewModel : viewModels) {
            // Comic items go to the "comic" preloader as a JSON parameter bean, and cartoon items
            // go to "preload_video" with the raw book id; items without a book id are skipped.
            if (viewModel instanceof SearchResultComicViewModel) {
                if (!TextUtils.isEmpty(((SearchResultComicViewModel) viewModel).getBookId())) {
                    PreloadManager.dispatch("comic",
                            new ComicParamBean(((SearchResultComicViewModel) viewModel).getBookId()).toJson());
                }
            } else if (viewModel instanceof SearchResultCartoonViewModel) {
                if (!TextUtils.isEmpty(((SearchResultCartoonViewModel) viewModel).getBookId())) {
                    PreloadManager.dispatch("preload_video",
                            ((SearchResultCartoonViewModel) viewModel).getBookId());
                }
            }
        }
    }

    /**
     * Clears the remembered play position, then checks again which visible item may play.
     */
    public void clear() {
        resetPrePosition();
        checkCanPlay(mResultList.getContentView());
    }

    @Override
    protected void deleteFeedById(@NonNull String feedId) {
        if (mPresenter != null) {
            mPresenter.deleteMineFeed(feedId);
        }
    }

    /**
     * Builds the shared base map for cloud-search statistics; the click and page senders add their
     * own keys on top. It reads mPresenter without a null check, so it needs an attached
     * presenter.
     */
    Map<String, String> getCloudSearchPingbackParams() {
        Map<String, String> params = new HashMap<>();
        //基础参数
        params.put("bstp", "61");//业务type
        params.put("p1", "2_24_250");//固定参数
        params.put("p2", "9031");
        if (!TextUtils.isEmpty(mPresenter.getUid())) {
            params.put("pu", mPresenter.getUid());
        }
        // Sent as the text "true" or "false".
        params.put("hu", mPresenter.isFunVip() + "");
        params.put("rn", System.currentTimeMillis() + "");
        params.put("dt", DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd"));
        params.put("hour", DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "HH"));
        params.put("mod", "cn_s");

        //云搜
        params.put("s_source", s_source);
        params.put("s_token", s_token);
        // For example, suggestion index 2 adds s_4=2 and s4=2; the default -1 adds neither.
        if (suggest_index >= 0) {
            params.put("s_4", suggest_index + "");
            params.put("s4", suggest_index + "");
        }
        params.put("position", "1");
        params.put("s_mode", "1");//搜索类型
        params.put("model", DeviceInfo.getDeviceModel() + "");
        params.put("s2", entrance_rpage);//rpage
        return params;
    }


    /**
     * Runs from onCreate, before onViewCreated passes mSearchType and mCommunityFirst to the
     * presenter. If "entrance_rpage" is missing, Bundle.getString returns null and replaces the ""
     * default.
     */
    void initArgument() {
        if (getArguments() == null) {
            return;
        }
        mSearchType = getArguments().getInt("search_type");
        entrance_rpage = getArguments().getString("entrance_rpage");
        mCommunityFirst = getArguments().getBoolean("mix_search_order_community_first", false);
    }

    @Override
    protected boolean isFollowed(String uid) {
        // Asks the shared view model, so follow state is the same across sibling pages.
        return mViewModel.isFollowed(uid);
    }

    @Override
    public void onAtUserClick(String userId) {
        // An empty id shows a toast saying the user does not exist, and nothing is routed.
        if (TextUtils.isEmpty(userId)) {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        Router.route(getContext(), "personal_center", bundle);
    }

    @Override
    public void onClickCartoon(SearchResultData.SearchResultBean item, int realAdapterPos, String rseat, int realRseat, boolean f) {
        super.onClickCartoon(item, realAdapterPos, rseat, realRseat, f);
        // Runs after the base handling and asks the presenter for the read history of the clicked
        // book at this adapter position.
        mPresenter.queryHistory(realAdapterPos, String.valueOf(item.bookId), true, f);
    }

    @Override
    public void onClickItem(int type, int realAdapterPos, String block, String rseat) {
        if (mPresenter != null) {
            // Only the exact block "circle-" counts as a community-bubble click; every other block
            // is reported as a search-result click.
            if (TextUtils.equals(block, "circle-")) {
                sendCommunityBubbleClickPingback(block, rseat);
            } else {
                sendSearchResultClickPingback(type, realAdapterPos, block, rseat);
            }
        }
    }

    @Override
    public void onClickShowMoreOnBlockHeader(String block, int type) {
        // With no network the user gets a toast and no tab switch is posted.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastHelper.showToast(getActivity(), "网络未连接，请检查网络设置");
            return;
        }
        if (mViewModel == null) {
            return;
        }
        // The server type code is mapped to a local tab type. postValue delivers it on the main
        // thread to whoever observes tabSelectEvent.
        mViewModel.tabSelectEvent.postValue(TypeCodeMapper.toLocalType(type));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgument();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_mix_page_fragment, container, false);
    }

    @Override
    public void onFeedFollowClick(String blockName, @NonNull String uid) {
        // A logged-out user is sent to login, and neither the base handling nor the follow request
        // runs.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.toLogin(getContext());
            return;
        }
        super.onFeedFollowClick(blockName, uid);
        mPresenter.followAuthor(uid);
    }

    @Override
    public void onFeedLikeClick(String blockName, @NonNull String wallId, @NonNull String entityId, boolean isLiked) {
        // Login is checked before the prohibition check; either one stops the action before any
        // request is made.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.toLogin(getContext());
            return;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getActivity(), R.string.prohibit_status_like_feed);
            return;
        }
        super.onFeedLikeClick(blockName, wallId, entityId, isLiked);
        // isLiked is the state before the click, so a liked feed is unliked and an unliked feed is
        // liked.
        if (isLiked) {
            mPresenter.disLikeFeed(wallId, entityId);
        } else {
            mPresenter.likeFeed(wallId, entityId);
        }
    }

    @Override
    public void onFetchedReadHistory(int type, String bookId, AcgHistoryItemData historyData, boolean is3D, boolean isCartoon) {
        // Only type 1 with is3D opens the video player; every other combination is ignored.
        if (type == 1 && is3D) {
            // 发送到漫播
            Bundle bundle = new Bundle();
            bundle.putString("QIPU_ID", bookId);
            try {
                // With no history, playback starts without ENTITY_ID and SEEK, and the player's
                // defaults apply.
                if (historyData != null) {
                    bundle.putString("ENTITY_ID", historyData.currentChapterId);
                    bundle.putInt("SEEK", historyData.readImageIndex);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            bundle.putBoolean("LANDSCREEN", false);
            bundle.putInt("ext_origin", 12);
            bundle.putString("key_origin_ext", "search_detail");
            // 1 when the item is a cartoon, otherwise 0.
            bundle.putInt("VIDEO_TYPE", isCartoon ? 1 : 0);
            March.newRequest("COMIC_VIDEO_COMPONENT", getActivity(), "ACTION_PLAY")
                    .setParams(bundle).build().execute();
        }
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        // The view may not exist yet when visibility changes, so the list is null-checked before
        // the playback check.
        if (isVisibleToUser) {
            resetPrePosition();
            if (mResultList != null)
                checkCanPlay(mResultList.getContentView());
        }
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView infoView, @NonNull FeedModel feedModel) {
        // Guards against null even though the parameter is marked non-null.
        if (feedModel == null) {
            return;
        }
        mPresenter.sendClickPingback2(getOriginRpage(), getBlock(feedModel),
                feedModel.getAssociateWorkReset2());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the other playback checks, this one does not null-check mResultList; it relies on
        // the view being created before onResume.
        checkCanPlay(mResultList.getContentView());
    }

    @Override
    public void onUpdateResultFailed(Throwable throwable) {
        // Only a SearchThrowable of type 1 shows the no-network toast; any other error shows the
        // generic connection-failed toast.
        boolean isNetNotConnect = throwable instanceof SearchThrowable && ((SearchThrowable) throwable).getType() == 1;

        ToastHelper.showToast(getActivity(), isNetNotConnect ? "网络未连接，请检查网络设置" : "连接失败");
    }

    @Override
    public void onUpdateSearchResult(SearchModel result) {
        // Local collect state is initialised from the result before the adapter gets it.
        initLocalCollect(result);
        if (result != null) {
            // The no-more footer is shown when isRefresh is false.
            mLoadingMoreView.setNoMore(!result.isRefresh);
        }

        mSearchAdapter.setResult(result);

        // Load-more is changed only for a non-empty result; a null or empty result leaves the
        // earlier setting as it was.
        if (result != null && !CollectionUtils.isEmpty(result.viewModels)) {
            boolean canAutoLoadMore = canShowLoadMore(result);
            mResultList.setPullLoadEnable(canAutoLoadMore);
            mResultList.setEnableScrollAfterDisabled(canAutoLoadMore);
        }
        if (mResultList != null) {
            // Ends any running load-more indicator once data has arrived.
            mResultList.stop();
        }
        // 延迟一秒后再检查可播放的视频
        new Handler().postDelayed(() -> checkCanPlay(mResultList.getContentView()),
                1000);
    }

    @Override
    public void onVideoClick(String blockName, int realAdapterPos, @NonNull FeedModel feedModel, boolean isLiked) {
        super.onVideoClick(blockName, realAdapterPos, feedModel, isLiked);
        // The current playback position is looked up by feed id as text, so the video page can
        // resume from it.
        int seek = getCurrentSeek(feedModel.getFeedid() + "");
        toVideoPage(realAdapterPos, feedModel, seek, isLiked);

    }

    @Override
    public void sendClickPingback(String rSeat, String r, String e) {
        // Reports under this page's rpage, as given by getRPage.
        mPresenter.addClickPingback(getRPage(), rSeat, r, e);
    }

    @Override
    public void sendCloudSearchResultClickPingback(String event_id, String qpid, String s_ptype, int rseat,
                                                   String extraEventId, String bucket) {
        Map<String, String> params = getCloudSearchPingbackParams();
        params.put("s_ptype", s_ptype);
        params.put("rseat", rseat + "");
        params.put("e", event_id);
        params.put("qpid", qpid);
        params.put("stime", System.currentTimeMillis() + "");
        params.put("t", "20");

        if (!TextUtils.isEmpty(extraEventId)) {
            // A non-empty extra event id replaces the event_id put under "e" a few lines above.
            params.put("e", extraEventId);
        }
        if (!TextUtils.isEmpty(bucket)) {
            params.put("bkt", bucket);
        }
        mPresenter.sendCloudSearchPingback(getRPage(), params, null);
    }

    @Override
    public void sendCloudSearchResultPagePingback(
            SearchResultData.SearchResultExtraData extraData,
            List<SearchResultData.SearchResultBean> dataList,
            boolean isRefresh) {

        Map<String, String> params = getCloudSearchPingbackParams();
        // Page-level event (t=21) with a fixed ptype and page 1; the click event above uses t=20.
        params.put("s_ptype", "1-1-1");
        params.put("s_page", "1");
        params.put("t", "21");
        String event_id = extraData == null ? "" : extraData.event_id;
        if (!TextUtils.isEmpty(event_id)) {
            params.put("e", event_id);
        }

        String bucket = extraData == null ? "" : extraData.bucket;
        if (!TextUtils.isEmpty(bucket)) {
            params.put("bkt", bucket);
        }
        params.put("stime", System.currentTimeMillis() + "");

        String qpids = "";
        // Builds a comma-terminated list of book ids, skipping null beans: ids 12 and 34 give
        // "12,34,". A null or empty list gives "".
        if (dataList != null && dataList.size() > 0) {
            for (SearchResultData.SearchResultBean resultBean : dataList) {
                if (resultBean != null) {
                    qpids += resultBean.bookId + ",";
                }
            }
        }

        mPresenter.sendCloudSearchPingback(getRPage(), params, qpids);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // May run before the view exists, hence the null check on the list.
        super.setUserVisibleHint(isVisibleToUser);

        if (mResultList != null) {
            checkCanPlay(mResultList.getContentView());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mResultList = view.findViewById(R.id.result_list);

        // Vertical, not reversed.
        mLayoutManager = new LinearLayoutManagerWorkaround(getContext(), RecyclerView.VERTICAL, false);
        mResultList.setLayoutManager(mLayoutManager);

        mSearchAdapter = new SearchAdapter();
        mSearchAdapter.setSearchCallback(this);
        mSearchAdapter.setIFeedPingback(this);
        mResultList.setAdapter(mSearchAdapter);
        // Pull-to-refresh is turned off, which is why onRefresh below is empty; only loading more
        // is used.
        mResultList.setPullRefreshEnable(false);
        mResultList.setPullLoadEnable(true);
        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        mResultList.setLoadView(mLoadingMoreView);
        mResultList.setEnableScrollAfterDisabled(true);
        mResultList.setFlyingLoadEnable(true);

        // Passes the argument values read in onCreate to the presenter before any search is
        // requested.
        mPresenter.setCommunityFirst(mCommunityFirst);
        mPresenter.setSearchType(mSearchType);

        initVideoView();
        mResultList.getContentView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback is checked only once scrolling stops, so it does not run on every
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkCanPlay(recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step to report items that became visible.
                pingbackShow(mLayoutManager);
            }
        });

        mResultList.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Loading more repeats the search with the stored token. Paging is not reset,
                // because resetPresenter only resets it when the token changes.
                mPresenter.sendSearchEvent(s_token);
            }
        });

        initViewModel();
    }

    /**
     * Order matters: resetPresenter compares the new word with the old s_token before overwriting
     * it, and the suggestion event id and bucket are set on the presenter before sendSearchEvent
     * so the request carries them. The show event is sent after the search request, using the
     * presenter's event id and bucket at that moment.
     */
    public void requestResultWords(String word, String source, int index, String eventId, String bucket) {
        if (mPresenter == null) {
            return;
        }
        s_source = source;
        resetPresenter(word);
        suggest_index = index;

        mPresenter.sendBabelPagePingback(getRPage(), getRPageSource());
        // 首次加载时先展示空结果
        if (mPresenter.mFirstLoad) {
            onUpdateSearchResult(new SearchModel(new ArrayList<>(), false));
        }
        mPresenter.setEventIdFromSuggest(eventId);
        mPresenter.setBktFromSuggest(bucket);
        mPresenter.sendSearchEvent(word);

        if (mPresenter != null) {
            PingbackManager2.Builder builder = PingbackManager2.getInstance().newBuilder();
            builder.setContext(getContext());
            builder.setChannel("0");
            builder.addParam("p2", "9031");
            builder.addParam("e", mPresenter.getEvent_id());
            builder.setRpage("1-1");
            builder.setSourceRpage(entrance_rpage);
            builder.addParam("s_source", s_source);
            builder.addParam("s_token", s_token);
            builder.addParam("s4", suggest_index + "");
            builder.addParam("bkt", mPresenter.getBkt());
            builder.setPage("1");
            builder.addParam("s_page", "1");
            builder.setBlock("resultshow");
            builder.addBstp(61);
            builder.addParam("hu", UserInfoModule.isFunVip() + "");
            builder.send("21");
        }
    }

    /**
     * Resets the presenter's page number only when the token differs from the stored one. For
     * example, "a" then "b" resets paging, while "a" again keeps it. The token is stored even when
     * there is no presenter.
     */
    public void resetPresenter(String token) {
        if (mPresenter != null) {
            if (!TextUtils.equals(token, s_token)) {
                mPresenter.resetPageNum();
            }
        }
        s_token = token;
    }

    /**
     * Sends a click event (t=20) under the club block, with this page's origin rpage and the given
     * rseat at position 0.
     */
    private void sendCommunityBubbleClickPingback(String rpage, String r) {
        PingbackManager2.Builder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage(getOriginRpage());
        builder.setBlock("club");
        builder.setContext(getContext());
        builder.setPosition("0");
        builder.setRseat(r);
        builder.send("20");
    }

    private void sendSearchResultClickPingback(int type, int realAdapterPos, String block, String rseat) {
        // The ptype is the block followed by the item's position inside its type group, formatted
        // by formatTwoDigits. The position field carries the adapter's getRealPos for that type.
        String s_ptype = block + ComicTextFormatter.formatTwoDigits(mSearchAdapter.getRelativePos(type, realAdapterPos));
        PingbackManager2.Builder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(getContext());
        builder.setChannel("0");
        builder.addParam("p2", "9031");
        builder.addParam("e", mPresenter.getEvent_id());
        builder.setRpage("1-1");
        builder.setSourceRpage(entrance_rpage);
        builder.addParam("s_source", s_source);
        builder.addParam("s_token", s_token);
        builder.addParam("bkt", mPresenter.getBkt());
        builder.addParam("s_ptype", s_ptype);
        builder.setRseat(rseat);
        builder.setPosition(mSearchAdapter.getRealPos(type) + "");
        builder.setBlock("resultclick");
        builder.addParam("hu", UserInfoModule.isFunVip() + "");
        builder.addBstp(61);
        builder.send("20");
    }

    @Override
    public void onShowItem(int itemType, int realAdapterPos, String rpage, String rseat) {

    }

    @Override
    public AbsSearchMixPresenter getPresenter() {
        // Builds a new presenter on every call from the tab's category, so mTab must already be
        // set, as newInstance does.
        return new SearchMixPresenter(getContext(), mTab.category);
    }

    /**
     * Types 3 and 13 share one rseat. Any type not listed returns "".
     */
    private String getMoreRseat(int type) {
        switch (type) {
            case 3:
            case 13:
                return "cmresult_more";
            case 4:
                return "aniresult_more";
            case 23:
                return "tagresult_more";
            case 14:
                return "albresult_more";
            case 15:
                return "usresult_more";
            case 16:
                return "topresult_more";
            case 17:
                return "feresult_more";
        }
        return "";
    }

    @Override
    public String getBlock(int type) {
        switch (type) {
            case 3:
            case 13:
                return "1200106";
            case 4:
                return "1200107";
            case 23:
                return "1200113";
            case 14:
                return "1200111";
            case 15:
                return "1200109";
            case 16:
                return "1200110";
            case 17:
                return "1200112";
        }
        return "";
    }

    @Override
    public String getOriginRpage() {
        return RPAGE;
    }

    @Override
    public String getRseat(int type) {
        switch (type) {
            case 3:
            case 13:
                return "cm_result";
            case 4:
                return "ani_result";
            case 23:
                return "tag_result";
            case 14:
                return "alb_result";
            case 15:
                return "us_result";
            case 16:
                return "top_result";
            case 17:
                return "fe_result";
        }
        return "";
    }

    @Override
    public boolean isMixFragment() {
        return true;
    }
}
