/*
 * Runs a video player page for a single feed. It builds the player view and puts a mask view over
 * it. It fills custom portrait top and bottom control bars from a FeedModel, which comes from the
 * launching Intent or later from the network. Clicks from those bars send pingbacks and update
 * mFeedModel at once. Network work is handed to ViewerDataController, whose callbacks return here
 * to update the bars and post EventBus messages. A replay view is inflated once, the first time
 * playback ends, and is hidden again whenever playback restarts.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.common.activitylistener.ActivityListener;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.message.MessageEvent;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.activity.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videocomponent.iface.IViewerBottomComponent;
import com.iqiyi.acg.videocomponent.iface.IViewerPlayController;
import com.iqiyi.acg.videocomponent.iface.IViewerTopComponent;
import com.iqiyi.acg.videocomponent.presenter.ViewerPlayerPresenter;
import com.iqiyi.acg.videocomponent.utils.VideoScreenUtils;
import com.iqiyi.acg.videocomponent.widget.ViewerVideoMaskView;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeViewerBottomComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.ViewerPortraitBottomComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.ViewerPortraitTopComponent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.commonwidget.event.BaseFeedEvent;
import com.iqiyi.commonwidget.event.BaseUserEvent;
import com.iqiyi.commonwidget.event.DeleteFeedEvent;
import com.iqiyi.commonwidget.event.FeedCacheManagerEvent;
import com.iqiyi.commonwidget.event.LikeFeedEvent;
import com.iqiyi.commonwidget.feed.FollowAnimConstants;
import com.iqiyi.commonwidget.loading.SimpleLoadingDialog;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.velreren.baselib.utils.app.IntentUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The same instance is registered as the listener of both portrait bars, of the center pause
 * controller and of the data controller, so all of their callbacks land in this class.
 */
