/*
 * Turns a mixed search response into a flat list of row view models, and runs the feed actions
 * (delete, like, unlike, follow) whose outcomes are reported to the attached view.
 * parseSearchResult first checks the result code; if it maps to an empty-state row, that row is
 * the whole list. Otherwise business blocks (comic and cartoon) come first and short videos
 * follow, with a trailing divider trimmed. Business blocks and the video header are built only
 * while mFirstLoad is set, so later pages add video rows alone. Each feed action keeps its own
 * Disposable, which drops a second request of the same kind until the first ends, and onRelease
 * disposes all four.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchBlockDividerViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchBlockHeaderViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEmptyViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchItemDividerViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultCartoonViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultComicViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultVideoViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchCategoryBean;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

import io.reactivex.Observable;

import retrofit2.Call;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchMixPresenter extends AbsSearchMixPresenter {
    /**
     * Built once per presenter; every feed action below goes through this one API instance.
     */
    private final CommunityApi communityApi = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());

    public SearchMixPresenter(Context context, int type) {
        super(context, type);
    }

    @Override
    public void setCommunityFirst(boolean communityFirst) {
    }

    @Override
    public void setSearchType(int searchType) {
    }


    /**
     * Maps the two recognised result codes to a single empty-state row; any other code, or null
     * data, yields an empty list, which tells parseSearchResult to go on to normal parsing.
     */
    private List<AbsSearchViewModel> preParseSearchResult(SearchResultData data){
        List<AbsSearchViewModel> absSearchViewModels = new ArrayList<>();

        if(data != null){
            String resultCode = data.result_code;
            if(TextUtils.equals(resultCode, "E00101")){
                absSearchViewModels.add(new SearchEmptyViewModel(2));
            } else if(TextUtils.equals(resultCode, "E00100")){
                absSearchViewModels.add(new SearchEmptyViewModel(1));
            }
        }

        return absSearchViewModels;
    }

    @Override
    public List<AbsSearchViewModel> parseSearchResult(String keyword, SearchResultData data) {
        List<AbsSearchViewModel> viewModels = new ArrayList<>();
        viewModels.addAll(preParseSearchResult(data));

        // A non-empty list here holds only the empty-state row, so result rows are never mixed
        // with it.
        if(!CollectionUtils.isEmpty(viewModels)){
            return viewModels;
        }
        // Order matters: business blocks sit above the short-video rows in the final list.
        viewModels.addAll(parseBusinessResults(keyword, data));
        viewModels.addAll(parseShortVideoResults(keyword, data));

        int size = viewModels.size();
        // The block divider is checked before the item divider and at most one of each is removed,
        // so a tail of item divider then block divider is fully stripped, while a tail of block
        // divider then item divider loses only the item divider.
        if (size > 0 && viewModels.get(size - 1) instanceof SearchBlockDividerViewModel){
            viewModels.remove(size -1);
        }

        size = viewModels.size();
        if (size > 0 && viewModels.get(size - 1) instanceof SearchItemDividerViewModel){
            viewModels.remove(size -1);
        }
        return viewModels;
    }

    private List<AbsSearchViewModel> parseBusinessResults(String keyword, SearchResultData data) {
        List<AbsSearchViewModel> resultModels = new ArrayList<>();
        // On later pages (mFirstLoad false) no business rows are produced, so those pages carry
        // short videos only.
        if(!mFirstLoad){
            return resultModels;
        }

        if(data == null || CollectionUtils.isEmpty(data.elements)){
            return resultModels;
        }

        // Business ids as strings, in first-seen order and without duplicates; this list decides
        // the block order below.
        List<String> hasBusiness = new ArrayList<>();
        List<AbsSearchViewModel> comicModels = new ArrayList<>();
        List<AbsSearchViewModel> cartoonModels = new ArrayList<>();

        SearchResultData.SearchResultExtraData extra = data.getExtra();
        // Each element is routed by its business id; ids other than 1 and 2 still enter
        // hasBusiness but produce no row and no block.
        for(SearchResultData.SearchResultBean resultBean : data.elements){
            if(!hasBusiness.contains(resultBean.business+"")){
                hasBusiness.add(resultBean.business + "");
            }

            // business 2 is comic, 1 is cartoon
            switch (resultBean.business){
                case 2:
                    comicModels.add(new SearchResultComicViewModel(resultBean, keyword, extra));
                    break;
                case 1:
                    cartoonModels.add(new SearchResultCartoonViewModel(resultBean, keyword, extra));
                    break;
                default:
                    break;
            }
        }

        // Reversing puts the id seen last first: elements with business 2, 1, 2 give ["2", "1"],
        // reversed to ["1", "2"], so the cartoon block is added before the comic block.
        Collections.reverse(hasBusiness);
        // Each id appears once, so each block is requested at most once.
        for(String busi : hasBusiness){
            switch (busi){

                case "2":
                    parseMixResultData(2,
                            resultModels, comicModels, 2, extra);
                    break;

                case "1":
                    parseMixResultData(1,
                            resultModels, cartoonModels, 2, extra);
                    break;
                default:
                    break;
            }
        }

        return resultModels;
    }

    private List<AbsSearchViewModel> parseShortVideoResults(String keyword, SearchResultData data){
        List<AbsSearchViewModel> resultModels = new ArrayList<>();

        // No video info, or no elements, gives an empty list, so no header is added either.
        SearchCategoryBean<SearchVideoResultBean> categoryBean = data.shortVideoInfo;
        if(categoryBean == null || CollectionUtils.isEmpty(categoryBean.elements)){
            return resultModels;
        }

        if(mFirstLoad){
            // 增加blockHeader
            boolean hasNext = categoryBean.total > 2;
            resultModels.add(new SearchBlockHeaderViewModel(31, hasNext, data.getExtra()));
        }

        SearchResultData.SearchResultExtraData extra = data.getExtra();
        SearchVideoResultBean video;
        for(SearchVideoResultBean searchVideoResultBean : categoryBean.elements){
            video = searchVideoResultBean;
            // The response bean itself is changed in place before it is wrapped in the view model.
            video.durationStr = CountFormatUtils.formatDurationString(searchVideoResultBean.duration);
            resultModels.add(new SearchResultVideoViewModel(searchVideoResultBean, keyword, extra));
        }

        return resultModels;
    }

    @Override
    public void deleteMineFeed(final String feedId) {
        // While the previous delete's Disposable is not disposed, a new call returns at once, so
        // repeated taps send one request.
        if (RxUtils.isNotDisposed(deleteFeedDisposable)){
            return;
        }

        Call observable = communityApi.deleteFeed(AcgHttpUtil.getCommonParams(), new DeleteFeedBody(getCurrentUserId(), feedId));
        AcgHttpUtil.callForData(observable)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<FeedModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the Disposable at subscription makes the guard above see the
                        // request as in flight from this point on.
                        deleteFeedDisposable = d;
                    }

                    @Override
                    public void onNext(FeedModel feedModel) {
                        if (mAcgView != null){
                            mAcgView.onDeleteFeedByIdSuccess(feedId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Chooses the toast: the server message for an ApiException, a generic API
                        // error when the network is up, or a no-network message otherwise.
                        if (NetUtils.isNetworkAvailable(mContext)) {
                            if (e instanceof ApiException) {
                                ApiException t = (ApiException) e;
                                ToastHelper.showToast(mContext, t.getMessage());
                            } else {
                                ToastHelper.showToastRes(mContext, R.string.api_network_error);
                            }
                        } else {
                            ToastHelper.showToastRes(mContext, R.string.network_invalid_error);
                        }
                        // Disposing on both error and complete clears the guard so the next delete
                        // can be sent.
                        RxUtils.dispose(deleteFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(deleteFeedDisposable);
                    }
                });
    }

    @Override
    public void disLikeFeed(final String feedId, String toUid) {
        if (RxUtils.isNotDisposed(disLikeFeedDisposable)){
            return;
        }

        // Like and unlike send the same fields (user, feed, entity type FEED, target user) and
        // differ only in the endpoint called.
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("userId", getCurrentUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", toUid);

        Call observable = communityApi.unlike(params);
        AcgHttpUtil.callForData(observable)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disLikeFeedDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        // The new total from the response is passed to the view together with the
                        // feed id.
                        mAcgView.onDisLikeSuccess(feedId, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onDisLikeFailed(feedId, e);
                        RxUtils.dispose(disLikeFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disLikeFeedDisposable);
                    }
                });
    }

    @Override
    public void followAuthor(final String toUserId) {
        if (RxUtils.isNotDisposed(followDisposable)){
            return;
        }

        // Only followId is added here; unlike the like and unlike calls, no userId is put into the
        // params.
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("followId", toUserId);

        Call observable = communityApi.followUser(params);
        AcgHttpUtil.callForData(observable)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followDisposable = d;
                        // The view is told the follow is under way at subscription, before any
                        // response arrives.
                        mAcgView.onFollowing(toUserId);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        mAcgView.onFollowSuccess(toUserId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiNoDataException counts as success, so a response with no data is
                        // still reported as followed.
                        if (e instanceof ApiNoDataException) {
                            mAcgView.onFollowSuccess(toUserId);
                        } else {
                            mAcgView.onFollowFailed(toUserId, e);
                        }
                        RxUtils.dispose(followDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followDisposable);
                    }
                });
    }

    @Override
    public void likeFeed(final String feedId, String toUid) {
        // Same single-request guard as the other actions, kept by likeFeedDisposable.
        if (RxUtils.isNotDisposed(likeFeedDisposable)){
            return;
        }

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("userId", getCurrentUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", toUid);

        Call observable = communityApi.like(params);
        AcgHttpUtil.callForData(observable)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeFeedDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        mAcgView.onLikeSuccess(feedId, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onLikeFailed(feedId, e);
                        RxUtils.dispose(likeFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeFeedDisposable);
                    }
                });
    }

    /**
     * One Disposable per action, each serving both as the handle to cancel it and as the in-flight
     * marker its guard checks.
     */
    private Disposable disLikeFeedDisposable,
            likeFeedDisposable,
            followDisposable,
            deleteFeedDisposable;

    @Override
    public void onRelease() {
        // Base cleanup runs first, then each pending request is disposed, so none delivers further
        // callbacks to the view after release.
        super.onRelease();
        RxUtils.dispose(likeFeedDisposable);
        RxUtils.dispose(disLikeFeedDisposable);
        RxUtils.dispose(followDisposable);
        RxUtils.dispose(deleteFeedDisposable);
    }
}
