/*
 * Drives a vertically paged video feed on top of the shared player controller. It keeps the
 * episode list in step with a lazily created VerticalListController, and it follows paging events
 * to switch episodes and to advance to the next episode when one finishes. It also tracks, for
 * each entity id, the state of its like/comment-count request, so that duplicate requests are
 * suppressed and fresher in-memory counts survive a reload of the detail data. The other methods
 * map player component clicks to pingbacks.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.common.activitylistener.ActivityListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryOperationDBean;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videocomponent.iface.IVerticalListController;
import com.iqiyi.acg.videocomponent.iface.IVerticalVideoActivity;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoItem;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoViewPager;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.viewcomponent.portrait.VerticalPortraitBottomComponent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitGestureConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.data.PlayerError;

public class VerticalPlayController extends BasePlayerController implements ActivityListener, IVerticalListController {

    /**
     * Request state per entity id: 1 is set when a query is sent, 2 on error, 3 on success.
     * queryOhterInfo re-queries only on a missing key, 2 or 0, and combineEpisodeData trusts local
     * counts only on 3.
     */
    Map<String, Integer> likeAndCommentMap = new HashMap<>();
    boolean hasConfigVideoView;
    VerticalVideoViewPager recyclerView;
    private VerticalListController mVerticalListController;


    public VerticalPlayController(Context context, RelativeLayout mei_video_gesture_container, ViewGroup animationContainer, VerticalVideoViewPager recyclerView) {
        super(context, mei_video_gesture_container);
        this.recyclerView = recyclerView;
        // videoQipuId and videoEntityId are read after the super constructor returns. With both
        // ids set, a placeholder episode carrying only the entity id is pushed at once, while the
        // full detail and the comment cloud settings are fetched. With only the qipu id, a history
        // lookup runs, and queryHistoryResult pushes the list afterwards.
        if (!TextUtils.isEmpty(videoQipuId) && !TextUtils.isEmpty(videoEntityId)) {
            EpisodeModel episodeModel = new EpisodeModel();
            episodeModel.setEntity_id(videoEntityId);
            mEpisodeModels.add(episodeModel);
            upDateData(mEpisodeModels, false);
            queryVideoDetail(videoQipuId);
            getCommentCloudControl().requestCommentCloud();
        } else if (!TextUtils.isEmpty(videoQipuId)) {
            queryVideoHistory(videoQipuId);
        }
    }

    @Override
    public QiyiVideoView getQiyiVideoView() {
        QiyiVideoView mQiyiVideoView = super.getQiyiVideoView();
        // The flag makes the configuration run only on the first call; later calls return the base
        // view unchanged.
        if (!hasConfigVideoView) {
            hasConfigVideoView = true;
            VideoViewConfig config = new VideoViewConfig();
            // Turns off the brightness and volume gestures, share and more in the top bar, and
            // pause/start and landscape in the bottom bar. It then installs a
            // VerticalPortraitBottomComponent anchored on the portrait control area.
            config.portraitGestureConfig(new PortraitGestureConfigBuilder().enableAll().brightness(false).volume(false).build());
            config.portraitTopConfig(new PortraitTopConfigBuilder().enableAll().share(false).optionMore(false).build());
            config.portraitBottomConfig(new PortraitBottomConfigBuilder().enableAll().pauseOrStart(false).toLandscape(false).build());
            config.portraitBottomConfig(new VerticalPortraitBottomComponent(mContext, (RelativeLayout) mQiyiVideoView.getAnchorPortraitControl()));
            mQiyiVideoView.configureVideoView(config);
        }
        return mQiyiVideoView;

    }

    @Override
    public void centerPauseClick() {
        // The pingback is sent before super, so it records the playing state from before the
        // toggle.
        if (isVideoPlaying()) {
            sendClickPingBack(rPage, "3400401", "tplayp_02");
        } else {
            sendClickPingBack(rPage, "3400401", "tplayp_01");
        }
        super.centerPauseClick();
    }

    /**
     * 播放下一集
     */
    void playNextEpisode() {
        // A null list is treated as the end, which skips the search and only clears the barrage.
        boolean isEnd = mEpisodeModels == null;
        if (!isEnd) {
            for (int index = 0; index < mEpisodeModels.size(); index++) {
                // The current episode is located by videoEntityId. If no entry matches, isEnd
                // stays false, and neither the activity nor the barrage is touched.
                if (TextUtils.equals(videoEntityId, mEpisodeModels.get(index).getEntity_id() + "")) {
                    int nextPosition = index + 1;
                    // Example: with 3 episodes and the current one at index 2, nextPosition 3 is
                    // not below 3, so the end branch runs.
                    if (nextPosition < mEpisodeModels.size()) {
                        if (mVideoViewListener != null) {
                            // The list is paged to the next item only when no comment dialog is
                            // open; otherwise only the controls are shown.
                            if (mContext != null && mContext instanceof IVerticalVideoActivity && !((IVerticalVideoActivity) mContext).isCommentDialogShowing()) {
                                getVerticalListControl().notifyChangeEpisode(nextPosition, true);
                            } else {
                                getQiyiVideoView().showOrHideControl(true);
                            }
                            getQiyiVideoView().hideRightPanel(false);
                        }
                    } else {
                        isEnd = true;
                        // At the end of the list, the finished episode's first-frame cover is
                        // shown over the player.
                        getQiyiVideoView().initFirstFramGroup();
                        SimpleDraweeView draweeView = getQiyiVideoView().getFirstFrameView();
                        if (draweeView != null) {
                            draweeView.setVisibility(View.VISIBLE);
                            draweeView.setImageURI(mEpisodeModels.get(index).getFirst_frame_cover());
                        }
                        getQiyiVideoView().showOrHideControl(true);
                    }
                    ((IBaseVideoActivity) mContext).currentEpisodePlayFinish(mEpisodeModels.get(index), isEnd);
                    break;
                }
            }
        }
        if (isEnd) {
            if (getBarrageController() != null) {
                getBarrageController().clear();
            }
        }
    }


    public void upDateData(List<EpisodeModel> episodeModels, boolean isDetailBack) {
        // Replaces the list reference, not its contents, forwards it to the list controller, and
        // then refreshes the base controller's play data.
        this.mEpisodeModels = episodeModels;
        if (getVerticalListControl() != null) {
            getVerticalListControl().upDateData(this.mEpisodeModels, isDetailBack);
        }
        setControlPlayData();
    }

    @Override
    public void onVideoPlay() {
        super.onVideoPlay();
        getVerticalListControl().onVideoPlay();

    }

    @Override
    public void onControlPanelShow() {
        super.onControlPanelShow();
        if (getVerticalListControl() != null) {
            getVerticalListControl().onControlPanelShow();
        }

    }


    @Override
    public void onControlPanelHide() {
        super.onControlPanelHide();
        if (getVerticalListControl() != null) {
            getVerticalListControl().onControlPanelHide();
        }
    }

    @Override
    public void queryVideoDetailSuccess(VideoDetailBean mVideoDetailBean) {
        this.mVideoDetailBean = mVideoDetailBean;
        if (mContext instanceof IBaseVideoActivity) {
            ((IBaseVideoActivity) mContext).queryVideoDetailSuccess(mVideoDetailBean);
        }
        // combineEpisodeData must run before mEpisodeModels is replaced, because it reads the old
        // list to carry counts into the new one.
        if (mVideoDetailBean != null && mVideoDetailBean.getEpisodes() != null && mVideoDetailBean.getEpisodes().size() > 0) {
            combineEpisodeData(mVideoDetailBean.getEpisodes());
            mEpisodeModels = mVideoDetailBean.getEpisodes();
            upDateData(this.mEpisodeModels, true);
        }
    }

    @Override
    public void onPlayerComponentClicked(long specId, Object data) {
        super.onPlayerComponentClicked(specId, data);
        // Only the landscape component spec built from 16384 advances to the next episode.
        if (specId == ComponentSpec.makeLandscapeComponentSpec(16384)) {
            playNextEpisode();
        }
    }

    @Override
    public void videoOnError(PlayerError error) {
        // On a player error, the only action is hiding the cover of the current item.
        if (getCurrentPlayItem() != null) {
            getCurrentPlayItem().hideConver();
        }
    }

    void combineEpisodeData(List<EpisodeModel> list) {
    /*
    重新请求到了视频详情数据，里面也有点赞评论数量。如果重新请求内存的数据还是最新的，就需要更新下
     */
        if (mEpisodeModels != null && mEpisodeModels.size() > 0) {
            if (likeAndCommentMap != null && likeAndCommentMap.size() > 0) {
                for (EpisodeModel episodeModel : mEpisodeModels) {
                    for (EpisodeModel f : list) {
                        if (TextUtils.equals(f.getEntity_id(), episodeModel.getEntity_id())) {
                            // Local counts win only when the entity's query succeeded. The null
                            // check runs first so the unboxing in the second test never sees null.
                            // Every matching episode is carried over.
                            if (likeAndCommentMap.get(f.getEntity_id()) != null && likeAndCommentMap.get(f.getEntity_id()) == 3) {
                                f.setLike_count(episodeModel.getLike_count());
                                f.setComment_count(episodeModel.getComment_count());
                                f.setLiked(episodeModel.getLiked());
                                break;
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    public void queryHistoryResult(String qipuId, ComicHistoryOperationDBean historyBean) {
        super.queryHistoryResult(qipuId, historyBean);
        // Pushes the list again after the base class has handled the history result.
        upDateData(mEpisodeModels, false);
    }

    void queryOhterInfo() {
        String entityId = null;
        // Entity id preference: the current episode's id, then videoQipuId when videoEntityId is
        // empty, otherwise videoEntityId.
        if (currentPlayEpisodeModel != null && !TextUtils.isEmpty(currentPlayEpisodeModel.getEntity_id())) {
            entityId = currentPlayEpisodeModel.getEntity_id();
        } else if (TextUtils.isEmpty(videoEntityId)) {
            entityId = videoQipuId;
        } else {
            entityId = videoEntityId;
        }
        // Skips the request while a query is in flight (1) or has succeeded (3). A failed query
        // (2) is retried on the next call.
        if (!likeAndCommentMap.containsKey(entityId) || likeAndCommentMap.get(entityId) == 2 || likeAndCommentMap.get(entityId) == 0)
        {
        // Marking the entry as in flight before the request makes a repeat call, made before the
        // reply arrives, a no-op.
        likeAndCommentMap.put(entityId, 1);
        getDataController().queryVideoOtherInfo(entityId);
        }

    }

    @Override
    public void queryLikeAndCommentSuccess(FlatCommentCountModel.DataBean bean) {
        if (bean != null && mEpisodeModels != null) {
            for (EpisodeModel model : mEpisodeModels) {
                if (TextUtils.equals(model.getEntity_id(), bean.getId())) {
                    model.setLiked(bean.getIsLikeInt());
                    model.setLike_count(bean.getLikes());
                    model.setComment_count(bean.getCommentTotal());
                    // The state moves to 3 only for entities that queryOhterInfo registered.
                    if (likeAndCommentMap.get(model.getEntity_id()) != null) {
                        likeAndCommentMap.put(model.getEntity_id(), 3);
                    }
                    VerticalVideoItem videoItem = getCurrentPlayItem();
                    // The on-screen views are refreshed only when the current item shows this
                    // entity. The early return stops the fallback below from running.
                    if (videoItem != null && videoItem.getData() != null && TextUtils.equals(videoItem.getData().getEntity_id(), model.getEntity_id())) {
                        videoItem.upateLikeLay(model);
                        videoItem.updateCommentLay(model);
                    }
                    return;
                }
            }
            // If no episode matches the reply's id, the current item is redrawn from the first
            // episode's counts.
            VerticalVideoItem videoItem = getCurrentPlayItem();
            if (videoItem != null && mEpisodeModels != null && mEpisodeModels.size() > 0) {
                videoItem.upateLikeLay(mEpisodeModels.get(0));
                videoItem.updateCommentLay(mEpisodeModels.get(0));
            }
        }
    }

    public VerticalVideoItem getCurrentPlayItem() {
        return getVerticalListControl().getCurrentPlayItem();
    }

    @Override
    public void queryLikeAndCommentError(String entityId) {
        // Marks the entity as failed only if it is tracked, so that the next queryOhterInfo
        // retries it.
        if (likeAndCommentMap.get(entityId) != null) {
            likeAndCommentMap.put(entityId, 2);
        }
    }

    public void verticalListNotifyChangeEpisode(EpisodeModel episodeModel, int position) {
        boolean isSameWithOld = false;
        // The same episode is detected by a matching entity id or a matching list position.
        if (currentPlayEpisodeModel != null && TextUtils.equals(currentPlayEpisodeModel.getEntity_id(), episodeModel.getEntity_id())) {
            isSameWithOld = true;
        }
        if (currentPlayPosition == position) {
            isSameWithOld = true;
        }
        currentPlayEpisodeModel = episodeModel;
        currentPlayPosition = position;
        if (currentPlayEpisodeModel != null) {
            videoEntityId = currentPlayEpisodeModel.getEntity_id();
        }
        // For the same episode, playback is left alone and only the counts are fetched, if the
        // state allows it.
        if (isSameWithOld) {
            queryOhterInfo();
            return;
        } else if (getVerticalListControl().getCurrentPlayItem() != null) {
            // The mask view and the center pause view are rebound to the new item's views before
            // the episode switch.
            getMaskController().setIBaseVideolMaskView(getVerticalListControl().getCurrentPlayItem().getMaskView());
            getCenterPauseController().setmCenterPauseView(getVerticalListControl().getCurrentPlayItem().getVertical_center_pause());
        }
        getQiyiVideoView().showOrHideControl(false);
        videoChangeEpisode(episodeModel);
    }

    VerticalListController getVerticalListControl() {
        // The controller is created once and added to mActivityListenerList only at creation.
        // Because of this lazy creation, every caller in this class gets a non-null instance.
        if (mVerticalListController == null) {
            mVerticalListController = new VerticalListController(mContext, this, this.recyclerView);
            mActivityListenerList.add(mVerticalListController);
        }
        return mVerticalListController;
    }

    @Override
    public void videoChangeEpisode(EpisodeModel episodeModel) {
        super.videoChangeEpisode(episodeModel);
        queryOhterInfo();
        // The list is moved to the episode's sequence number with false, whereas playNextEpisode
        // passes a list index with true.
        getVerticalListControl().notifyChangeEpisode(episodeModel.getSequenceNum(), false);
    }

    @Override
    public void notifyPlayerComponentClicked(long specId, Object data) {
        super.notifyPlayerComponentClicked(specId, data);
        if (specId == ComponentSpec.makeLandscapeComponentSpec(65536)) {
            // The collection pingback code depends on the collectioned flag at the time of the
            // click.
            sendClickPingBack(rPage, "3400201", collectioned ? "tplayco_01" : "tplayco_02");
        } else if (specId == ComponentSpec.makePortraitComponentSpec(512)) {
            sendClickPingBack(rPage, "3400201", collectioned ? "tplayco_01" : "tplayco_02");
        } else if (specId == ComponentSpec.makeLandscapeComponentSpec(32) || specId == ComponentSpec.makePortraitComponentSpec(32)) {
            // For spec 32 in either orientation, the code is chosen by isClickToPause.
            if (isClickToPause) {
                sendClickPingBack(rPage, "3400401", "tplayp_02");
            } else {
                sendClickPingBack(rPage, "3400401", "tplayp_01");
            }
        } else if (specId == ComponentSpec.makeLandscapeComponentSpec(2)) {
            // For this spec, data is cast to Boolean to choose between the play and pause codes.
            sendClickPingBack("v-fullscreen_player", "hdfp0101", ((Boolean) data) == true ? "fplay_play" : "fplay_pause");
        } else if (specId == ComponentSpec.makeLandscapeComponentSpec(1)) {
            sendClickPingBack("v-fullscreen_player", "hdfp0101", "fplay_back");
        } else if (specId == ComponentSpec.makePortraitComponentSpec(1)) {
            sendClickPingBack("v-feeddetail", "hdvf0101", "v_back");
        }
    }
}