public class ViewerPlayController extends BasePlayerController implements ActivityListener, IViewerTopComponent
        ,IViewerBottomComponent, ViewerPlayerPresenter.IViewerPlayerPresent {

    /**
     * The feed being shown; it stays null until getIntentData or getNetFeedSuccess sets it. Like
     * and follow handlers change it in place, so later calls to setPlayerControlData show the
     * local state.
     */
    FeedModel mFeedModel;

    /**
     * Created on first use by showLoadingDialog and dismissed by hideLoadingDialog when a delete
     * request finishes either way.
     */
    SimpleLoadingDialog mLoadingDialog;
    /**
     * Optional receiver for input and comment clicks; each use is null-checked, so clicks are
     * simply dropped when it is unset.
     */
    IViewerPlayController mIViewerPlayController;

    public void setIViewerPlayController(IViewerPlayController mIViewerPlayController) {
        this.mIViewerPlayController = mIViewerPlayController;
    }

    /**
     * Sits in the player's mask container; its top bar is hidden in the constructor and made
     * invisible whenever the control panel shows.
     */
    ViewerVideoMaskView mViewerVideoMaskView;
    ViewerPortraitTopComponent viewerVideoTopComponent;

    ViewerPortraitBottomComponent viewerVideoBottomComponent;

    /**
     * Stays null until the first playNextEpisode that finds a first-frame container; after that it
     * is only toggled between VISIBLE and GONE.
     */
    View replayView;

    /**
     * The order of steps matters. configVideoView must run before setPlayerControlData, which
     * skips any bar that is still null. The mask view must be handed to the mask controller before
     * setMaskStatu is called.
     */
    public ViewerPlayController(Context context, ViewGroup view) {
        super(context, view);

        // Index 0 puts the video view beneath every other child already in rootView.
        rootView.addView(getQiyiVideoView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        getCenterPauseController().setmCenterPauseView(rootView.findViewById(R.id.center_pause_view));

        mViewerVideoMaskView = new ViewerVideoMaskView(mContext);
        configVideoView();
        getQiyiVideoView().getMask_container().addView(mViewerVideoMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getMaskController().setIBaseVideolMaskView(mViewerVideoMaskView);

        mViewerVideoMaskView.getMask_top_lay().setVisibility(View.GONE);
        // The cover is set here only for a feed with a positive id and video info; otherwise the
        // cover is left to getNetFeedSuccess.
        if (mFeedModel != null && mFeedModel.getFeedid() > 0 && mFeedModel.getVideoInfo() != null) {
            getMaskController().setConverUrl(mFeedModel.getVideoInfo().getFirstFrameCover());
        }

        getMaskController().setMaskStatu(false);

        playVideo();
        setPlayerControlData();
    }

    /**
     * The tag reflects the state at click time: tplayp_02 while playing, tplayp_01 otherwise.
     */
    @Override
    public void centerPauseClick() {

        if (isVideoPlaying()) {
            sendClickPingBack(rPage, "3400401","tplayp_02");
        } else {
            sendClickPingBack(rPage, "3400401","tplayp_01");
        }
    }

    /**
     * Created once, on first use. It gets this controller as its presenter callback and is added
     * to mActivityListenerList only at creation, so repeated calls add no duplicates.
     */
    @Override
    ViewerDataController getDataController() {

        if (mBaseDataController == null) {
            mBaseDataController = new ViewerDataController(mContext, this);
            ((ViewerDataController)mBaseDataController).setIViewerPlayerPresent(this);
            mActivityListenerList.add(mBaseDataController);
        }
        return (ViewerDataController) mBaseDataController;
    }

    @Override
    void getIntentData() {
        super.getIntentData();
        Activity activity = (Activity)mContext;
        // A missing extra leaves mFeedModel null, which every later null check treats as "no
        // feed".
        mFeedModel = (FeedModel) IntentUtils.getSerializableExtra(activity.getIntent(), "FEED_CONTENT");
    }

    /**
     * Only the portrait bottom bar receives the cloud config; onControlPanelShow calls this again
     * each time the panel appears.
     */
    @Override
    public void requestCloudSuccess(CloudConfigBean mCloudConfigBean) {

        if (viewerVideoBottomComponent != null) {
            viewerVideoBottomComponent.requestCloudSuccess(mCloudConfigBean);
        }

    }

    // 网络请求到feed后刷新封面和控件数据
    public void getNetFeedSuccess(FeedModel mFeedModel) {

        // The stored feed is replaced even by null. The cover changes only when video info exists,
        // and setPlayerControlData then does nothing for a null feed.
        this.mFeedModel = mFeedModel;
        if (mFeedModel != null && mFeedModel.getVideoInfo() != null) {
            getMaskController().setConverUrl(mFeedModel.getVideoInfo().getFirstFrameCover());
        }
        setPlayerControlData();
    }

    /**
     * Both portrait bars share the portrait anchor layout and call back into this class. The
     * landscape top bar enables everything except the "more" option and collection. The landscape
     * bottom bar gets no listener here. The finished config takes effect only through
     * configureVideoView at the end.
     */
    void configVideoView() {

        VideoViewConfig mVideoViewConfig = new VideoViewConfig();

        viewerVideoTopComponent = new ViewerPortraitTopComponent((Activity)mContext, (RelativeLayout )getQiyiVideoView().getAnchorPortraitControl());
        viewerVideoTopComponent.setIViewerVideoTopComponent(this);
        mVideoViewConfig.portraitTopConfig(viewerVideoTopComponent);

        mVideoViewConfig.landscapeTopConfig(new LandscapeTopConfigBuilder()
                .enableAll()
                .optionMore(false)
                .collection(false)
                .build());

        viewerVideoBottomComponent = new ViewerPortraitBottomComponent(mContext, (RelativeLayout)getQiyiVideoView().getAnchorPortraitControl());
        viewerVideoBottomComponent.setIViewerBottomComponent(this);
        mVideoViewConfig.portraitBottomConfig(viewerVideoBottomComponent);

        LandscapeViewerBottomComponent mLandscapeBottomComponent = new LandscapeViewerBottomComponent(mContext, (RelativeLayout)getQiyiVideoView().getAnchorLandscapeControl());
        mVideoViewConfig.landscapeBottomConfig(mLandscapeBottomComponent);

        getQiyiVideoView().configureVideoView(mVideoViewConfig);
    }

    @Override
    CenterPauseController getCenterPauseController() {

        // Built once with this controller as two of its callbacks, and registered in the listener
        // list only at creation.
        if (mCenterPauseController == null) {
            mCenterPauseController = new NormalCenterPauseController(mContext,this, this, rootView);
            mActivityListenerList.add(mCenterPauseController);
        }

        return mCenterPauseController;
    }

    @Override
    public void onControlPanelShow() {
        super.onControlPanelShow();
        if (mViewerVideoMaskView != null && mViewerVideoMaskView.getMask_top_lay() != null) {
            mViewerVideoMaskView.getMask_top_lay().setVisibility(View.INVISIBLE);
        }
        // 控制面板显现时读取云控
        requestCloudSuccess(getCommentCloudControl().mCloudConfigBean);
    }

    /**
     * While the replay view is showing, hiding the panel is followed by showOrHideControl(true),
     * the same call playNextEpisode makes after it shows the replay view.
     */
    @Override
    public void onControlPanelHide() {
        super.onControlPanelHide();

        if (replayView != null && replayView.getVisibility() == View.VISIBLE) {
            showOrHideControl(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setVideoViewSize(newConfig.orientation);
    }

    /**
     * The orientation argument is passed through, but width and height are always the current
     * full-screen size from VideoScreenUtils.
     */
    @Override
    void setVideoViewSize(int orientation) {

        getQiyiVideoView().getQYVideoView().doChangeVideoSize(VideoScreenUtils.getScreenWidth(mContext), VideoScreenUtils.getScreenHeight(mContext), orientation, 0);
    }

    /**
     * On the first call the replay view is inflated and added, but only if initFirstFramGroup
     * leaves a first-frame container; later calls just make it visible again. Clicking it calls
     * playVideo, which hides it.
     */
    @Override
    void playNextEpisode() {
        super.playNextEpisode();

        // 播放结束:展示重播按钮
        if (replayView != null) {
            replayView.setVisibility(View.VISIBLE);
        } else {
            getQiyiVideoView().initFirstFramGroup();
            if (getQiyiVideoView().getFirstFrameContainerView() != null) {
                // It is inflated with a null parent; addView below then attaches it with the
                // container's default layout params.
                replayView = LayoutInflater.from(mContext).inflate(R.layout.player_mask_replay_view, null);
                replayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo();
                    }
                });

                getQiyiVideoView().getFirstFrameContainerView().addView(replayView);
            }

        }
        showOrHideControl(true);

        // 同时显示第一帧图片
        String img;
        if (mFeedModel != null && mFeedModel.getVideoInfo() != null) {
            img = mFeedModel.getVideoInfo().getFirstFrameCover();
        } else {
            img = mVideoDetailBean != null ? mVideoDetailBean.getImage_url() : "";
        }

        // The image is set only when the first-frame view exists; otherwise this step does
        // nothing.
        if (getQiyiVideoView().getFirstFrameView() != null) {
            getQiyiVideoView().getFirstFrameView().setVisibility(View.VISIBLE);
            getQiyiVideoView().getFirstFrameView().setImageURI(img);
        }

    }

    /**
     * This is also the replay click handler and the constructor's last step before data is set.
     * Because of that, the mask is reset and the replay view hidden each time playback starts.
     */
    @Override
    public void playVideo() {
        super.playVideo();

        getMaskController().setMaskStatu(false);

        if (replayView != null) {
            replayView.setVisibility(View.GONE);
        }
    }

    @Override
    public void titleBackClick() {
        sendClickPingBack(rPage, "hdvv0101","v_back");
        // The cast assumes mContext is an Activity; the pingback is sent before the null check.
        if (mContext != null) {
            ((Activity)mContext).finish();
        }
    }

    /**
     * This assumes the hosting context implements IBaseVideoActivity.
     */
    @Override
    public void titleMoreClick() {
        ((IBaseVideoActivity)mContext).onMoreClick();
    }

    /**
     * The pingback is sent before the login check, so clicks by logged-out users are still
     * counted. The bar and the feed both go to the sending state before the request;
     * onFollowSuccess or onFollowFailed then settles them.
     */
    @Override
    public void titleAttentionClick(String authorId) {
        sendClickPingBack(rPage, "hdvv0101","v_follow");
        if (!isLogin()) {
            toLogin();
            return;
        }
        viewerVideoTopComponent.setAttentionState(FollowAnimConstants.ATTENTION_STATE_SENDING);
        getDataController().followAuthor(authorId);

        if (mFeedModel != null) {
            mFeedModel.setFollowState(FollowAnimConstants.ATTENTION_STATE_SENDING);
        }

    }

    @Override
    public boolean onBackPressed() {

        boolean pre = super.onBackPressed();

        return pre;
    }

    @Override
    public void titleUserClick(String authorId) {
        sendClickPingBack(rPage, "hdvv0101","v_user");

        getDataController().toUserDetail(authorId);
    }

    @Override
    public void contentAction() {
        sendClickPingBack(rPage, "hdvv0104","comment_edit");
        // The input flag is set before the listener is told about the click.
        setInputActivityWorking(true);
        if (mIViewerPlayController != null) {
            mIViewerPlayController.inputContentClick();
        }
    }

    @Override
    public void commentAction() {
        sendClickPingBack(rPage, "hdvv0104","v_comment");
        if (mIViewerPlayController != null) {
            mIViewerPlayController.intputCommentClick();
        }
    }

    /**
     * The second pingback's tag is taken before the toggle, so it names the action about to
     * happen. The state is then changed before the request is sent. For example, an unliked feed
     * with 10 likes becomes liked with 11. Event code 22 is posted for a like and 23 for an
     * unlike, both carrying the new count.
     */
    @Override
    public void likeAction() {
        sendClickPingBack(rPage, "hdvv0104","v_like");
        if (mFeedModel == null) {
            return;
        }
        String tag = mFeedModel.isLiked() ? "feeddetail_unlike" : "feeddetail_like";
        sendClickPingBack(rPage, "2500104",tag);
        if (!isLogin()) {
            toLogin();
            return;
        }
        mFeedModel.setLiked(!mFeedModel.isLiked());
        mFeedModel.setLikeCount(mFeedModel.getLikeCount() + (mFeedModel.isLiked() ? 1 : -1));

        EventBus.getDefault().post(new MessageEvent(mFeedModel.isLiked() ? 22 : 23,
                new LikeFeedEvent(mFeedModel.getFeedid() + "", mFeedModel.getLikeCount())));

        viewerVideoBottomComponent.setLiked(mFeedModel.isLiked());
        viewerVideoBottomComponent.setLikeCount(mFeedModel.getLikeCount());
        viewerVideoBottomComponent.onLikeChanged(mFeedModel.isLiked());

        // The request follows the new state, so a like sends doLikeFeed and an unlike sends
        // doUnLikeFeed.
        if (mFeedModel.isLiked()) {
            getDataController().doLikeFeed(mFeedModel.getFeedid() + "", mFeedModel.getUid());
        } else {
            getDataController().doUnLikeFeed(mFeedModel.getFeedid() + "", mFeedModel.getUid());
        }
    }

    /**
     * This opens CommunityHalfVideoActivity with the video id and the whole feed, then finishes
     * this page. Without a feed or video info, only the pingback is sent.
     */
    @Override
    public void detailAction() {
        sendClickPingBack(rPage, "hdvv0103","v_detail");
        if (mFeedModel != null && mFeedModel.getVideoInfo() != null) {
            Intent mIntent = new Intent(mContext, CommunityHalfVideoActivity.class);
            mIntent.putExtra("QIPU_ID", mFeedModel.getVideoInfo().getVideoId());
            mIntent.putExtra("FEED_CONTENT", mFeedModel);
            mContext.startActivity(mIntent);

            ((Activity)mContext).finish();
        }
    }

    @Override
    public void feedTitleAction() {

        detailAction();
    }

    /**
     * This only makes sure a feed object exists. The bean passed in is not stored here, so the new
     * empty FeedModel lets later null checks pass.
     */
    @Override
    public void queryVideoDetailSuccess(VideoDetailBean mVideoDetailBean) {
        if (mFeedModel == null) {
            mFeedModel = new FeedModel();
        }
    }

    /**
     * The bottom bar shows the title, or the description when the title is empty. isListScene is
     * true only when playMode is 1.
     */
    void setPlayerControlData() {
        if (mFeedModel != null) {

            if (viewerVideoTopComponent != null) {
                viewerVideoTopComponent.setData(mFeedModel.getUser(),mFeedModel.getCreateTime(), mFeedModel.getFollowState());
            }

            if (viewerVideoBottomComponent != null) {
                boolean isListScene = false;
                if (mFeedModel.getVideoInfo() != null && mFeedModel.getVideoInfo().getPlayMode() == 1) {
                    isListScene = true;
                }

                viewerVideoBottomComponent.setData(TextUtils.isEmpty(mFeedModel.getTitle()) ? mFeedModel.getDescription() : mFeedModel.getTitle()
                        , mFeedModel.getCommentCount(), mFeedModel.getLikeCount(), mFeedModel.isLiked(), isListScene);
            }
        }
    }

    @Override
    public void videoChangeEpisode(EpisodeModel mEpisodeModel) {
        super.videoChangeEpisode(mEpisodeModel);
    }

    // 删除feed回调
    @Override
    public void deleteFeedSuccess(String feedId) {
        // Ids are compared as strings, so feed 42 matches "42". No feed or a different id is
        // reported as a failed delete.
        hideLoadingDialog();
        if (mFeedModel == null || !TextUtils.equals(mFeedModel.getFeedid() + "", feedId)) {
            ToastUtils.defaultToast(mContext, R.string.delete_flat_comment_failed);
        } else {

            EventBus.getDefault().post(new MessageEvent(15,new DeleteFeedEvent(mFeedModel.albumId, feedId)));

            ToastUtils.defaultToast(mContext, "删除成功~");
            PrePublishBean mBean = new PrePublishBean();
            // A non-numeric id is swallowed here, leaving the bean with its default feedId; the
            // cache message and finish still happen.
            try {
                mBean.feedId = Long.parseLong(feedId);
                mBean.setUploadStatu(4);
            } catch (Exception e) {
            }

            sendDeleteMsg(mBean);
            ((Activity)mContext).finish();
        }
    }

    @Override
    public void deleteFeedFail(String feedId) {
        hideLoadingDialog();
        // The message is chosen by network availability when the failure arrives, not when the
        // request was sent.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.defaultToast(mContext, R.string.network_invalid_error);
        } else {
            ToastUtils.defaultToast(mContext, R.string.delete_flat_comment_failed);
        }
    }

    void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The event bus hears first, with code 9 and cache action 3. Then the publish component is
     * asked through March to delete its cached copy by id and status; the result of lExecuteAndGet
     * is ignored.
     */
    void sendDeleteMsg(PrePublishBean mBean) {

        EventBus.getDefault().post(new MessageEvent(9,
                new FeedCacheManagerEvent(3,mBean)));

        March.RequestBuilder build = March.obtain("FeedPublishComponent", mContext, "ACTION_DELETE_CACHE_FEED");
        build.extra("FEED_ID", mBean.feedId);
        build.extra("FEED_STATU", mBean.getFeedStatu());
        build.build().lExecuteAndGet();
    }

    @Override
    public void onFollowSuccess(String authorId) {

        // Code 20 is posted with the author id before the follow task runs and the UI updates.
        EventBus.getDefault().post(new MessageEvent(20,new BaseUserEvent(authorId)));

        getDataController().doFollowTask(ViewerPlayController.class.getSimpleName());

        viewerVideoTopComponent.setAttentionState(FollowAnimConstants.ATTENTION_STATE_SUCCESS);
        if (mFeedModel != null) {
            mFeedModel.setFollowed(true);
            mFeedModel.setFollowState(FollowAnimConstants.ATTENTION_STATE_SUCCESS);
        }
    }

    /**
     * Both the bar and the feed go back to the initial state, and followed is cleared.
     */
    @Override
    public void onFollowFailed(String authorId, Throwable e) {
        ToastUtils.defaultToast(mContext, R.string.community_feed_follow_failed);

        viewerVideoTopComponent.setAttentionState(FollowAnimConstants.ATTENTION_STATE_INIT);
        if (mFeedModel != null) {
            mFeedModel.setFollowed(false);
            mFeedModel.setFollowState(FollowAnimConstants.ATTENTION_STATE_INIT);
        }
    }

    /**
     * This shows the count already held in mFeedModel; it does not change the count itself.
     */
    public void sendCommentSuccess() {
        viewerVideoBottomComponent.setCommentCount(mFeedModel.getCommentCount());
    }
    /**
     * As in sendCommentSuccess, the count is read from mFeedModel. Code 29 is then posted with the
     * feed id.
     */
    public void deleteCommentSuccess() {
        viewerVideoBottomComponent.setCommentCount(mFeedModel.getCommentCount());
        EventBus.getDefault().post(new MessageEvent(29,new BaseFeedEvent(mFeedModel.getFeedid() + "")));
    }

    @Override
    public void queryLikeAndCommentSuccess(FlatCommentCountModel.DataBean mData) {

    }

    @Override
    public void queryLikeAndCommentError(String errorMsg) {

    }

    @Override
    public void onDoLikeFeedFailed(boolean isLikeRequest, ApiException e) {

    }

    /**
     * Login is required first. The positive button closes the dialog, shows the loading dialog and
     * starts the delete. deleteFeedSuccess or deleteFeedFail later hides the loading dialog.
     */
    public void showDeleteFeedConfirmDialog() {
        if (!isLogin()) {
            toLogin();
            return;
        }
        final CartoonDialogDefault confirmDialog = new CartoonDialogDefault(mContext);
        confirmDialog.setMessage(com.iqiyi.acg.commentcomponent.R.string.confirm_delete_tip);
        confirmDialog.setPositiveButton(com.iqiyi.acg.commentcomponent.R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                showLoadingDialog();
                getDataController().deleteFeed(mFeedModel.getFeedid()+ "");
            }
        });
        confirmDialog.setNegativeButton(com.iqiyi.acg.commentcomponent.R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * A single dialog instance is reused across deletes.
     */
    void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new SimpleLoadingDialog(mContext);
        }

        mLoadingDialog.show();
    }

    /**
     * The base handler runs first. The id is then matched against landscape or portrait specs
     * built from fixed flag values, and each matching branch sends its own pingback. In the
     * play/pause branches, a click that is not a pause on a finished video hides the replay view,
     * because playback is about to restart.
     */
    @Override
    public void notifyPlayerComponentClicked(long componentId, Object args) {
        super.notifyPlayerComponentClicked(componentId, args);
        if (componentId == ComponentSpec.makeLandscapeComponentSpec(16777216L)) {

            sendClickPingBack("v-viewer","hdvv0101","v_more");
        }
        else if (componentId == ComponentSpec.makeLandscapeComponentSpec(65536L)
                || componentId == ComponentSpec.makePortraitComponentSpec(512L)) {

            // The collection tag follows the current collectioned flag: tplayco_02 when set,
            // tplayco_01 otherwise.
            sendClickPingBack(rPage, "3400401",collectioned? "tplayco_02" : "tplayco_01");
        }
        else if (componentId == ComponentSpec.makePortraitComponentSpec(2048L)) {

            sendClickPingBack(rPage, "hdvv0102","v_full");
        }
        else if (componentId == ComponentSpec.makeLandscapeComponentSpec(32L)
                || componentId == ComponentSpec.makePortraitComponentSpec(32L)) {
            if (isClickToPause) {
                sendClickPingBack(rPage, "3400401", "tplayp_02");
            } else {
                // 已经播放完,且又不是点击下暂停
                if (isVideoPlayFinish()) {
                    if (replayView != null) replayView.setVisibility(View.GONE);
                }
                sendClickPingBack(rPage, "3400401", "tplayp_01");
            }
        }
        else if (componentId == ComponentSpec.makePortraitComponentSpec(2L)) {
            if (isClickToPause == false) {
                if (isVideoPlayFinish()) {
                    if (replayView != null) replayView.setVisibility(View.GONE);
                }
            }

        }
        else if (componentId == ComponentSpec.makeLandscapeComponentSpec(2L)) {

            if (isClickToPause == false) {
                if (isVideoPlayFinish()) {
                    if (replayView != null) replayView.setVisibility(View.GONE);
                }
            }

            // args is cast to boolean here, so this component must pass a Boolean; true gives
            // fplay_play and false gives fplay_pause.
            sendClickPingBack("v-fullscreen_player", "hdfp0101",(boolean) args ? "fplay_play":"fplay_pause");
        }
        else if (componentId == ComponentSpec.makeLandscapeComponentSpec(1L)) {
            sendClickPingBack("v-fullscreen_player", "hdfp0101","fplay_back");
        } else if (componentId == ComponentSpec.makePortraitComponentSpec(1L)) {
            sendClickPingBack("v-feeddetail", "hdvf0101", "v_back");
        }
    }
}
