/*
 * Receives ad-engine callbacks as JSON strings and turns them into player and presenter updates on
 * the main thread. The entry points onAdReady, onAdCallback, dispatchAdData and handleOutsideAd
 * sort each payload, mostly by an integer template type read from the JSON. Most payloads are
 * posted as a Message whose what code picks a handler in handleMessage; show/hide and branch
 * callbacks are instead handled at once on the calling thread. Each handler asks the
 * CupidAdRepository to build a QYAdDataSource. In that callback it passes the source to the player
 * and, for overlay-style ads, to the presenter unless a pre-roll is showing. currentAd,
 * alreadyRequested and adShowing carry roll-ad state between calls, and resetAd, release and clear
 * reset it.
 */
package com.iqiyi.video.qyplayersdk.cupid.presenter;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.collection.ArrayMap;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.stat.AdController;
import com.iqiyi.video.qyplayersdk.cupid.data.ICupidAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.loader.CupidAdRepository;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants.OutsideAdType;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.AdStateNotifier;
import com.iqiyi.video.qyplayersdk.cupid.util.DebugFlags;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import org.velreren.basecore.utils.StringUtils;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.model.ADCallback;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 广告回调的json字符串由AdDataProxyHandler代为转发解析处理
 */
public class AdDataProxyHandler extends Handler {

    /**
     * Player controller that receives every loaded data source and every ad state change. It is
     * null after clear(), so each use is guarded.
     */
    private PlayerCupidAdController player;
    /**
     * Holds the shared pre-roll and timed-ad flags. startAds and resetAdState write the pre-ad
     * flag, and the overlay handlers read it to hold back corner, content, overlay and pause ads
     * while a pre-roll is on screen.
     */
    private AdController adController;

    /**
     * Presenter that shows the ads. handleMessage drops every message once this is null, so after
     * clear() any queued message does nothing.
     */
    private QYAdPresenter adListener;

    // 是否已经请求了广告
    private boolean alreadyRequested = false;

    /**
     * Builds typed data sources from raw JSON. Each load call reports back through the callback
     * passed in, and the handlers do their work only there.
     */
    private CupidAdRepository adDataLoader = new CupidAdRepository();

    /**
     * The roll ad last loaded by the ready, next-ad or show paths. handleAdReadyShow and the show
     * callback skip items of type 3, while the next-ad path stores any item with a creative. It
     * feeds startAds, isAccelerableAd and isPangleAd.
     */
    private CupidAD<PreAD> currentAd;

    /**
     * Player handler taken once in the constructor and used to defer start and next-ad work when
     * getDelay() is positive. clear() does not reset it.
     */
    private PlayerHandler playerScheduler;

    // 记录广告是否正在播放
    private boolean adShowing;

    /**
     * Binds to the main looper, so handleMessage and every posted handler run on the UI thread,
     * whichever thread the ad engine calls from. If player is null, no scheduler is kept and work
     * is never deferred.
     */
    public AdDataProxyHandler(QYAdPresenter adListener, PlayerCupidAdController player,
                              AdController roleHolder) {
        super(Looper.getMainLooper());
        this.adListener = adListener;
        this.player = player;
        this.adController = roleHolder;
        if (player != null) {
            playerScheduler = player.getHandler();
        }
    }

    /**
     * Posts only the first ready notice per session. Once alreadyRequested is set, here or by
     * handleAdNext, later calls are ignored until resetAd, release or clear clears it. The id is
     * boxed so handleMessage can unbox it for code 100.
     */
    public void onAdReady(int adId) {
        PlayerLog.logDebug("PLAY_SDK_AD_CORE", "PLAY_SDK_AD_ROLL",
                "AdDataProxyHandler", "onAdReady. adId: ", adId, ", mAlready? ", alreadyRequested);
        if (!alreadyRequested) {
            alreadyRequested = true;
            obtainMessage(100, Integer.valueOf(adId)).sendToTarget();
        }
    }

