/*
 * Keeps a per-user cache of long feeds waiting to be published and moves each one through upload
 * and publication. addFeed stores the bean in the in-memory PrePublishResponse, persists the whole
 * response as JSON through FeedCache, posts an EventBus state event and dispatches it. Image feeds
 * upload their local images and then call the publish API. Video feeds are encoded by
 * VideoEncoder, which reports through EncodeCallback, then uploaded and published. Each step
 * writes its outcome into the bean's upload status and saves the cache again. init loads the
 * stored JSON off the main thread, merges feeds added meanwhile, prunes entries and asks the
 * server for the status of published feeds.
 */
package com.iqiyi.acg.feedpublishcomponent;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.feedpublishcomponent.publish.input.AppKeyCache;
import com.iqiyi.acg.feedpublishcomponent.utils.FeedCache;
import com.iqiyi.acg.feedpublishcomponent.utils.VideoUtils;
import com.iqiyi.acg.feedpublishcomponent.video.edit.VideoEncoder;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.upload.AcgUploadHelper;
import com.iqiyi.commonwidget.capture.editorsaver.DraftManager;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.community.CreateAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedStatusBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.publish.Detect;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.utils.AppUserUtils;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LongFeedCacheManager {

    /**
     * Starts as the global app context; init replaces it with the application context of whatever
     * Context it is given.
     */
    private Context context = AppGlobals.appContext;

    private FeedUserService feedApi;
    private CommunityApi albumApi;
    private static final String RESPONSE_TAG = "LongFeedCacheManager";
    //local cache
    private volatile FeedCache cacheStorage;
    /**
     * Holds every user's pending feeds as groups keyed by user id; the lists inside are handed out
     * directly by getCachedList and are changed in place.
     */
    private PrePublishResponse cacheData;

    private LongFeedCacheManager() {
    }

    /**
     * Maps preFeedId to the encoder running for that feed, so cancelEncode can find and stop it; a
     * concurrent map because encodes start on Rx threads while cancels come from callbacks.
     */
    private final Map<Long, VideoEncoder> encoderTasks = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class, and
     * JVM class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final LongFeedCacheManager instance = new LongFeedCacheManager();
    }

    public static LongFeedCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    public void release() {
    }

    /**
     * Runs on an io thread from init, holding the class lock so that no cached list changes while
     * the stored JSON replaces the in-memory data.
     */
    private void loadCache() {
        synchronized (LongFeedCacheManager.class) {
            if (context == null) {
                return;
            }
            if (cacheStorage == null) {
                cacheStorage = FeedCache.getInstance(context);
            }
            // With nothing stored, whatever is already in memory, which may be feeds added before
            // loading, is kept as is.
            if (TextUtils.isEmpty(cacheStorage.getString("LONG_FEED_CACHE_TAG"))) {
                return;
            }
            // Feeds added through addFeed before this asynchronous load ran live only in
            // cacheData, so they are held here and merged back after parsing.
            PrePublishResponse pending = cacheData;
            cacheData = JsonUtils.fromJson(cacheStorage.getString("LONG_FEED_CACHE_TAG"), PrePublishResponse.class);
            // If the stored JSON does not parse, the in-memory data survives instead of being
            // replaced by null.
            if (cacheData == null) {
                cacheData = pending;
            } else {
                mergePending(pending);
            }
            // Pruning runs after every load: status-4 feeds of the current user are removed, and
            // images of status-3 feeds under the app cache directory are deleted.
            removeFailedFeeds();
            removeInvalidPics();
        }
    }


    /**
     * Merges feeds that were added in memory into the freshly parsed cache. Groups are matched by
     * name; a group with no match is appended whole. Within a matched group, a bean counts as a
     * duplicate when both preFeedId and createTime are equal, and only non-duplicates are merged
     * in.
     */
    private void mergePending(PrePublishResponse pending) {
        if (pending == null || pending.groups == null) {
            return;
        }
        if (cacheData.groups == null) {
            cacheData.groups = new ArrayList<>();
        }
        for (PrePublishGroup added : pending.groups) {
            if (added == null || added.prePublishBeans == null) continue;
            PrePublishGroup target = null;
            for (PrePublishGroup group : cacheData.groups) {
                if (group != null && TextUtils.equals(group.name, added.name)) {
                    target = group;
                    break;
                }
            }
            if (target == null) {
                cacheData.groups.add(added);
                continue;
            }
            if (target.prePublishBeans == null) {
                target.prePublishBeans = new ArrayList<>();
            }
            List<PrePublishBean> newBeans = new ArrayList<>();
            for (PrePublishBean bean : added.prePublishBeans) {
                if (bean == null) continue;
                boolean exists = false;
                for (PrePublishBean old : target.prePublishBeans) {
                    // createTime is set by addToCache at insertion, so together with preFeedId it
                    // identifies one bean even when preFeedId is still 0.
                    if (old != null && old.preFeedId == bean.preFeedId && old.createTime == bean.createTime) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    newBeans.add(bean);
                }
            }
            // New beans are put in front, keeping their order: pending [A, B] merged into stored
            // [C, B] gives [A, C, B].
            target.prePublishBeans.addAll(0, newBeans);
        }
        // The merged result is written straight back, so the stored JSON also holds the feeds
        // added before loading.
        saveCache();
    }

    /**
     * Builds the publish request body from the bean, calls the publish API, and maps the server
     * reply to the bean's upload status. On failure the call is repeated until retryTimes reaches
     * MAX_RETRY_TIMES.
     */
    private void publishFeed(final PrePublishBean prePublishBean) {
        if (prePublishBean == null) {
            return;
        }
        initApis();
        // The body is built inside the Rx chain, so reading the cover file bounds happens on the
        // scheduler chosen by asyncTransformer, not on the caller's thread.
        Observable.just(prePublishBean)
                .map(new Function<PrePublishBean, JSONObject>() {
                    @Override
                    public JSONObject apply(PrePublishBean feedPublishBean) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("contentType", feedPublishBean.contentType);
                            // Optional numeric fields are only sent when positive; a 0 means not
                            // set and leaves the key out of the body.
                            if (feedPublishBean.contentSubType > 0) {
                                jsonObject.put("contentSubType", feedPublishBean.contentSubType);
                            }
                            jsonObject.put("privateLevel", 0);
                            if (!TextUtils.isEmpty(feedPublishBean.title)) {
                                jsonObject.put("title", feedPublishBean.title);
                            }
                            // String fields that may be absent are sent as empty strings, so the
                            // server always receives these keys.
                            jsonObject.put("topicId", TextUtils.isEmpty(feedPublishBean.topicId) ? "" : feedPublishBean.topicId);
                            jsonObject.put("circleId", TextUtils.isEmpty(feedPublishBean.circleId) ? "" : feedPublishBean.circleId);
                            jsonObject.put("albumId", TextUtils.isEmpty(feedPublishBean.albumId) ? "" : feedPublishBean.albumId);
                            jsonObject.put("description", TextUtils.isEmpty(feedPublishBean.description) ? "" : feedPublishBean.description);
                            jsonObject.put("userId", UserInfoModule.getUserId());
                            if (feedPublishBean.preFeedId > 0) {
                                jsonObject.put("preFeedId", feedPublishBean.preFeedId);
                            }
                            if (feedPublishBean.forwardFeedId > 0) {
                                jsonObject.put("forwardFeedId", feedPublishBean.forwardFeedId);
                            }
                            if (!CollectionUtils.isEmpty(feedPublishBean.tagList)) {
                                jsonObject.put("tag", FeedTagBean.generateTagIds(feedPublishBean.tagList));
                            }
                            if (!CollectionUtils.isEmpty(feedPublishBean.customTagList)) {
                                jsonObject.put("tagJson", FeedTagBean.generateTagJson(feedPublishBean.customTagList));
                            }
                            if (!CollectionUtils.isEmpty(feedPublishBean.atInfos)) {
                                try {
                                    jsonObject.put("atInfos", JsonUtils.parseJsonArray(JsonUtils.toJson(feedPublishBean.atInfos)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (feedPublishBean.mVideoInfoBean != null) {
                                VideoInfoBean videoInfoBean = feedPublishBean.mVideoInfoBean;
                                // Video feeds are sent with the id of the file that uploadVideo
                                // stored after a successful upload.
                                jsonObject.put("agentType", "115");
                                jsonObject.put("videoFileId", videoInfoBean.getVideoFileID());
                                if (!TextUtils.isEmpty(videoInfoBean.coverInnerURL)) {
                                    JSONObject coverJsonObject = new JSONObject();
                                    coverJsonObject.put("area", "bj_ugc");
                                    // The cover type code comes from the cover file's extension,
                                    // case-insensitively: gif gives 2, webp 3, png 4, and any
                                    // other extension, or none, gives 1.
                                    String cacheExt = MediaFileUtils.getFileExtension(videoInfoBean.getCoverPath());
                                    if ("gif".equalsIgnoreCase(cacheExt)) {
                                        coverJsonObject.put("fromType", 2);
                                    } else if ("png".equalsIgnoreCase(cacheExt)) {
                                        coverJsonObject.put("fromType", 4);
                                    } else if ("webp".equalsIgnoreCase(cacheExt)) {
                                        coverJsonObject.put("fromType", 3);
                                    } else {
                                        coverJsonObject.put("fromType", 1);
                                    }

                                    // With inJustDecodeBounds set, decodeFile only reads the image
                                    // size and allocates no bitmap; if the file cannot be decoded,
                                    // outWidth and outHeight are left at -1 and are sent as they
                                    // are.
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(videoInfoBean.getCoverPath(), options);

                                    coverJsonObject.put("width", options.outWidth);
                                    coverJsonObject.put("height", options.outHeight);
                                    coverJsonObject.put("httpInnerUrl", videoInfoBean.coverInnerURL);
                                    coverJsonObject.put("httpOuterUrl", videoInfoBean.coverShareURL);
                                    coverJsonObject.put("location", videoInfoBean.coverSwiftURL);
                                    coverJsonObject.put("uploadType", 0);
                                    jsonObject.put("videoCoverMaterial", coverJsonObject);
                                }
                            }

                            // A JSONException anywhere above drops the remaining fields but still
                            // returns the partly filled object, which is then published.
                            jsonObject.put("contents", feedPublishBean.getContentJsonArray());
                            // Share content of type 999 or 998 is left out of the request; any
                            // other type is serialized into the event field.
                            if (feedPublishBean.feedShareContentBean != null && feedPublishBean.feedShareContentBean.getType() != 999 && feedPublishBean.feedShareContentBean.getType() != 998) {
                                jsonObject.put("event", JsonUtils.toJson(feedPublishBean.feedShareContentBean));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return jsonObject;
                    }
                })
                .flatMap(new Function<JSONObject, ObservableSource<PrePublishBean>>() {
                    @Override
                    public ObservableSource<PrePublishBean> apply(JSONObject jsonObject) {
                        // The body is sent as raw JSON, with the common request parameters passed
                        // separately.
                        return AcgHttpUtil.callForData(feedApi.publishFeed(AcgHttpUtil.getCommonParams(),
                                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())));
                    }
                })
                //publish
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<PrePublishBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PrePublishBean feedPublishBean) {
                        // A reply without a detect result is treated as a failure: the bean gets
                        // upload status 2, the cache is saved and the failure event is posted.
                        if (feedPublishBean == null || feedPublishBean.detect == null) {
                            AcgLog2.warn(RESPONSE_TAG, "public fail:feedPublishBean.dect == null");
                            prePublishBean.setUploadStatus(2);
                            saveCache();
                            notifyUploadFailed(prePublishBean);
                            return;
                        }

                        Detect detect = feedPublishBean.detect;
                        // A detect label of bad rejects the feed; the server's tag is shown as the
                        // toast text when it is present.
                        if (TextUtils.equals(detect.label, "bad")) {
                            AcgLog2.warn(RESPONSE_TAG, !TextUtils.isEmpty(detect.tag) ? detect.tag : "bad but tag is null");
                            ToastHelper.showToast(context, !TextUtils.isEmpty(detect.tag) ? detect.tag : "发布失败惹");
                            prePublishBean.setUploadStatus(2);
                            saveCache();
                            notifyUploadFailed(prePublishBean);
                            return;
                        }

                        // A non-positive feedId means no feed was created, even when detect
                        // passed.
                        if (feedPublishBean.feedId <= 0) {
                            AcgLog2.warn(RESPONSE_TAG, "public fail:feedid is null");
                            ToastHelper.showToast(context, "发布失败惹");
                            prePublishBean.setUploadStatus(2);
                            saveCache();
                            notifyUploadFailed(prePublishBean);
                            return;
                        }

                        // Server status 0 gives upload status 4, which removeFailedFeeds later
                        // purges from the cache; any other status gives 3.
                        if (feedPublishBean.status == 0) {
                            prePublishBean.setUploadStatus(4);
                        } else {
                            prePublishBean.setUploadStatus(3);
                        }
                        prePublishBean.feedId = feedPublishBean.feedId;
                        AcgLog2.warn(RESPONSE_TAG, "public success prefeedid:" + prePublishBean.preFeedId + "\n server reponse data:" + JsonUtils.toJson(feedPublishBean));
                        saveCache();
                        // notifyUploadFailed posts the same state-1 event used for failures, now
                        // with the new status and feedId, and also cancels any encoder registered
                        // under this preFeedId.
                        notifyUploadFailed(prePublishBean);
                        // Local cover, encoded video and image files are deleted once the server
                        // has the feed; the bean itself stays in the cache.
                        removeCacheResources(prePublishBean);

                        new PingbackSender(RPageRegistry.ignoreRPage).sendPingback("", "", "", "feeddone",
                                null, null, "", null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Each retry is a new publishFeed call on the same bean, so with
                        // MAX_RETRY_TIMES of 3 a feed is sent at most four times before it is
                        // marked with status 2.
                        if (prePublishBean.retryTimes < PrePublishBean.MAX_RETRY_TIMES) {
                            prePublishBean.retryTimes += 1;
                            publishFeed(prePublishBean);
                        } else {
                            prePublishBean.setUploadStatus(2);
                            saveCache();
                            notifyUploadFailed(prePublishBean);
                        }

                        // For error code E00032 only the toasts are skipped; the retry or failure
                        // marking above has already happened.
                        if (e instanceof ApiException && ((ApiException) e).getErrorCode().equals("E00032")) {
                            return;
                        }

                        // With the network available, a toast appears only if the error has a
                        // message or is a TimeoutException; other errors are silent.
                        if (NetUtils.isNetworkAvailable(context)) {
                            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                ToastHelper.showToast(context, "发布失败惹");
                                AcgLog2.warn(RESPONSE_TAG, e.getMessage());
                            } else if (e instanceof TimeoutException) {
                                ToastHelper.showToast(context, "发布失败惹");
                                AcgLog2.warn(RESPONSE_TAG, "\nserver time out!");
                            }
                        } else {
                            ToastHelper.showToast(context, "网络未连接,请检查网络设置");
                            AcgLog2.warn(RESPONSE_TAG, "网络未连接");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Content types 9, 1 and 7 go down the image path; every other type goes down the video path,
     * which returns at once when the bean has no video info.
     */
    private void dispatchUpload(PrePublishBean prePublishBean) {
        if (prePublishBean == null) {
            return;
        }
        if (prePublishBean.contentType == 9
                || prePublishBean.contentType == 1
                || prePublishBean.contentType == 7) {
            uploadImages(prePublishBean);
        } else {
            uploadVideo(prePublishBean);
        }
    }

    /**
     * Uploads a feed's local images and then publishes it. Feeds with status 3 are skipped, and
     * status 1 means the images were already uploaded, so those feeds go straight to publishFeed.
     */
    private void uploadImages(final PrePublishBean prePublishBean) {
        if (prePublishBean == null) {
            return;
        }
        if (prePublishBean.getUploadStatus() == 3) {
            return;
        }
        if (prePublishBean.mLongFeedItemData == null || prePublishBean.mLongFeedItemData.isEmpty()) {
            return;
        }

        // 图片已上传过，直接发布
        if (prePublishBean.getUploadStatus() == 1) {
            publishFeed(prePublishBean);
            return;
        }
        // Only ImageItem entries with sourceType 0 are uploaded; every other entry, and items of
        // other data types, are sent with the contents as they are.
        final List<LongFeedItemData> imageItemList = new ArrayList<>();
        for (LongFeedItemData feedItemData : prePublishBean.mLongFeedItemData) {
            if (feedItemData == null) continue;
            if (feedItemData.data instanceof ImageItem) {
                if (((ImageItem) feedItemData.data).sourceType != 0) {
                    continue;
                }
            } else {
                continue;
            }
            imageItemList.add(feedItemData);
        }

        // A feed with nothing to upload is published at once, without setting status 1.
        if (imageItemList.isEmpty()) {
            publishFeed(prePublishBean);
            return;
        }

        // flatMap uploads the images concurrently and may finish them in any order, so each result
        // is paired with its item and collected into a map keyed by item instead of a list.
        Observable.fromIterable(imageItemList).flatMap(new Function<LongFeedItemData, ObservableSource<Pair<LongFeedItemData, UploadResult>>>() {
            @Override
            public ObservableSource<Pair<LongFeedItemData, UploadResult>> apply(LongFeedItemData longFeedItemData) {
                return AcgUploadHelper.getInstance()
                        .uploadImage(context, "NLE_UseIn_Bada", ((ImageItem) longFeedItemData.data).getStickiedPath())
                        .map(uploadResult -> new Pair<>(longFeedItemData, uploadResult));
            }
        }).collect((Callable<HashMap<LongFeedItemData, UploadResult>>) HashMap::new,
                (imageUploadResultMap, pair) -> imageUploadResultMap.put(pair.first, (UploadResult) pair.second))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new SingleObserver<Map<LongFeedItemData, UploadResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Map<LongFeedItemData, UploadResult> map) {
                        // Status 1 records that the images are uploaded, so a later retry skips
                        // straight to publishing.
                        prePublishBean.setUploadStatus(1);
                        prePublishBean.imageUploadResultMap = map;
                        publishFeed(prePublishBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // One failed image fails the whole Single, so the feed is marked 2 even if
                        // the other images were uploaded; the toast is posted to the main thread
                        // because this callback may run elsewhere.
                        if (!NetUtils.isNetworkAvailable(context)) {
                            MainThreadHandler.getInstance().post(() -> ToastHelper.showToast(context, "网络未连接,请检查网络设置"));
                            AcgLog2.warn(RESPONSE_TAG, "网络未连接");
                        } else {
                            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                AcgLog2.warn(RESPONSE_TAG, e.getMessage());
                            }
                        }
                        prePublishBean.setUploadStatus(2);
                        saveCache();
                        notifyUploadFailed(prePublishBean);
                    }
                });

    }

    /**
     * Encodes the local video, uploads the encoded file with its cover, then publishes. A video
     * that is already uploaded goes straight to publishFeed.
     */
    private void uploadVideo(final PrePublishBean prePublishBean) {
        if (prePublishBean == null) {
            return;
        }
        final VideoInfoBean videoInfoBean = prePublishBean.mVideoInfoBean;
        if (videoInfoBean == null) {
            return;
        }

        if (videoInfoBean.isUpLoadVideoSuccess()) {
            publishFeed(prePublishBean);
            return;
        }

        // The cover path is passed to the upload together with the encoded file, and both success
        // flags are set from that single upload result.
        encodeVideo(prePublishBean)
                .flatMap((Function<VideoInfoBean, ObservableSource<VideoInfoBean>>) coverEntity -> uploadVideoFile(coverEntity, coverEntity.getCoverPath())
                        .map(uploadResult -> {
                            AcgLog2.warn(RESPONSE_TAG, "upload video success:" + JsonUtils.toJson(uploadResult));
                            coverEntity.setUpLoadCoverSuccess(true);
                            coverEntity.setUpLoadVideoSuccess(true);
                            coverEntity.setVideoUploadProgress(100);
                            coverEntity.setVideoFileID(uploadResult.getFileID());
                            prePublishBean.setUploadStatus(3);
                            saveCache();
                            return coverEntity;
                        }).onErrorReturn(throwable -> {
                            coverEntity.setUpLoadCoverSuccess(false);
                            coverEntity.setUpLoadVideoSuccess(false);
                            prePublishBean.setUploadStatus(2);
                            notifyUploadFailed(prePublishBean);
                            saveCache();
                            AcgLog2.warn(RESPONSE_TAG, "upload video fail:e=" + throwable);
                            return coverEntity;
                        }))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<VideoInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VideoInfoBean videoInfoBean) {
                        // Publishing happens here only if the upload above set both success flags.
                        onVideoUploaded(prePublishBean);
                    }

                    // Encode failures reach this empty handler; EncodeCallback has already set
                    // status 2, saved the cache and notified listeners.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Creates each API service once, on first use; every network method calls this first because
     * the fields start as null.
     */
    void initApis() {
        if (feedApi == null) {
            feedApi = AcgApiFactory.createApi(FeedUserService.class, PlayerConfigHelper.getPlayerCoreId());
        }
        if (albumApi == null) {
            albumApi = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
        }
    }

    /**
     * Returns the encoded video. A video already encoded is emitted at once; otherwise a
     * VideoEncoder is started whose EncodeCallback drives this Observable's emitter.
     */
    private Observable<VideoInfoBean> encodeVideo(final PrePublishBean prePublishBean) {
        if (prePublishBean == null || prePublishBean.mVideoInfoBean == null) {
            return Observable.error(new NullPointerException("视频文件未找到！！！"));
        }
        VideoInfoBean videoInfoBean = prePublishBean.mVideoInfoBean;
        if (videoInfoBean.isEncodeVideoSuccess()) {
            return Observable.just(prePublishBean.mVideoInfoBean);
        }
        // The encode starts only when the Observable is subscribed, so a retry that subscribes
        // again starts a new encode.
        return Observable.<VideoInfoBean>create(emitter -> {
            VideoInfoBean infoBean = prePublishBean.mVideoInfoBean;
            // The output path is derived from the source video path and stored on the bean before
            // encoding, so the path survives in the cache.
            infoBean.setLocalEncoderVideoUrl(VideoUtils.buildOutputPath(context, infoBean.getLocalVideoUrl()));
            VideoEncoder encoder = new VideoEncoder(context, new EncodeCallback(LongFeedCacheManager.this, infoBean, prePublishBean, emitter));

            // A clip range is applied only when both positions are non-negative; a negative value
            // on either side encodes the whole video.
            if (infoBean.getStartPos() >= 0 && infoBean.getEndPos() >= 0) {
                //剪辑已选区域
                encoder.setRange(infoBean.getStartPos(), infoBean.getEndPos());
            }

            // Registering under preFeedId lets cancelEncode stop this encode; doFinally removes
            // the entry on completion, error or disposal.
            encoderTasks.put(prePublishBean.preFeedId, encoder);
            encoder.encodeVideo(infoBean.getLocalVideoUrl(), infoBean.getLocalEncoderVideoUrl());
        }).doFinally(() -> encoderTasks.remove(prePublishBean.preFeedId));
    }

    /**
     * Returns the upload result of the encoded video. An already uploaded video yields an empty
     * UploadResult, and a video that was never encoded yields an IllegalAccessError.
     */
    private Observable<UploadResult> uploadVideoFile(VideoInfoBean videoInfoBean, String coverUrl) {
        if (videoInfoBean == null || videoInfoBean.isUpLoadVideoSuccess()) {
            return Observable.just(new UploadResult());
        }
        if (!videoInfoBean.isEncodeVideoSuccess()) {
            return Observable.error(new IllegalAccessError("转码失败"));
        }
        return AcgUploadHelper.getInstance()
                .uploadVideo(context, "NLE_UseIn_Bada", videoInfoBean.getLocalEncoderVideoUrl(), coverUrl);
    }

    /**
     * Entry point for a new feed: under the class lock it is stored, persisted, announced with
     * state 0 and dispatched for upload, in that order.
     */
    public void addFeed(PrePublishBean feedPublishBean) {
        if (feedPublishBean == null) {
            return;
        }
        synchronized (LongFeedCacheManager.class) {
            addToCache(feedPublishBean);
            saveCache();
            notifyAdded(feedPublishBean);
            dispatchUpload(feedPublishBean);
        }
    }

    /**
     * Adds the feed to the current login user's group, creating the response, the group list or
     * the group as needed.
     */
    private void addToCache(PrePublishBean feedData) {
        if (feedData == null) {
            return;
        }
        // The timestamp is used to find duplicates in mergePending, to order feeds in
        // getCachedFeeds and for the five-minute timeout there.
        feedData.createTime = System.currentTimeMillis();
        if (cacheData == null) {
            cacheData = new PrePublishResponse();
        }
        if (cacheData.groups == null) {
            cacheData.groups = new ArrayList<>();
        }

        // Groups are keyed by login user id; a null id matches a group whose name is also null.
        PrePublishGroup prePublishGroup = null;
        String userId = AppUserUtils.getLoginUserId();
        for (PrePublishGroup group : cacheData.groups) {
            if (group == null) continue;
            if (TextUtils.equals(group.name, userId)) {
                prePublishGroup = group;
                break;
            }
        }
        if (prePublishGroup == null) {
            prePublishGroup = new PrePublishGroup();
            cacheData.groups.add(prePublishGroup);
        }

        if (prePublishGroup.prePublishBeans == null) {
            prePublishGroup.prePublishBeans = new ArrayList<>();
        }
        prePublishGroup.name = userId;
        // Newest feeds go first in the group's list.
        prePublishGroup.prePublishBeans.add(0, feedData);
    }

    /**
     * Returns the current login user's list itself, not a copy, so callers that remove entries
     * change the cache; null when logged out or when no group matches.
     */
    List<PrePublishBean> getCachedList() {
        if (AppUserUtils.isLogin() && cacheData != null && cacheData.groups != null && cacheData.groups.size() > 0) {
            String userId = AppUserUtils.getLoginUserId();
            for (PrePublishGroup group : cacheData.groups) {
                if (group == null) continue;
                if (TextUtils.equals(group.name, userId)) {
                    return group.prePublishBeans;
                }
            }
        }
        return null;
    }

    /**
     * Converts the current user's cached feeds to FeedModels for display, marking stale uploads as
     * failed on the way. Beans with feed status 4 are left out, and each call also starts a server
     * status sync.
     */
    public List<FeedModel> getCachedFeeds() {
        if (!AppUserUtils.isLogin() || cacheData == null || cacheData.groups == null || cacheData.groups.size() <= 0) {
            return null;
        }
        for (PrePublishGroup group : cacheData.groups) {
            if (group == null) continue;
            if (group.prePublishBeans == null || group.prePublishBeans.size() <= 0)
                continue;
            if (TextUtils.equals(group.name, AppUserUtils.getLoginUserId())) {
                List<FeedModel> feedModels = new ArrayList<>();
                for (PrePublishBean prePublishBean : group.prePublishBeans) {

                    // A null entry in the list would throw here, since beans are read without a
                    // null check.
                    if (prePublishBean.getFeedStatus() == 4) {
                        continue;
                    }

                    // 上传超过5分钟仍未结束的视为失败
                    if (System.currentTimeMillis() - prePublishBean.createTime > 5 * 60 * 1000L
                            && prePublishBean.getFeedStatus() == 1) {
                        prePublishBean.setUploadStatus(2);
                        notifyUploadFailed(prePublishBean);
                    }

                    feedModels.add(prePublishBean.transform());
                }
                // Models with feedStatu 4 sort after all others; otherwise they sort by ascending
                // createTime. Created at 100 (status 1), 50 (status 4) and 200 (status 2) they
                // come out as 100, 200, 50.
                Collections.sort(feedModels, (o1, o2) -> {
                    if (o1.feedStatu == o2.feedStatu) {
                        return Long.compare(o1.createTime, o2.createTime);
                    }
                    if (o2.feedStatu == 4) {
                        return -1;
                    } else if (o1.feedStatu == 4) {
                        return 1;
                    } else {
                        return Long.compare(o1.createTime, o2.createTime);
                    }
                });
                // Every display refresh also asks the server about feeds that already have a
                // feedId.
                syncPendingFeeds();
                return feedModels;
            }
        }
        return null;
    }

    /**
     * Finds the cached bean with the same preFeedId, resets its feed status to 1, posts the state
     * event and runs the upload dispatch again. Work already done is kept: an encoded video is not
     * encoded again, and uploaded images are not sent again.
     */
    public void retryUpload(PrePublishBean prePublishBean) {
        AcgLog2.warn(RESPONSE_TAG, "click to retry upload,prefeedid:" + prePublishBean.preFeedId);
        List<PrePublishBean> prePublishBeans = getCachedList();
        if (prePublishBeans == null) {
            return;
        }
        for (PrePublishBean feedPublishBean : prePublishBeans) {
            if (feedPublishBean == null) {
                continue;
            }
            if (feedPublishBean.preFeedId != prePublishBean.preFeedId) {
                continue;
            }

            // notifyUploadFailed also cancels any encoder still registered for this preFeedId
            // before the upload starts again.
            feedPublishBean.setFeedStatus(1);
            notifyUploadFailed(feedPublishBean);

            dispatchUpload(feedPublishBean);
            break;
        }
    }

    /**
     * Deletes a feed locally and, when it has a positive preFeedId, also on the server; the remote
     * call does not wait, and its outcome is ignored.
     */
    public void deleteFeed(PrePublishBean feedPublishBean) {
        synchronized (LongFeedCacheManager.class) {
            AcgLog2.warn(RESPONSE_TAG, "click to delete cache feed:" + feedPublishBean);
            // A preFeedId of 0 or less skips the server call but still removes the local entry.
            if (feedPublishBean != null && feedPublishBean.preFeedId > 0) {
                deleteRemoteFeed("" + feedPublishBean.preFeedId);
            }

            // The success toast is posted whatever removeFromCache found, including when nothing
            // matched.
            removeFromCache(feedPublishBean);

            MainThreadHandler.getInstance().post(() -> ToastHelper.showToast(context, "删除成功"));
        }
    }

    /**
     * 从本地移除
     */
    private void removeFromCache(final PrePublishBean prePublishBean) {
        // Nothing is removed when the bean, context or cached groups are missing or empty.
        if (prePublishBean == null || context == null || cacheData == null || cacheData.groups == null || cacheData.groups.size() == 0) {
            return;
        }
        synchronized (LongFeedCacheManager.class) {
            //取到正确的组id
            for (final PrePublishGroup group : cacheData.groups) {
                if (group == null) continue;
                if (TextUtils.equals(group.name, AppUserUtils.getLoginUserId())) {
                    if (group.prePublishBeans == null || group.prePublishBeans.size() <= 0)
                        continue;
                    for (PrePublishBean currentCacheBean : group.prePublishBeans) {
                        if (currentCacheBean == null) continue;
                        //发布成功后，传入的prePublishBean是feedId和cacheFeed是preFeedId
                        if (currentCacheBean.preFeedId == prePublishBean.preFeedId || currentCacheBean.getFeedStatus() == 4 && currentCacheBean.feedId == prePublishBean.feedId) {
                            removeCacheResources(currentCacheBean);
                            // Removing inside the for-each is only valid because the loop breaks
                            // right after; continuing would throw ConcurrentModificationException.
                            group.prePublishBeans.remove(currentCacheBean);
                            saveCache();
                            break;
                        }
                    }
                    // Only the current user's group is searched; the outer loop stops after it
                    // even if no bean matched.
                    break;
                }
            }

        }
    }

    /**
     * Deletes a feed's local files in the background: the cover, the encoded video and the
     * stickied images.
     */
    private void removeCacheResources(PrePublishBean prePublishBean) {
        if (prePublishBean == null) {
            return;
        }
        AcgLog2.warn(RESPONSE_TAG, "remove cache reources start");
        // The empty subscribe discards the result and does not handle errors from the deletion.
        Observable.just(prePublishBean)
                .map((Function<PrePublishBean, Boolean>) cacheBean -> {
                    VideoInfoBean videoBean = cacheBean.mVideoInfoBean;
                    /**
                     * 移除掉本地视频缓存信息
                     */
                    if (videoBean != null) {
                        MediaFileUtils.deleteCachedFile(videoBean.getCoverPath());
                        String encoderPath = cacheBean.mVideoInfoBean.getLocalEncoderVideoUrl();
                        String parentDir = VideoUtils.getNleDir(context);
                        // The encoded file is deleted only when its path lies under the NLE
                        // directory, so files elsewhere are left alone.
                        if (!TextUtils.isEmpty(encoderPath) && !TextUtils.isEmpty(parentDir) && encoderPath.contains(parentDir)) {
                            MediaFileUtils.deleteFile(encoderPath);
                        }
                    }
                    /**
                     * 移除掉本地图片信息
                     */
                    List<LongFeedItemData> imageFeedCacheBeen = cacheBean.mLongFeedItemData;
                    if (imageFeedCacheBeen != null && imageFeedCacheBeen.size() > 0) {
                        for (LongFeedItemData imageDataModel : cacheBean.mLongFeedItemData) {
                            if (imageDataModel == null) {
                                continue;
                            }
                            if (imageDataModel.data instanceof ImageItem) {
                                MediaFileUtils.deleteCachedFile(((ImageItem) imageDataModel.data).getStickiedPath());
                            }
                        }
                        // The V2 draft is cleared whenever the removed feed has item data,
                        // whatever that data contains.
                        DraftManager.getInstance().getDraftV2().clear();
                    }
                    return true;
                }).compose(RxTransformers.asyncTransformer())
                .subscribe();
    }

    /**
     * Serializes the whole cacheData to JSON and writes it on an io thread under the class lock,
     * so each write sees a consistent snapshot.
     */
    final void saveCache() {
        Runnable runnable = () -> {
            synchronized (LongFeedCacheManager.class) {
                try {
                    // Any exception is swallowed, including the one thrown while cacheStorage is
                    // still null before loadCache has run; that write is then lost.
                    cacheStorage.putAll(new FeedCache.CacheEntry("LONG_FEED_CACHE_TAG", JsonUtils.toJson(cacheData)));
                } catch (Exception e) {
                    // 写入失败时忽略
                }
            }
        };
        runAsync(runnable);
    }

    /**
     * Asks the server to delete a pre-publish record by preFeedId; the response and any error are
     * ignored.
     */
    private void deleteRemoteFeed(String preFeedId) {
        initApis();
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("userId", UserInfoModule.getUserId());
        params.put("preFeedId", preFeedId);

        AcgHttpUtil.callForData(feedApi.deletePrePublish(params))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<PrePublishBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PrePublishBean action) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Work goes to the RxJava io scheduler, so callers never block on disk access.
     */
    private void runAsync(Runnable runnable) {
        Schedulers.io().scheduleDirect(runnable);
    }

    /**
     * Drops the current user's feeds with upload status 4, deleting their local files and their
     * server-side pre-publish records.
     */
    private void removeFailedFeeds() {
        synchronized (LongFeedCacheManager.class) {
            List<PrePublishBean> feedList = getCachedList();
            if (feedList == null || feedList.isEmpty()) {
                return;
            }
            // The index runs backwards so that removing entry i does not shift the entries still
            // to be checked.
            for (int i = feedList.size() - 1; i >= 0; i--) {
                PrePublishBean feedData = feedList.get(i);
                if (feedData == null) continue;
                if (feedData.getUploadStatus() == 4) {
                    removeCacheResources(feedData);
                    deleteRemoteFeed(feedData.preFeedId + "");
                    feedList.remove(i);
                }
            }
        }
    }

    /**
     * Must be called with a Context before the cache holds stored data; the load and the first
     * server sync then run on an io thread, and this call returns at once.
     */
    public void init(Context context) {
        if (context == null) return;
        // The application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        runAsync(() -> {
            loadCache();
            syncPendingFeeds();
        });
    }

    /**
     * State codes sent with event 9: 0 when a feed is added, 5 when encoding starts, 1 from
     * notifyUploadFailed.
     */
    void notifyAdded(PrePublishBean prePublishBean) {
        EventBus.getDefault().post(new ValueHolder(9,
                new PrePublishState(0, prePublishBean)));
    }

    void notifyEncodeStart(PrePublishBean prePublishBean) {
        EventBus.getDefault().post(new ValueHolder(9,
                new PrePublishState(5, prePublishBean)));
    }

    /**
     * Used for both failure and success updates; each call first stops this feed's encoder, so an
     * encode never keeps running after its feed changes state.
     */
    void notifyUploadFailed(PrePublishBean prePublishBean) {
        cancelEncode(prePublishBean);
        EventBus.getDefault().post(new ValueHolder(9,
                new PrePublishState(1, prePublishBean)));
    }

    /**
     * Looks the encoder up by preFeedId; the Long key is unboxed for the comparison, so equal
     * values match.
     */
    void cancelEncode(PrePublishBean prePublishBean) {
        if (prePublishBean == null) return;
        for (Long preFeedId : encoderTasks.keySet()) {
            if (prePublishBean.preFeedId == preFeedId) {
                VideoEncoder encoder = encoderTasks.remove(preFeedId);
                if (encoder != null) {
                    // The encoder is removed from the map before it is handed onActivityDestroyed,
                    // so doFinally's removal later finds nothing.
                    encoder.onActivityDestroyed(null);
                }
                break;
            }
        }
    }

    /**
     * A text album is an image album without image fields.
     */
    public void createTextAlbum(String title, String content) {
        AcgLog2.debug(RESPONSE_TAG, "createAlbum: createTextAlbum");
        createImageAlbum(title, content, null, null);
    }

    /**
     * Creates an album on the server. Both the result and the error are posted as event 41, so
     * subscribers must check whether the payload is a CreateAlbumBean or a Throwable.
     */
    public void createImageAlbum(String title, String direction, ImageItem imageItem, UploadResult uploadResult) {
        AcgLog2.debug(RESPONSE_TAG, "createAlbum: createImageAlbum");
        initApis();
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("title", title);
        params.put("brief", direction);
        // Image fields are sent only when both the item and its upload result are present.
        if (imageItem != null && uploadResult != null) {
            params.put("imageWidth", "" + imageItem.width);
            params.put("imageHeight", "" + imageItem.height);
            params.put("imageHttpInnerUrl", uploadResult.getInnerURL());
            params.put("imageHttpOuterUrl", uploadResult.getShareURL());
            params.put("imageSwiftUrl", uploadResult.getSwiftURL());
            params.put("imageFileId", uploadResult.getFileID());
        }
        AcgHttpUtil.callForData(albumApi.createAlbum(params))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<CreateAlbumBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CreateAlbumBean response) {
                        AcgLog2.debug(RESPONSE_TAG, "createAlbum: Create album success, albumId=" +
                                (response != null && response.getAlbum() != null ?
                                        response.getAlbum().getAlbumId() : "null object"));
                        EventBus.getDefault().post(new ValueHolder(
                                41,
                                response));
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.debug(RESPONSE_TAG, "createAlbum: Create album failed, cause==>" +
                                e.getCause() + ", message==>" + e.getMessage());
                        EventBus.getDefault().post(new ValueHolder(
                                41,
                                e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Collects the feedIds of beans that are not in feed status 4 and have a positive feedId, and
     * asks the server for their status.
     */
    private void queryFeedStatus(List<PrePublishBean> beans) {
        StringBuilder stringBuilder = new StringBuilder();
        for (PrePublishBean feedPublishBean : beans) {
            if (feedPublishBean == null) {
                continue;
            }
            if (feedPublishBean.getFeedStatus() == 4) {
                continue;
            }
            if (TextUtils.isEmpty("" + feedPublishBean.feedId)) {
                continue;
            }
            if (feedPublishBean.feedId <= 0) {
                continue;
            }
            stringBuilder.append(feedPublishBean.feedId).append(",");
        }

        // With no usable feedId, no request is made.
        if (TextUtils.isEmpty(stringBuilder)) {
            return;
        }

        initApis();
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        // The trailing comma is cut off: ids 11 and 12 give "11,12," and then "11,12".
        params.put("feedIds", stringBuilder.substring(0, stringBuilder.length() - 1));
        AcgHttpUtil.callForData(feedApi.getFeedStatus(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<FeedStatusBean>>() {
                    private Disposable subscription;

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(List<FeedStatusBean> statusBeans) {
                        // The subscription is disposed at the first list, so only one response is
                        // ever applied.
                        RxUtils.dispose(subscription);
                        applyFeedStatus(statusBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(subscription);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(subscription);
                    }
                });
    }

    /**
     * Matches server status entries to cached beans by feedId or by preId, moves matched beans to
     * upload status 4, then purges all status-4 beans and saves.
     */
    private void applyFeedStatus(List<FeedStatusBean> bodyResponse) {
        if (CollectionUtils.isEmpty(bodyResponse)) {
            return;
        }
        synchronized (LongFeedCacheManager.class) {
            List<PrePublishBean> beans = getCachedList();
            if (CollectionUtils.isEmpty(beans)) {
                return;
            }
            for (FeedStatusBean feedStatusBean : bodyResponse) {
                if (feedStatusBean == null) {
                    continue;
                }

                for (PrePublishBean prePublishBean : beans) {
                    // A null entry ends the scan of this user's list for the current status entry.
                    if (prePublishBean == null) {
                        break;
                    }
                    /**
                     * feedId和preFeedId分别传不同的值进来，分别对应处理
                     */
                    if (!TextUtils.equals("" + prePublishBean.feedId, feedStatusBean.getFeedId())
                            && !TextUtils.equals(feedStatusBean.preId, String.valueOf(prePublishBean.preFeedId))) {
                        continue;
                    }

                    // Server status 0 also posts the state event for the bean; status 1 only
                    // updates it. Both lead to removal by removeFailedFeeds below.
                    if (feedStatusBean.getStatus() == 0) {
                        prePublishBean.setUploadStatus(4);
                        notifyUploadFailed(prePublishBean);
                    } else if (feedStatusBean.getStatus() == 1) {
                        prePublishBean.setUploadStatus(4);
                    }
                }
            }
            removeFailedFeeds();
            saveCache();
        }
    }

    /**
     * No-op when the current user has no cached feeds.
     */
    private void syncPendingFeeds() {
        List<PrePublishBean> beans = getCachedList();
        if (beans == null || beans.size() <= 0) return;
        queryFeedStatus(beans);
    }

    /**
     * Counts the current user's feeds whose feed status is not 4, under the class lock.
     */
    public int getCacheCount() {
        synchronized (LongFeedCacheManager.class) {
            List<PrePublishBean> beans = getCachedList();
            int count = 0;
            if (beans != null) {
                for (PrePublishBean bean : beans) {
                    // A null bean in the list would throw here.
                    if (bean.getFeedStatus() != 4) {
                        count++;
                    }
                }
            }
            return count;
        }
    }

    /**
     * Returns four numbers in fixed order: total, feed status 1 or 3, status 2, and status 4.
     * Statuses [1, 2, 4, 3] give [4, 2, 1, 1]; no list gives [0, 0, 0, 0].
     */
    public List<Integer> getStatusCounts() {
        List<Integer> statusCounts = new ArrayList<>();
        List<PrePublishBean> beans = getCachedList();
        if (beans == null) {
            statusCounts.add(0);
            statusCounts.add(0);
            statusCounts.add(0);
            statusCounts.add(0);
            return statusCounts;
        }
        int uploadingCount = 0;
        int failCount = 0;
        int deleteCount = 0;
        for (PrePublishBean bean : beans) {
            // Statuses outside 1 to 4 count only toward the total.
            if (bean.getFeedStatus() == 1 || bean.getFeedStatus() == 3) {
                uploadingCount++;
            }
            if (bean.getFeedStatus() == 2) {
                failCount++;
            }
            if (bean.getFeedStatus() == 4) {
                deleteCount++;
            }
        }
        statusCounts.add(beans.size());
        statusCounts.add(uploadingCount);
        statusCounts.add(failCount);
        statusCounts.add(deleteCount);
        return statusCounts;
    }

    /**
     * Publishes only when the upload set both the cover and the video flag; after a failed upload
     * the feed stays with status 2.
     */
    private void onVideoUploaded(PrePublishBean cacheBean) {
        if (cacheBean == null || cacheBean.mVideoInfoBean == null) {
            return;
        }

        if (cacheBean.mVideoInfoBean.isUpLoadCoverSuccess() && cacheBean.mVideoInfoBean.isUpLoadVideoSuccess()) {
            publishFeed(cacheBean);
        }
    }

    /**
     * For feeds with upload status 3, deletes stickied image files whose path starts with the
     * directory held by AppKeyCache; all users' groups are scanned.
     */
    private void removeInvalidPics() {
        AcgLog2.warn(RESPONSE_TAG, "begin remove invalid pic \n");
        // An empty or missing cached directory means nothing is deleted.
        String appDir = AppKeyCache.getCachedValue();
        if (TextUtils.isEmpty(appDir)) {
            AcgLog2.warn(RESPONSE_TAG, "no invalid pic to remove\n");
            return;
        }
        if (cacheData == null || cacheData.groups == null || cacheData.groups.size() == 0) {
            AcgLog2.warn(RESPONSE_TAG, "no invalid pic to remove\n");
            return;
        }
        for (final PrePublishGroup group : cacheData.groups) {
            if (group == null) continue;
            if (group.prePublishBeans == null || group.prePublishBeans.isEmpty()) {
                continue;
            }
            for (PrePublishBean prePublishBean : group.prePublishBeans) {
                if (prePublishBean == null || prePublishBean.getUploadStatus() != 3) {
                    continue;
                }
                List<LongFeedItemData> dataList = prePublishBean.mLongFeedItemData;
                if (dataList == null || dataList.isEmpty()) {
                    continue;
                }

                for (LongFeedItemData longFeedItemData : prePublishBean.mLongFeedItemData) {
                    if (longFeedItemData == null) {
                        continue;
                    }
                    // getStickiedPath is called without a null check, so an image with no stickied
                    // path would throw here.
                    if (longFeedItemData.data instanceof ImageItem && ((ImageItem) longFeedItemData.data).getStickiedPath().startsWith(appDir)) {
                        AcgLog2.warn(RESPONSE_TAG, (((ImageItem) longFeedItemData.data).getStickiedPath() + "--removed"));
                        MediaFileUtils.deleteFile(((ImageItem) longFeedItemData.data).getStickiedPath());
                    }
                }
            }
        }
        AcgLog2.warn(RESPONSE_TAG, "finish remove invalid pic \n");
    }
}
