/*
 * Lazily created singleton that holds guide comments grouped by topic id and one pending comment.
 * fetchGuides requests the guide list; on a result or an error, buildGuideMap splits
 * "/n"-separated strings into per-topic lists, plus a default list stored under key -999.
 * getRandomGuideComment picks a random guide for the topic set by setCurrentTopicId, falling back
 * to the default list. setComment stores a comment with a default flag, and popComment hands it
 * out once and then resets it.
 */
package com.iqiyi.dataloader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.community.FeedCommentGuideBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FeedCommentGuidesManager {

    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private volatile static FeedCommentGuidesManager mInstance;

    /**
     * Null until the first build; key -999 holds the default guides.
     */
    private Map<Long, List<String>> guideCommentsByTopic;
    private String pendingComment;
    private boolean defaultCommentFlag;
    private long curTopicId;
    private List<FeedCommentGuideBean.ContentBean> contentBeans;
    /**
     * Set when a fetch starts and cleared only in onError or onComplete, so overlapping requests
     * are refused.
     */
    private volatile boolean loading = false;

    public static FeedCommentGuidesManager getInstance(){
        if(mInstance == null){
            synchronized (FeedCommentGuidesManager.class){
                if(mInstance == null){
                    mInstance = new FeedCommentGuidesManager();
                }
            }
        }
        return mInstance;
    }

    public String getRandomGuideComment(){
        if(CollectionUtils.isEmpty(guideCommentsByTopic)) return "";
        // Each Long key is unboxed and compared numerically with curTopicId.
        for(Long id : guideCommentsByTopic.keySet()){
            if(id == curTopicId){
                //取当前话题的数据
                int index = new Random().nextInt(guideCommentsByTopic.get(id).size());
                // Picks uniformly from the current topic's guides.
                return guideCommentsByTopic.get(id).get(index);
            }

        }
        //话题匹配不到则取默认
        if(CollectionUtils.isEmpty(guideCommentsByTopic.get((long)-999))){
            return "";
        }
        // Default fallback: with three default guides, nextInt(3) gives index 0, 1 or 2.
        int index = new Random().nextInt(guideCommentsByTopic.get((long)-999).size());
        return guideCommentsByTopic.get((long)-999).get(index);

    }

    public boolean getDefaultCommentFlag(){
        return defaultCommentFlag;
    }

    public String popComment(){
        // A missing pending comment reads as the empty string.
        String comment = pendingComment == null? "": pendingComment;
        //单次消费
        setComment("", false);
        return comment;
    }

    public void setComment(String comment, boolean isDefault){
        pendingComment = comment;
        defaultCommentFlag = isDefault;
    }

    public synchronized void fetchGuides(Context context){
        // synchronized makes this check-and-set atomic, so a call made while a request is in
        // flight returns at once.
        if(loading) return;
        loading = true;
        String coreId = PlayerConfigHelper.getPlayerCoreId();
        // A dedicated HttpConfig is built whose interceptor decrypts URLs through AcgHttpUtil
        // using the application context.
        HttpConfig config = new HttpConfig(ApiHelper.buildInterceptors(
                url -> AcgHttpUtil.decrypt(context.getApplicationContext(), url), true), 5L, 5L, 5L);
        CommentFeedService feedService = AcgApiFactory.createApiWithConfig(CommentFeedService.class, coreId, config);
        AcgHttpUtil.callForData(feedService.getTopicGuideComments(AcgHttpUtil.getCommonParams()))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<FeedCommentGuideBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FeedCommentGuideBean feedTagGuideBean) {
                        // If the response is null, contentBeans keeps whatever an earlier fetch
                        // stored.
                        if(feedTagGuideBean != null) contentBeans = feedTagGuideBean.getContent();
                        // When the server gives no default guide text, the built-in "/n"-separated
                        // list is used instead.
                        buildGuideMap(feedTagGuideBean == null || TextUtils.isEmpty(feedTagGuideBean.getDefaultGuideComment())?
                                "这组图必须在我心里收藏。/n今日份的美貌也正常营业了。/n行走的画报说的就是你吧。 /n请停止释放魅力！ /n氪氪神仙，法力无边。 /n神仙画画！您下凡辛苦了。 /n火钳刘明，速来占个坑。": feedTagGuideBean.getDefaultGuideComment());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, the map is still built from any earlier contentBeans plus the
                        // built-in defaults, so random guides stay available.
                        buildGuideMap("这组图必须在我心里收藏。/n今日份的美貌也正常营业了。/n行走的画报说的就是你吧。 /n" +
                                "请停止释放魅力！ /n氪氪神仙，法力无边。 /n神仙画画！您下凡辛苦了。 /n火钳刘明，速来占个坑。");
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }

    private void buildGuideMap(String defaultGuide){
        // Replaces a null list with an empty one so the loop below can run safely.
        if(CollectionUtils.isEmpty(contentBeans)){
            contentBeans = new ArrayList<>();
        }

        for(FeedCommentGuideBean.ContentBean bean : contentBeans){
            if(bean == null) continue;
            // The map is only added to or overwritten, never cleared, so topics from earlier
            // fetches stay.
            if(guideCommentsByTopic == null){
                guideCommentsByTopic = new HashMap<>();
            }
            if(TextUtils.isEmpty(bean.getGuideComment())) continue;
            // "/n" is a literal slash followed by n, not a newline: "a/nb" splits into ["a", "b"].
            String[] guides = bean.getGuideComment().split("/n");
            guideCommentsByTopic.put(bean.getTopicId(), Arrays.asList(guides));

        }

        if(TextUtils.isEmpty(defaultGuide)) return;
        if(guideCommentsByTopic == null){
            guideCommentsByTopic = new HashMap<>();
        }
        String[] guides = defaultGuide.split("/n");
        // Stored under the same -999 key that getRandomGuideComment falls back to.
        guideCommentsByTopic.put((long)-999, Arrays.asList(guides));
    }

    public void setCurrentTopicId(long topic){
        curTopicId = topic;
    }

}
