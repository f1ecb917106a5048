/*
 * Shows one category tab of search results in a pull-to-load list that SearchResultPresenter fills
 * through onUpdateSearchResult, or reports through onUpdateResultFailed. A search starts in
 * requestResultType, which records the query and source, picks the page tag, sends page pingbacks
 * and asks the presenter to search. Loading more goes through sendNextEvent. All tabs share an
 * activity-scoped AcgSearchMixResultViewModel that carries reset and follow events and follow
 * state, and a tab acts on follow events only when its position equals the model's pagePosition.
 * The fragment must come from newInstance with a tab, because the view-model observers read
 * mTab.category.
 */
package com.iqiyi.acg.searchcomponent.category;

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
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.iqiyi.acg.basewidget.ComicTextFormatter;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.pingback2.util.RpageTrackUtil;
import com.iqiyi.acg.searchcomponent.AbsAcgSearchResultFragment;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.AcgSearchView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.SearchThrowable;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.util.TypeCodeMapper;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapter;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.UpdatePayload;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEmptyViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchLoadingViewModel;
import com.iqiyi.acg.searchcomponent.mix.AcgSearchMixResultViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.event.CircleItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * One search category page: a presenter-backed list plus the adapter and feed callbacks, reporting
 * clicks and impressions as pingbacks.
 */
