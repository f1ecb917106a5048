package com.iqiyi.video.qyplayersdk.cupid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdDefaultListener;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.ActivityLifecycleObservable;
import com.iqiyi.video.qyplayersdk.player.PlayStateObservable;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;
import com.iqiyi.video.qyplayersdk.player.PlayerObserverRegistry;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;

import java.util.Map;

/**
 * The player's ad module as the player sees it (QYVideoView builds it, the controller and the
 * proxy drive it): the Cupid vv ids of the current and next video, the ad views' container and
 * their UI events, the page's ad listeners, and the player's state changes that the ads follow.
 * AdsController is the implementation.
 */
public interface IQYAd {

    QYAdFacade getQyAdFacade();

    void init(Context context, ViewGroup adContainer, PlayerCupidAdController adInvoker, PlayStateObservable observable,
              ActivityLifecycleObservable activityLifecycleObservable, PlayerObserverRegistry businessEventObservable,
              QYPlayerADConfig config);

    void addEmbeddedView(View view, RelativeLayout.LayoutParams params);

    void clearEmbeddedView();

    void setCupidPlayData(CupidPlayData data);

    CupidPlayData getCupidPlayData();

    void updateCurrentVvId(int vvId);

    void updateNextVvId(int vvId);

    int getCurrentVvId();

    Activity getActivity();

    void changeVideoSize(boolean isFullScreen, int videoWidth, int videoHeight);

    void changeToVrMode(boolean isPause);

    void switchToPip(boolean start);

    void switchToPip(boolean start, int x, int y);

    boolean adUIEvent(int cmd, PlayerCupidAdParams param);

    boolean adUIEventWithMapParams(int cmd, Map<String, Object> param);

    void showOrHideAdView(int types, boolean isVisible);

    boolean onAdClicked(PlayerCupidAdParams param);

    void onBusinessAdCallBack(int action, CupidAD ad);

    void addCustomView(int type, View view, RelativeLayout.LayoutParams lp);

    ViewGroup getCustomAdContainer();

    void setAdBusinessListener(IAdBusinessListener listener, boolean register);

    void setInteractAdListener(IInteractADListener listener, boolean register);

    void setAdClickedListener(IAdClickedListener listener, boolean register);

    boolean hasValidInteractAdListener();

    boolean hasValidAdBusinessListener();

    boolean hasValidAdClickedListener();

    boolean hasValidAdPortraitVideoListener();

    boolean hasValidAdCommonParameterFetcher();

    boolean isNeedRequestPauseAds();

    void updateTopMarginPercentage(float topMarginPercentage);

    void updateAdParentContainer(ViewGroup container);

    void setAdMute(boolean isMute, boolean userMute);

    void setAdPortraitVideoListener(IAdPortraitVideoListener listener, boolean register);

    void setAdCommonParameterFetcher(IAdCommonParameterFetcher fetcher, boolean register);

    void setAdDefaultListener(AdDefaultListener listener, boolean register);

    void isMultiProportionVideo(boolean isMulti);

    void onAdCallBack(int action, @NonNull String params);

    void onAdDataSourceReady(QYAdDataSource dataSource);

    void onUserAuthCookieChanged();

    void postEvent(int event, int cmd, Bundle bd);

    int getAdCountDown();

    void setVideoResourceMode(int videoResourceMode);

    void release();

    void onSurfaceChanged(int width, int height);

    void onQYPlayerConfigChanged(QYPlayerADConfig config);

    void notifyAdViewVisible();

    void notifyAdViewInvisible();

    void onSeiEventCome(int userDataType, byte[] data, int dataSize, String uuid);

    void updateViewPointAdLocation(int location);
}
