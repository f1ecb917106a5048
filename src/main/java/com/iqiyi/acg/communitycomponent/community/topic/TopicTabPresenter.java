/*
 * Loads the topic tab and turns four server responses into one ordered list of TopicTabDataBean
 * items for the view. getData combines recommended topics, hot feed tags, topic banners and the
 * hotspot tag list into a single result. getDataDisposable holds the running load, which keeps
 * loads from overlapping; onRelease disposes it. The other public methods route to community pages
 * through March, delegate login to UserInfoModule, and send pingbacks. The IFeedPingback callbacks
 * map an item's type to a block name for show, block and click reports.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;
import com.iqiyi.commonwidget.feed.IFeedPingback;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedTagListBean;
import com.iqiyi.dataloader.beans.community.TopicBannerBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicTabPresenter extends AcgBaseMvpModulePresenter<ITopicTabFragmentView> implements IFeedPingback<TopicTabDataBean> {
    private Context mContext;
    private CommunityApi communityTopicServer;
    /**
     * Upper bound on how many recent topic ids getRecentTopicIds puts into the recommendation
     * request.
     */
    private static final int MAX_RECENT_TOPIC_SIZE = 4;
    /**
     * Subscription of the current getData load. While it is not disposed, getData returns at once,
     * and onRelease disposes it.
     */
    private Disposable getDataDisposable;

    public TopicTabPresenter(Context context) {
        super(context);
        this.mContext = context;
        communityTopicServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Requests the hotspot list with the fixed arguments 1 and 3. An error becomes an empty
     * FeedTagListBean, so the combined load in getData still gets a value from this source.
     */
    private Observable<FeedTagListBean> getFeedTagList() {
        Map<String, String> paramMap = getCommonRequestParam(mContext);
        return AcgHttpUtil.callForData(communityTopicServer.getHotspotList(paramMap, 1, 3))
                .compose(RxTransformers.asyncTransformer())
                .onErrorReturnItem(new FeedTagListBean());
    }

    /**
     * Any error becomes an empty list, which the combiner in getData skips because it is empty.
     */
    private Observable<List<FeedTagBean>> getHotTag() {
        Map<String, String> paramMap = getCommonRequestParam(mContext);
        return AcgHttpUtil.callForData(communityTopicServer.getHotFeedTags(paramMap))
                .compose(RxTransformers.asyncTransformer())
                .onErrorReturnItem(new ArrayList<FeedTagBean>());
    }

    /**
     * Joins the ids of the first count history topics, each followed by a comma. For example, ids
     * 11, 22, 33, 44, 55 with count 4 give "11,22,33,44,". The result is "" when no history comes
     * back.
     */
    private String getRecentTopicIds(int count) {
        String topicIds = "";
        // This runs while getRecommendTopic builds its request, inside getData, before anything
        // subscribes. The result is cast unchecked to List<TopicBean>.
        List<TopicBean> topicBeans = (List<TopicBean>) March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "operate_history_topics")
                .extra("operate_type", 0)
                .build()
                .executeAndGet();
        if (topicBeans != null && topicBeans.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // len is min(size, count). A null entry still uses one of those slots but adds no id.
            int len = topicBeans.size() > count ? count : topicBeans.size();
            for (int i = 0; i < len; i++) {
                TopicBean topicBean = topicBeans.get(i);
                if (topicBean != null) {
                    stringBuilder.append(topicBean.getTopicId());
                    stringBuilder.append(",");
                }
            }
            topicIds = stringBuilder.toString();
        }
        return topicIds;
    }


    /**
     * Asks for topics ordered by heat and passes the recent ids. Unlike the other three sources,
     * there is no error fallback, so a failure here reaches onError in getData and fails the whole
     * tab load.
     */
    private Observable<TopicListData> getRecommendTopic() {
        Map<String, String> paramMap = getCommonRequestParam(mContext);
        paramMap.put("orderType", "heat");
        paramMap.put("recentTopicId", getRecentTopicIds(MAX_RECENT_TOPIC_SIZE));
        return AcgHttpUtil.callForData(communityTopicServer.getSearchTopicList(paramMap))
                .compose(RxTransformers.asyncTransformer());
    }

    /**
     * Any error becomes an empty list, so the banner section is just left out.
     */
    private Observable<List<TopicBannerBean>> getTopicBanner() {
        Map<String, String> paramMap = getCommonRequestParam(mContext);
        return AcgHttpUtil.callForData(communityTopicServer.getTopicBanner(paramMap))
                .compose(RxTransformers.asyncTransformer())
                .onErrorReturnItem(new ArrayList<TopicBannerBean>());
    }

    /**
     * Keeps only topics with a non-empty title and smallPic. It returns [type 23 holding those
     * topics, a bare type 19 item], or null when the input is null or empty or nothing survives.
     * For example, three topics with one lacking smallPic give a type 23 item with two topics,
     * then the 19 item.
     */
    private List<TopicTabDataBean> splitTopics(TopicListData topicListData) {
        List<TopicBean> topicBeanList;
        List<TopicTabDataBean> topicTabDataBeans = null;
        if (topicListData != null && topicListData.topics != null && topicListData.topics.size() > 0) {
            topicBeanList = new ArrayList<>();
            for (int i = 0; i < topicListData.topics.size(); i++) {
                TopicBean topicBean = topicListData.topics.get(i);
                if (topicBean != null && !TextUtils.isEmpty(topicBean.getTitle()) && !TextUtils.isEmpty(topicBean.smallPic)) {
                    topicBeanList.add(topicBean);
                }
            }
            if (topicBeanList.size() <= 0) return null;
            topicTabDataBeans = new ArrayList<>();
            topicTabDataBeans.add(new TopicTabDataBean(23, topicBeanList));
            topicTabDataBeans.add(new TopicTabDataBean(19));
            return topicTabDataBeans;
        }
        return topicTabDataBeans;
    }


    public void getData() {
        // A previous load is still live, so repeated calls do not start parallel requests.
        if (RxUtils.isNotDisposed(getDataDisposable)) {
            return;
        }
        // combineLatest emits only after each of the four sources has emitted. The combiner then
        // builds the sections in a fixed order: banner (24), hotspot tags (25), filtered hot tags,
        // and then the topic items.
        Observable.combineLatest(getRecommendTopic(), getHotTag(), getTopicBanner(), getFeedTagList(), (topicListData, tagBeanList, topicBannerBeans, feedTagListBean) -> {
                    List<TopicTabDataBean> topicTabDataBeans = new ArrayList<>();
                    if (topicBannerBeans != null && topicBannerBeans.size() > 0) {
                        TopicTabDataBean topicTabDataBean = new TopicTabDataBean(24);
                        topicTabDataBean.setTopicBannerBeans(topicBannerBeans);
                        topicTabDataBeans.add(topicTabDataBean);
                    }
                    if (feedTagListBean != null && feedTagListBean.tags != null && feedTagListBean.tags.size() > 0) {
                        TopicTabDataBean dataBean25 = new TopicTabDataBean(25);
                        dataBean25.setHotTagBeans(feedTagListBean.tags);
                        topicTabDataBeans.add(dataBean25);
                    }
                    if (tagBeanList != null && tagBeanList.size() > 0) {
                        List<FeedTagBean> filteredHotTags = new ArrayList<>();
                        for (int i = 0; i < tagBeanList.size(); i++) {
                            FeedTagBean feedTagBean = tagBeanList.get(i);
                            // A hot tag is shown only if it has both a title and a tag id. If
                            // every tag is dropped, the section is left out.
                            if (feedTagBean != null && !TextUtils.isEmpty(feedTagBean.getTitle()) && !TextUtils.isEmpty(feedTagBean.getTagId())) {
                                filteredHotTags.add(feedTagBean);
                            }
                        }
                        if (filteredHotTags.size() > 0) {
                            TopicTabDataBean dataBean = new TopicTabDataBean(filteredHotTags);
                            topicTabDataBeans.add(dataBean);
                        }
                    }

                    // Topic items go last. A null from splitTopics adds nothing.
                    List<TopicTabDataBean> recommendTopicList = splitTopics(topicListData);

                    if (recommendTopicList != null && recommendTopicList.size() > 0) {
                        topicTabDataBeans.addAll(recommendTopicList);
                    }
                    return topicTabDataBeans;
                }
        ).compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<TopicTabDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the subscription so the guard in getData and onRelease can reach
                        // it.
                        getDataDisposable = d;
                    }

                    @Override
                    public void onNext(List<TopicTabDataBean> topicTabDataBeans) {
                        mAcgView.onGetDataSuccess(topicTabDataBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onGetDataFailed(e);
                        // Disposing after termination marks the load finished, so the next getData
                        // call passes the guard.
                        RxUtils.dispose(getDataDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getDataDisposable);
                    }
                });
    }

    public Observable<FeedTagListBean> getFeedTagListFromNet() {
        getCommonRequestParam(mContext);
        return null;
    }

    /**
     * Opens the label page with no parameters.
     */
    public void toLabelPage() {
        March.RequestBuilder requestBuilder = March.newRequest("COMMUNITY_COMPONENT", mContext, "label_page")
                .setParams(null);
        requestBuilder.build().run();
    }

    /**
     * Passes the tag id and type to the feed tag detail page as feed_tag_id and tag_type.
     */
    public void toFeedTagDetailPage(String feedTagId, int type) {
        Bundle params = new Bundle();
        params.putString("feed_tag_id", feedTagId);
        params.putInt("tag_type", type);
        March.RequestBuilder builder = March.newRequest("COMMUNITY_COMPONENT",
                mContext, "show_feed_tag_detail_page");
        builder.setParams(params).build().run();
    }

    /**
     * topic_id is put as a long, so the detail page must read it as a long.
     */
    public void toTopicDetailPage(long topicId) {
        Bundle params = new Bundle();
        params.putLong("topic_id", topicId);
        March.RequestBuilder requestBuilder = March.newRequest("COMMUNITY_COMPONENT",
                mContext,
                "show_topic_detail_page");
        requestBuilder.setParams(params).build().run();
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    public void toLogin() {
        UserInfoModule.login(mContext);
    }

    /**
     * Sends a click pingback on rpage topic_tab. Nothing is sent when the pingback module or
     * context is null.
     */
    public void sendClickPingBack(String block, String r_clktype) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), RPageRegistry.CLICK, "topic_tab", block, r_clktype, null);
        }
    }

    /**
     * Adds rpage, block, rseat and zdy to the common params and sends them through
     * sendSearchPingback. mtm is added only when positive, so 0 or a negative value leaves it out.
     */
    public void sendCustomizedPingback(String block, String rseat, String customizedPingback, long mtm) {
        if (mPingbackModule != null && mContext != null) {
            Map<String, String> pingbackParam = getCommonPingbackParam(mContext);
            pingbackParam.put("rpage", "topic_tab");
            pingbackParam.put("block", block);
            pingbackParam.put("rseat", rseat);
            pingbackParam.put("zdy", customizedPingback);
            if (mtm > 0) {
                pingbackParam.put("mtm", String.valueOf(mtm));
            }
            mPingbackModule.sendSearchPingback(pingbackParam);
        }
    }

    /**
     * Page-show pingback for the given rpage, with empty block and rseat.
     */
    public void sendPagePingBack(String rpage) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), RPageRegistry.PAGE_SHOW, rpage, "", "", null);
        }
    }

    /**
     * Disposes the running load so its callbacks no longer reach the view after release.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(getDataDisposable);
    }

    /**
     * Maps the item type to a block: 22 to label, 23 to all partitions, 24 to banner, 25 to
     * topics, and any other type to "". The rpage is always bada_community_partition, and the
     * builder is prepared and then sent.
     */
    private void pingback(TopicTabDataBean bean, PingbackBuilder builder) {
        int type = bean.getType();
        String block;
        switch (type) {
            case 22:
                block = "bada_community_partition_label";
                break;
            case 23:
                block = "bada_community_partition_allpartitions";
                break;
            case 24:
                block = "bada_community_partition_banner";
                break;
            case 25:
                block = "bada_community_partition_topics";
                break;
            default:
                block = "";
                break;
        }
        builder.setBlock(block);
        builder.setRpage("bada_community_partition");
        builder.prepare();
        builder.send();
    }

    @Override
    public void onShow(TopicTabDataBean data, PingbackBuilder builder) {
        if (data != null && builder != null) {
            builder.setType("36");
            pingback(data, builder);
        }
    }

    @Override
    public void onBlock(TopicTabDataBean data, PingbackBuilder builder) {
        if (data != null && builder != null) {
            builder.setType("21");
            pingback(data, builder);
        }
    }

    @Override
    public void onClick(TopicTabDataBean data, PingbackBuilder builder) {
        if (data != null && builder != null) {
            builder.setType("20");
            pingback(data, builder);
        }
    }
}
