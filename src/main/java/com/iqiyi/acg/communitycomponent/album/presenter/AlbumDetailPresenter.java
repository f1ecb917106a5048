/*
 * Backs the album detail screen: it asks the community API for an album and its feeds, shapes them
 * into rows, and reports results to the attached IAlbumDetailActivity view. The first-page load
 * resets the shared page counter, and each delivered response advances it, so loadMore always asks
 * for the page after the last one fetched. One stored Disposable per request kind acts as an
 * in-flight flag: most public actions return early while theirs is still held, and each observer
 * disposes it on error or completion. Edit-mode changes pass through a BehaviorSubject watched
 * from construction until onRelease. Navigation and pingback helpers send bundles or parameter
 * maps to other components.
 */
package com.iqiyi.acg.communitycomponent.album.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.communitycomponent.album.activity.IAlbumDetailActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;
import com.iqiyi.dataloader.beans.community.AlbumFeedListBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Every view callback casts mAcgView to IAlbumDetailActivity, so the presenter has to be attached
 * to a view of that type before any response arrives.
 */
public class AlbumDetailPresenter extends AcgBaseMvpModulePresenter<IAlbumDetailActivity> {
    /**
     * Sent as pageSize on both first-page and load-more requests, so every page of the album is
     * asked for in slices of 20.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Each request kind keeps its own Disposable. Setting it in onSubscribe and disposing it in
     * onError or onComplete lets the isNotDisposed checks below tell whether a request of that
     * kind is still running.
     */
    private Disposable deleteAlbumDisposable;
    private Disposable queryFeedByAlbumIdDisposable;
    private Disposable loadMoreDisposable;
    private Disposable removeFeedFromAlbumDisposable;
    private Disposable addFeedFromAlbumDisposable;
    private Disposable orderFeedsDisposable;
    private Disposable watchStateChangesDisposable;
    private Disposable followAlbumDisposable;
    private Disposable unFollowAlbumDisposable;

    /**
     * The BehaviorSubject keeps the latest edit flag and feeds watchStateChanges. It is never
     * completed here, so notifyEditStateChanges keeps emitting for the presenter's whole life.
     */
    private BehaviorSubject<Boolean> mEditStateChanges = BehaviorSubject.create();

