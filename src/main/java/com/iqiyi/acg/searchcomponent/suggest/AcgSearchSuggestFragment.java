/*
 * Shows the search suggestion page in a RecyclerView driven by SearchSuggestPresenter.
 * onViewCreated passes the launch arguments to the presenter and asks for default content, and
 * results given to onUpdateSearchResult go into SearchAdapter. As the adapter's
 * SearchAdapterCallback, it handles taps on history, hot and suggestion entries: it sends
 * pingbacks through the presenter and then starts a search on AcgSearchActivity. Every search
 * start first clears the list with an empty SearchModel and sends the presenter's empty event
 * before it hands the keyword to the activity.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.DeleteDialog;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.SearchThrowable;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapter;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.model.SearchHotData;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.model.SearchSuggestData;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AcgSearchSuggestFragment extends AcgBaseCompatMvpFragment<SearchSuggestPresenter>
        implements SearchSuggestView, SearchAdapterCallback {
    /**
     * Stays -1 until onViewCreated reads search_result_type_ext. Any other value makes suggestion
     * taps call searchWithBizType with it instead of searchWithKeyWord.
     */
    private int mSearchResultType = -1;
    /**
     * Read from search_source_page_ext, or -1 when absent, and only passed on to the presenter.
     */
    private int mSourcePage;

    private RecyclerView mResultList;
    private SearchAdapter mSearchAdapter;

    /**
     * Page name used as rpage in most pingback maps built here; onAtUserClick uses getRPage
     * instead.
     */
    @Override
    public String getOriginRpage() {
        return "acn_search";
    }

    @Override
    public boolean isMixFragment() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_suggest_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mResultList = view.findViewById(R.id.result_list);

        // The adapter must exist before anything can deliver results, because onUpdateSearchResult
        // writes into mSearchAdapter with no null check.
        mSearchAdapter = new SearchAdapter();
        mSearchAdapter.setSearchCallback(this);
        mResultList.setAdapter(mSearchAdapter);

        // A launch with immediate_search set to true skips the default event; missing arguments
        // count as false, so the default content is requested.
        boolean isSearch = getArguments() != null && getArguments().getBoolean("immediate_search", false);
        if (!isSearch) {
            mPresenter.sendDefaultEvent();
        }

        // The cast relies on the list's animator being a SimpleItemAnimator, as RecyclerView's
        // default one is; another animator type would throw here, and a removed one would give
        // null. Turning off change animations stops changed items from cross-fading.
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) mResultList.getItemAnimator();
        simpleItemAnimator.setSupportsChangeAnimations(false);

        mPresenter.sendBabelPagePingback(getOriginRpage(), getRPageSource());

        // With no arguments, the hot type falls back to 1 and the two values below fall back to
        // -1.
        int hotSearchType = getArguments() != null ? getArguments().getInt("hot_search_type", 1) : 1;
        mPresenter.setHotSearchType(hotSearchType);

        mSearchResultType = getArguments() != null ? getArguments().getInt("search_result_type_ext", -1) : -1;
        mPresenter.setSearchResultType(mSearchResultType);

        mSourcePage = getArguments() != null ? getArguments().getInt("search_source_page_ext", -1) : -1;
        mPresenter.setSourcePage(mSourcePage);
    }

    @Override
    public SearchSuggestPresenter getPresenter() {
        // Builds a fresh presenter bound to the current context and the child fragment manager.
        return new SearchSuggestPresenter(getContext(), getChildFragmentManager());
    }

    @Override
    public void onUpdateSearchResult(SearchModel searchModel) {
        // Replaces the adapter content and then logs a t=22 pingback. The clickToSearch paths also
        // come through here with an empty model, so clearing the list logs that pingback as well.
        mSearchAdapter.setResult(searchModel);
        if (mPresenter != null) {
            mPresenter.sendBabelPingback(new HashMap<String, String>() {
                {
                    put("rpage", getOriginRpage());
                    put("t", "22");
                }
            });
        }
    }

    @Override
    public void onUpdateResultFailed(Throwable e) {
        // Only a SearchThrowable carries a type. Any other error maps to -1 and gets the generic
        // connection-failed toast.
        int type = (e instanceof SearchThrowable) ? ((SearchThrowable) e).getType() : -1;
        // 类型 1 表示无网络
        ToastHelper.showToast(getActivity(), type == 1 ? "网络未连接，请检查网络设置" : "连接失败");
    }

    @Override
    public void onClickHistory(String history, final int index) {
        // One tap logs two events: the item click with the history text and index, then a t=20
        // pingback whose rseat is term followed by the index, so index 3 gives term3. The same
        // index becomes the search position.
        mPresenter.sendResultItemClickPingback("search_all", "1200105", history, index);
        ((SearchSuggestPresenter) mPresenter).sendBabelPingback(new HashMap<String, String>() {
            {
                put("rpage", getOriginRpage());
                put("block", "history");
                put("rseat", "term" + index);
                put("t", "20");
            }
        });
        clickToSearch(history, "history", index);
    }

    @Override
    public void onShowHistory(String history, int index) {
        mPresenter.sendResultItemShowPingback("search_all", "1200105", history, index);

    }

    @Override
    public void onClickClearHistory() {
        // Only the positive button clears history. It logs the delete pingback, asks the presenter
        // to clear, then dismisses. The negative button just dismisses.
        final DeleteDialog deleteDialog = new DeleteDialog(getActivity());
        deleteDialog.setMessage("确认清空搜索记录吗？");
        deleteDialog.setPositiveButton("清空", v -> {
            ((SearchSuggestPresenter) mPresenter).sendBabelPingback(new HashMap<String, String>() {
                {
                    put("rpage", getOriginRpage());
                    put("block", "history");
                    put("rseat", "delete");
                    put("t", "20");
                }
            });
            ((SearchSuggestPresenter) mPresenter).sendCLearHistoryEvent();
            deleteDialog.dismiss();
        });
        deleteDialog.setNegativeButton("取消", v -> deleteDialog.dismiss());
    }

    @Override
    public void onClickSuggest(SearchSuggestData.InnerDataBean suggest, String bucket, String eventId, String keyword, int index) {
        // In both branches, bucket and eventId fill the suggestId and suggestType slots of the
        // search call; the suggestion bean itself is not used.
        if (mSearchResultType != -1) {
            clickToSearchAndGotoResultPage(keyword, "suggest", index, bucket, eventId);
        } else {
            clickToSearch(keyword, "suggest", index, bucket, eventId);
        }
    }

    @Override
    public void onShowSuggest(SearchSuggestData.InnerDataBean suggestData, String keyword, String bucket, String eventId, int index) {
    }

    public void onShowHot(SearchHotData.InnerDataBean inner, final int index) {
        // Uses the same block id as onClickHot, with the entry title as the logged text.
        mPresenter.sendResultItemShowPingback("search_all", "1200104", inner.title, index);
    }

    public void onClickHot(SearchHotData.InnerDataBean inner, final int index) {
        // The click is logged before the entry's branch is chosen.
        mPresenter.sendResultItemClickPingback("search_all", "1200104", inner.title, index);

        // An entry with a click event routes straight to its target. First its title, if
        // non-empty, is added to history and the presenter is asked to refresh the history view.
        // An entry without one is searched by its title with position -1.
        if (inner.clickEvent != null) {
            if (!TextUtils.isEmpty(inner.title)) {
                addHistory(inner.title);

                if (mPresenter != null) {
                    mPresenter.sendRefreshHistoryEvent();
                }
            }

            ActionManager.getInstance().execRouter(getContext(), inner.clickEvent);
        } else {
            clickToSearch(inner.title, "hot");
        }

    }

    @Override
    public void onAtUserClick(String atUser) {
        // The pingback is sent before the id is checked, so an empty id still logs a click and
        // then only shows the missing-user toast.
        mPresenter.sendClickPingback(getRPage(), "1200104", "feedlist_cueuser");
        if (TextUtils.isEmpty(atUser)) {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", atUser);
            // Opens the personal center with the id under the user_id key.
            Router.route(getContext(), "personal_center", bundle);
        }
    }

    @Override
    public void onFeedContentClick(String albumName, @NonNull String feedId, long showPosition) {

    }

    @Override
    public void onFeedAuthorClick(String albumName, @NonNull String authorId) {

    }

    @Override
    public void onFeedLongClick(String albumName, @NonNull FeedModel feedModel) {

    }

    @Override
    public void onFeedGuideClick(String albumName, @NonNull List<FeedContentsBean> contents, int position, List<SimpleDraweeView> sourceImageViewList, @NonNull FeedModel feedModel) {

    }

    @Override
    public void onFeedAlbumClick(String albumName) {

    }

    @Override
    public void onFeedCircleClick(String albumName, long circleId) {

    }

    @Override
    public void onFeedFollowClick(String albumName, @NonNull String targetId) {

    }

    @Override
    public void onFeedCommentClick(String block, @NonNull String feedId, long showPosition) {

    }

    @Override
    public void onFeedLikeClick(String block, @NonNull String circleId, @NonNull String feedId, boolean shouldLike) {

    }

    @Override
    public void onForwardClick(String albumName, @NonNull FeedModel feedBean) {

    }

    @Override
    public void onVideoClick(String albumName, int position, @NonNull FeedModel feedModel, boolean canPlay) {

    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView view, @NonNull FeedModel feedModel) {

    }

    public void onFeedTopicClick(String topicId, long id) {

    }

    public void onFeedTagClick(String tagId, @NonNull String tagName, int index) {

    }

    @Override
    public void onClickItem(int position, int index, String title, String type) {

    }

    @Override
    public void onShowItem(int position, int index, String title, String type) {

    }

    @Override
    public void onClickEmptyJumpButton() {

    }

    @Override
    public void onClickPGCResult(SearchResultData.SearchResultExtraData extraData, SearchResultData.SearchResultBean itemBean, int resultType, String resultTypeName, int resultIndex) {

    }

    @Override
    public void onClickShowMoreOnBlockHeader(String resultTypeName, int resultType) {

    }

    @Override
    public void onClickAlbum(String resultTypeName, FeedAlbumBean itemBean, int resultType, int resultIndex) {

    }

    @Override
    public void onClickCircle(String resultTypeName, CircleVo itemBean, int resultType, int resultIndex) {

    }

    @Override
    public void onClickTag(String resultTypeName, FeedTagBean itemBean, int resultType, int resultIndex) {

    }

    @Override
    public void onClickTopic(String resultTypeName, TopicBean itemBean, int resultType, int resultIndex) {

    }

    @Override
    public void onClickUser(String resultTypeName, FeedUserBean itemBean, int resultType, int resultIndex) {

    }

    @Override
    public void onFetchedReadHistory(String albumId, ComicHistoryOperationDBean historyRecord, boolean isReadOrListen, boolean isVideoStream) {
        // Playback starts only when isReadOrListen is true; otherwise the fetched record is
        // ignored.
        if(isReadOrListen) {
            Bundle bundle = new Bundle();
            bundle.putString("QIPU_ID", albumId);

            // Without a record, the bundle carries only the album id, so no chapter or seek
            // position is given.
            if (historyRecord != null) {
                // Any Throwable while reading the record is printed, and the launch still goes
                // ahead with what the bundle already holds.
                try {
                    bundle.putString("ENTITY_ID", historyRecord.currentChapterId);
                    bundle.putInt("SEEK", historyRecord.readImageIndex);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            bundle.putBoolean("LANDSCREEN", false);
            // VIDEO_TYPE is 1 for a video stream and 0 otherwise, and the screen is always
            // requested as not landscape.
            bundle.putInt("VIDEO_TYPE",isVideoStream?1:0);

            // Launches ACTION_PLAY on COMIC_VIDEO_COMPONENT through March, passing the assembled
            // bundle.
            March.newRequest("COMIC_VIDEO_COMPONENT", getActivity(), "ACTION_PLAY")
                    .setParams(bundle)
                    .build()
                    .run();
        }
    }


    @Override
    public void onRecommendPageSelected(int index, final String rseat) {
        // Logs the selected tab with block sort and the given rseat, and does nothing while no
        // presenter exists.
        if (mPresenter != null) {
            ((SearchSuggestPresenter) mPresenter).sendBabelPingback(new HashMap<String, String>() {
                {
                    put("rpage", getOriginRpage());
                    put("block", "sort");
                    put("rseat", rseat);
                    put("t", "20");
                }
            });
        }
    }

    /**
     * History storage belongs to the presenter; onClickHot calls this before asking for a refresh.
     */
    public void addHistory(String keyword) {
        mPresenter.addHistoryLabel(keyword);
    }

    /**
     * Asks the presenter for suggestions for the typed text.
     */
    public void search(String searchKey) {
        mPresenter.sendSuggestEvent(searchKey);
    }

    public void clickToSearch(String searchKey, String eventPage) {
        // Public entry with no list position, so pos becomes -1.
        clickToSearch(searchKey, eventPage, -1);
    }

    private void clickToSearch(String searchKey, String eventPage, int pos) {
        // The suggestion ids stay null for history and hot searches.
        clickToSearch(searchKey, eventPage, pos, null, null);
    }

    /**
     * 跳转到搜索结果页
     */
    private void clickToSearchAndGotoResultPage(String searchKey, String eventPage, int pos, String suggestId, String suggestType) {
        // Clearing the list here also logs the t=22 pingback from onUpdateSearchResult. The cast
        // below assumes the host activity is AcgSearchActivity and throws if it is not.
        onUpdateSearchResult(new SearchModel(new ArrayList<>(), false));
        mPresenter.sendEmptyEvent();
        ((AcgSearchActivity) getActivity()).searchWithBizType(mSearchResultType, searchKey, eventPage, suggestId, suggestType);
    }

    private void clickToSearch(String searchKey, String eventPage, int pos, String suggestId, String suggestType) {
        // Same clearing order as the result-page path: empty model, then the empty event, then the
        // activity call, whose cast requires an AcgSearchActivity host.
        onUpdateSearchResult(new SearchModel(new ArrayList<>(), false));
        mPresenter.sendEmptyEvent();
        ((AcgSearchActivity) getActivity()).searchWithKeyWord(searchKey, eventPage, pos, suggestId, suggestType);
    }
}
