/*
 * ViewModel for the comic reader. handleIntent reads the comic id and start position, then
 * loadComic starts four independent loads: cloud config, comic detail, reading history and
 * collection status. Each load publishes to its own LiveData for the UI to observe. The history
 * path picks the starting chapter in one of three ways: it resumes saved progress, uses the
 * chapter and page from the intent, or looks up the first chapter from the catalog. The detail
 * cached by the detail load feeds buildCollectionItem. Collection add and remove return a one-shot
 * LiveData and also update collectLiveData.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comic.BackgroundLogger;
import com.iqiyi.acg.comic.CollectionChecker;
import com.iqiyi.acg.comic.CollectionManager2;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionComicExt;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.dataloader.strategy.ComicRequestBuilder;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.dataloader.beans.comic.EnterMustReadBean;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.velreren.baselib.utils.app.IntentExtras;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AcgReaderViewModel extends BaseViewModel implements CloudConfigCallback {

    private static final String TAG = AcgReaderViewModel.class.getSimpleName();


    private String comicId;

    /**
     * Taken from the "extra_read_source" launch extra.
     */
    public String readSource;

    /**
     * Set only when the detail load succeeds; until then buildCollectionItem returns null.
     */
    private ComicDetailNBean comicDetail;

    /**
     * True when the launch intent asked for a pending capture episode; that launch then starts at
     * page 1.
     */
    public boolean pendingCapture = false;

    /**
     * Created on first use and reused afterwards; see getProviderDelegate.
     */
    private ComicProviderDelegate providerDelegate;

    private UGCCloudConfigController cloudConfigController;

    /**
     * Current collected state of the comic. It is written by the status query and by successful
     * add or remove calls.
     */
    private MutableLiveData<Boolean> collectLiveData = new MutableLiveData<>();

    private MutableLiveData<AcgHistoryItemData> historyLiveData = new MutableLiveData<>();

    private MutableLiveData<Resource<List<EnterMustReadBean>>> mustReadLiveData = new MutableLiveData<>();

    private MutableLiveData<Resource<ComicDetailNBean>> comicDetailLiveData = new MutableLiveData<>();

    private MutableLiveData<CloudConfigBean> cloudConfigLiveData = new MutableLiveData<>();

    /**
     * Last list received from requestMustRead; a failed request does not change it.
     */
    public List<EnterMustReadBean> mustReadList;

    /**
     * Reset to false when the must-read request ends, whether it succeeds or fails.
     */
    boolean mustReadLoading = false;

    boolean initialized = false;

    public ComicDetailNBean getComicDetail() {
        return comicDetail;
    }

    /**
     * Reloads only cloud config and collection status, not detail or history. It uses the comicId
     * from the last handleIntent or loadComic call.
     */
    public void refresh(){
        //强制进行数据刷新
        loadCloudConfig(comicId);
        loadCollectionStatus(comicId);
    }

    public LiveData<Boolean> getCollectLiveData(){
        return collectLiveData;
    }

    public String getComicId(){
        return comicId;
    }

    @Override
    public void onGetCloudConfig(CloudConfigBean cloudConfigBean) {
        // postValue is used so the controller may call back from any thread.
        cloudConfigLiveData.postValue(cloudConfigBean);
    }

    /**
     * Returns null until the detail has loaded. comicSource "2" marks the item as a community
     * comic; any other value marks a normal comic. When a history record is given, it supplies the
     * current chapter and read position. collectTime is set to the current time.
     */
    private AcgCollectionItemData buildCollectionItem(AcgHistoryItemData historyItemData) {
        if (comicDetail == null) {
            return null;
        }
        AcgCollectionItemData itemData = new AcgCollectionItemData();
        itemData.mId = comicDetail.comicId;
        itemData.mTitle = comicDetail.title;
        itemData.type = TextUtils.equals("2",comicDetail.comicSource)? AcgBizType.COMMUNITY_COMIC : AcgBizType.COMIC;
        itemData.isFinished = comicDetail.serializeStatus;
        itemData.imageUrl = comicDetail.pic;
        itemData.latestChapterId = comicDetail.lastEpisodeId;
        itemData.totalCount = "" + comicDetail.episodeCount;

        //补充 ext
        AcgCollectionComicExt comicExt = new AcgCollectionComicExt(
                comicDetail.pic,
                comicDetail.brief,
                comicDetail.comicId,
                comicDetail.circleId + "",
                comicDetail.title,
                comicDetail.comicTags == null ? "" : comicDetail.comicTags.toString().replace("[","").replace("]",""),//标签用逗号连接
                "0",
                comicDetail.authorsName
        );
        itemData.mComicExt = comicExt;
        // The latest-chapter title field holds the last update episode order as text.
        itemData.latestChapterTitle = "" + comicDetail.lastUpdateEpisodeOrder;
        itemData.prompt = comicDetail.prompt;
        itemData.lastUpdateTime = comicDetail.lastUpdateTime;
        itemData.author = comicDetail.authorsName;
        itemData.latestEpisodeTitle = comicDetail.latestEpisodeTitle;
        if (historyItemData != null) {
            itemData.currentChapterId = historyItemData.currentChapterId;
            itemData.currentChapterTitle = historyItemData.currentChapterTitle;
            itemData.readImageIndex = historyItemData.readImageIndex;
        }
        itemData.userId = UserInfoModule.getUserId();
        itemData.collectTime = System.currentTimeMillis();
        return itemData;
    }

    private void loadCloudConfig(String comicId){
        // One controller is reused across reloads; results arrive in onGetCloudConfig because this
        // ViewModel is passed as the callback.
        if(cloudConfigController == null){
            cloudConfigController = new UGCCloudConfigController();
        }
        cloudConfigController.fetchCloudConfig(
                "acgn_feed",
                RPageRegistry.acnCmInfo,
                comicId,
                this
                );
    }

    public void loadMustRead(){
        requestMustRead(comicId);
    }

    public LiveData<Resource<List<EnterMustReadBean>>> getMustReadLiveData(){
        return mustReadLiveData;
    }

    public LiveData<AcgHistoryItemData> getHistoryLiveData(){
        return historyLiveData;
    }

    /**
     * Once a delegate exists, later calls only update its user id instead of creating a new one.
     */
    private ComicProviderDelegate getProviderDelegate(String userId) {
        if (providerDelegate != null) {
            providerDelegate.updateUserId(userId);
            return providerDelegate;
        }
        providerDelegate = new ComicProviderDelegate(AppGlobals.appContext, userId);
        return providerDelegate;
    }

    private Observable<ComicDetailNBean> fetchComicDetail(String comicId) {
        ComicProviderDelegate delegate = getProviderDelegate(comicId);
        ComicRequestBuilder builder = ComicRequestBuilder.newBuilder();
        builder.setLoadMode(3);
        return delegate.getDetailByStrategy(builder.build());
    }

    /**
     * Builds a new API client for each call and sends firstId along with the common device params.
     */
    private void requestMustRead(String firstId) {
        ComicApi api = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
        HashMap<String, String> param = DeviceInfo.getHttpCommonParams();
        param.put("firstId", firstId);
        AcgHttpUtil.callForData(api.getLandingPage(param))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<EnterMustReadBean>>() {

                    @Override
                    public void onError(Throwable e) {
                        //拉取失败算拉取结束
                        mustReadLiveData.setValue(Resource.success(new ArrayList<EnterMustReadBean>()));
                        mustReadLoading = false;
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        //do nothing
                    }

                    @Override
                    public void onNext(List<EnterMustReadBean> bean) {
                        mustReadList = bean;
                        mustReadLiveData.setValue(Resource.success(bean));
                        mustReadLoading = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * This launch path also loads data; the parsing matches the presenter's, but here an empty
     * comic id publishes an error and nothing is loaded.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        this.comicId = IntentExtras.getStringExtra(intent, "EXTRA_COMIC_ID");
        if (TextUtils.isEmpty(comicId)) {
            // The error Resource wraps a NullPointerException as a marker for the missing id.
            comicDetailLiveData.setValue(Resource.error(new NullPointerException()));
            return;
        }
        readSource = IntentExtras.getStringExtra(intent, "extra_read_source");
        String episodeId;
        int pageNumber;
        pendingCapture = IntentExtras.getBooleanExtra(intent, "EXTRA_PENDING_CAPTURE_EPISODE", false);
        if (pendingCapture) {
            episodeId = IntentExtras.getStringExtra(intent, "EXTRA_CAPTURE_EPISODE_ID");
            pageNumber = 1;
        } else {
            episodeId = IntentExtras.getStringExtra(intent, "EXTRA_EPISODE_ID");
            int extraPage = IntentExtras.getIntExtra(intent, "EXTRA_PAGE_ORDER", 1);
            // Page orders that are not positive fall back to 1; for example, -2 becomes 1.
            pageNumber = extraPage > 0 ? extraPage : 1;
        }
        // The text "null" and an empty value both mean "no episode given".
        if (TextUtils.equals("null", episodeId) || TextUtils.isEmpty(episodeId)) {
            episodeId = "";
        }
        BackgroundLogger.logInfo(TAG, "漫画初始化参数：comicId = ", comicId, " ; episodeId = ", episodeId, " ; pageOrder = " , pageNumber);
        loadComic(comicId, episodeId, pageNumber);
    }

    /**
     * The four loads run independently with no ordering between them; history resolution does not
     * wait for the detail.
     */
    public void loadComic(String comicId, String episodeId, int readPageNum){
        this.comicId = comicId;
        loadCloudConfig(comicId);
        loadComicDetail(comicId);
        queryHistory(comicId, episodeId, readPageNum);
        loadCollectionStatus(comicId);
    }

    /**
     * Reads the collected flag off the calling thread; a failed query is shown as "not collected".
     */
    private void loadCollectionStatus(String comicId){
        CollectionChecker.getInstance()
                .queryCollected(AppGlobals.appContext, comicId)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean isCollected) {
                        AcgLog2.warn(TAG, "get collection status : " + comicId + " " + isCollected);
                        collectLiveData.setValue(isCollected);
                    }

                    @Override
                    public void onError(Throwable e) {
                        collectLiveData.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Each call returns a new LiveData. With a null context it never receives a value. The item is
     * built from the current comicDetail and can be null if the detail has not loaded yet.
     */
    public LiveData<Boolean> addToCollection(Context context, AcgHistoryItemData historyItemData){
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        if(context != null){
            March.newRequest("AcgCollectionComponent", context, "ACTION_ADD")
                    .extra("extra", buildCollectionItem(historyItemData))
                    .build().execute(response -> {
                        if (response != null && response.getResult() != null) {
                            // A true result also sets collectLiveData to true; a false result
                            // leaves the shared state unchanged.
                            boolean result = (Boolean) response.getResult();
                            liveData.postValue(result);
                            if (result) {
                                //发送一个通知
                                collectLiveData.postValue(true);
                            }
                            return;
                        }
                        // A missing response or result is reported to the caller as false.
                        liveData.postValue(false);
                    });
        }
        return liveData;
    }

    /**
     * Finds where reading should start and publishes it to historyLiveData, either directly or
     * through resolveChapter or resolveFirstChapter.
     */
    private void queryHistory(String comicId, String episodeId, int readPageNum){
        March.newRequest("AcgHistoryComponent", AppGlobals.appContext, "ACTION_QUERY")
                .extra("extra", comicId)
                .build()
                .execute(response -> {
                    AcgHistoryItemData itemData;
                    if (response == null) {
                        itemData = null;
                    } else {
                        itemData = (AcgHistoryItemData) response.getResult();
                    }
                    // With no saved history, a new record starts at image 1 for this comic.
                    if (itemData == null) {
                        itemData = new AcgHistoryItemData();
                        itemData.comicId = comicId;
                        itemData.readImageIndex = 1;
                        itemData.type = AcgBizType.COMIC;
                    }

                    // An episode id of "0" is treated the same as no episode.
                    if (TextUtils.isEmpty(episodeId) || TextUtils.equals(episodeId, "0")) {
                        //没传章节的情况，如果有记录，那就是继续观看；没有记录，那就是从头看起
                        if (TextUtils.isEmpty(itemData.currentChapterId)) {
                            resolveFirstChapter(itemData);
                        } else {
                            historyLiveData.postValue(itemData);
                        }
                    } else {
                        // When the chapter matches, the later page wins: saved 12 with requested 4
                        // keeps 12, while saved 2 with requested 7 moves to 7.
                        if (TextUtils.equals(episodeId, itemData.currentChapterId)) {
                            //传入的章节 Id 和历史记录一致，用传进来的页数
                            if (itemData.readImageIndex < readPageNum) {
                                itemData.readImageIndex = readPageNum;
                            }
                            historyLiveData.postValue(itemData);
                        } else {
                            //传入的章节 Id 和历史记录不一致，用传进来的章节 Id 和页数
                            resolveChapter(episodeId, readPageNum, itemData);
                        }
                    }
                });
    }

    public LiveData<Resource<ComicDetailNBean>> getComicDetailLiveData(){
        return comicDetailLiveData;
    }

    /**
     * Publishes loading when subscribed, then success with the cached detail or an error Resource.
     */
    private void loadComicDetail(String comicId){
        fetchComicDetail(comicId)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<ComicDetailNBean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        comicDetailLiveData.postValue(Resource.loading(""));
                    }

                    @Override
                    public void onNext(ComicDetailNBean bean) {
                        comicDetail = bean;
                        comicDetailLiveData.setValue(Resource.success(comicDetail));
                    }

                    @Override
                    public void onError(Throwable e) {
                        comicDetailLiveData.setValue(Resource.error(e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Removes the comic locally through CollectionManager2 first, then asks the collection
     * component. With a null context or an empty id, the returned LiveData never receives a value.
     */
    public LiveData<Boolean> removeFromCollection(Context context, String id) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        if (context != null && !TextUtils.isEmpty(id)) {
            //单独移除
            CollectionManager2.getInstance().removeFromCollection(context, id);
            //从收藏的页面移除
            March.newRequest("AcgCollectionComponent", context, "ACTION_DELETE")
                    .extra("extra", id)
                    .build().execute(response -> {
                        Boolean notCollected = false;
                        if (response != null && response.getResult() != null) {
                            boolean result = (Boolean) response.getResult();
                            liveData.postValue(result);
                            if (result) {
                                // Only a true delete result clears the shared collected state; a
                                // failed delete leaves it as it was.
                                collectLiveData.postValue(notCollected);
                            }
                            return;
                        }
                        liveData.postValue(notCollected);
                    });
        }

        return liveData;
    }


    /**
     * Fetches episodes for the comic and chapter and picks the one whose id matches chapterId
     * exactly. On a match, itemData gets that chapter's id and title and the requested page before
     * it is published.
     */
    private void resolveChapter(String chapterId, int readPageNum, AcgHistoryItemData itemData) {
        getProviderDelegate(itemData.comicId).getEpisodeRange(itemData.comicId, chapterId)
                .flatMap(comicEpisodes -> {
                    if(comicEpisodes != null && !comicEpisodes.isEmpty()){
                        for(ComicPagedCatalogNBean.ComicEpisode episode : comicEpisodes){
                            if(episode != null){
                                if(TextUtils.equals(episode.episodeId, chapterId)){
                                    return Observable.just(episode);
                                }
                            }
                        }
                    }
                    // When nothing matches, the mapper returns null, which RxJava turns into an
                    // error, so history is published as null.
                    return null;
                })
                .doOnNext(comicEpisode -> {
                    itemData.currentChapterId = comicEpisode.episodeId;
                    itemData.chapterTitle = comicEpisode.episodeTitle;
                    itemData.readImageIndex = readPageNum;
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<ComicPagedCatalogNBean.ComicEpisode>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(ComicPagedCatalogNBean.ComicEpisode chapterBean) {
                        // Posts an event with code 64 on the default bus before publishing the
                        // resolved history.
                        EventBus.getDefault().post(new ValueHolder(64, null));
                        historyLiveData.postValue(itemData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.logThrowable(TAG, e);
                        // Observers receive null history when resolution fails.
                        historyLiveData.postValue(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the first episode from catalog page 0 as the starting chapter. readImageIndex is not
     * changed, so a new record starts at image 1.
     */
    private void resolveFirstChapter(AcgHistoryItemData itemData) {
        getProviderDelegate(itemData.comicId).getEpisodePage(itemData.comicId, 0)
                .flatMap(comicEpisodes -> {
                    if(comicEpisodes != null && comicEpisodes.size() > 0){
                        return Observable.just(comicEpisodes.get(0));
                    }
                    // An empty or null page makes the mapper return null, which ends in onError
                    // and a null history.
                    return null;
                })
                .doOnNext(comicEpisode -> {
                    itemData.currentChapterId = comicEpisode.episodeId;
                    itemData.chapterTitle = comicEpisode.episodeTitle;
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<ComicPagedCatalogNBean.ComicEpisode>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(ComicPagedCatalogNBean.ComicEpisode chapterBean) {
                        EventBus.getDefault().post(new ValueHolder(64, null));
                        historyLiveData.postValue(itemData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.logThrowable(TAG, e);
                        historyLiveData.postValue(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public LiveData<CloudConfigBean> getCloudConfigLiveData(){
        return cloudConfigLiveData;
    }

}
