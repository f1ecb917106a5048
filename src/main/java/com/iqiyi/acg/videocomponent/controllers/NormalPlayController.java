/*
 * Drives the standard episode player inside a given root view. The constructor binds the
 * center-pause button, cover mask and barrage container, sizes the player to 16:9, then either
 * starts playback at once or first queries watch history. The player view and pause controller are
 * created lazily by getters and cached in inherited fields, so later calls reuse them. Component
 * clicks go through notifyPlayerComponentClicked, which lets the base class act first and then
 * sends a click ping-back chosen by the component spec.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryOperationDBean;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.INormalPlayController;
import com.iqiyi.acg.videocomponent.widget.ViewerVideoMaskView;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.iqiyi.acg.videoview.player.VideoPlayerPresenter;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import org.velreren.basecore.utils.ScreenTool;

public class NormalPlayController extends BasePlayerController implements INormalPlayController {

    ViewerVideoMaskView mComicVideoMaskView;

    public NormalPlayController(Context context, ViewGroup rootView) {
        super(context, rootView);
        addVideoFamily();
        // With both ids present, a one-item episode list holding the entity id is built and
        // playback starts right away. With only the qipu id, playback waits for
        // queryHistoryResult. With neither id, or only an entity id, nothing is started here.
        if (TextUtils.isEmpty(videoQipuId) || TextUtils.isEmpty(videoEntityId)) {
            if (!TextUtils.isEmpty(videoQipuId)) {
                //只有qipuId 时先查询历史
                queryVideoHistory(videoQipuId);
            }
        } else {
            EpisodeModel episodeModel = new EpisodeModel();
            episodeModel.setEntity_id(videoEntityId);
            mEpisodeModels.add(episodeModel);
            queryVideoDetail(videoQipuId);
            playVideo();
        }
    }

    @Override
    public void onVideoPlay() {
        super.onVideoPlay();

    }

    @Override
    public void queryLikeAndCommentError(String s) {

    }

    @Override
    public void queryLikeAndCommentSuccess(FlatCommentCountModel.DataBean dataBean) {

    }

    void addVideoFamily() {
        getCenterPauseController().setmCenterPauseView(rootView.findViewById(R.id.center_pause_view));
        mComicVideoMaskView = rootView.findViewById(R.id.comic_video_mask_view);
        mSendBarrageContainer = rootView.findViewById(R.id.send_barrage_container);
        getMaskController().setIBaseVideolMaskView(mComicVideoMaskView);
        // The cover URL is set only if detail data already exists at this point; otherwise this
        // method leaves the mask without one.
        if (mVideoDetailBean != null) {
            getMaskController().setConverUrl(mVideoDetailBean.getImage_url());
        }

        ViewGroup.LayoutParams layoutParam = getQiyiVideoView().getLayoutParams();
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is the screen width scaled to 16:9. For example, a width of 1080 gives 1080 * 9 /
        // 16 = 607.5, which rounds to 608.
        layoutParam.height =  Math.round(ScreenTool.getWidth(mContext) * 9f / 16f);
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The root view gets the same height, so the container matches the player.
        lp.height = layoutParam.height;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the player for the new orientation after the base class has handled the change.
        setVideoViewSize(newConfig.orientation);
    }

    @Override
    public View getCaptureFlashOfLightView() {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(R.id.flash_of_light);
    }

    @Override
    CenterPauseController getCenterPauseController() {
        // Created once, and added to mActivityListenerList only at creation, so it is never
        // registered twice.
        if (mCenterPauseController == null) {
            mCenterPauseController = new NormalCenterPauseController(mContext, this, this, rootView);
            mActivityListenerList.add(mCenterPauseController);
        }
        return mCenterPauseController;
    }

    @Override
    public QiyiVideoView getQiyiVideoView() {
        // The first call finds the view and wires its listeners and presenter callbacks to this
        // controller. The configuration below is applied only on that call, so later changes need
        // their own configureVideoView call.
        if (mQiyiVideoView == null) {
            mQiyiVideoView = rootView.findViewById(R.id.qy_video_view);
            mQiyiVideoView.setVideoViewListener(mVideoViewListener);
            ((VideoPlayerPresenter)mQiyiVideoView.getPresenter()).setOutNetworkChanged(this);
            ((VideoPlayerPresenter)mQiyiVideoView.getPresenter()).setIfaceVideoPlayerPresenter(this);
            mQiyiVideoView.setPlayerComponentClickListener(this);
            VideoViewConfig config = new VideoViewConfig();
            //share 分享
            //back 返回按钮
            config.portraitTopConfig(new PortraitTopConfigBuilder().share(true).back(true).build());
            //optionMore 更多按钮
            config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll().optionMore(false).build());
            config.landscapeBottomConfig(new LandscapeBottomConfigBuilder().enableAll().build());
            config.lockScreenConfig(false, true);
            mQiyiVideoView.configureVideoView(config);
        }
        return mQiyiVideoView;
    }

    public void expandViewStateChanged(boolean isExpand) {
        // Collapsing the expanded view tells the pause controller that playback is running again;
        // expanding does nothing here.
        if (!isExpand && getCenterPauseController() != null) {
            getCenterPauseController().onVideoPlay();
        }
    }

    @Override
    public void queryVideoDetailError(String s) {
        super.queryVideoDetailError(s);
    }

    @Override
    public void queryHistoryResult(String qipuID, ComicHistoryOperationDBean bean) {
        super.queryHistoryResult(qipuID, bean);
        // Completes the qipu-id-only path from the constructor: playback starts once the history
        // result arrives.
        playVideo();
    }

    @Override
    public void centerPauseClick() {
    }

    @Override
    public void notifyPlayerComponentClicked(long componentSpec, Object data) {
        // The base class handles the click first; this override only adds ping-backs and the
        // barrage toggle. Specs are compared exactly, and only the first matching branch runs.
        super.notifyPlayerComponentClicked(componentSpec, data);
        if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(16777216L)) {//分享
            sendClickPingBack("player", "videoshare01", "videosharepl");

        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(65536L
                ) || componentSpec == ComponentSpec.makePortraitComponentSpec(512L)) {//收藏
            // The ping-back value depends on the inherited collectioned flag at the moment of the
            // click.
            sendClickPingBack(rPage, "3400201", collectioned ? "tplayco_01" : "tplayco_02");

        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(2L)
                || componentSpec == ComponentSpec.makePortraitComponentSpec(2L)) {//暂停/播放
            // For the play/pause spec data must be a Boolean. Any other type fails the cast, and
            // null fails on unboxing.
            boolean isPlay = (Boolean) data;
            sendClickPingBack(rPage, "3400201", isPlay ? "tplayp_01" : "tplayp_02");

        } else if (componentSpec == ComponentSpec.makePortraitComponentSpec(1L)
                || componentSpec == ComponentSpec.makeLandscapeComponentSpec(1L)) {//back
            sendClickPingBack(rPage, "3400201", "tplayquit");

        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(16L)) {//弹幕状态
            // Changes the barrage state only if a barrage controller exists; any other spec falls
            // through with no action.
            if (getBarrageController() != null)
                getBarrageController().changeBarrageState(3);
        }
    }

}
