package com.iqiyi.video.qyplayersdk.cupid.listener;

import android.app.Activity;

import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's ad listeners, one of each kind, as the ads (AdsController, QYAdFacade, QYAdPresenter)
 * reach them. Kinds, as hasValidListener takes them: 1 default listener, 2 business listener,
 * 3 click listener, 4 common parameter fetcher, 5 interactive ad listener, 6 portrait video
 * listener. A listener set with register true (the page, through QYAdFacade) replaces the one
 * held, null clearing it; one set with register false (the player handing on its own listener)
 * only fills an empty place.
 */
public class AdListenerManager {

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_BUSINESS = 2;
    public static final int TYPE_CLICKED = 3;
    public static final int TYPE_PARAMETER_FETCHER = 4;
    public static final int TYPE_INTERACT = 5;
    public static final int TYPE_PORTRAIT_VIDEO = 6;

    private final Map<Integer, Object> listeners = new HashMap<>();

    private synchronized void set(int type, Object listener, boolean register) {
        if (register) {
            if (listener == null) {
                listeners.remove(type);
            } else {
                listeners.put(type, listener);
            }
        } else if (listener != null && !listeners.containsKey(type)) {
            listeners.put(type, listener);
        }
    }

    private synchronized Object get(int type) {
        return listeners.get(type);
    }

    public void setAdDefaultListener(AdDefaultListener listener, boolean register) {
        set(TYPE_DEFAULT, listener, register);
    }

    public void setAdBusinessListener(IAdBusinessListener listener, boolean register) {
        set(TYPE_BUSINESS, listener, register);
    }

    public void setAdClickedListener(IAdClickedListener listener, boolean register) {
        set(TYPE_CLICKED, listener, register);
    }

    public void setAdCommonParameterFetcher(IAdCommonParameterFetcher fetcher, boolean register) {
        set(TYPE_PARAMETER_FETCHER, fetcher, register);
    }

    public void setInteractAdListener(IInteractADListener listener, boolean register) {
        set(TYPE_INTERACT, listener, register);
    }

    public void setAdPortraitVideoListener(IAdPortraitVideoListener listener, boolean register) {
        set(TYPE_PORTRAIT_VIDEO, listener, register);
    }

    public boolean hasValidListener(int type) {
        return get(type) != null;
    }

    private IAdBusinessListener business() {
        return (IAdBusinessListener) get(TYPE_BUSINESS);
    }

    private IAdPortraitVideoListener portrait() {
        return (IAdPortraitVideoListener) get(TYPE_PORTRAIT_VIDEO);
    }

    private AdDefaultListener defaults() {
        return (AdDefaultListener) get(TYPE_DEFAULT);
    }

    /** The page's pause-ad policy; without a business listener no pause ad is asked for. */
    public boolean isNeedRequestPauseAds() {
        IAdBusinessListener listener = business();
        return listener != null && listener.isNeedRequestPauseAds();
    }

    public void onAdCallBack(int action, String params) {
        AdDefaultListener listener = defaults();
        if (listener != null) {
            listener.onAdCallBack(action, params);
        }
    }

    public void onAdDataSourceReady(QYAdDataSource dataSource) {
        AdDefaultListener listener = defaults();
        if (listener != null) {
            listener.onAdDataSourceReady(dataSource);
        }
    }

    /** The page's data for the portrait ads (key_viewport ...), from the portrait video listener. */
    public HashMap<String, String> getExtraData() {
        IAdPortraitVideoListener listener = portrait();
        if (listener != null) {
            return listener.getPageInfoFormPortraitVideoByAd();
        }
        IAdBusinessListener businessListener = business();
        return businessListener != null ? businessListener.getPageInfoFormPortraitVideoByAd() : null;
    }

    public Activity getActivity() {
        IAdBusinessListener listener = business();
        return listener != null ? listener.getActivity() : null;
    }

    /** The portrait ad container's data, handed to the page to fill in its sizes and anchors. */
    public void onPortraitAdContainerDataChanged(AdContainerData data) {
        IAdPortraitVideoListener listener = portrait();
        if (listener != null) {
            listener.getPortraitAdContainerData(data);
            return;
        }
        IAdBusinessListener businessListener = business();
        if (businessListener != null) {
            businessListener.getPortraitAdContainerData(data);
        }
    }

    /** An ad UI event with map parameters; true when the page handled it. */
    public boolean interceptAdEvent(int eventType, Map<String, Object> adEventData) {
        IAdBusinessListener listener = business();
        return listener != null && listener.onAdUIEventWithMapParams(eventType, adEventData);
    }

    /** An ad UI event; true when the page handled it. */
    public boolean interceptPlayerAd(int eventType, PlayerCupidAdParams cupidAdParams) {
        IAdBusinessListener listener = business();
        return listener != null && listener.onAdUIEvent(eventType, cupidAdParams);
    }

    /** A click on an ad: the click listener first, then the business listener. */
    public boolean interceptPlayerAd(PlayerCupidAdParams cupidAdParams) {
        IAdClickedListener clicked = (IAdClickedListener) get(TYPE_CLICKED);
        if (clicked != null && clicked.onAdClicked(cupidAdParams)) {
            return true;
        }
        IAdBusinessListener listener = business();
        return listener != null && listener.onAdClicked(cupidAdParams);
    }

    /** An interactive (IVG) ad began a branch playing the video tvId. */
    public void notifyIvgTvId(String tvId) {
        IAdBusinessListener listener = business();
        if (listener != null) {
            listener.onIVGAdVideoChanged(tvId);
        }
    }
}
