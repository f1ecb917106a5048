/*
 * Fetches tag pages of 32 from CommunityApi, either all tags or one topic's tags selected by
 * topicId, and reports results to the tag-list view. The page and isEnd fields are shared by all
 * four request kinds. A first load resets them to page one, and every successful response advances
 * page, so the next load-more asks for the following page. Each request kind keeps its own
 * Disposable as an in-flight guard: a second call of the same kind returns at once while one is
 * pending. A first load also cancels its matching load-more. onRelease disposes all four.
 */
package com.iqiyi.acg.communitycomponent.label;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.TopicTagDataBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class BaseTagListPresenter extends AcgBaseMvpModulePresenter<IBaseTagListFragmentView> {
    private Context mContext;
    private CommunityApi communityServer;

    /**
     * Sent as pageSize on every request.
     */
    private static final int PAGE_SIZE = 32;
    /**
     * The next page number to request. It is 1 after a reset and 2 after the first successful
     * response.
     */
    private int page;
    /**
     * Copied from the most recent response and passed to the view to drive the footer.
     */
    private boolean isEnd = false;

    /**
     * A Disposable that is not yet disposed means that request kind is in flight. Each one is
     * disposed again on error or completion, so the next call can go through.
     */
    private Disposable getTagListDisposable, loadMoreTagListDisposable, getAllTagListDisposable, loadMoreAllTagListDisposable;

    public BaseTagListPresenter(Context context) {
        super(context);
        mContext = context;
        // The API instance is created with the player core id.
        communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());

        initLoadMoreParams();
    }

    private void initLoadMoreParams(){
        page = 1;
        isEnd = false;
    }

    /**
     * Called once per successful response. Starting from page 1, a response moves page to 2, so
     * the next load-more sends pageNo=2, and isEnd takes the response's value.
     */
    private synchronized void setLoadMoreParams(TopicTagDataBean data){
        page ++;
        isEnd = data.isEnd();
    }

    public void getAllTagList(){
        // Ignores the call while an all-tags first load is still pending.
        if(RxUtils.isNotDisposed(getAllTagListDisposable))
            return;

        // Cancels a pending all-tags load-more, so its late result cannot advance page or append
        // rows after paging restarts at 1.
        RxUtils.dispose(loadMoreAllTagListDisposable);

        initLoadMoreParams();

        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("pageNo", page + "");
        params.put("pageSize", PAGE_SIZE + "");
        AcgHttpUtil.callForData(communityServer.getTagList(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<TopicTagDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getAllTagListDisposable = d;
                    }

                    @Override
                    public void onNext(TopicTagDataBean topicTagDataBean) {
                        // A null body is reported as a failure with a null error. That is not an
                        // ApiException, so the fragment shows the error view if it has no items.
                        if (topicTagDataBean != null) {
                            setLoadMoreParams(topicTagDataBean);
                            mAcgView.onGetTagListSuccess(topicTagDataBean.getContent(), isEnd);
                        } else {
                            mAcgView.onGetTagListFailed(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onGetTagListFailed(e);
                        RxUtils.dispose(getAllTagListDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getAllTagListDisposable);
                    }
                });
    }

    /**
     * A null or empty labelId selects the all-tags endpoint; anything else is sent as topicId to
     * the topic endpoint.
     */
    public void getData(@Nullable String labelId){
        if(TextUtils.isEmpty(labelId))
            getAllTagList();
        else
            getTagList(labelId);
    }


    /**
     * Same flow as getAllTagList, with its own Disposables and the topicId parameter added.
     */
    public void getTagList(String labelId){
        if(RxUtils.isNotDisposed(getTagListDisposable))
            return;

        // Cancels a pending topic load-more before paging is reset.
        RxUtils.dispose(loadMoreTagListDisposable);

        initLoadMoreParams();

        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("topicId", labelId);
        params.put("pageNo", page + "");
        params.put("pageSize", PAGE_SIZE + "");
        AcgHttpUtil.callForData(communityServer.getTopicTagList(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<TopicTagDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getTagListDisposable = d;
                    }

                    @Override
                    public void onNext(TopicTagDataBean topicTagDataBean) {
                        if (topicTagDataBean != null) {
                            setLoadMoreParams(topicTagDataBean);
                            mAcgView.onGetTagListSuccess(topicTagDataBean.getContent(), isEnd);
                        } else {
                            mAcgView.onGetTagListFailed(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onGetTagListFailed(e);
                        RxUtils.dispose(getTagListDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getTagListDisposable);
                    }
                });
    }

    /**
     * Requests the current page without resetting paging, and does not touch the first-load
     * Disposable.
     */
    public void loadMoreAllTagList(){
        if(RxUtils.isNotDisposed(loadMoreAllTagListDisposable))
            return;

        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("pageNo", page + "");
        params.put("pageSize", PAGE_SIZE + "");
        AcgHttpUtil.callForData(communityServer.getTagList(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<TopicTagDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreAllTagListDisposable = d;
                    }

                    @Override
                    public void onNext(TopicTagDataBean topicTagDataBean) {
                        // Advances page before handing the content to the view, so the next scroll
                        // requests the page after this one.
                        setLoadMoreParams(topicTagDataBean);
                        mAcgView.onLoadMoreTagListSuccess(topicTagDataBean.getContent(), isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onLoadMoreTagListFailed(e);
                        RxUtils.dispose(loadMoreAllTagListDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(loadMoreAllTagListDisposable);
                    }
                });
    }

    /**
     * Uses the same empty-id rule as getData, so load-more always hits the same endpoint as the
     * first load for a given labelId.
     */
    public void loadMoreData(@Nullable String labelId){
        if(TextUtils.isEmpty(labelId))
            loadMoreAllTagList();
        else
            loadMoreTagList(labelId);
    }

    /**
     * Topic counterpart of loadMoreAllTagList, sending topicId with the current page.
     */
    public void loadMoreTagList(String labelId){
        if(RxUtils.isNotDisposed(loadMoreTagListDisposable))
            return;

        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("topicId", labelId);
        params.put("pageNo", page + "");
        params.put("pageSize", PAGE_SIZE + "");
        AcgHttpUtil.callForData(communityServer.getTopicTagList(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<TopicTagDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreTagListDisposable = d;
                    }

                    @Override
                    public void onNext(TopicTagDataBean topicTagDataBean) {
                        setLoadMoreParams(topicTagDataBean);
                        mAcgView.onLoadMoreTagListSuccess(topicTagDataBean.getContent(), isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onLoadMoreTagListFailed(e);
                        RxUtils.dispose(loadMoreTagListDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(loadMoreTagListDisposable);
                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(getAllTagListDisposable);
        RxUtils.dispose(loadMoreAllTagListDisposable);
        RxUtils.dispose(getTagListDisposable);
        RxUtils.dispose(loadMoreTagListDisposable);
    }

    @Override
    public void sendClickPingbackWithItemId(@Nullable String rPage, @Nullable String block, String rSeat, String itemId) {
        // Sends the pingback only when the module and context exist and both rPage and block are
        // non-empty. Otherwise the click is not reported.
        if(mPingbackModule != null && mContext != null && !TextUtils.isEmpty(rPage) && !TextUtils.isEmpty(block))
            mPingbackModule.sendPingback(getCommonPingbackParam(mContext), 
                    RPageRegistry.clickType, rPage, block, rSeat, null, itemId);
    }

    /**
     * Routes through March to the COMMUNITY_COMPONENT action "show_feed_tag_detail_page", passing
     * the tag id as "feed_tag_id" and the type as "tag_type".
     */
    public void toFeedTagDetailPage(String tagId, int tagType){
        Bundle b = new Bundle();
        b.putString("feed_tag_id", tagId);
        b.putInt("tag_type", tagType);
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_feed_tag_detail_page")
                .setParams(b).build().run();
    }
}
