/*
 * Shows one type of search result in a list that can load more pages but cannot be pulled to
 * refresh, and sends its searches and pingbacks through a lazily created SearchComicPresenter.
 * requestResultType stores the token and source, picks the page name and asks the presenter to
 * search. Results come back through onUpdateSearchResult, which feeds the adapter, shows or hides
 * the root view, sets the load-more state and then schedules a video autoplay check. Clicks open
 * the reader, the player (after a read-history lookup) or a user page, and follow or like actions
 * first require login. onViewCreated must run before any result arrives, because the adapter, list
 * and footer are set up there.
 */
package com.iqiyi.acg.searchcomponent.comic;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.componentmodel.search.SearchController;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.searchcomponent.AbsAcgSearchResultFragment;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.SearchThrowable;
import com.iqiyi.acg.searchcomponent.util.TypeCodeMapper;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapter;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEmptyViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchLoadingViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class AcgSearchComicFragment extends AbsAcgSearchResultFragment<SearchComicPresenter> implements ISearchComicView,
        SearchAdapterCallback, SearchController {
    private ViewGroup mRootContainer;
    private CommonPtrRecyclerView mResultList;

    /**
     * Sent as the key of every cloud-search pingback.
     */
    private String mKey = "search_all";
    /**
     * s_source and s_token are overwritten by requestResultType and then copied into every
     * cloud-search pingback.
     */
    private String s_source = "default";
    private String s_token = "";
    /**
     * Pingbacks include s_sr and s4 only when this is 0 or greater, so at -1 both keys are left
     * out.
     */
    private int suggest_index = -1;
    /**
     * Set by initArgument. It becomes null when the arguments lack the key, and that null is then
     * put under s2.
     */
    private String entrance_rpage = "";

    /**
     * Footer view created in onViewCreated. onUpdateSearchResult sets its no-more flag.
     */
    private CommonLoadingWeakView mLoadingMoreView;
    /**
     * Told about downward scrolls. release clears it.
     */
    private SearchController.SearchScrollCallback mCallback;

    @Override
    public boolean isMixFragment() {
        return false;
    }

    /**
     * && binds tighter than ||, so this reads append || size != 1 || (first is not empty && first
     * is not loading). A non-append model holding only a SearchEmptyViewModel gives false. An
     * empty list gives true, and get(0) is only reached when the size is exactly 1.
     */
    private boolean canShowLoadMore(SearchModel searchModel) {
        return searchModel.append || searchModel.viewModels.size() != 1 || !(searchModel.viewModels.get(0) instanceof SearchEmptyViewModel)
                && !(searchModel.viewModels.get(0) instanceof SearchLoadingViewModel);
    }

    /**
     * Pushes an empty, non-append model through the normal update path, which hides the root view,
     * then resets and rechecks autoplay. The view must already be created.
     */
    public void clear() {
        onUpdateSearchResult(new SearchModel(new ArrayList<>(), false));
        resetPrePosition();
        checkCanPlay(mResultList.getContentView());
    }

    @Override
    protected void deleteFeedById(@NonNull String feedId) {
        if (getPresenter() != null) {
            getPresenter().deleteMineFeed(feedId);
        }
    }

    /**
     * Builds a new map on each call, so callers can add their own keys. pu is set only for a
     * non-empty uid. rn, dt and hour each read the clock separately. s_sr and s4 carry the same
     * suggest_index.
     */
    Map<String, String> getCloudSearchPingbackParams() {
        Map<String, String> params = new HashMap<>();
        params.put("bstp", "61");
        params.put("p1", "2_24_250");
        params.put("p2", "9031");
        if (!TextUtils.isEmpty(getPresenter().getUid())) {
            params.put("pu", getPresenter().getUid());
        }
        params.put("hu", getPresenter().isFunVip() +"");
        params.put("rn", System.currentTimeMillis() +"");
        params.put("dt", DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd"));
        params.put("hour", DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "HH"));
        params.put("mod", "cn_s");
        params.put("s_source", s_source);
        params.put("s_token", s_token);
        if (suggest_index >= 0) {
            params.put("s_sr", suggest_index+"");
            params.put("s4", suggest_index+"");
        }
        params.put("position", "1");
        params.put("s_mode", "1");
        params.put("s2", entrance_rpage);
        return params;
    }

    /**
     * With no arguments, entrance_rpage keeps its empty default.
     */
    void initArgument() {
        if (getArguments() == null) {
            return;
        }
        Bundle bundle = getArguments();

        entrance_rpage = bundle.getString("entrance_rpage");
    }

    /**
     * An empty id shows a toast and stops. Any other id opens the personal center with that
     * user_id.
     */
    @Override
    public void onAtUserClick(String showUserId) {
        if(TextUtils.isEmpty(showUserId)) {
            ToastHelper.showToast(AppGlobals.appContext,"用户不存在");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", showUserId);
        Router.route(getContext(), "personal_center", bundle);
    }

    /**
     * After the base handling, this asks for read history with queryHistory true. The answer
     * arrives in onFetchedReadHistory, which starts playback.
     */
    @Override
    public void onClickCartoon(SearchResultData.SearchResultBean bean, int currentType, String mBlock, int rseatId, boolean isAuto) {
        super.onClickCartoon(bean, currentType, mBlock, rseatId, isAuto);

        getPresenter().queryHistory(currentType, String.valueOf(bean.bookId), true, isAuto);
    }

    /**
     * A null bean is ignored. The pingback uses getBlock(3), which is "", and getRseat(3), which
     * is "cm_result". The reader then opens at page order 0 with an empty episode id and the
     * current rpage.
     */
    @Override
    public void onClickComic(SearchResultData.SearchResultBean bean, int currentType, String mBlock, int rseatId) {
        if(bean == null) {
            return;
        }

        sendClickPingback(getBlock(3), getRseat(3), bean.bookId+"");
        March.newRequest("Acg_Comic_Component", AppGlobals.appContext, "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", bean.bookId+"")
                .extra("EXTRA_EPISODE_ID", "")
                .extra("EXTRA_PAGE_ORDER", 0)
                .extra("EXTRA_BOOT_UP", false)
                .extra("EXTRA_HISTORY_FIRST", false)
                .extra("EXTRA_CAPTURE_EPISODE_ID", "")
                .extra("EXTRA_PENDING_CAPTURE_EPISODE", true)
                .extra("EXTRA_STYPE_SOURCE", "6")
                .extra(RPageRegistry.rpageValue, getRPage())
                .extra(RPageRegistry.blockValue, "")
                .extra(RPageRegistry.rseatValue, getRseat(3))
                .build()
                .execute();
    }

    /**
     * Goes to the home page and finishes the host activity if one is attached.
     */
    @Override
    public void onClickEmptyJumpButton() {
        Router.route(getContext(), "home_page", null);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading arguments here sets entrance_rpage before any view callback can send a pingback.
        initArgument();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_comic_fragment, container, false);
    }

    /**
     * A logged-out user is sent to login, and neither the base handler nor the presenter is
     * called.
     */
    @Override
    public void onFeedFollowClick(String mBlock, @NonNull String userId) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getContext());
            return;
        }
        super.onFeedFollowClick(mBlock, userId);
        getPresenter().followAuthor(userId);
    }

    /**
     * The login check comes first, then the prohibited-account check, and either can stop the
     * action. isLike is the current state: false sends a like, true sends a dislike.
     */
    @Override
    public void onFeedLikeClick(String mBlock, @NonNull String feedId, @NonNull String authorId, boolean isLike) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getContext());
            return;
        }

        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getActivity(), R.string.prohibit_status_like_feed);
            return;
        }

        super.onFeedLikeClick(mBlock, feedId, authorId, isLike);
        if (!isLike) {
            getPresenter().likeFeed(feedId, authorId);
        } else {
            getPresenter().disLikeFeed(feedId, authorId);
        }
    }

    /**
     * Only resultType 1 with queryHistory set starts the player. A null item leaves out ENTITY_ID
     * and SEEK. A failure while reading the item is printed, and QIPU_ID is still sent. VIDEO_TYPE
     * is 1 for autoplay and 0 otherwise.
     */
    @Override
    public void onFetchedReadHistory(int resultType, String qipuId, AcgHistoryItemData item, boolean queryHistory, boolean isAutoPlay) {
        if (resultType == 1 && queryHistory) {
            Bundle paramsBundle = new Bundle();
            paramsBundle.putString("QIPU_ID", qipuId);

            if (item != null) {
                try {
                    paramsBundle.putString("ENTITY_ID", item.currentChapterId);
                    paramsBundle.putInt("SEEK", item.readImageIndex);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            paramsBundle.putBoolean("LANDSCREEN", false);
            paramsBundle.putInt("VIDEO_TYPE", isAutoPlay ? 1 : 0);

            March.newRequest("COMIC_VIDEO_COMPONENT", getActivity(), "ACTION_PLAY")
                    .setParams(paramsBundle).build().execute();
        }
    }

    /**
     * When the fragment becomes visible, this resets and rechecks which item may autoplay. It
     * reads mResultList, so the view must exist.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean isVisible) {
        super.onFragmentVisibilityChanged(isVisible);
        if (isVisible) {
            resetPrePosition();
            checkCanPlay(mResultList.getContentView());
        }
    }

    @Override
    public void onStopView() {
        if (mResultList != null) {
            mResultList.stop();
        }
    }

    /**
     * Only a SearchThrowable of type 1 counts as a network error. onLoadMore builds exactly that
     * when offline. The list is stopped so the footer leaves its loading state.
     */
    @Override
    public void onUpdateResultFailed(Throwable e) {
        boolean isNetWorkError = e instanceof SearchThrowable && (((SearchThrowable) e).getType()) == 1;
        ToastHelper.showToast(getActivity(), isNetWorkError ? "网络未连接，请检查网络设置" : "连接失败");
        if (mResultList != null) {
            mResultList.stop();
        }
    }

    /**
     * A non-refresh model marks the footer as having no more pages. A null model skips the footer,
     * is still handed to the adapter, and hides the root view.
     */
    @Override
    public void onUpdateSearchResult(SearchModel searchModel) {
        if (searchModel != null) {
            mLoadingMoreView.setNoMore(!searchModel.isRefresh);
        }

        mSearchAdapter.setResult(searchModel);
        if (searchModel == null || CollectionUtils.isEmpty(searchModel.viewModels)) {
            mRootContainer.setVisibility(View.GONE);
        } else {
            mRootContainer.setVisibility(View.VISIBLE);
            // Both setters get the same canShowLoadMore result, so load-more and scrolling after
            // load-more is disabled stay in step.
            mResultList.setPullLoadEnable(canShowLoadMore(searchModel));

            mResultList.setEnableScrollAfterDisabled(canShowLoadMore(searchModel));
        }
        if (mResultList != null) {
            mResultList.stop();
        }

        // The Handler is tied to the calling thread's looper. The 100 ms delay lets the adapter
        // update settle before autoplay is checked.
        new Handler().postDelayed(() -> checkCanPlay(mResultList.getContentView()), 100);
    }

    @Override
    public void onVideoClick(String mBlock, int dest, @NonNull FeedModel feedModel, boolean autoPlay) {
        super.onVideoClick(mBlock, dest, feedModel, autoPlay);
        // Resumes the video at the stored position for this feed id.
        toVideoPage(dest, feedModel, getCurrentSeek(feedModel.getFeedid() + ""), autoPlay);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflated root is the container that onUpdateSearchResult hides when there are no
        // results.
        mRootContainer = (ViewGroup) view;
        mResultList = view.findViewById(R.id.result_list);

        initVideoView();

        mSearchAdapter = new SearchAdapter();
        mSearchAdapter.setSearchCallback(this);
        mResultList.setLayoutManager(new LinearLayoutManagerWorkaround(getContext(), LinearLayoutManagerWorkaround.VERTICAL, false));
        mResultList.setAdapter(mSearchAdapter);

        // The first search is requested only after the adapter is attached to the list.
        getPresenter().sendDefaultEvent();

        mResultList.setPullRefreshEnable(false);

        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        mResultList.setLoadView(mLoadingMoreView);

        // Pull refresh is disabled above, so onRefresh does nothing. Load more either reports an
        // offline error through the failure path or asks the presenter for the next page.
        mResultList.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (!NetUtils.isNetworkAvailable(getActivity())) {
                    onUpdateResultFailed(new SearchThrowable(1));
                } else {
                    getPresenter().sendNextEvent();
                }
            }
        });

        mResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay is rechecked only once scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkCanPlay(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only positive dy, which moves toward later items, is reported to the callback.
                if (mCallback != null && dy > 0) {
                    mCallback.onSearchPageScrolled();
                }
            }
        });

        // Turning off change animations makes item change notifications rebind without the change
        // animation. The cast expects the list's animator to be a SimpleItemAnimator.
        RecyclerView recyclerView = mResultList.getContentView();
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        mPresenter = getPresenter();
    }

    @Override
    public void release() {
        // Drops the callback so later scrolls notify nothing.
        mCallback = null;
    }

    /**
     * The token and source are stored first so later pingbacks carry them. The rpage is set before
     * the page pingback so the pingback uses the new value. Then the search is sent.
     */
    public void requestResultType(String s_token, int type, String s_source) {
        this.s_token = s_token;
        this.s_source = s_source;
        setRPage(getRPage(TypeCodeMapper.toServerType(type)));
        getPresenter().sendBabelPagePingback(getRPage(), getRPageSource());
        getPresenter().sendSearchEvent(s_token, type);
    }

    @Override
    public void searchKey(String key) {
        // The key is used as the token, with type 2 and an empty source.
        requestResultType(key, 2, "");
    }

    @Override
    public void sendClickPingback(String block, String rseat, String bookId) {
        getPresenter().addClickPingback(getRPage(), block, rseat, bookId);
    }

    /**
     * Click pingback, t=20. s_e takes mQpid and qpid takes mDocID. e and bkt are added only when
     * they are non-empty. No id list is passed.
     */
    @Override
    public void sendCloudSearchResultClickPingback(String mQpid, String mDocID, String
            mTabType, int rseat, String mEventID, String mBk) {
        Map<String, String> mParams = getCloudSearchPingbackParams();
        mParams.put("s_ptype", mTabType);
        mParams.put("rseat", rseat+"");
        mParams.put("s_e", mQpid+"");
        mParams.put("qpid", mDocID);
        mParams.put("stime", System.currentTimeMillis()+"");
        mParams.put("t", "20");
        if (!TextUtils.isEmpty(mEventID)) {
            mParams.put("e", mEventID);
        }
        if (!TextUtils.isEmpty(mBk)) {
            mParams.put("bkt", mBk);
        }
        getPresenter().sendCloudSearchPingback(mKey, mParams, null);
    }

    /**
     * Result-page pingback, t=21, with a fixed s_ptype and page 1. A null data object leaves out
     * s_st, e and bkt.
     */
    @Override
    public void sendCloudSearchResultPagePingback(SearchResultData.SearchResultExtraData data, List<SearchResultData
            .SearchResultBean> bookList, boolean mIsClickMore) {
        Map<String, String> mParams = getCloudSearchPingbackParams();
        mParams.put("s_ptype", "1-1-1");
        mParams.put("s_page", "1");
        mParams.put("t", "21");
        String mS_st = data == null ? "" : data.s_st;
        if (!TextUtils.isEmpty(mS_st)) {
            mParams.put("s_st", mS_st);
        }
        String event_id = data == null ? "" : data.event_id;
        if (!TextUtils.isEmpty(event_id)) {
            mParams.put("e", event_id);
        }
        String bk = data == null ? "" : data.bucket;
        if (!TextUtils.isEmpty(bk)) {
            mParams.put("bkt", bk);
        }

        // Each non-null bean adds its bookId followed by a comma: ids 5 and 9 give "5,9,". A null
        // or empty list gives "".
        String idArr = "";
        if(bookList != null && bookList.size() > 0) {
            for(SearchResultData.SearchResultBean bean : bookList) {
                if(bean != null) {
                    idArr += (bean.bookId + ",");
                }
            }

        }
        getPresenter().sendCloudSearchPingback(mKey, mParams, idArr);
    }

    @Override
    public void setCallback(SearchController.SearchScrollCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Creates the presenter on first use, so callers before onViewCreated still get one.
     */
    @Override
    public SearchComicPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new SearchComicPresenter(getContext());
        }
        return mPresenter;
    }

    @Override
    public String getBlock(int rSeatId) {
        // Gives an empty block for every seat id.
        return "";
    }

    /**
     * Maps a server type code to a page name, with 3 and 13 sharing "cm_more". requestResultType
     * passes TypeCodeMapper.toServerType(type): for example, 17 gives "fe_more", and any unlisted
     * code gives "search_more".
     */
    public String getRPage(int type) {
        switch (type) {
            case 3:
            case 13:
                return "cm_more";
            case 17:
                return "fe_more";
            case 16:
                return "top_more";
            case 23:
                return "tag_more";
            case 14:
                return "alb_more";
            case 15:
                return "us_more";
            case 4:
                return "ani_more";
            default:
                return "search_more";
        }
    }

    /**
     * Uses the same codes as getRPage with a "_result" suffix. Any unlisted code gives "".
     */
    @Override
    public String getRseat(int rseatId) {
        switch (rseatId) {
            case 3:
            case 13:
                return "cm_result";
            case 17:
                return "fe_result";
            case 16:
                return "top_result";
            case 23:
                return "tag_result";
            case 14:
                return "alb_result";
            case 15:
                return "us_result";
            case 4:
                return "ani_result";
            default:
                return "";
        }
    }

    /**
     * Item clicks, item exposures and relation-info taps do nothing here.
     */
    @Override
    public void onClickItem(int position, int type, String block, String rseat) {
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView view, @NonNull FeedModel feedModel) {
    }

    @Override
    public void onShowItem(int position, int type, String block, String rseat) {
    }
}