    /**
     * Written only inside the edit-state observer, so it holds the last value that reached the
     * view, not the last value passed to notifyEditStateChanges.
     */
    private boolean currentEditState = false;
    /**
     * Holds the next page number to request: 1 after a reset, then raised by one for each
     * delivered response.
     */
    private int page;
    /**
     * Built once per presenter with the player core id and shared by every network call below.
     */
    private CommunityApi communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());

    /**
     * Paging must begin at 1 before any load, and the edit-state subscription opens here so that
     * edit changes notified before the first fetch still reach the view.
     */
    public AlbumDetailPresenter(Context mContext) {
        super(mContext);
        initLoadMoreParams();
        watchStateChanges();
    }

    /**
     * Loads page 1 of the album in the chosen order, checks the album header, turns valid feeds
     * into rows and reports header, total and rows to the view. editState is not used for the
     * request; it is only passed back to the view with the rows.
     */
    private void getFeedByAlbumId(String albumId, final boolean positiveOrder, final boolean editState) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        // Drops an earlier first-page or load-more request still in flight, so its late response
        // cannot overwrite this one or advance the reset paging.
        RxUtils.dispose(queryFeedByAlbumIdDisposable);
        RxUtils.dispose(loadMoreDisposable);

        //重置分页
        initLoadMoreParams();

        // Page goes out as 1 here because the reset just above ran; the sort direction and album
        // id are added to the same common parameter map.
        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("pageNumber", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("albumId", albumId);
        // orderType "0" is sent for positive order and "1" for reverse, and loadMore repeats the
        // same mapping so later pages keep the order of the first one.
        if (positiveOrder) {
            params.put("orderType", "0");
        } else {
            params.put("orderType", "1");
        }

        // The response is unwrapped by callForData and run through the shared async transformer
        // before the observer sees it.
        AcgHttpUtil.callForData(communityServer.getAlbumFeedListByAlbumId(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<AlbumFeedListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        queryFeedByAlbumIdDisposable = d;
                    }

                    @Override
                    public void onNext(AlbumFeedListBean albumFeedList) {
                        // The page moves on before the checks below, so any delivered response,
                        // even one rejected as null or headless, leaves page at 2 for the next
                        // loadMore.
                        setLoadMoreParams();

                        // A null body counts as a failure with no throwable, so the view has to
                        // accept a null error.
                        if (albumFeedList == null) {
                            ((IAlbumDetailActivity)mAcgView).onGetFeedByAlbumIdFailed(null);
                            return;
                        }

                        FeedAlbumBean albumBean = albumFeedList.getAlbum();
                        // The album header has to carry both a title and an id. Without either,
                        // the whole page is reported as failed and any feeds are ignored.
                        if (albumBean == null || TextUtils.isEmpty(albumBean.getAlbumTitle()) || TextUtils.isEmpty(albumBean.getAlbumId())) {
                            ((IAlbumDetailActivity)mAcgView).onGetFeedByAlbumIdFailed(null);
                            return;
                        }

                        List<AlbumDetailPageDataBean> pageDataList = new ArrayList<>();
                        List<FeedModel> feedModelList = albumFeedList.getFeeds();
                        // Only feeds with a non-empty title and a non-zero feed id become rows.
                        // For example, three feeds where one has id 0 give two rows, and
                        // validCount becomes 2.
                        if (feedModelList != null && feedModelList.size() > 0) {
                            int validCount = 0;
                            for (int i = 0; i < feedModelList.size(); i ++) {
                                FeedModel feedModel = feedModelList.get(i);
                                if(feedModel != null) {
                                    if (!TextUtils.isEmpty(feedModel.getTitle()) && feedModel.getFeedid() != 0) {
                                        pageDataList.add(new AlbumDetailPageDataBean(feedModel));
                                        validCount ++;
                                    }
                                }
                            }
                            if (validCount <= 0) {
                                // 没有可展示的作品时放入类型 3 的占位项
                                AlbumDetailPageDataBean albumDetailPageDataBean = new AlbumDetailPageDataBean(3);
                                pageDataList.add(albumDetailPageDataBean);
                            }
                        } else {
                            // A null or empty feed list gets the same single type-3 row as a list
                            // whose feeds were all filtered out, so the view always receives at
                            // least one row.
                            AlbumDetailPageDataBean albumDetailPageDataBean = new AlbumDetailPageDataBean(3);
                            pageDataList.add(albumDetailPageDataBean);
                        }

                        //是否为当前用户的影集
                        boolean isOwner = !TextUtils.isEmpty(albumBean.getUid()) && albumBean.getUid().equals(UserInfoModule.getUserId());
                        // The total is cast to int and stored on the album bean, while the uncast
                        // total is passed to the view beside it, so both show the same count.
                        albumBean.setFeedCount((int) albumFeedList.getTotal());
                        ((IAlbumDetailActivity)mAcgView).onGetAlbumDetailSuccess(albumBean, albumFeedList.getTotal(), isOwner);
                        // Header callbacks fire before the row callbacks. The order flag only
                        // decides which row callback is used, and both receive isEnd and the
                        // caller's editState unchanged.
                        if (!positiveOrder) {
                            ((IAlbumDetailActivity)mAcgView).onGetReverseFeedByAlbumIdSuccess(pageDataList, albumFeedList.isEnd(), editState);
                        } else {
                            ((IAlbumDetailActivity)mAcgView).onGetFeedByAlbumIdSuccess(pageDataList, albumFeedList.isEnd(), editState);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IAlbumDetailActivity)mAcgView).onGetFeedByAlbumIdFailed(e);
                        // Disposing on error as well as on completion clears the in-flight flag,
                        // so loadMore can run again after a failed first page.
                        RxUtils.dispose(queryFeedByAlbumIdDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(queryFeedByAlbumIdDisposable);
                    }
                });
    }

    /**
     * Opens the feed publish panel. When the album has both an id and a title, the panel gets that
     * album preset and album choosing is switched off; otherwise it opens with an empty bundle.
     */
    public void toPublishFeed(FeedAlbumBean feedAlbumBean) {
        if (feedAlbumBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Both values must be non-empty. A half-filled album would otherwise preset an id with no
        // title, so neither is put in that case.
        if (!TextUtils.isEmpty(feedAlbumBean.getAlbumId()) && !TextUtils.isEmpty(feedAlbumBean.getAlbumTitle())) {
            bundle.putString("ALBUM_ID", feedAlbumBean.getAlbumId());
            bundle.putString("ALBUM_TITLE", feedAlbumBean.getAlbumTitle());
            bundle.putBoolean("CAN_CHOOSE_ALBUM", false);
        }
        March.newRequest("FeedPublishComponent", mContext, "ACTION_SHOW_FEED_PUBLISH_PANEL")
                .setParams(bundle)
                .build()
                .run();
    }

    /**
     * Sends a behavior pingback for the page view with the album id as itemid. It is skipped when
     * the pingback module or context is missing.
     */
    public void sendAlbumDetailPagePingBack(String albumId) {
        if (mPingbackModule == null || mContext == null) {
            return;
        }
        Map<String, String> commonPingbackParam = getCommonPingbackParam(mContext);
        commonPingbackParam.put("itemid", albumId);
        mPingbackModule.sendBehaviorPingback(commonPingbackParam, RPageRegistry.rpageValue, "albumdetail", "", "", null);
    }

    /**
     * Adds block, rseat and feedid to the common parameters with rpage fixed to albumdetail, so
     * callers only supply the click position and the feed.
     */
    public void sendCustomizedPingBack(String block, String rseat, String feedid) {
        if (mPingbackModule == null || mContext == null) {
            return;
        }
        Map<String, String> commonPingbackParam = getCommonPingbackParam(mContext);
        commonPingbackParam.put("rpage", "albumdetail");
        commonPingbackParam.put("block", block);
        commonPingbackParam.put("rseat", rseat);
        commonPingbackParam.put("feedid", feedid);
        mPingbackModule.sendCustomPingback(commonPingbackParam);
    }

    /**
     * Converts the stay time from milliseconds to whole seconds by integer division; for example
     * 2500 ms is sent as mtm "1"... no, as "2", since 2500 / 1000 = 2 and the remainder is
     * dropped.
     */
    public void sendTimePingback(long stayTime) {
        if (mPingbackModule == null) {
            return;
        }
        Map<String, String> commonPingbackParam = getCommonPingbackParam(mContext);
        commonPingbackParam.put("zdy", "communitytm");
        commonPingbackParam.put("mtm", String.valueOf(stayTime / 1000));
        commonPingbackParam.put("rpage", "albumdetail");
        mPingbackModule.sendCustomPingback(commonPingbackParam);
    }

    /**
     * Click pingback of the click type on the albumdetail page, using the caller's block and rseat
     * and no extra parameters.
     */
    public void sendClickPingBack(String block, String rseat) {
        if (mPingbackModule == null || mContext == null) {
            return;
        }
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), RPageRegistry.clickType, "albumdetail", block, rseat, null);
    }

    /**
     * Routes a feed tap by its state: status 2 shows a "content is being produced" toast and opens
     * nothing, a video opens the player, and any other feed opens the comment detail page.
     */
    public void toFeedDetail(@NonNull FeedModel model) {
        if (model.getStatus() == 2) {
            ToastHelper.showToast(mContext, "内容生产中，请稍后再试");
        } else {
            // Video feeds are handed over as the whole serialized model with ORIGIN_FROM 1, while
            // other feeds only pass their numeric feedId as a string.
            if (model.isVideo()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("FEED_CONTENT", model);
                bundle.putInt("ORIGIN_FROM", 1);
                March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
                        .setParams(bundle)
                        .build()
                        .run();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("FEED_ID", String.valueOf(model.feedId));
                March.newRequest("COMIC_COMMENT_DETAIL", mContext, "ACTION_FEED_DETAIL")
                        .setParams(bundle)
                        .build()
                        .run();
            }
        }
    }

    /**
     * Opens the personal center route with the given uid under the user_id key; the uid is passed
     * as given, without checks.
     */
    public void toAuthorPage(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.route(mContext, "personal_center", bundle);
    }

    /**
     * Deletes the album on the server and reports success with the same albumId the caller passed,
     * not a value taken from the response.
     */
    public void deleteAlbum(final String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        // Calling again while a delete is still running does nothing, so repeated taps send one
        // request.
        if (RxUtils.isNotDisposed(deleteAlbumDisposable)) {
            return;
        }

        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("albumId", albumId);
        AcgHttpUtil.callForData(communityServer.deleteAlbum(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog appears as soon as the request is subscribed. Closing
                        // it is left to the view's success and failure callbacks.
                        deleteAlbumDisposable = d;
                        ((IAlbumDetailActivity)mAcgView).showLoadingDialog();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        ((IAlbumDetailActivity)mAcgView).onDeleteAlbumSuccess(albumId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IAlbumDetailActivity)mAcgView).onDeleteAlbumFailed();
                        RxUtils.dispose(deleteAlbumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(deleteAlbumDisposable);
                    }
                });
    }

    /**
     * Fetches the next page using the current page value and hands only the valid rows to the
     * view. Unlike the first-page load, it adds no placeholder and sends no album header.
     */
    public void loadMore(String albumId, boolean positiveOrder) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        // Load-more waits for both a running first-page load and a running load-more, so two
        // requests can never send or advance the same page number.
        if (RxUtils.isNotDisposed(queryFeedByAlbumIdDisposable) || RxUtils.isNotDisposed(loadMoreDisposable)) {
            return;
        }

        Map<String, String> params = getCommonRequestParam(mContext);
        // After a first load, page is already 2 here. Each successful response then raises it by
        // one, so pages go 2, 3, 4 in turn.
        params.put("pageNumber", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("albumId", albumId);
        if (positiveOrder) {
            params.put("orderType", "0");
        } else {
            params.put("orderType", "1");
        }

        AcgHttpUtil.callForData(communityServer.getAlbumFeedListByAlbumId(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<AlbumFeedListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreDisposable = d;
                    }

                    @Override
                    public void onNext(AlbumFeedListBean albumFeedList) {
                        // The page moves on before the rows are built, so a response whose feeds
                        // are all filtered out still moves paging forward.
                        setLoadMoreParams();

                        List<AlbumDetailPageDataBean> pageDataList = new ArrayList<>();
                        // The feed filter is the same as on the first page, so a page with no
                        // valid feeds gives an empty list, and isEnd decides whether more loading
                        // is offered.
                        List<FeedModel> feedModelList = albumFeedList.getFeeds();
                        if (feedModelList != null && feedModelList.size() > 0) {
                            for (int i = 0; i < feedModelList.size(); i ++) {
                                FeedModel feedModel = feedModelList.get(i);
                                if(feedModel != null) {
                                    if (!TextUtils.isEmpty(feedModel.getTitle()) && feedModel.getFeedid() != 0) {
                                        pageDataList.add(new AlbumDetailPageDataBean(feedModel));
                                    }
                                }
                            }
                        }
                        ((IAlbumDetailActivity)mAcgView).onLoadMoreSuccess(pageDataList, albumFeedList.isEnd());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IAlbumDetailActivity)mAcgView).onLoadMoreFailed(e);
                        RxUtils.dispose(loadMoreDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(loadMoreDisposable);
                    }
                });
    }

    public void toLogin() {
        UserInfoModule.login(mContext);
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }


    /**
     * The only place page grows. It is synchronized, while the reset in initLoadMoreParams is not.
     */
    private synchronized void setLoadMoreParams() {
        page ++;
    }

    /**
     * Sets page back to the first page. It runs in the constructor and at the start of every
     * first-page load.
     */
    private void initLoadMoreParams() {
        page = 1;
    }

    /**
     * 获取影集下作品列表入口
     * @param albumId
     */
    public void getFeedList(String albumId, boolean positiveOrder, boolean editState) {
        // Public entry point for the first-page load; it passes all arguments through unchanged.
        getFeedByAlbumId(albumId, positiveOrder, editState);
    }

    /**
     * 批量移除影集下作品
     */
    public void removeFeedFromAlbum(String albumId, @NonNull final List<AlbumDetailPageDataBean> feedModelList) {
        // Builds the id list before any guard, skipping null entries and ending with a trailing
        // comma; for example, ids 11 and 12 become "11,12,".
        StringBuilder feedIds = new StringBuilder();
        for (int i = 0; i < feedModelList.size(); i ++) {
            AlbumDetailPageDataBean dataBean = feedModelList.get(i);
            if (dataBean != null) {
                feedIds.append(dataBean.getFeedId());
                feedIds.append(",");
            }
        }
        String feedIdsString = feedIds.toString();
        // An empty id string, which happens when the list is empty or holds only nulls, stops the
        // call before any request, just like an empty album id.
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(feedIdsString)) {
            return;
        }

        // A removal still in flight blocks a new one.
        if (RxUtils.isNotDisposed(removeFeedFromAlbumDisposable)) {
            return;
        }

        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("feedIds", feedIdsString);
        params.put("albumId", albumId);
        AcgHttpUtil.callForData(communityServer.removeFeedFromAlbum(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        removeFeedFromAlbumDisposable = d;
                        ((IAlbumDetailActivity)mAcgView).showLoadingDialog();
                    }

                    // The server's integer result and the caller's original list, nulls included,
                    // are both passed back so the view can drop those rows itself.
                    @Override
                    public void onNext(Integer integer) {
                        ((IAlbumDetailActivity)mAcgView).onRemoveFeedSuccess(integer, feedModelList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IAlbumDetailActivity)mAcgView).onRemoveFeedFailed();
                        RxUtils.dispose(removeFeedFromAlbumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(removeFeedFromAlbumDisposable);
                    }
                });
    }

    /**
     * 向影集添加作品
     * @param albumId
     * @param feedIds
     */
    public void addFeedFromAlbum(String albumId, String feedIds) {
        // feedIds must already be a joined string, because this method sends it as given without
        // building or checking ids.
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(feedIds)) {
            return;
        }

        if (RxUtils.isNotDisposed(addFeedFromAlbumDisposable)) {
            return;
        }

        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("feedIds", feedIds);
        params.put("albumId", albumId);
        // Unlike delete, remove and order, adding shows no loading dialog when the request is
        // subscribed.
        AcgHttpUtil.callForData(communityServer.addFeedIntoAlbum(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addFeedFromAlbumDisposable = d;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        ((IAlbumDetailActivity)mAcgView).onAddFeedSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IAlbumDetailActivity)mAcgView).onAddFeedFailed();
                        RxUtils.dispose(addFeedFromAlbumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(addFeedFromAlbumDisposable);
                    }
                });
    }

    /**
     * Asks the feed publish component for its cached feeds and casts the untyped result to a list
     * of FeedModel.
     */
    public List<FeedModel> getCacheFeeds() {
        return (List<FeedModel>) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_CACHE_LIST").build().executeAndGet();
    }

    public int getCacheFeedsCount() {
        // The component's result is cast to Integer and then unboxed to int on return.
        Integer count = (Integer) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_CACHE_UNSCUUESS_COUNT").build().executeAndGet();
        return count;
    }

    /**
     * Sends the new order of the given feeds to the server. On success it rebuilds the rows from
     * that same local list, because the server reply is only an integer.
     */
    public void orderFeeds(String albumId, final List<FeedModel> feedModelList) {
        if (TextUtils.isEmpty(albumId) || feedModelList == null) {
            return;
        }

        // Every element's getJSONObject is called while building the array, and this happens
        // before the in-flight check, so the list is serialized even when the call then returns
        // early.
        JSONArray orderItems = new JSONArray();
        for (int i = 0; i < feedModelList.size(); i ++) {
            orderItems.put(feedModelList.get(i).getJSONObject());
        }

        // A reorder still in flight blocks a new one.
        if (RxUtils.isNotDisposed(orderFeedsDisposable)) {
            return;
        }

        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("orderItem", orderItems.toString());
        params.put("albumId", albumId);

        AcgHttpUtil.callForData(communityServer.orderFeedFromAlbum(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        orderFeedsDisposable = d;
                        ((IAlbumDetailActivity)mAcgView).showLoadingDialog();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // The rows are rebuilt with the same title and id filter and type-3
                        // placeholder as the first-page load, so the reordered list looks the same
                        // as a fresh load.
                        List<AlbumDetailPageDataBean> pageDataList = new ArrayList<>();
                        if (feedModelList != null && feedModelList.size() > 0) {
                            int validCount = 0;
                            for (int i = 0; i < feedModelList.size(); i ++) {
                                FeedModel feedModel = feedModelList.get(i);
                                if(feedModel != null) {
                                    if (!TextUtils.isEmpty(feedModel.getTitle()) && feedModel.getFeedid() != 0) {
                                        pageDataList.add(new AlbumDetailPageDataBean(feedModel));
                                        validCount ++;
                                    }
                                }
                            }
                            if (validCount <= 0) {
                                AlbumDetailPageDataBean albumDetailPageDataBean = new AlbumDetailPageDataBean(3);
                                pageDataList.add(albumDetailPageDataBean);
                            }
                        } else {
                            AlbumDetailPageDataBean albumDetailPageDataBean = new AlbumDetailPageDataBean(3);
                            pageDataList.add(albumDetailPageDataBean);
                        }
                        ((IAlbumDetailActivity)mAcgView).onOrderFeedsSuccess(pageDataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IAlbumDetailActivity)mAcgView).onOrderFeedsFailed();
                        RxUtils.dispose(orderFeedsDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(orderFeedsDisposable);
                    }
                });
    }

    /**
     * Pushes a new edit flag into the subject. The check skips the push once the subject has
     * completed or failed.
     */
    public void notifyEditStateChanges(Boolean isEdit) {
        if (!mEditStateChanges.hasComplete() && !mEditStateChanges.hasThrowable()) {
            mEditStateChanges.onNext(isEdit);
        }
    }

    /**
     * Subscribes once to the edit flag stream; the check on the stored disposable keeps a second
     * subscription from being opened.
     */
    private void watchStateChanges() {
        if (RxUtils.isNotDisposed(watchStateChangesDisposable)) {
            return;
        }
        // distinctUntilChanged drops repeats, so true, true, false reaches the view as true then
        // false. serialize keeps the flags in order when they are pushed from more than one
        // thread.
        mEditStateChanges
                .distinctUntilChanged()
                .serialize()
                .compose(RxTransformers.<Boolean>asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        watchStateChangesDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean editable) {
                        // The field is set before the view is told, so a view that reads
                        // getCurrentEditState inside onEditStateUpdate sees the new value.
                        currentEditState = editable;
                        ((IAlbumDetailActivity)mAcgView).onEditStateUpdate(editable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(watchStateChangesDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(watchStateChangesDisposable);
                    }
                });
    }


    /**
     * Returns the last flag delivered through the subscription, which can lag just behind a flag
     * pushed a moment earlier.
     */
    public boolean getCurrentEditState() {
        return currentEditState;
    }

    /**
     * Follows the album; a running follow request blocks another, but it does not block an
     * unfollow, which has its own flag.
     */
    public void followAlbum(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        if (RxUtils.isNotDisposed(followAlbumDisposable)) {
            return;
        }

        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("albumId", albumId);
        AcgHttpUtil.callForData(communityServer.followAlbum(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followAlbumDisposable = d;
                    }

                    // The server's Long result goes to the view with true meaning followed. The
                    // unfollow path sends its Integer result as an int with false.
                    @Override
                    public void onNext(Long aLong) {
                        ((IAlbumDetailActivity) mAcgView).onFollowStateUpdateSuccess(true, aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IAlbumDetailActivity) mAcgView).onFollowStateUpdateFailed(true);
                        RxUtils.dispose(followAlbumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followAlbumDisposable);
                    }
                });
    }

    /**
     * Unfollows the album in the same way as followAlbum, using its own in-flight flag and
     * reporting false to the shared follow-state callbacks.
     */
    public void unFollowAlbum(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        if (RxUtils.isNotDisposed(unFollowAlbumDisposable)) {
            return;
        }

        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("albumId", albumId);
        AcgHttpUtil.callForData(communityServer.unfollowAlbum(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        unFollowAlbumDisposable = d;
                    }

                    // intValue unboxes the server's Integer before it is passed to the view.
                    @Override
                    public void onNext(Integer integer) {
                        ((IAlbumDetailActivity) mAcgView).onFollowStateUpdateSuccess(false, integer.intValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IAlbumDetailActivity) mAcgView).onFollowStateUpdateFailed(false);
                        RxUtils.dispose(unFollowAlbumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(unFollowAlbumDisposable);
                    }
                });
    }

    /**
     * Ending every subscription here stops late responses from calling into a released view. It
     * also ends the edit-state subscription, so later notifyEditStateChanges calls reach no
     * observer.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(deleteAlbumDisposable);
        RxUtils.dispose(queryFeedByAlbumIdDisposable);
        RxUtils.dispose(loadMoreDisposable);
        RxUtils.dispose(removeFeedFromAlbumDisposable);
        RxUtils.dispose(addFeedFromAlbumDisposable);
        RxUtils.dispose(orderFeedsDisposable);
        RxUtils.dispose(watchStateChangesDisposable);
        RxUtils.dispose(followAlbumDisposable);
        RxUtils.dispose(unFollowAlbumDisposable);
    }
}
