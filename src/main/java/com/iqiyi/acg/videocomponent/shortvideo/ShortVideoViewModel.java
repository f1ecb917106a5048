/*
 * Holds the state for a short video screen and exposes it as LiveData: loadVideo fetches the bean,
 * loadLikeStatus and toggleLike publish like state, loadControlConfig publishes a control config,
 * and followUser publishes follow results. Requests run through async Rx transformers and their
 * observers write results with setValue. The bean from the last successful loadVideo is kept and
 * backs isLiked and isGroupWorkInfoShown. loadVideo and followUser each skip a new request while
 * their own LiveData still reports LOADING.
 */
package com.iqiyi.acg.videocomponent.shortvideo;

import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.control.ControlConfig;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.apis.VideoService;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;
import com.iqiyi.dataloader.providers.cloudconfig.ControlConfigProvider;
import com.iqiyi.dataloader.providers.video.VideoLikeNotifier;
import com.iqiyi.dataloader.providers.video.VideoLikeListener;
import com.iqiyi.dataloader.providers.VideoProviderDelegate;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class ShortVideoViewModel extends BaseViewModel {

    /**
     * Both service clients are built once in the constructor with the player core id.
     */
    private VideoService shortVideoApi;
    private CommentFeedService followApi;

    private MutableLiveData<Resource<ShortVideoBean>> videoResource;
    /**
     * First holds the like status, second the like count.
     */
    private MutableLiveData<Pair<Boolean, Long>> likeResource;
    private MutableLiveData<ControlConfig> controlConfigResource;

    /**
     * Set only by a successful loadVideo; while null, isLiked and isGroupWorkInfoShown return
     * false.
     */
    private ShortVideoBean videoBean;

    /**
     * Pairs the followed user id with the follow result, wrapped in a loading, success or error
     * resource.
     */
    private MutableLiveData<Resource<Pair<String, Boolean>>> followResource;

    public ShortVideoViewModel() {
        shortVideoApi = AcgApiFactory.createApi(VideoService.class, PlayerConfigHelper.getPlayerCoreId());
        followApi = AcgApiFactory.createApi(CommentFeedService.class, PlayerConfigHelper.getPlayerCoreId());

        videoResource = new MutableLiveData<>();
        likeResource = new MutableLiveData<>();
        controlConfigResource = new MutableLiveData<>();
        followResource = new MutableLiveData<>();
    }

    /**
     * Reads the like status from the bean stored by loadVideo; likeResource updates from
     * toggleLike do not change it.
     */
    public boolean isLiked() {
        return videoBean != null && videoBean.getLikeStatus();
    }

    public LiveData<Pair<Boolean, Long>> likeLiveData() {
        return likeResource;
    }

    /**
     * Ignores an empty id, and also a call made while the previous fetch still reports LOADING.
     */
    public void loadVideo(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Resource<ShortVideoBean> value = videoResource.getValue();
        if (value != null && value.getStatus() == Status.LOADING) {
            return;
        }
        // LOADING is published in onSubscribe, before any result, so a second call made before the
        // answer arrives returns at the guard above.
        AcgHttpUtil.callForData(shortVideoApi.getShortVideo(AcgHttpUtil.getCommonParams(), id))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<ShortVideoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        videoResource.setValue(Resource.loading(""));
                    }

                    @Override
                    public void onNext(ShortVideoBean bean) {
                        // The bean is stored before publishing, so observers that call isLiked or
                        // isGroupWorkInfoShown already see the new one.
                        videoBean = bean;
                        videoResource.setValue(Resource.success(bean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error replaces LOADING, so a later loadVideo can run again.
                        videoResource.setValue(Resource.error(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public LiveData<Resource<ShortVideoBean>> getVideoLiveData() {
        return videoResource;
    }

    public boolean isGroupWorkInfoShown() {
        return videoBean != null && videoBean.isGroupWorkInfoShow();
    }

    public LiveData<ControlConfig> getControlConfigLiveData() {
        return controlConfigResource;
    }

    /**
     * Only onGetLikeStatus publishes, as a (status, count) pair; the like and dislike callbacks do
     * nothing here.
     */
    public void loadLikeStatus(final String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        // The video id is passed as both id arguments of queryEpisodeLikeStatus.
        VideoProviderDelegate.getInstance(AppGlobals.appContext).queryEpisodeLikeStatus(videoId, videoId, new VideoLikeListener() {
            @Override
            public void onGetLikeStatus(String id, String type, boolean status, long count) {
                likeResource.setValue(new Pair<>(status, count));
            }

            @Override
            public void onLikeSuccess(String id, String type, long count) {

            }

            @Override
            public void onLikeFailed(String id, String type, Throwable e) {

            }

            @Override
            public void onDisLikeSuccess(String id, String type, long count) {

            }

            @Override
            public void onDisLikeFailed(String id, String type, Throwable e) {

            }
        });
    }

    /**
     * Publishes only configs that arrive; an error leaves controlConfigResource as it was, so
     * observers keep any earlier config.
     */
    public void loadControlConfig(String meiyuId, final String userId, String videoId) {
        // The argument order differs from this method's own: the video id comes first.
        ControlConfigProvider.getInstance().fetchControlConfigType2(videoId, meiyuId, userId)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<ControlConfig>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ControlConfig controlConfig) {
                        controlConfigResource.setValue(controlConfig);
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
     * Delegates to loadLikeStatus after the same empty-id check.
     */
    public void refreshLikeStatus(final String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        loadLikeStatus(videoId);
    }

    /**
     * Example: a bean with like status false gives a target of true; if onLikeSuccess then reports
     * 11, likeResource becomes (true, 11). The bean's own status is left as it was.
     */
    public void toggleLike(final String userId, ShortVideoBean bean) {
        if (bean == null) {
            return;
        }
        boolean targetStatus = !bean.getLikeStatus();
        VideoProviderDelegate.getInstance(AppGlobals.appContext).likeEpisode(bean.getId(), bean.getId(), bean.getRpage(), targetStatus, new VideoLikeListener() {
            @Override
            public void onGetLikeStatus(String id, String type, boolean status, long count) {
                // A status reply is not published here but forwarded to VideoLikeNotifier, with
                // this listener as the first argument.
                VideoLikeNotifier.notifyLikeResult(this, id, type, status, count);
            }

            @Override
            public void onLikeSuccess(String id, String type, long count) {
                // A like publishes true with the new count, a dislike below publishes false; both
                // failure callbacks publish nothing.
                likeResource.setValue(new Pair<>(true, count));
            }

            @Override
            public void onLikeFailed(String id, String type, Throwable e) {

            }

            @Override
            public void onDisLikeSuccess(String id, String type, long count) {
                likeResource.setValue(new Pair<>(false, count));
            }

            @Override
            public void onDisLikeFailed(String id, String type, Throwable e) {

            }
        });
    }

    public LiveData<Resource<Pair<String, Boolean>>> getFollowLiveData() {
        return followResource;
    }

    /**
     * Unlike loadVideo, an empty id is not silently ignored but published as an error right away.
     */
    public void followUser(final String toUserId) {
        if (TextUtils.isEmpty(toUserId)) {
            followResource.setValue(Resource.error(new IllegalArgumentException()));
            return;
        }
        // Skips the request while a previous follow still reports LOADING.
        if (followResource.getValue() != null && followResource.getValue().getStatus() == Status.LOADING) {
            return;
        }

        // Adds followId to the common params map obtained for this call only.
        Map<String, String> commonParams = AcgHttpUtil.getCommonParams();
        commonParams.put("followId", toUserId);
        AcgHttpUtil.callForData(followApi.followUser(commonParams))
                .compose(RxTransformers.<Boolean>asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followResource.setValue(Resource.loading(""));
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Success pairs the target user id with the Boolean from the response.
                        followResource.setValue(Resource.success(new Pair<>(toUserId, aBoolean)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The follow API answers without data on success
                        if (e instanceof ApiNoDataException) {
                            followResource.setValue(Resource.success(new Pair<>(toUserId, true)));
                        } else {
                            // Any other error is published as is; either way the LOADING state
                            // ends, so a later follow can run.
                            followResource.setValue(Resource.error(e));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
