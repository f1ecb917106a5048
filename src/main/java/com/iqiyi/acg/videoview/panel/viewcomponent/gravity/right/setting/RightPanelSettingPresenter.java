/*
 * Backs the right-side settings panel by bridging its view to two collaborators: the panel manager
 * inherited from the base presenter, which reaches the player, view registry and panel host, and
 * the hosting context when it is a DownloadView, which answers episode and download queries. The
 * constructor creates the RightPanelSettingView and binds itself as its presenter, so the view
 * calls back here for every read and click. Each method checks for missing collaborators and then
 * does nothing or returns a fallback value.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.setting;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.iface.DownloadView;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.AbsRightPanelCommonPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelManager;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import java.util.List;

import org.teldetix.video.util.DisplayUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 右侧面板控制类 (分享／亮度／全屏／下载)
 */
public class RightPanelSettingPresenter extends AbsRightPanelCommonPresenter<RightPanelSettingPresenterContract>
        implements RightPanelSettingPresenterContract{

    /**
     * Set only when the constructing context implements DownloadView; stays null otherwise, so the
     * download methods below do nothing or return null.
     */
    private DownloadView mINormalVideoActivity;

    public RightPanelSettingPresenter(Context context, ViewGroup parentView) {
        super(context);
        // The view is created and given this presenter before it is shown, because its updateView
        // reads all panel state through the presenter.
        mView = new RightPanelSettingView(context, parentView);
        mView.setPresenter(this);
        if (context instanceof DownloadView) {
            mINormalVideoActivity = (DownloadView) context;
        }
    }

    @Override
    public int getVideoScaleType() {
        // Falls back to 4 when no manager or player is available, so the view still gets a
        // definite scale type.
        return mManager != null && mManager.getPlayer() != null ? mManager.getPlayer().getVideoScaleType() : 4;
    }

    @Override
    public boolean isSkipSlide() {
        // Reports false when there is no manager or player, so the skip toggle shows as
        // unselected.
        return mManager != null && mManager.getPlayer() != null && mManager.getPlayer().isSkipSlide();
    }

    @Override
    public void skipSlide() {
        if (mManager != null && mManager.getPlayer() != null) {
            mManager.getPlayer().skipSlide();
        }
    }

    @Override
    public void changeVideoScaleMode(int scaleType) {
        if (mManager != null && mManager.getPlayer() != null) {
            mManager.getPlayer().changeVideoScaleMode(scaleType);
        }
    }

    @Override
    public void downLoadClick() {
        if (mINormalVideoActivity == null) {
            return;
        }
        mINormalVideoActivity.downLoadClick();
    }

    @Override
    public EpisodeModel getCurrentEpisode() {
        // Returns null without a DownloadView host; the view then treats the episode as not
        // downloadable and shows the restricted state.
        if (mINormalVideoActivity == null) {
            return null;
        }
        return mINormalVideoActivity.getCurrentEpisode();
    }

    @Override
    public List<DownloadObject> getFinishedVideosByAid() {
        if (mINormalVideoActivity == null) {
            // The view treats null here as nothing finished, so the download state stays at 2
            // rather than 3.
            return null;
        }
        return mINormalVideoActivity.getFinishedVideosByAid();
    }

    @Override
    public void onShareClick(String type) {
        // Share clicks are forwarded to the manager's view registry, and silently dropped when
        // either is absent.
        if (mManager != null && mManager.getViewRegistry() != null) {
            mManager.getViewRegistry().onShareClick(type);
        }
    }

    @Override
    public void sendClickPingBack(String page, String BlockValue, String RseatValue) {
        if (mManager != null && mManager.getViewRegistry() != null) {
            mManager.getViewRegistry().sendClickPingBack(page, BlockValue, RseatValue);
        }
    }

    @Override
    public void hidePanelWithAnim() {
        if (mManager != null) {
            mManager.hidePanelAnimated(true);
        }
    }

    @Override
    public boolean isShowFeatures() {
        return mManager != null && mManager.getViewRegistry() != null && mManager.getViewRegistry().shouldShowFeatures();
    }

    @Override
    public void showRightDownLoadPanel() {
        if (mManager != null && mManager.getPanel() != null) {
            // The current panel is closed without animation first, so it is gone before right
            // panel 10 is shown.
            mManager.hidePanelAnimated(false);
            mManager.getPanel().showRightPanel(10);
        }
    }

    @Override
    public boolean canScale() {
        if (mManager != null && mManager.getPlayer() != null) {
            // Reads the current video's dimensions; without video info, scaling is reported as
            // unavailable.
            QYVideoInfo videoInfo = mManager.getPlayer().getQYVideoView().getVideoInfo();
            if (videoInfo == null) {
                return false;
            }
            // Compares the height-to-width ratios of video and screen: a 1080x1920 video on a
            // 1080x1920 screen gives equal ratios and returns false, while a 1920x1080 video there
            // gives 0.5625 against about 1.78 and returns true.
            float videoHW = videoInfo.getHeight() / (float) videoInfo.getWidth();
            float screenHW = DisplayUtils.getScreenHeight() / (float)DisplayUtils.getScreenWidth();
            return videoHW != screenHW;
        }
        return false;
    }
}