    /**
     * 处理广告回调
     *
     * @param adCallbackType 广告回调事件类型
     * @param data           回调数据
     */
    public void onAdCallback(int adCallbackType, String data) {
        // Show/hide and branch payloads are handled right away on the calling thread. The others
        // are posted as code 1 (next ad), 7 (timed ad item), 11 (slot tip) or 14 (pre-ad guide).
        // Unknown callback types are dropped.
        PlayerLog.logInfo("PLAY_SDK_AD_ROLL", "AdDataProxyHandler", ", onAdsCallBack. adCallbackType: ", adCallbackType, ", data: ", data);
        if (adCallbackType == ADCallback.AdCallbackShow.getValue()) {
            handleAdShow(data);
        } else if (adCallbackType == ADCallback.AdCallbackNext.getValue()) {
            obtainMessage(1, data).sendToTarget();
        } else if (adCallbackType == ADCallback.ADCallbackMraidAdItem.getValue()) {
            // 时长广告 timered_ad_item 类型结构
            obtainMessage(7, data).sendToTarget();
        } else if (adCallbackType == ADCallback.AdCallbackAD_MidAd.getValue()) {
            obtainMessage(11, data).sendToTarget();
        } else if (adCallbackType == ADCallback.AdCallbackShowPreAdGuide.getValue()) {
            obtainMessage(14, data).sendToTarget();
        } else if (adCallbackType == ADCallback.AdCallbackBranchAd.getValue()) {
            handleBranchAd(data);
        }
    }

    /**
     * Forwards the raw branch payload to the presenter on the caller's thread, without parsing it.
     */
    private void handleBranchAd(String data) {
        if (adListener != null) {
            adListener.onAdCallbackIvg(data);
        }
    }

    /**
     * 按模板类型分发广告数据
     *
     * @param data 广告json字符串
     */
    public void dispatchAdData(String data) {
        // Data that cannot be parsed yields -1, which dispatchByType ignores.
        int templateType = parseTemplateType(data);
        dispatchByType(templateType, data);
    }

    /**
     * Runs on the caller's thread and only for template 21. Unlike the posted code 21, which tags
     * the overlay as UN_KNOW, this path keeps the caller's outside-ad type. Other templates are
     * ignored.
     */
    public void handleOutsideAd(CupidConstants.OutsideAdType outsideAdType, String data) {
        int templateType = parseTemplateType(data);
        if (21 == templateType) {
            handleOutsideAdData(data, outsideAdType);
        }
    }