public class AcgSearchResultFragment extends AbsAcgSearchResultFragment<SearchResultPresenter>
        implements SearchCategoryView, SearchAdapterCallback {

    /**
     * Root view of the fragment, hidden whenever a result has no view models.
     */
    private ViewGroup mRootContainer;
    private CommonPtrRecyclerView mResultList;
    /**
     * Footer of the list, flagged as having no more results when a result is not a refresh.
     */
    private CommonLoadingWeakView mLoadingMoreView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Key passed with every cloud search pingback from this fragment.
     */
    private String mKey = "search_all";

    /**
     * Overwritten with the search source and query text on each requestResultType call and copied
     * into the pingback parameters.
     */
    private String s_source = "default";
    private String s_token = "";
    /**
     * Only a value of 0 or more adds the s_sr and s4 pingback parameters; at -1 both are left out.
     */
    private int suggest_index = -1;

    /**
     * Read from the arguments and sent as s2 in click and cloud pingbacks; getString yields null
     * if the key is absent.
     */
    private String entrance_rpage = "";
    private AcgSearchMixResultViewModel mViewModel;
    /**
     * Chooses the s2 value in getExtra; -1 when the argument is absent.
     */
    private int mSourcePage;
    /**
     * Current page tag, replaced in getRPage and returned by getOriginRpage for click pingbacks.
     */
    private String mRpage = "";
    /**
     * -1 means a normal search; any other value makes a circle click hand the circle to the
     * activity and finish.
     */
    private int mSearchResultType = -1;

    /**
     * Decides whether load-more is enabled: an appended page or any list whose size is not exactly
     * one passes, and a single item passes only if it is neither the empty placeholder nor the
     * loading placeholder. A one-item list holding SearchEmptyViewModel gives false, so no footer
     * appears under an empty state.
     */
    private boolean canShowLoadMore(SearchModel result) {
        if (result.append) {
            return true;
        } else if (result.viewModels.size() != 1) {
            return true;
        } else return !(result.viewModels.get(0) instanceof SearchEmptyViewModel)
                && !(result.viewModels.get(0) instanceof SearchLoadingViewModel);
    }

    /**
     * Adds spacing only for categories 1 and 2, as two vertical decorations of 10dp and 20dp built
     * with the third arguments 2 and 3; other categories and a null tab get none.
     */
    private void createItemDecoration(CommonPtrRecyclerView resultList) {
        if (mTab == null) {
            return;
        }
        if (mTab.category == 2 || mTab.category == 1) {
            SpaceItemDecoration spaceItemDecoration
                    = new SpaceItemDecoration(RecyclerView.VERTICAL, DensityUtils.dip2px(AppGlobals.appContext, 10f), 2);
            resultList.addItemDecoration(spaceItemDecoration);
            SpaceItemDecoration spaceItemDecoration1
                    = new SpaceItemDecoration(RecyclerView.VERTICAL, DensityUtils.dip2px(AppGlobals.appContext, 20f), 3);
            resultList.addItemDecoration(spaceItemDecoration1);
        }
    }

    /**
     * The view model comes from the activity, so every tab shares it; observers are bound to the
     * view lifecycle, so this must run after the view exists, which is why it is the last step of
     * onViewCreated.
     */
    private void initViewModel() {
        mViewModel = new ViewModelProvider(requireActivity()).get(AcgSearchMixResultViewModel.class);
        // A reset reruns the search in every tab with the shared input, source, event id and
        // bucket, with no position check.
        mViewModel.resetEvent.observe(getViewLifecycleOwner(), o -> {
            requestResultType(mViewModel.input, mTab.category, mViewModel.source, mViewModel.eventId, mViewModel.bucket);
        });

        mViewModel.followEvent.observe(getViewLifecycleOwner(), updatePayload -> {
            // Follow updates are applied only by the page whose position matches the shared
            // pagePosition.
            if (mPosition != mViewModel.pagePosition) {
                return;
            }
            // A non-null payload patches the matching adapter item in place; a null payload falls
            // back to a full new search.
            if (updatePayload != null) {
                mSearchAdapter.updateAdapterItem(updatePayload);
            } else {
                requestResultType(mViewModel.input, mTab.category, mViewModel.source, mViewModel.eventId, mViewModel.bucket);
            }
        });
    }

    /**
     * Null arguments are replaced with an empty bundle so initArgument finds arguments; position
     * and tab are set on fields and not put in the bundle.
     */
    public static AcgSearchResultFragment newInstance(int position, Bundle args, ConfigInfo.SearchTab tab) {
        Bundle bundle = args;
        if (args == null) {
            bundle = new Bundle();
        }
        AcgSearchResultFragment fragment = new AcgSearchResultFragment();
        fragment.mPosition = position;
        fragment.mTab = tab;
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Only the page at pagePosition handles events; codes 20 and 21 carry a NameHolder and 50 and
     * 51 a CircleItem, and every other code goes to the base class.
     */
    @Override
    public void onMessageEvent(ValueHolder eventMsg) {
        if (mPosition != mViewModel.pagePosition) {
            return;
        }
        switch (eventMsg.code) {
            case 20:
            case 21:
                updateUserItem(eventMsg);
                break;
            case 50:
            case 51:
                updateCircleItem(eventMsg);
                break;
            default:
                super.onMessageEvent(eventMsg);
        }
    }

    /**
     * Turns a circle event into a follow payload of type 26 keyed by circle id; code 50 sets the
     * flag text "true" and 51 "false". For code 51 on circle 7 the payload is (26, "Follow",
     * "false", "7"). postValue delivers it on the main thread to the followEvent observer.
     */
    private void updateCircleItem(ValueHolder eventMsg) {
        if (!(eventMsg.payload instanceof CircleItem)) {
            return;
        }
        CircleVo circleVo = ((CircleItem) eventMsg.payload).circle;
        if (circleVo == null) {
            return;
        }
        // Non-circle payloads or a null circle are dropped before this point.
        boolean needRequestData = eventMsg.code == 50;
        UpdatePayload updatePayload = new UpdatePayload(26, "Follow",
                String.valueOf(needRequestData), circleVo.getCircleId() + "");
        mViewModel.followEvent.postValue(updatePayload);
    }

    /**
     * Same as updateCircleItem for users: type 15 keyed by the holder's name, with flag "true"
     * only for code 20.
     */
    private void updateUserItem(ValueHolder eventMsg) {
        if (!(eventMsg.payload instanceof NameHolder)) {
            return;
        }
        boolean needRequestData = eventMsg.code == 20;
        UpdatePayload updatePayload = new UpdatePayload(15, "Follow",
                String.valueOf(needRequestData), ((NameHolder) eventMsg.payload).getName() + "");
        mViewModel.followEvent.postValue(updatePayload);
    }

    /**
     * Wires list, adapter, callbacks and decorations before sendDefaultEvent, so a default result
     * from the presenter has a list to land in; pull-to-refresh is disabled and only load-more is
     * used.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mRootContainer = (ViewGroup) view;
        mResultList = (CommonPtrRecyclerView) view.findViewById(R.id.result_list);
        initVideoView();
        mSearchAdapter = new SearchAdapter();
        mSearchAdapter.setSearchCallback(this);
        mSearchAdapter.setIFeedPingback(this);
        mLayoutManager = new LinearLayoutManagerWorkaround(getContext(), RecyclerView.VERTICAL, false);
        mResultList.setLayoutManager(mLayoutManager);
        mResultList.setAdapter(mSearchAdapter);
        createItemDecoration(mResultList);
        mPresenter.sendDefaultEvent();

        mResultList.setPullRefreshEnable(false);
        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        mResultList.setLoadView(mLoadingMoreView);
        mResultList.setFlyingLoadEnable(true);
        mResultList.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // Offline, the presenter is not called; SearchThrowable(1) makes
                // onUpdateResultFailed show the no-network toast and stop the footer.
                if (!NetUtils.isNetworkAvailable(AcgSearchResultFragment.this.getActivity())) {
                    onUpdateResultFailed(new SearchThrowable(1));
                } else {
                    mPresenter.sendNextEvent();
                }
            }

            @Override
            public void onRefresh() {

            }
        });
        // Autoplay is checked only when scrolling settles, while impression pingbacks are sent on
        // every scroll step.
        mResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkCanPlay(recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                pingbackShow(mLayoutManager);
            }
        });

        ((SimpleItemAnimator) mResultList.getContentView().getItemAnimator()).setSupportsChangeAnimations(false);
        // Last because it needs the view lifecycle owner and the adapter built above.
        initViewModel();
    }

    /**
     * Stops any running load animation of the list.
     */
    @Override
    public void onStopView() {
        if (mResultList != null) {
            mResultList.stop();
        }
    }

    /**
     * initLocalCollect runs even for a null result. The footer's no-more flag is the inverse of
     * isRefresh, so a result with isRefresh false shows "no more". A null or empty result hides
     * the root container and tells the activity the content is gone; otherwise load-more follows
     * canShowLoadMore.
     */
    @Override
    public void onUpdateSearchResult(SearchModel result) {
        initLocalCollect(result);
        if (result != null) {
            mLoadingMoreView.setNoMore(!result.isRefresh);
        }
        mSearchAdapter.setResult(result);
        if (result != null && !CollectionUtils.isEmpty(result.viewModels)) {
            mRootContainer.setVisibility(View.VISIBLE);
            mResultList.setPullLoadEnable(canShowLoadMore(result));
            mResultList.setEnableScrollAfterDisabled(canShowLoadMore(result));
            if (getActivity() instanceof AcgSearchView) {
                ((AcgSearchView) getActivity()).onFragmentContentVisibilityChanged(AcgSearchResultFragment.class.getSimpleName(), true);
            }
        } else {
            mRootContainer.setVisibility(View.GONE);
            if (getActivity() instanceof AcgSearchView) {
                ((AcgSearchView) getActivity()).onFragmentContentVisibilityChanged(AcgSearchResultFragment.class.getSimpleName(), false);
            }
        }
        if (mResultList != null) {
            mResultList.stop();
        }
        // The playback check runs 100 ms later on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(() -> checkCanPlay(mResultList.getContentView()), 100);
    }

    /**
     * Picker mode hands the circle to AcgSearchActivity, which finishes; otherwise the base class
     * handles the click. The club pingback is sent in both cases when the circle is not null.
     */
    @Override
    public void onClickCircle(String searchKey, CircleVo circle, int adapterPosition, int localPosition) {
        if (mSearchResultType != -1) {
            if (getActivity() instanceof AcgSearchActivity) {
                ((AcgSearchActivity) getActivity()).onClickAndFinish(circle);
            }
        } else {
            super.onClickCircle(searchKey, circle, adapterPosition, localPosition);
        }
        if (circle != null) {
            mPresenter.sendClickPingback2(getOriginRpage(), "club", "0", circle.getCircleId() + "");
        }
    }

    @Override
    public void onClickPGCResult(SearchResultData.SearchResultExtraData extraData, SearchResultData.SearchResultBean result, int adapterPosition, String search, int rel_index) {
        super.onClickPGCResult(extraData, result, adapterPosition, search, rel_index);
    }

    /**
     * Sends a result-click pingback only when a presenter exists; s_ptype is the event id followed
     * by the adapter's relative position passed through formatTwoDigits, and the position is the
     * adapter's real position for the type.
     */
    @Override
    public void onClickItem(int type, int localPos, String event_id, String bookId) {
        if (mPresenter != null) {
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setContext(getContext());
            builder.setRseat("0");
            builder.addParam("p2", "9031");
            builder.addParam("e", mPresenter.getEvent_id());
            builder.setBlock("1-1");
            builder.setS2(this.entrance_rpage);
            builder.addParam("s_source", this.s_source);
            builder.addParam("s_token", this.s_token);
            builder.addParam("bkt", mPresenter.getBkt());
            builder.addParam("s_ptype", event_id + ComicTextFormatter.formatTwoDigits(mSearchAdapter.getRelativePos(type, localPos)));
            builder.setQpid(bookId);
            builder.setPosition(mSearchAdapter.getRealPos(type) + "");
            builder.setAction("resultclick");
            builder.addParam("hu", "" + UserInfoModule.isMonthlyMember());
            builder.addBstp(61);
            builder.send("20");
        }
    }

    /**
     * Follow state comes from the shared view model so every tab reports the same answer.
     */
    @Override
    protected boolean isFollowed(String uid) {
        return mViewModel.isFollowed(uid);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, before the view is built and before any search is
        // requested.
        initArgument();
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView relationInfoView, @NonNull FeedModel feed) {
        // Reports the click on a feed's related-work area with the current page tag and the feed's
        // block.
        mPresenter.sendClickPingback2(getOriginRpage(), getBlock(feed), feed.getAssociateWorkReset2());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    /**
     * Missing keys fall back to -1 for both integers; with no arguments every field keeps its
     * initial value.
     */
    void initArgument() {
        if (getArguments() == null) {
            return;
        }
        entrance_rpage = getArguments().getString("entrance_rpage");
        mSearchResultType = getArguments().getInt("search_result_type_ext", -1);
        mSourcePage = getArguments().getInt("search_source_page_ext", -1);
    }

    /**
     * Does nothing until a presenter exists. The page tag is updated before the page pingback so
     * that pingback carries the new tag, and the suggestion event id and bucket are set before
     * sendSearchEvent so the search uses them.
     */
    public void requestResultType(String input, int category, String source, String eventId, String bucket) {
        if (mPresenter == null) {
            return;
        }
        this.s_token = input;
        this.s_source = source;
        // The tab category is first mapped to a server type, which getRPage turns into the page
        // tag.
        setRPage(getRPage(TypeCodeMapper.toServerType(category)));
        mPresenter.sendBabelPagePingback(getRPage(), getRPageSource());
        mPresenter.setEventIdFromSuggest(eventId);
        mPresenter.setBktFromSuggest(bucket);
        mPresenter.sendSearchEvent(input, category);
    }

    @Override
    public void sendClickPingback(String type, String block, String rseat) {
        mPresenter.addClickPingback(getRPage(), type, block, rseat);
    }

    /**
     * Page pingback with t = 21 on page 1; s_st, e and bkt are added only when the extra data has
     * them. The block is each non-null bean's bookId followed by a comma, so ids "a" and "b" give
     * "a,b,"; a null or empty list gives "".
     */
    @Override
    public void sendCloudSearchResultPagePingback(SearchResultData.SearchResultExtraData resultData, List<SearchResultData.SearchResultBean> resultDataList, boolean haveMore) {
        Map<String, String> cloudSearchPingbackParams = getCloudSearchPingbackParams();
        cloudSearchPingbackParams.put("s_ptype", "1-1-1");
        cloudSearchPingbackParams.put("s_page", "1");
        cloudSearchPingbackParams.put("t", "21");

        String s_st = resultData == null ? "" : resultData.s_st;
        if (!TextUtils.isEmpty(s_st)) {
            cloudSearchPingbackParams.put("s_st", s_st);
        }

        String eventId = resultData == null ? "" : resultData.event_id;
        if (!TextUtils.isEmpty(eventId)) {
            cloudSearchPingbackParams.put("e", eventId);
        }

        String bucket = resultData == null ? "" : resultData.bucket;
        if (!TextUtils.isEmpty(bucket)) {
            cloudSearchPingbackParams.put("bkt", bucket);
        }
        String block = "";
        if (resultDataList != null && resultDataList.size() > 0) {
            for (SearchResultData.SearchResultBean searchResultBean : resultDataList) {
                if (searchResultBean != null)
                    block += (searchResultBean.bookId + ",");
            }
        }
        ((SearchResultPresenter) mPresenter).sendCloudSearchPingback(mKey, cloudSearchPingbackParams, block);
    }

    /**
     * Click pingback with t = 20 carrying position, item id, ptype and a click timestamp; event id
     * and bucket are added only when non-empty, and no block is sent.
     */
    @Override
    public void sendCloudSearchResultClickPingback(String s, String qpid, String ptype, int rseat, String eventid, String bucket) {
        Map<String, String> cloudSearchPingbackParams = getCloudSearchPingbackParams();
        cloudSearchPingbackParams.put("s_ptype", ptype);
        cloudSearchPingbackParams.put("rseat", rseat + "");
        cloudSearchPingbackParams.put("s_e", s + "");
        cloudSearchPingbackParams.put("qpid", qpid);
        cloudSearchPingbackParams.put("stime", System.currentTimeMillis() + "");
        cloudSearchPingbackParams.put("t", "20");
        if (!TextUtils.isEmpty(eventid)) {
            cloudSearchPingbackParams.put("e", eventid);
        }
        if (!TextUtils.isEmpty(bucket)) {
            cloudSearchPingbackParams.put("bkt", bucket);
        }
        ((SearchResultPresenter) mPresenter).sendCloudSearchPingback(mKey, cloudSearchPingbackParams, null);
    }

    /**
     * Base parameters shared by both cloud pingbacks; pu is added only for a non-empty uid. rn, dt
     * and hour each read the clock separately, so they can differ by a few milliseconds.
     */
    Map<String, String> getCloudSearchPingbackParams() {
        Map<String, String> params = new HashMap<>();
        params.put("bstp", "61");
        params.put("p1", "2_24_250");
        params.put("p2", "9031");
        if (!TextUtils.isEmpty(mPresenter.getUid())) {
            params.put("pu", mPresenter.getUid());
        }
        params.put("hu", mPresenter.isFunVip() + "");
        params.put("rn", System.currentTimeMillis() + "");
        params.put("dt", DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd"));
        params.put("hour", DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "HH"));
        params.put("mod", "cn_s");
        params.put("s_source", s_source);
        params.put("s_token", s_token);
        if (suggest_index >= 0) {
            params.put("s_sr", suggest_index + "");
            params.put("s4", suggest_index + "");
        }
        params.put("position", "1");
        params.put("s_mode", "1");
        params.put("s2", entrance_rpage);
        return params;
    }

    @Override
    public void onShowItem(int type, int showCount, String event_id, String bookId) {
    }

    @Override
    public void onFeedFollowClick(String event_id, @NonNull String uid) {
        // Not logged in: the login screen opens and the follow is not sent.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getContext());
            return;
        }
        super.onFeedFollowClick(event_id, uid);
        mPresenter.followAuthor(uid);
    }

    @Override
    public void onVideoClick(String searchKey, int position, @NonNull FeedModel feed, boolean isDetail) {
        super.onVideoClick(searchKey, position, feed, isDetail);
        // Opens the video page resuming from the seek position stored for this feed.
        toVideoPage(position, feed, getCurrentSeek(feed.getFeedid() + ""), isDetail);
    }

    /**
     * Acts only when params is 1 and the video is to be entered; history, if any, adds the chapter
     * id and image index as the start point, and VIDEO_TYPE is 1 for free content and 0 otherwise.
     */
    @Override
    public void onFetchedReadHistory(int params, String cartoonQipuId, AcgHistoryItemData historyItemData, boolean enterVideo, boolean isFree) {
        if (params != 1) {
            return;
        }
        if (enterVideo) {
            //WatchVideo comic page
            Bundle args = new Bundle();
            args.putString("QIPU_ID", cartoonQipuId);
            try {
                if (historyItemData != null) {
                    args.putString("ENTITY_ID", historyItemData.currentChapterId);
                    args.putInt("SEEK", historyItemData.readImageIndex);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            args.putBoolean("LANDSCREEN", false);
            args.putInt("VIDEO_TYPE", isFree ? 1 : 0);
            args.putInt("ext_origin", 3);
            args.putString("key_origin_ext", "search_detail");
            March.newRequest("COMIC_VIDEO_COMPONENT", getActivity(), "ACTION_PLAY").setParams(args).build().execute();
        }
    }

    /**
     * On becoming visible the previous play position is reset so autoplay is decided again from
     * the current list.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        if (visible) {
            resetPrePosition();
            checkCanPlay(mResultList.getContentView());
        }
    }

    /**
     * Requires login and a non-prohibited account; cancle true sends a dislike and false a like,
     * after the base class has handled the click.
     */
    @Override
    public void onFeedLikeClick(String searchKey, @NonNull String uid, @NonNull String feedId, boolean cancle) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getContext());
            return;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getActivity(), R.string.prohibit_status_like_feed);
            return;
        }
        super.onFeedLikeClick(searchKey, uid, feedId, cancle);
        if (cancle) {
            mPresenter.disLikeFeed(uid, feedId);
        } else {
            mPresenter.likeFeed(uid, feedId);
        }
    }

    /**
     * Clearing goes through onUpdateSearchResult with an empty list, which hides the root
     * container, then autoplay is re-checked on the empty list.
     */
    public void clear() {
        onUpdateSearchResult(new SearchModel(new ArrayList<>(), false));
        resetPrePosition();
        checkCanPlay(mResultList.getContentView());
    }

    /**
     * Only a SearchThrowable of type 1 counts as no network; any other error shows the generic
     * failure toast. The list is stopped either way so the footer does not keep spinning.
     */
    @Override
    public void onUpdateResultFailed(Throwable throwable) {
        boolean notNetWork = false;
        if (throwable instanceof SearchThrowable) {
            if (((SearchThrowable) throwable).getType() == 1) {
                notNetWork = true;
            }
        }
        ToastHelper.showToast(getActivity(), notNetWork ? "网络未连接，请检查网络设置" : "连接失败");
        if (mResultList != null) {
            mResultList.stop();
        }
    }

    /**
     * The empty-state button routes to the home page and closes the search activity if attached.
     */
    @Override
    public void onClickEmptyJumpButton() {
        Router.route(getContext(), "home_page", null);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * An empty uid only shows a toast; otherwise the personal center opens with the uid under
     * "user_id".
     */
    @Override
    public void onAtUserClick(String uid) {
        if (TextUtils.isEmpty(uid)) {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.route(getContext(), "personal_center",bundle);
    }

    @Override
    public String getOriginRpage() {
        return this.mRpage;
    }

    @Override
    public boolean isMixFragment() {
        return false;
    }

    @Override
    public SearchResultPresenter getPresenter() {
        // Each call builds a new presenter.
        return new SearchResultPresenter(getContext());
    }

    /**
     * Maps a server type to a page tag: 3 and 13 both give "cm_more", 26 gives
     * "search_detail_club", and an unknown type gives "". When the tag changes, tracking for the
     * old page is stopped before the new tag is stored and tracked, so changes are reported once
     * per switch.
     */
    public String getRPage(int type) {
        String rpage = "";
        switch (type) {
            case 3:
                rpage = "cm_more";
                break;
            case 4:
                rpage = "ani_more";
                break;
            case 13:
                rpage = "cm_more";
                break;
            case 14:
                rpage = "alb_more";
                break;
            case 15:
                rpage = "us_more";
                break;
            case 16:
                rpage = "top_more";
                break;
            case 17:
                rpage = "search_detail_feed";
                break;
            case 23:
                rpage = "tag_more";
                break;
            case 26:
                rpage = "search_detail_club";
                break;
            default:
                break;
        }
        if (!TextUtils.equals(rpage, mRpage)) {
            RpageTrackUtil.getInstance().reportPageStop(this);
            mRpage = rpage;
            RpageTrackUtil.getInstance().trackFragmentVisibility(this, isFragmentVisibled());
        }
        return mRpage;
    }

    @Override
    public String getBlock(int type) {
        return "";
    }

    /**
     * Maps a server type to an rseat; 3 and 13 share "cm_result", and 26 and unknown types give
     * "".
     */
    @Override
    public String getRseat(int type) {
        switch (type) {
            case 3:
                return "cm_result";
            case 4:
                return "ani_result";
            case 13:
                return "cm_result";
            case 14:
                return "alb_result";
            case 15:
                return "us_result";
            case 16:
                return "top_result";
            case 17:
                return "fe_result";
            case 23:
                return "tag_result";
            default:
                return "";
        }
    }

    /**
     * The source page picks s2: 4 and 5 are the club edit pages, 2 and 3 the club pages, and every
     * other value, including -1, gives "search_detail".
     */
    @Override
    public Map<String, String> getExtra() {
        Map<String, String> extra = new HashMap<>();
        if (mSourcePage == 4) {
            extra.put("s2", "edit_club_my");
        } else if (mSourcePage == 5) {
            extra.put("s2", "edit_club_square");
        } else if (mSourcePage == 2) {
            extra.put("s2", "club_my");
        } else if (mSourcePage == 3) {
            extra.put("s2", "club_square");
        } else {
            extra.put("s2", "search_detail");
        }
        return extra;
    }

    @Override
    protected void deleteFeedById(@NonNull String feedId) {
        // Deletion is skipped when no presenter exists.
        if (mPresenter != null) {
            mPresenter.deleteMineFeed(feedId);
        }
    }
}
