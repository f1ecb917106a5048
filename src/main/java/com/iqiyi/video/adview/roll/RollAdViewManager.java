package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.QYAdType;
import com.iqiyi.video.qyplayersdk.cupid.data.AdViewWrapper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;
import org.velreren.basecore.utils.ScreenTool;

import java.util.HashMap;
import java.util.List;

/**
 * The roll (pre-roll, mid-roll) ad's manager, which QYAdPresenter makes by name over its ad layer.
 * The ad SDK is a stand-in that serves no roll ad, so this manager has no view of its own (no
 * skip button, countdown or detail bar): it keeps the ad the presenter hands it, tells the
 * presenter while a roll ad takes the screen (the whole corner ad steps aside) and gives the place
 * back when the ad is hidden, knows the tvid of an interactive ad's branch video while it plays, and
 * hands a click on the ad on to the player and the ad's click-through.
 */
public class RollAdViewManager implements IQYAdContract.IQYRollAdView {

    private final Context context;
    private final PlayerCupidAdController player;
    private IQYAdContract.IQYAdPresenter presenter;
    private CupidAD<PreAD> cupidAd;
    /** The branch video of the interactive ad now playing, between branch begin and end. */
    private String branchTvId;
    /** Whether the roll ad holds the player's place (told to the presenter). */
    private boolean holdsPlace;
    private boolean isPip;

    public RollAdViewManager(Context context, View adLayer, PlayerCupidAdController player, boolean isLandscape) {
        this.context = context;
        this.player = player;
    }

    @Override
    public void setPresenter(IQYAdContract.IQYAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateAdModel(CupidAD<PreAD> cupidAD, boolean show, boolean updateView) {
        cupidAd = cupidAD;
        if (show && cupidAD != null && !isPip && presenter != null) {
            holdsPlace = true;
            presenter.showOrHidenWholeCornerAdView(QYAdType.AD_PRE, 0, 0, ScreenTool.getWidth(context),
                    ScreenTool.getHeight(context));
        }
    }

    @Override
    public void hideAdView() {
        givePlaceBack();
    }

    private void givePlaceBack() {
        if (holdsPlace && presenter != null) {
            presenter.showOrHidenWholeCornerAdView(0, 0, 0, 0, 0);
        }
        holdsPlace = false;
    }

    @Override
    public void onPreAdEnd() {
        cupidAd = null;
    }

    @Override
    public void onVideoChanged() {
        cupidAd = null;
        branchTvId = null;
    }

    @Override
    public String getCurrentAdTvId() {
        return branchTvId;
    }

    @Override
    public void onAdCallbackIVGBranchBegin(String adId, String tvId) {
        branchTvId = tvId;
    }

    @Override
    public void onAdCallbackIVGBranchEnd(String adId, String tvId) {
        if (TextUtils.equals(branchTvId, tvId)) {
            branchTvId = null;
        }
    }

    /** The page saw the roll ad clicked: the player hears the ad click (11), then the click-through opens. */
    @Override
    public void notifyRollAdClicked() {
        if (cupidAd == null) {
            return;
        }
        PlayerCupidAdParams params = new PlayerCupidAdParams();
        params.mAdId = cupidAd.getAdId();
        params.mCupidClickThroughType = cupidAd.getClickThroughType();
        params.mCupidClickThroughUrl = cupidAd.getClickThroughUrl();
        params.mCupidTunnel = cupidAd.getTunnel();
        params.mDeliverType = cupidAd.getDeliverType();
        if (player != null) {
            player.adUIEvent(11, params);
        }
        CupidClickEvent.onAdClicked(context, params);
    }

    @Override
    public void switchToPip(boolean pip) {
        isPip = pip;
        if (pip) {
            givePlaceBack();
        }
    }

    /** No view of its own, so no gravity to lock. */
    @Override
    public boolean needInterceptGravity(boolean lock) {
        return false;
    }

    @Override
    public void release() {
        givePlaceBack();
        cupidAd = null;
        branchTvId = null;
        presenter = null;
    }

    // What lays out, counts down or animates the roll ad's own view: it has none.

    @Override
    public void setDetailTopMargin(float topMarginPercentage) {
    }

    @Override
    public void updateSurfaceHeightAndWidth(int surfaceHeight, int surfaceWidth) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void changeVideoSize(boolean adPaused, boolean isLandscape, int width, int height) {
    }

    @Override
    public void updateTopMarginPercentage(float percentage, int surfaceHeight, int surfaceWidth) {
    }

    @Override
    public void setPlayScreenMode(int playScreenMode) {
    }

    @Override
    public void setVideoResourceMode(int videoResourceMode) {
    }

    @Override
    public void isMultiProportionVideo(boolean isMultiProportionVideo) {
    }

    @Override
    public void setExtraData(HashMap<String, String> extraData) {
    }

    @Override
    public void addCustomView(AdViewWrapper viewWrapper) {
    }

    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
    }

    @Override
    public void updateAdContainerData(AdContainerData adContainerData) {
    }

    @Override
    public void updateAdCountDownTime() {
    }

    @Override
    public void memberStatusChange() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onAdStart() {
    }

    @Override
    public void onAdEnd() {
    }

    @Override
    public void onAdCallbackShowPreAdGuide(int showType) {
    }

    @Override
    public void onClickIVGBranch(String branchType, boolean isInteraction) {
    }

    @Override
    public void onIVGShow(boolean toPad) {
    }

    @Override
    public void preloadIVGVideo(List<String> videoList) {
    }

    @Override
    public void postEvent(int code, int action, Bundle extras) {
    }

    @Override
    public void registerSensorListenerIfNeed() {
    }

    @Override
    public void unRegisterSensorListenerIfNeed() {
    }

    @Override
    public void setAdMute(boolean mute, boolean isLocalControl) {
    }
}