    /**
     * Most template types are posted with their own value as the message code. Types 13, 15, 16,
     * 18, 19, 20, 24 and 44 share code 13 and end in handleAdStart; for example, template 44
     * becomes message 13. Types not listed, including -1 and 0, are dropped.
     */
    private void dispatchByType(int templateType, String data) {
        switch (templateType) {
            case 10:
            case 17:
            case 21:
            case 23:
            case 25:
            case 27:
            case 32:
            case 33:
            case 35:
            case 37:
                obtainMessage(templateType, data).sendToTarget();
                break;
            case 13:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 24:
            case 44:
                obtainMessage(13, data).sendToTarget();
                break;
            case 22:
                obtainMessage(22, data).sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the show/hide callback directly on the calling thread. It updates adShowing,
     * notifies the player with two break infos, and posts 2 (start) or 0 (end) to run on the main
     * thread. Only slot types 0, 2, 4 and 5 are accepted; on a JSON error the trace is printed and
     * nothing changes.
     */
    private void handleAdShow(String data) {
        try {
            PlayerLog.logDebug("PLAY_SDK_AD_CORE", "AdDataProxyHandler", " onAdCallbackShow data = ", data);
            JSONObject jsonObject = new JSONObject(data);
            int adSlotType = jsonObject.optInt("slot_type");
            int showOrHide = jsonObject.optInt("show");
            jsonObject.optInt("insert_time");
            // Id of the ad starting now. It is used only to load that ad when no current ad is
            // known; a missing value gives 0.
            int adId = jsonObject.optInt("start_ad_id");
            if (!(adSlotType == 0 || adSlotType == 2 || adSlotType == 4 || adSlotType == 5)) {
                return;
            }
            AdBreakInfo adBreakInfo = null;
            AdBreakInfo cupidAdStateInfo = null;
            // A show value other than 1 or 0 leaves both infos null, so nothing is posted and the
            // player is not told.
            if (showOrHide == 1) {
                adShowing = true;
                // When no ad came through the ready or next-ad paths, the loader is asked for this
                // id. Its callback stores the result only if it has a creative and its type is not
                // 3.
                if (currentAd == null) {
                    adDataLoader.onAdReady(adId, new ICupidAdDataSource.ILoadCupidADCallback<PreAD>() {
                        @Override
                        public void onCupidADLoaded(QYAdDataSource dataSource) {
                            CupidAD<PreAD> cupidAD = (CupidAD<PreAD>) dataSource.getObject();
                            if (cupidAD != null && cupidAD.getCreativeObject() != null && cupidAD.getType() != 3) {
                                currentAd = cupidAD;
                            }
                        }
                    });
                }
                // If currentAd is still null at this point, the deliver type is sent as -1 and
                // "ad_data" holds null.
                CupidAD<PreAD> cupidAD = currentAd;
                AdBreakInfo.Builder breakBuilder = new AdBreakInfo.Builder();
                breakBuilder.slotType(adSlotType);
                breakBuilder.state(1);
                adBreakInfo = breakBuilder.build();
                // The start info (state 101) carries currentAd under "ad_data"; the end info
                // (state 102) carries no extras.
                ArrayMap<String, Object> state = new ArrayMap<>();
                state.put("ad_data", currentAd);
                AdBreakInfo.Builder stateBuilder = new AdBreakInfo.Builder();
                stateBuilder.slotType(adSlotType);
                stateBuilder.deliverType(cupidAD != null ? cupidAD.getDeliverType() : -1);
                stateBuilder.state(101);
                stateBuilder.extras(state);
                cupidAdStateInfo = stateBuilder.build();
                // The start message jumps ahead of pending messages only when two things hold: the
                // shared preference "isAtFrontOfQueue" is "0" (also its default when unset), and
                // the device runs API level R or later. Otherwise it is queued normally.
                if (StringUtils.equals("0", SharedPreferencesFactory.get(QyContext.getAppContext(), "isAtFrontOfQueue", "0")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    sendMessageAtFrontOfQueue(obtainMessage(2));
                } else {
                    obtainMessage(2).sendToTarget();
                }
            } else if (showOrHide == 0) {
                // Hiding clears adShowing and reports break state 0 and ad state 102. The posted
                // code 0 then runs resetAdState.
                adShowing = false;
                CupidAD<PreAD> cupidAD = currentAd;
                AdBreakInfo.Builder breakBuilder = new AdBreakInfo.Builder();
                breakBuilder.slotType(adSlotType);
                breakBuilder.state(0);
                adBreakInfo = breakBuilder.build();
                AdBreakInfo.Builder stateBuilder = new AdBreakInfo.Builder();
                stateBuilder.slotType(adSlotType);
                stateBuilder.deliverType(cupidAD != null ? cupidAD.getDeliverType() : -1);
                stateBuilder.state(102);
                cupidAdStateInfo = stateBuilder.build();
                obtainMessage(0).sendToTarget();
            }
            // Both infos are always set together, so checking adBreakInfo covers cupidAdStateInfo
            // too.
            if (null != player && null != adBreakInfo) {
                player.notifyAdStateChange(adBreakInfo);
                player.onPlayerCupidAdStateChange(cupidAdStateInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Template 25: loads a cached banner ad and only hands the result to the player.
     */
    private void handleAdDataLoad(String data) {
        adDataLoader.loadBannerCacheAd(data, new ICupidAdDataSource.ILoadCupidADCallback() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                if (player != null) {
                    player.setAdDataSource(dataSource);
                }
            }
        });
    }

    /**
     * Template 27: loads a banner ad and only hands the result to the player.
     */
    private void handleAdUpdate(String data) {
        adDataLoader.loadBannerAd(data, new ICupidAdDataSource.ILoadCupidADCallback() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                if (player != null) {
                    player.setAdDataSource(dataSource);
                }
            }
        });
    }

    /**
     * Template 10: loads a corner ad. The player gets any non-null result, but the presenter shows
     * it only when the controller exists and reports no pre-roll showing.
     */
    private void handleCardAd(String data) {
        adDataLoader.loadCornerAd(data, new ICupidAdDataSource.ILoadCupidADCallback() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                if (dataSource == null) {
                    return;
                }
                if (player != null) {
                    player.setAdDataSource(dataSource);
                }
                if (adController != null && !adController.isPreAdShowing()) {
                    CupidAD cupidAD = (CupidAD) dataSource.getObject();
                    if (adListener != null) {
                        adListener.updateCornerAd(cupidAD);
                    }
                }
            }
        });
    }

    /**
     * Template 17, which parseTemplateType also returns for slotType 8: loads a map of view-point
     * ads. When the map is not empty, it goes to the player and the presenter.
     */
    private void handleAdMapData(String data) {
        adDataLoader.loadViewPointAd(data, new ICupidAdDataSource.ILoadCupidADCallback() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                HashMap adMap = (HashMap) dataSource.getObject();
                if (!StringUtils.isEmpty(adMap)) {
                    if (player != null) {
                        player.setAdDataSource(dataSource);
                    }
                    if (adListener != null) {
                        adListener.onViewPointAdModel(adMap);
                    }
                    if (player != null) {
                        player.setAdDataSource(dataSource);
                    }
                }
            }
        });
    }

    /**
     * Codes posted by this class carry matching obj types. Callback codes carry the raw JSON
     * String, 100 carries a boxed Integer, and 2, 0 and -1 carry nothing. A null adListener drops
     * every message.
     */
    @Override
    public void handleMessage(Message msg) {
        if (adListener == null) {
            return;
        }
        switch (msg.what) {
            case 2:
                // 有延迟时交给播放器调度延后开始
                if (playerScheduler != null && getDelay() > 0) {
                    playerScheduler.removeDelayedCallbacks(new Runnable() {
                        @Override
                        public void run() {
                            startAds();
                        }
                    }, getDelay());
                } else {
                    startAds();
                }
                break;
            case 1:
                // Captured as final so the Runnable can use it when the next-ad load is deferred
                // the same way as the start.
                final String adData = (String) msg.obj;
                if (playerScheduler != null && getDelay() > 0) {
                    playerScheduler.removeDelayedCallbacks(new Runnable() {
                        @Override
                        public void run() {
                            handleAdNext(adData);
                        }
                    }, getDelay());
                } else {
                    handleAdNext(adData);
                }
                break;
            case 25:
                handleAdDataLoad((String) msg.obj);
                break;
            case 27:
                handleAdUpdate((String) msg.obj);
                break;
            // End of the roll break, posted when the show callback reports hide.
            case 0:
                resetAdState();
                break;
            // Posted by release().
            case -1:
                adListener.onVideoChanged();
                break;
            case 35:
                handleAdResponse((String) msg.obj);
                break;
            case 37:
                handleAdEvent((String) msg.obj);
                break;
            case 23:
                handleAdRequest((String) msg.obj);
                break;
            case 7:
                handleMraidAdItem((String) msg.obj);
                break;
            // msg.obj is the Integer boxed in onAdReady.
            case 100:
                handleAdReadyShow((int) msg.obj);
                break;
            case 33:
                handleCommonAdReady((String) msg.obj);
                break;
            case 11:
                handleSlotTipReady((String) msg.obj);
                break;
            case 22:
                handleAdRollData((String) msg.obj);
                break;
            case 14:
                handlePreAdGuideShow((String) msg.obj);
                break;
            case 32:
                handleAdSkip((String) msg.obj);
                break;
            // Posted from dispatchAdData, which has no outside-ad type, so UN_KNOW is used;
            // handleOutsideAd covers the typed case.
            case 21:
                handleOutsideAdData((String) msg.obj, CupidConstants.OutsideAdType.UN_KNOW);
                break;
            case 10:
                handleCardAd((String) msg.obj);
                break;
            case 13:
                handleAdStart((String) msg.obj);
                break;
            case 17:
                handleAdMapData((String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Template 32: loads a whole-corner ad. The player gets any non-null result when a presenter
     * is bound. The presenter shows it only when no pre-roll is showing and the player's canShowAd
     * allows it.
     */
    private void handleAdSkip(String data) {
        adDataLoader.loadWholeCornerAd(data, new ICupidAdDataSource.ILoadCupidADCallback() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                CupidAD cupidAD = (CupidAD) dataSource.getObject();
                if (cupidAD != null && adListener != null) {
                    if (player != null) {
                        player.setAdDataSource(dataSource);
                    }
                    if (adController != null && !adController.isPreAdShowing()) {
                        if (player != null && !player.canShowAd()) {
                            return;
                        }
                        adListener.updateWholeCornerAd(cupidAD);
                    }
                }
            }
        });
    }

    /**
     * 处理Slottip Ready返回数据
     */
    private void handleSlotTipReady(String startTime) {
        // The payload is passed on as is and is not parsed here.
        PlayerLog.logInfo("PLAY_SDK_AD_ROLL", "AdDataProxyHandler, onSlotTipReady; startTime ", startTime);

        if (adListener != null) {
            adListener.updateSlotTipAd(startTime);
        }
    }

    /**
     * 处理通用广告就绪数据
     */
    private void handleCommonAdReady(String data) {
        // Wraps the raw string under "ad_str" and reports it through AdStateNotifier with type 33
        // and state 101. It goes to the player rather than the presenter.
        PlayerLog.logInfo("PLAY_SDK_AD_MAIN", "AdDataProxyHandler, onCommonAdReady :", data);
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("ad_str", data);
        AdStateNotifier.notifyAdState(
            player, 33, 101, map);
    }

    /**
     * 处理下一个贴片广告
     */
    private void handleAdNext(String data) {
        // Setting the flag here means a later onAdReady in the same session posts nothing. A
        // loaded item with a creative replaces currentAd with no type check, goes to the player,
        // and is shown through showRollAd2.
        alreadyRequested = true;
        PlayerLog.logDebug("PLAY_SDK_AD_ROLL-PreAd", "AdDataProxyHandler onAdCallbackNext : " + data);
        if (adDataLoader == null) {
            return;
        }
        adDataLoader.loadPreAd(data, new ICupidAdDataSource.ILoadCupidADCallback<PreAD>() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                CupidAD<PreAD> cupidAD = (CupidAD<PreAD>) dataSource.getObject();
                if (cupidAD != null && cupidAD.getCreativeObject() != null) {
                    currentAd = cupidAD;
                    if (player != null) {
                        player.setAdDataSource(dataSource);
                    }
                    if (adListener != null) {
                        adListener.showRollAd2(dataSource);
                    }
                }
            }
        });
    }

    /**
     * Template 23: loads a rate ad and only hands it to the player.
     */
    private void handleAdRequest(String jsonStr) {
        adDataLoader.loadRateAd(jsonStr, new ICupidAdDataSource.ILoadCupidADCallback() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                if (player != null) {
                    player.setAdDataSource(dataSource);
                }
            }
        });
    }

    /**
     * Template 37: loads a speed ad and only hands it to the player.
     */
    private void handleAdEvent(String jsonStr) {
        adDataLoader.loadSpeedAd(jsonStr, new ICupidAdDataSource.ILoadCupidADCallback() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                if (player != null) {
                    player.setAdDataSource(dataSource);
                }
            }
        });
    }

    /**
     * Template 35: loads a content ad. The player gets any non-null result; the presenter gets it
     * only when no pre-roll is showing.
     */
    private void handleAdResponse(String jsonStr) {
        adDataLoader.loadContentAd(jsonStr, new ICupidAdDataSource.ILoadCupidADCallback<ContentAdData>() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                CupidAD<ContentAdData> cupidAD = (CupidAD<ContentAdData>) dataSource.getObject();
                if (cupidAD == null) {
                    return;
                }
                if (player != null) {
                    player.setAdDataSource(dataSource);
                }
                if (adController != null && !adController.isPreAdShowing()) {
                    if (null != adListener) {
                        adListener.onContentAdModel(cupidAD);
                    }
                }
            }
        });
    }

    /**
     * Handles message code 13 for the shared template group. It clears the global
     * DebugFlags.enabled before each load, then hands the data source to the player when one is
     * bound.
     */
    private void handleAdStart(String jsonStr) {
        DebugFlags.enabled = false;
        adDataLoader.loadCreativeAd(jsonStr, new ICupidAdDataSource.ILoadCupidADCallback() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                if (player == null) {
                    return;
                }
                player.setAdDataSource(dataSource);
            }
        });
    }

    /**
     * Loads the ad for the id from onAdReady and drops items without a creative. Items of type 3
     * still reach the presenter but do not become currentAd.
     */
    private void handleAdReadyShow(final int adId) {
        PlayerLog.logDebug("PLAY_SDK_AD_MAIN", "PLAY_SDK_AD_ROLL", "AdDataProxyHandleronAdReadyShow : " + adId);
        adDataLoader.onAdReady(adId, new ICupidAdDataSource.ILoadCupidADCallback<PreAD>() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                CupidAD<PreAD> adItem = (CupidAD<PreAD>) dataSource.getObject();
                if (adItem == null || adItem.getCreativeObject() == null) {
                    return;
                }
                if (adItem.getType() != 3) {
                    currentAd = adItem;
                }
                PlayerLog.logInfo("PLAY_SDK_AD_MAIN", "PLAY_SDK_AD_ROLL", "AdDataProxyHandler", " onAdReadyShow adId: " + adId);
                if (adListener != null) {
                    adListener.onRollAdLoaded(dataSource);
                }
            }
        });
    }

    /**
     * Called from handleMraidAdItem after the timed-ad flag is set. The player gets any item with
     * a creative, but the presenter shows it only when the data source's ad type is 3.
     */
    private void handleMraidAdReady(final int adId) {
        PlayerLog.logDebug("PLAY_SDK_AD_ROLL_MRAID", "AdDataProxyHandleronMraidAdReady : " + adId);
        adDataLoader.onAdReady(adId, new ICupidAdDataSource.ILoadCupidADCallback<PreAD>() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                CupidAD<PreAD> adItem = (CupidAD<PreAD>) dataSource.getObject();
                if (adItem == null || adItem.getCreativeObject() == null) {
                    return;
                }
                if (player != null) {
                    player.setAdDataSource(dataSource);
                }
                if (dataSource.getAdType() == 3) {
                    if (adListener != null) {
                        adListener.showMraidAd(adItem);
                    }
                }
            }
        });
    }

    /**
     * Template 21 overlay loader, used by both dispatch paths. The outside-ad type is stamped on
     * the ad before it reaches the player, and the presenter updates only when no pre-roll is
     * showing.
     */
    private void handleOutsideAdData(String adDataStr, CupidConstants.OutsideAdType outsideAdType) {
        adDataLoader.loadOverlayAd(adDataStr, new ICupidAdDataSource.ILoadCupidADCallback<CommonOverlay>() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                CupidAD<CommonOverlay> cupidAD = (CupidAD<CommonOverlay>) dataSource.getObject();
                if (cupidAD == null) {
                    return;
                }
                cupidAD.setOutsideAdType(outsideAdType);
                if (player != null) {
                    player.setAdDataSource(dataSource);
                }
                if (adController != null && !adController.isPreAdShowing()) {
                    if (null != adListener) {
                        adListener.updateCommonOverlayAd(cupidAD);
                    }
                }
            }
        });
    }

    /**
     * 处理片前广告引导展示回调
     */
    private void handlePreAdGuideShow(String data) {
        // A missing "adid" gives 0, which is still passed on. Malformed JSON is logged and nothing
        // is shown.
        PlayerLog.logInfo(
                "PLAY_SDK_AD_ROLL", "AdDataProxyHandler", " onAdCallbackPreAdGuideShow. data: ", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            int adId = jsonObject.optInt("adid");
            if (adListener != null) {
                adListener.showPreAdGuide(adId);
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Template 22: loads a pause ad. The player gets any result whose object is non-null; the
     * presenter gets it only when no pre-roll is showing.
     */
    private void handleAdRollData(String adDataStr) {
        adDataLoader.loadPauseAd(adDataStr, new ICupidAdDataSource.ILoadCupidADCallback<CommonPauseAD>() {
            @Override
            public void onCupidADLoaded(QYAdDataSource dataSource) {
                if (dataSource == null || dataSource.getObject() == null) {
                    return;
                }
                if (player != null) {
                    player.setAdDataSource(dataSource);
                }
                if (adController != null && !adController.isPreAdShowing()) {
                    CupidAD<CommonPauseAD> cupidAD = (CupidAD<CommonPauseAD>) dataSource.getObject();
                    if (null != adListener) {
                        adListener.updatePauseAdModel(cupidAD);
                    }
                }
            }
        });
    }

    /**
     * True only for an acceleratable current ad whose deliver type is 4 or 11. False when there is
     * no current ad.
     */
    public boolean isAccelerableAd() {
        return currentAd != null && currentAd.isAcceleratable()
                && (currentAd.getDeliverType() == 4
                || currentAd.getDeliverType() == 11);
    }

    /**
     * Reads the adn type of currentAd and returns true only for type 4. False when there is no
     * current ad.
     */
    public boolean isPangleAd() {
        CupidAD<PreAD> cupidAD = currentAd;
        boolean pangle = false;
        if (cupidAD != null) {
            int adnType = cupidAD.getAdnType();
            pangle = currentAd != null && adnType == 4;
            PlayerLog.logDebug("PLAY_SDK_AD_MAIN", "AdDataProxyHandler", "adDataProxyHandler isPangleAd()  andType: ",
                    adnType);
        }
        return pangle;
    }

    /**
     * Message code 2: passes currentAd, which may be null, to the presenter. It then sets the
     * pre-ad flag that the overlay handlers check.
     */
    private void startAds() {
        if (adListener != null) {
            adListener.onRollAdStart2(currentAd);
        }
        if (null != adController) {
            adController.setPreAdShowing(true);
        }
    }

    /**
     * Message code 0: ends the pre-roll in the presenter and clears both the pre-ad and timed-ad
     * flags, so overlays may show again.
     */
    private void resetAdState() {
        if (adListener != null) {
            adListener.onPreAdEnd();
        }

        if (null != adController) {
            adController.setPreAdShowing(false);
            adController.setMraidAdShowing(false);
        }
    }

    /**
     * Reads the template type from slot JSON. slotType 8 maps straight to 17. slotType 0 takes
     * templateType from the first entry of "slots", or from the top level when "slots" is absent
     * or empty. Any other or missing slotType uses the top-level templateType. Example:
     * {"slotType":0,"slots":[{"templateType":22}]} gives 22, while a first slot without
     * templateType gives -1. Parse errors also give -1.
     */
    private int parseTemplateType(String data) {
        int type = -1;
        try {
            PlayerLog.logInfo("PLAY_SDK_AD_MAIN", "AdDataProxyHandler" + "slotType : " + data);
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("slotType")) {
                if (jsonObject.optInt("slotType", -1) == 8) {
                    return 17;
                } else if (jsonObject.optInt("slotType", -1) == 0) {
                    JSONArray slots = jsonObject.optJSONArray("slots");
                    if (slots != null && slots.length() > 0) {
                        JSONObject slotObj = slots.getJSONObject(0);
                        if (slotObj.has("templateType")) {
                            return slotObj.optInt("templateType", -1);
                        }
                    } else if (jsonObject.has("templateType")) {
                        return jsonObject.optInt("templateType", -1);
                    }
                } else if (jsonObject.has("templateType")) {
                    return jsonObject.optInt("templateType");
                }
            } else if (jsonObject.has("templateType")) {
                return jsonObject.optInt("templateType");
            }
        } catch (JSONException e) {
            PlayerLog.logInfo("PLAY_SDK_AD_MAIN", "AdDataProxyHandler" + "getTemPlateType : failed to parse on onSlotReady data");
        }
        return type;
    }

    /**
     * The delay used to defer start and next-ad work is the presenter's getMode() value, or 0
     * without a presenter. Only values above 0 defer.
     */
    public int getDelay() {
        return adListener != null ? adListener.getMode() : 0;
    }

    /**
     * 重置广告加载情况
     */
    public void resetAd() {
        // Unlike release(), this posts nothing, so the presenter is not told of a video change.
        // Both clear the request gate, the controller flags and currentAd.
        alreadyRequested = false;
        if (null != adController) {
            adController.setMraidAdShowing(false);
            adController.setPreAdShowing(false);
        }
        currentAd = null;
    }

    /**
     * 释放广告
     */
    public void release() {
        // Posts code -1 so onVideoChanged runs on the main thread. If clear() runs before the
        // message is handled, it is dropped because adListener is null by then.
        alreadyRequested = false;
        obtainMessage(-1).sendToTarget();
        if (null != adController) {
            adController.setMraidAdShowing(false);
            adController.setPreAdShowing(false);
        }
        currentAd = null;
    }

    /**
     * May be null before any roll ad loads and after resetAd, release or clear.
     */
    public CupidAD<PreAD> getCurrentAd() {
        return currentAd;
    }

    /**
     * Detaches from player, presenter and controller. Afterwards handleMessage ignores every
     * queued message, and load callbacks skip their player and presenter steps. Pending messages
     * stay in the queue.
     */
    public void clear() {
        alreadyRequested = false;
        player = null;
        adListener = null;
        currentAd = null;
        adController = null;
        currentAd = null;
        adShowing = false;
    }

    /**
     * 时长广告播放逻辑
     *
     * @param data 广告数据
     */
    private void handleMraidAdItem(String data) {
        // Message code 7. Command 1 parses the nested "timered_ad_data" string, takes the first
        // "timered_ad" entry, sets the timed-ad flag and loads that ad id. Command 2 ends the
        // timed ad and command 3 shows its close button; other commands are ignored.
        PlayerLog.logDebug("PLAY_SDK_AD_ROLL_MRAID", "AdDataProxyHandleronAdCallbackMraidAdItem : " + data);
        if (adListener == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            int timeredAdCommand = jsonObject.optInt("timered_ad_command");
            if (timeredAdCommand == 1) {
                //do request
                String dataMraidArray = jsonObject.optString("timered_ad_data");
                // timered_ad_data is a JSON string inside the JSON, so it is parsed a second time.
                // If it is not valid JSON, the exception is caught below and nothing is loaded.
                JSONArray array = new JSONObject(dataMraidArray).optJSONArray("timered_ad");
                if (array != null) {
                    JSONObject adItemObject = array.optJSONObject(0);
                    if (adItemObject != null) {
                        if (null != adController) {
                            adController.setMraidAdShowing(true);
                        }
                        // The flag is already set before this load, even if the load yields
                        // nothing.
                        int adId = adItemObject.optInt("ad_id");
                        handleMraidAdReady(adId);
                    }
                }
            } else if (timeredAdCommand == 2) {
                // do hide mraid ad card
                adListener.onMraidAdEnd();
            } else if (timeredAdCommand == 3) {
                // show mraid close button
                adListener.showMraidCloseButton();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True between a show callback with show=1 and the next one with show=0, for an accepted slot
     * type. clear() also resets it.
     */
    public boolean isAdShowing() {
        return adShowing;
    }
}
