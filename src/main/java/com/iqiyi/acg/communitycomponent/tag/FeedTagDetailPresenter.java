/*
 * Loads a tag's detail and its notice list through CommunityApi and hands each result to the
 * attached view. It also starts login, opens the feed publish panel through the March router, and
 * sends page, click and time pingbacks. Each of the two loads keeps its live subscription in a
 * field. A repeat call while that subscription is still undisposed returns without sending a
 * request. onRelease disposes both subscriptions.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedTagDetailPresenter extends AcgBaseMvpModulePresenter<IFeedTagDetailActivity> {

    /**
     * Built once in the constructor and shared by the detail and notice requests.
     */
    private CommunityApi tagServer;
    private Context mContext;
    /**
     * Live subscription of the detail request. It is set in onSubscribe and disposed on error, on
     * completion or on release. While it is undisposed, getFeedTagDetail ignores new calls.
     */
    private Disposable getFeedTagDetailDisposable;
    private Disposable getFeedTagDetailNoticesDisposable;

    public FeedTagDetailPresenter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        tagServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public int getCacheFeedsCount() {
        // Asks the publish component for a count by action name. The result is cast and unboxed,
        // so it must be a non-null Integer.
        return (Integer) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_CACHE_UNSCUUESS_COUNT").build().getResult();
    }

    public void getFeedTagDetail(String tagId) {
        // Stops a second detail request while one is in flight. The guard clears once onError or
        // onComplete disposes the subscription.
        if (RxUtils.isNotDisposed(getFeedTagDetailDisposable)) {
            return;
        }
        Map params = getCommonRequestParam(mContext);
        params.put("tagId", tagId);

        AcgHttpUtil.callForData(tagServer.getTagDetail(params))
                .compose(RxTransformers.<FeedTagBean>asyncTransformer())
                .subscribe(new Observer<FeedTagBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the disposable here is what makes the in-flight guard at the top
                        // work.
                        getFeedTagDetailDisposable = d;
                    }

                    @Override
                    public void onNext(FeedTagBean resultTagBean) {
                        mAcgView.updateTagDetail(resultTagBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.getTopicDetailFail(e);
                        // Disposing on both terminal events resets the guard, so a later call can
                        // retry.
                        RxUtils.dispose(getFeedTagDetailDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getFeedTagDetailDisposable);
                    }
                });
    }

    public void toLogin() {
        UserInfoModule.login(mContext);
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    public void toSendFeedPage(final FeedTagBean bean) {
        Bundle bundle = new Bundle();
        // Tag fields are added only when both id and title are non-empty. Otherwise the publish
        // panel opens with an empty bundle.
        if (bean != null && !TextUtils.isEmpty(bean.getTagId()) && !TextUtils.isEmpty(bean.getTitle())){
            bundle.putInt("TAG_TYPE", bean.getTagType());
            bundle.putString("TAG_ID", bean.getTagId());
            bundle.putString("TAG_TITLE", bean.getTitle());
        }
        March.newRequest("FeedPublishComponent", mContext, "ACTION_SHOW_FEED_PUBLISH_PANEL")
                .setParams(bundle)
                .build().run();
    }

    public void getFeedTagDetailNotices(String topicId){

        if (RxUtils.isNotDisposed(getFeedTagDetailNoticesDisposable)) {
            return;
        }
        Map params = getCommonRequestParam(mContext);
        // String.valueOf sends a null topicId as the text "null" rather than leaving the key out.
        params.put("topicId", String.valueOf(topicId));
        AcgHttpUtil.callForData(tagServer.getTopicNotice(params))
                .compose(RxTransformers.<List<TopicNoticeBean>>asyncTransformer())
                .subscribe(new Observer<List<TopicNoticeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getFeedTagDetailNoticesDisposable = d;
                    }

                    @Override
                    public void onNext(List<TopicNoticeBean> resultTagBean) {
                        // Checks that a view is still attached before passing the list on.
                        if (mAcgView != null) {
                            mAcgView.updateTagNotices(resultTagBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures reach no view callback; only the guard is reset.
                        RxUtils.dispose(getFeedTagDetailNoticesDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getFeedTagDetailNoticesDisposable);
                    }
                });
    }

    public void sendPagePingBack(String tagId, String nextRpage) {
        if(mPingbackModule != null && mContext != null){
            // Adds the tag id as itemid to the common params. It sends them with
            // RPageRegistry.rpageValue and nextRpage, leaving rseat and block empty.
            Map map = getCommonPingbackParam(mContext);
            map.put("itemid", tagId);
            mPingbackModule.sendPingback(map, RPageRegistry.rpageValue, nextRpage, "", "", null);
        }
    }

    public void sendClickPingBack(String rseat, String block, String rPage){
        if(mPingbackModule != null && mContext != null){
            // Click pingback with RPageRegistry.clickType and the given rseat, block and rpage.
            mPingbackModule.sendPingback(getCommonPingbackParam(mContext), RPageRegistry.clickType, rPage, rseat, block, null);
        }
    }

    public void sendTimePingBack(String rpage, long sumTime){
        if(mPingbackModule != null){
            Map map = mPingbackModule.buildBasePingbackParams(mContext);
            // The base params may be null. A fresh map lets the time fields still be sent.
            if(map == null){
                map = new HashMap();
            }
            map.put("zdy", "communitytm");
            // The duration goes out as plain text, e.g. 3500 becomes "3500".
            map.put("mtm", sumTime + "");
            map.put("rpage", rpage);
            mPingbackModule.sendSearchPingback(map);

        }
    }

    public void saveCacheFeedLog() {
        // With no network, it only logs and skips the count lookup.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            AcgLog2.w("FeedCacheManager", FeedTagDetailPresenter.class.getName() + "    click public feed\n网络未连接");
        } else {
            List feedTypeAndCount = (List) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_ALL_CACHE_COUNT")
                    .build().getResult();
            // Reads entries 1 and 2 of the returned list as the uploading and failed counts, so
            // the list needs at least three entries.
            AcgLog2.w("FeedCacheManager", FeedTagDetailPresenter.class.getName() + "    click public feed"
                    + "   uploadingCount:" + feedTypeAndCount.get(1) + "    failCount:" + feedTypeAndCount.get(2));
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Both requests are disposed so no late callback reaches the released view.
        RxUtils.dispose(getFeedTagDetailDisposable);
        RxUtils.dispose(getFeedTagDetailNoticesDisposable);
    }
}
