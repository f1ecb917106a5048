/*
 * Routes player events from V3 video cards to danmaku control, login redirection, Cupid ad
 * reporting, sharing, purchase, login and ticket flows, and pingback statistics. onVideoEvent
 * handles a few event codes itself and then always passes the same event to the base listener. The
 * base listener calls back into the overridden hooks here: doPlay, the share methods, doBuy*,
 * doLogin, doUseTicket, onBizPingback and onCupidPingback. The pingback helpers add rseat and
 * block parameters to the EventData they are given and then send it with CardV3PingbackHelper. The
 * only shared state is mContext and mCardAdapter, which come from the base class; ticket use
 * finishes in an asynchronous callback that may resume playback.
 */
package org.velreren.android.card.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.danmaku.controller.DanmakuItem;
import com.iqiyi.danmaku.controller.DanmakuManager;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdCardEvent;
import com.norvabex.cupid.constant.AdEvent;

import java.util.List;
import java.util.Map;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.teldetix.video.playernetwork.request.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.ticket.UseTicketRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.card.v3.CardV3BaseIntentUtls;
import org.velreren.android.card.v3.cupid.CardV3BaseCupidAdHelper;
import org.velreren.android.card.v3.paopao.PaopaoFeedUtils;
import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.PlayerPayUtils;
import org.velreren.basecard.common.libs.CardCupidAd;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.CardVideoBuyData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayerCore;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.event.AbsCardV3VideoEventListener;
import org.velreren.basecard.v3.video.event.CardV3VideoEventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.card.v3.eventBus.Block13MessageEvent;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CardV3VideoEventListener extends AbsCardV3VideoEventListener {

    /**
     * Log tag used by the CardLog.d lines in the ad handlers below.
     */
    private static final String TAG = "CardV3VideoEventListener";

    /**
     * Pingback parameter key for the block; in landscape, most pingbacks put FULLSCREEN_STRING
     * under this key.
     */
    private static final String BLOCK_STRING = "block";
    private static final String FULLSCREEN_STRING = "fullscreen";
    /**
     * Pingback parameter key for the seat. It is passed to the helpers as rseatType, and
     * pingbackClick reads a value under the same key from the incoming event's params.
     */
    private static final String RSEAT_STRING = "rseat";

    /**
     * mContext and mCardAdapter, used throughout this class, come from the base class that
     * receives these arguments.
     */
    public CardV3VideoEventListener(Context context, ICardAdapter adapter, ICardVideoManager manager,
                                    ViewGroup viewGroup) {
        super(context, adapter, manager, viewGroup);
    }

    /**
     * The switch only adds side effects. The return value is always whatever the base listener
     * returns for the same event, so statistics and default handling still happen for every code
     * handled here.
     */
    @Override
    public boolean onVideoEvent(ICardVideoView videoView, View v, CardV3VideoEventData data) {
        switch (data.what) {
            case 11741:
                hideDanmaku(videoView);
                break;
            case 11740:
                showDanmaku(videoView, data);
                break;
            case 11738:
                sendDanmaku(videoView, data);
                break;
            case 11742:
            case 11743:
                // For 11742 and 11743, a logged-out user is sent to login with an EventData built
                // from the view and event. A logged-in user gets no action here, but the base
                // listener still receives the event.
                if (!UserInfoUtils.isLogin()) {
                    EventData eventdata = buildEventData(videoView, data);
                    CardV3BaseIntentUtls.intentToLogin(mContext, eventdata);
                }
                break;
            case 11729:
                onRateAdevent(data);
                break;
            case 11728:
                onRateAdCreativeevent(data);
                break;
            case 11723:
                onRateAdcardevent(videoView);
                break;
            case 11724:
                onRateAdClick(data);
                break;
        }
        // Dispatching to super after the local handling keeps the base class's hook routing, such
        // as onBizPingback, working for these codes too.
        return super.onVideoEvent(videoView, v, data);
    }

    /**
     * 隐藏弹幕
     */
    private void hideDanmaku(ICardVideoView videoView) {
        // Nothing happens when the view reports ability 28 or when the target player core is not a
        // CardVideoPlayerSimple, because only that core type exposes a DanmakuManager here.
        if (videoView != null && !videoView.hasAbility(28)) {
            ICardVideoPlayer videoPlayer = videoView.getVideoPlayer();
            if (videoPlayer != null) {
                ICardVideoPlayerCore mTargetPlayer = videoPlayer.getTargetPlayer();
                if (mTargetPlayer instanceof CardVideoPlayerSimple) {
                    DanmakuManager danmakuManager = ((CardVideoPlayerSimple) mTargetPlayer)
                            .getDanmakuManager();
                    if (danmakuManager != null) {
                        danmakuManager.hide();
                    }
                }
            }
        }
    }

    /**
     * 弹幕继续+弹幕播放
     */
    private void showDanmaku(ICardVideoView videoView, CardV3VideoEventData data) {
        if (videoView != null && !videoView.hasAbility(28)) {
            ICardVideoPlayer videoPlayer = videoView.getVideoPlayer();
            if (videoPlayer != null) {
                ICardVideoPlayerCore mTargetPlayer = videoPlayer.getTargetPlayer();
                if (mTargetPlayer instanceof CardVideoPlayerSimple) {
                    DanmakuManager danmakuManager = ((CardVideoPlayerSimple) mTargetPlayer)
                            .getDanmakuManager();
                    // Both the manager and the event data are needed, because the tvId comes from
                    // the event's CardVideoData and stays empty if that data is missing.
                    if (danmakuManager != null && data != null) {
                        CardVideoData cardVideoData = data.getCardVideoData();
                        String tvId = "";
                        if (cardVideoData != null) {
                            tvId = cardVideoData.getTvId();
                        }
                        // The same tvId means the manager already holds this video's danmaku, so
                        // it resumes at the player's current position. Any other tvId starts a new
                        // danmaku session for that id at the same position.
                        if (tvId.equals(danmakuManager.getCurrentTvId())) {
                            danmakuManager.resumeDanmaku(mTargetPlayer.getCurrentPosition());
                        } else {
                            danmakuManager.startDanmaku(tvId, mTargetPlayer.getCurrentPosition());
                        }
                        // Marks on the core that the user switched danmaku on, so the player state
                        // matches what is now shown.
                        mTargetPlayer.setUserSwitchOnSpitSlot(true);
                    }
                }
            }
        }
    }

    /**
     * 发送弹幕
     */
    private void sendDanmaku(ICardVideoView videoView, CardV3VideoEventData data) {
        // Unlike hide and show, sending does not check ability 28; it only needs a
        // CardVideoPlayerSimple core with a DanmakuManager.
        if (videoView != null) {
            ICardVideoPlayer videoPlayer = videoView.getVideoPlayer();
            if (videoPlayer != null) {
                ICardVideoPlayerCore mTargetPlayer = videoPlayer.getTargetPlayer();
                if (mTargetPlayer instanceof CardVideoPlayerSimple) {
                    DanmakuManager danmakuManager = ((CardVideoPlayerSimple) mTargetPlayer).getDanmakuManager();
                    if (danmakuManager != null && data != null) {
                        // The event carries the typed danmaku text in obj, which is cast directly
                        // to String.
                        final String content = (String) data.obj;
                        CardVideoData cardVideoData = data.getCardVideoData();
                        String tvId = "";
                        String albumId = "";
                        if (cardVideoData != null) {
                            tvId = cardVideoData.getTvId();
                            albumId = cardVideoData.getAlbumId();
                        }
                        // Integer division truncates, so a current position of 65432 stamps the
                        // danmaku with 65, and a position of 999 stamps it with 0.
                        int currentStatus = mTargetPlayer.getCurrentPosition() / 1000;
                        DanmakuItem danmaku = DanmakuItem
                                .create(tvId, currentStatus, content, albumId);
                        // When the video data enables single fake danmaku support, the text is
                        // shown locally right away, with the created item's font size and color.
                        // The static send below runs in both cases.
                        if (cardVideoData != null && cardVideoData.getSingleDanmakuFakeSupport()) {
                            danmakuManager.addFakeDanmaku(content, danmaku.getFontSize(),
                                    danmaku.getColor());
                        }
                        DanmakuManager.sendDanmaku(danmaku);
                    }
                }
            }
        }
    }

    /*************
     * 贴片处理
     **************/

    /**
     * 广告点击/开始事件上报
     */
    private void onRateAdevent(CardV3VideoEventData data) {
        // The ad arrives in obj. arg1 chooses the Cupid event: 3 reports a click, 0 reports a
        // start, and any other value reports nothing. The ad id string is turned into an int with
        // StringUtils.parseInt.
        CardCupidAd ad = (CardCupidAd) data.obj;
        if (ad != null) {
            if (data.arg1 == 3) {
                Cupid.onAdEvent(StringUtils.parseInt(ad.adId), AdEvent.AD_EVENT_CLICK.value());
                CardLog.d(TAG, "AD_EVENT_CLICK");
            } else if (data.arg1 == 0) {
                Cupid.onAdEvent(StringUtils.parseInt(ad.adId), AdEvent.AD_EVENT_START.value());
                CardLog.d(TAG, "AD_EVENT_START");
            }
        }
    }

    private void onRateAdCreativeevent(CardV3VideoEventData data) {
        CardCupidAd ad = (CardCupidAd) data.obj;
        if (ad != null) {
            // arg1 is passed through unchanged as the creative event value, together with -1 and
            // the ad's url.
            Cupid.onCreativeEvent(StringUtils.parseInt(ad.adId), data.arg1, -1, ad.url);
            CardLog.d(TAG, "onRateAdCreativeevent");
        }
    }

    private void onRateAdcardevent(ICardVideoView videoView) {
        if (videoView != null) {
            ICardVideoPlayer videoPlayer = videoView.getVideoPlayer();
            // The show event is reported only when DLController says the big core or the
            // simplified big core is in use. It is keyed by the player's Cupid vvId, not by an ad
            // id.
            if (videoPlayer != null
                    && (DLController.getInstance().checkIsSimplifiedBigCore() || DLController.getInstance().checkIsBigCore())) {
                Cupid.onAdCardEvent(videoPlayer.getCupidVvId(),
                        AdCardEvent.AD_CARD_EVENT_DEFINITION_SWITCHING_SHOW);
                CardLog.d(TAG, "AD_CARD_EVENT_DEFINITION_SWITCHING_SHOW");
            }
        }
    }

    private void onRateAdClick(CardV3VideoEventData data) {
        CardCupidAd ad = (CardCupidAd) data.obj;
        if (ad != null) {
            // Opens the ad's click-through url with its source. No Cupid event is sent from here;
            // a click report comes through onRateAdevent with arg1 3.
            DensityUtils.openAdClickThrough(mContext, ad.clickThroughUrl, null, ad.source);
        }
    }

    @Override
    protected void doPlay(ICardVideoPlayer mCardVideoPlayer, CardVideoPlayerAction action) {
        // The base playback runs first; everything below only adds a pingback and ad reporting.
        super.doPlay(mCardVideoPlayer, action);
        if (mCardVideoPlayer != null) {
            // The player's data is assumed to be CardV3VideoData; the cast fails for any other
            // CardVideoData subtype.
            CardV3VideoData cardVideoData = (CardV3VideoData) mCardVideoPlayer.getVideoData();

            int arg1 = action.arg1;
            // For arg1 16, a synthetic 1171 event is built and sent through onBizPingback. That
            // method routes 1171 to pingbackPlayVideo, which records continue or continue_full
            // depending on the window mode.
            if (arg1 == 16) {
                //联播逻辑
                ICardVideoView mCardVideoView = mCardVideoPlayer.getCardVideoView();
                CardV3VideoEventData eventData = newInstance(1171);

                if (mCardVideoView != null && cardVideoData != null && eventData != null) {
                    eventData.setCardVideoData(cardVideoData);
                    eventData.setElement(cardVideoData.data);
                    EventData data = buildEventData(mCardVideoView, cardVideoData.data);
                    if (data != null) {
                        ICardVideoViewHolder videoViewHolder = mCardVideoView.getVideoViewHolder();
                        if (videoViewHolder instanceof AbsViewHolder) {
                            // Attaching the view holder's current model gives the pingback the
                            // same model that a real click on this card would carry.
                            data.setModel(((AbsViewHolder) videoViewHolder).getCurrentModel());
                        }
                        onBizPingback(mCardVideoView, eventData, data, cardVideoData.data);
                    }
                }
            }

            if (cardVideoData != null) {
                // Runs for every play action with video data, not only arg1 16, and passes arg1 on
                // so the ad helper can tell play actions apart.
                CardV3BaseCupidAdHelper.onAdVideoPlay(mCardAdapter, cardVideoData.data, arg1);
            }
        }
    }

    @Override
    protected boolean onCallOutSideShare(ICardVideoView cardVideoView, View v, CardV3VideoEventData data) {
        // Sharing goes ahead only when getEvent finds a share event and the video data is
        // CardV3VideoData with a non-null element. The method always returns false, whether or not
        // a share was started.
        if (data != null) {
            Event shareEvent = getEvent(data);
            if (shareEvent != null && data.getCardVideoData() instanceof CardV3VideoData) {
                CardV3VideoData mCardData = (CardV3VideoData) data.getCardVideoData();
                if (mCardData.data != null) {
                    EventData eventdata = buildEventData(cardVideoView, mCardData.data);
                    PaopaoFeedUtils.shareFeed(mContext, mCardAdapter, mCardData.data, shareEvent, 1, eventdata, new ShareBean.IOnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // When the share sheet is dismissed, playback on the adapter is
                            // resumed with action 7002.
                            CardVideoManipulateUtils.resume(mCardAdapter, 7002);
                        }
                    });
                }
            }
        }
        return false;
    }

    /**
     * Finds a share click event for type 9 blocks only. For example, a card whose blockList is
     * [videoBlock, infoBlock] gives the first Button in infoBlock's "share" list. Fewer than two
     * blocks, an empty button map, or no share button gives null.
     */
    private Event getEvent(CardV3VideoEventData data) {
        Event shareEvent = null;
        if (data != null && data.getElement() instanceof Element
                && ((Element) data.getElement()).item instanceof Block) {
            Block block = (Block) ((Element) data.getElement()).item;
            Card card = block.card;
            if (block.block_type == 9 && card != null && CollectionUtils.equalOrMoreThanSize(card.blockList, 2)) {
                Block infoBlock = card.blockList.get(1);
                if (infoBlock != null && !CollectionUtils.isNullOrEmpty(infoBlock.buttonItemMap)) {
                    Button temp = CollectionUtils.get(infoBlock.buttonItemMap.get("share"), 0);
                    if (temp != null) {
                        shareEvent = temp.getClickEvent();
                    }
                }
            }
        }
        return shareEvent;
    }

    @Override
    protected boolean onAdProgressChanged(ICardVideoView videoView, View v, CardV3VideoEventData data) {
        return false;
    }

    /**
     * 视频分享回调
     **/
    @Override
    protected void onShareVideo(ICardVideoView cardVideoView, ShareEntity shareEntity, CardV3VideoEventData data) {
        // Prefers the share buttons on the video's endLayerBlock. The video's own buttonItemMap is
        // used only when the end layer or its map is null, so an end-layer map without a "share"
        // entry leads to no share.
        if (cardVideoView != null && shareEntity != null) {
            CardV3VideoData videoData = (CardV3VideoData) data.getCardVideoData();
            if (videoData.data != null
                    && ((Video) videoData.data).endLayerBlock != null
                    && ((Video) videoData.data).endLayerBlock.buttonItemMap != null) {
                Map<String, List<Button>> buttonsMap = ((Video) videoData.data).endLayerBlock.buttonItemMap;
                if (buttonsMap.get("share") != null) {
                    List<Button> shareButtons = buttonsMap.get("share");
                    if (shareButtons != null && shareButtons.size() > 0) {
                        Event eventShare = shareButtons.get(0).getClickEvent();
                        if (eventShare != null) {
                            EventData data1 = buildEventData(cardVideoView, data);
                            if (data1 != null) {
                                // The block is resolved from data1 before its event and data are
                                // replaced, and it is captured final so the result listener can
                                // read its block_id later.
                                final Block block = CardDataUtils.getBlock(data1);
                                data1.setEvent(eventShare);
                                data1.setData(data.getCardVideoData().data);
                                // Marks the share pingback as coming from the fullscreen block.
                                // The literal key is the same string as BLOCK_STRING.
                                data1.addParams("block", FULLSCREEN_STRING);
                                // Share type 1 is used here; the completion share passes 3
                                // instead.
                                CardShareEventUitls.onCardShare(mContext, cardVideoView, shareEntity, data1, 1,
                                        new ShareBean.IonShareResultListener() {
                                            @Override
                                            public void onShareResult(int resultCode, String channelType, String extra) {
                                                // Only result code 1, on a channel other than "link"
                                                // and with a known block, posts a
                                                // Block13MessageEvent on the card event bus. The
                                                // event carries the share_data_change action, the
                                                // block id and button id "1".
                                                if (resultCode == 1
                                                        && block != null
                                                        && !channelType.equals("link")) {
                                                    CardEventBusManager.getInstance().post(
                                                            new Block13MessageEvent()
                                                                    .setAction("org.velreren.video.share_data_change")
                                                                    .setBlockId(block.block_id)
                                                                    .setButtonId("1"));
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            } else if (videoData.data != null && ((Video) videoData.data).buttonItemMap != null) {
                // Fallback path: same flow as the end-layer branch, but it reads the share buttons
                // directly from the video element.
                Map<String, List<Button>> buttonsMap = ((Video) videoData.data).buttonItemMap;
                if (buttonsMap.get("share") != null) {
                    List<Button> shareButtons = buttonsMap.get("share");
                    if (shareButtons != null && shareButtons.size() > 0) {
                        Event eventShare = shareButtons.get(0).getClickEvent();
                        if (eventShare != null) {
                            EventData data1 = buildEventData(cardVideoView, data);
                            if (data1 != null) {
                                final Block block = CardDataUtils.getBlock(data1);
                                data1.setEvent(eventShare);
                                data1.setData(data.getCardVideoData().data);
                                //fullscreen
                                data1.addParams("block", FULLSCREEN_STRING);
                                CardShareEventUitls.onCardShare(mContext, cardVideoView, shareEntity, data1, 1,
                                        new ShareBean.IonShareResultListener() {
                                            @Override
                                            public void onShareResult(int resultCode, String channelType, String extra) {
                                                if (resultCode == 1 && block != null && !channelType.equals("link")) {
                                                    CardEventBusManager.getInstance().post(
                                                            new Block13MessageEvent()
                                                                    .setAction("org.velreren.video.share_data_change")
                                                                    .setBlockId(block.block_id)
                                                                    .setButtonId("1"));
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        }
    }

    //视频播放完毕时的分享
    @Override
    protected void onVideoCompleteShare(ICardVideoView cardVideoView, ShareEntity shareEntity, CardV3VideoEventData data) {
        // Shares only from the end layer's share button. Unlike onShareVideo, there is no fallback
        // to the video's own buttons and no fullscreen block parameter.
        if (cardVideoView != null && shareEntity != null) {
            CardV3VideoData videoData = (CardV3VideoData) data.getCardVideoData();
            if (videoData.data != null
                    && ((Video) videoData.data).endLayerBlock != null
                    && ((Video) videoData.data).endLayerBlock.buttonItemMap != null) {
                Map<String, List<Button>> buttonsMap = ((Video) videoData.data).endLayerBlock.buttonItemMap;
                if (buttonsMap.get("share") != null) {
                    List<Button> shareButtons = buttonsMap.get("share");
                    if (shareButtons != null && shareButtons.size() > 0) {
                        Event eventShare = shareButtons.get(0).getClickEvent();
                        if (eventShare != null) {
                            EventData data1 = buildEventData(cardVideoView, data);
                            if (data1 != null) {
                                data1.setEvent(eventShare);
                                data1.setData(data.getCardVideoData().data);
                                // Runs after the event is set, so the isplay override is based on
                                // the share button's statistics and is stored in data1 before the
                                // share request is built.
                                needPlayerStatus(eventShare, data1);
                                final Block block = CardDataUtils.getBlock(data1);

                                // Share type 3 is what separates the completion share from the
                                // in-play share, which uses type 1.
                                CardShareEventUitls.onCardShare(mContext, cardVideoView, shareEntity, data1, 3,
                                        new ShareBean.IonShareResultListener() {
                                            @Override
                                            public void onShareResult(int resultCode, String channelType, String extra) {
                                                if (resultCode == 1 && block != null && !channelType.equals("link")) {
                                                    CardEventBusManager.getInstance().post(
                                                            new Block13MessageEvent()
                                                                    .setAction("org.velreren.video.share_data_change")
                                                                    .setBlockId(block.block_id)
                                                                    .setButtonId("1"));
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        }
    }

    // 事件统计中 isplay 为 1 时，在分享参数中把 isplay 置为 0
    private void needPlayerStatus(Event eventShare, EventData data1) {
        // Does nothing unless the event's statistics have isplay exactly "1". When data1 has no
        // extra Bundle yet, a new one is created holding only isplay, so earlier extras are kept
        // whenever a Bundle already exists.
        if (eventShare != null
                && eventShare.getStatistics() != null
                && "1".equals(eventShare.getStatistics().isplay)) {
            if (data1.getOther() != null) {
                data1.getOther().putString("isplay", "0");
            } else {
                Bundle b = new Bundle();
                b.putString("isplay", "0");
                data1.setOther(b);
            }
        }
    }

    @Override
    protected boolean onChangeVideoRate(ICardVideoView cardVideoView, View v, CardV3VideoEventData data) {
        // Rate switching is delegated entirely; its boolean result becomes the hook's return
        // value.
        return CardVideoEventUitls.changeVideoCodeRate(mContext, cardVideoView, data);
    }


    @Override
    protected boolean onLaunchOnlineService(ICardVideoView videoView, View v, CardV3VideoEventData data) {
        // Returns true only when an online-service activity was launched. This needs a non-null
        // extra Bundle on the event and a non-empty string form of obj, which is passed on as the
        // service JSON.
        boolean result = false;
        if (data != null && data.getOther() != null) {
            String onlineServiceJson = String.valueOf(data.obj);
            if (!TextUtils.isEmpty(onlineServiceJson)) {
                result = true;
                CardV3BaseIntentUtls.lauchOnlineServiceActivity(mContext, onlineServiceJson, true);
            }
        }
        return result;
    }

    @Override
    protected void onBizPingback(ICardVideoView videoView, CardV3VideoEventData data, EventData e, Video video) {
        // Danmaku codes are handled first. When pinbackDanmaku returns true, the chain below is
        // skipped. For 11740 it returns false, so the event also reaches pingbackClick at the end
        // and sends a second click if the event carries an rseat param.
        if (!pinbackDanmaku(videoView, data, e, RSEAT_STRING, BLOCK_STRING, FULLSCREEN_STRING)) {
            // 暂停播放或暂停后恢复播放
            if (data.what == 1173 ||
                    data.what == 1174) {
                pingbackPauseResume(data, e, RSEAT_STRING, videoView, BLOCK_STRING, FULLSCREEN_STRING);
            } else if (data.what == 1172) {
                //切换小窗播放
                pingbackChangeWindow(data, e, RSEAT_STRING, BLOCK_STRING, FULLSCREEN_STRING);
            } else if (data.what == 1175) {
                //seek操作。
                pingbackSeekVideo(e, RSEAT_STRING, videoView, BLOCK_STRING, FULLSCREEN_STRING);
            } else if (data.what == 1177) {
                //客服ID
                e.addParams(RSEAT_STRING, "14");
                //click_event
                CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
            } else if (data.what == 11735) {
                sendShowPingbackForHotspotFloatLayer(data);
            } else if (data.what == 11722) {
                // Share clicks are always tagged as fullscreen with seat share_click, whatever the
                // window mode.
                e.addParams(BLOCK_STRING, FULLSCREEN_STRING);
                e.addParams(RSEAT_STRING, "share_click");
                CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
            } else if (data.what == 11725 || data.what == 11720) {
                // Codes 11725 and 11720 share the same pingback: seat "12" in the fullscreen
                // block.
                e.addParams(RSEAT_STRING, "12");
                e.addParams(BLOCK_STRING, FULLSCREEN_STRING);
                CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
            } else if (data.what == 11726) {
                pingbackLunchH5(data, e);
            } else if (data.what == 1171) {
                pingbackPlayVideo(e, RSEAT_STRING, videoView);
            } else if (data.what == 11748) {
                //继续观看窗口展示
                pingbackSizeShow(videoView, e);
            } else if (data.what == 11749) {
                //继续观看点击
                pingbackSizeContinue(videoView, e);
            } else {
                // Any other code sends a click only when the incoming event already carries an
                // rseat param; otherwise nothing is sent.
                pingbackClick(data, e, RSEAT_STRING);
            }
        }
    }

    /**
     * 续播点击
     */
    private void pingbackSizeContinue(ICardVideoView videoView, EventData e) {

        // Adds the block, seat and page entries to e and sends a click pingback. Nothing happens
        // when e is null.
        if (e != null) {
            String rpage;
            boolean isLand = videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
            if (isLand) {
                rpage = "";
            } else {
                rpage = "";
            }
            e.addParams(BLOCK_STRING, "");
            e.addParams(RSEAT_STRING, "");
            e.addParams("", rpage);
            CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
        }
    }

    /**
     * 续播展示
     */
    private void pingbackSizeShow(ICardVideoView videoView, EventData e) {
        if (e != null) {
            String rpage;
            boolean isLand = videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
            if (isLand) {
                rpage = "";
            } else {
                rpage = "";
            }

            // The show pingback uses a new Bundle instead of e's params, and it is sent as a block
            // section show for the block resolved from e.
            Bundle bundle = new Bundle();
            bundle.putString("block", "");
            bundle.putString("", rpage);

            Block block = CardDataUtils.getBlock(e);
            CardV3PingbackHelper.sendBlockSectionShowPingback(block, bundle);
        }
    }

    /**
     * 弹幕交互类型pingback
     */
    private boolean pinbackDanmaku(ICardVideoView videoView, CardV3VideoEventData data, EventData e, String rseatType, String blockType, String fullScreenString) {
        // Returns true for 11741, 11738, 11742, 11743 and 11744, which means the caller sends no
        // further pingback. 11740 sends its pingback but returns false. Any other code sends
        // nothing here and returns false.
        boolean isDanmuEvent = false;
        if (data.what == 11741) {
            pingbackHideDanmaku("", e, RSEAT_STRING, videoView, BLOCK_STRING, FULLSCREEN_STRING);
            isDanmuEvent = true;
        } else if (data.what == 11740) {
            // 显示弹幕的打点之后仍交给后续的点击打点处理
            pingbackShowDanmaku("", e, RSEAT_STRING, videoView, BLOCK_STRING, FULLSCREEN_STRING);
        } else if (data.what == 11738) {
            pingbackSendDanmaku("", e, RSEAT_STRING, videoView, BLOCK_STRING, FULLSCREEN_STRING);
            isDanmuEvent = true;
        } else if (data.what == 11742) {
            // The input-icon click is always recorded in the fullscreen block; the window mode is
            // not checked.
            e.addParams(RSEAT_STRING, "608241_inputicon_click");
            e.addParams(BLOCK_STRING, FULLSCREEN_STRING);
            CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
            isDanmuEvent = true;
        } else if (data.what == 11743) {
            pingbackEditDanmaku("", e, RSEAT_STRING, videoView, BLOCK_STRING, FULLSCREEN_STRING);
            isDanmuEvent = true;
        } else if (data.what == 11744) {
            pingbackSwitchDanmaku(data, "", e, RSEAT_STRING, videoView, BLOCK_STRING, FULLSCREEN_STRING);
            isDanmuEvent = true;
        }
        return isDanmuEvent;
    }

    /**
     * 继续播放
     */
    private void pingbackPlayVideo(EventData e, String rseatType, ICardVideoView videoView) {
        if (e != null) {
            String rseat = "";
            // A null view counts as not landscape, so the seat falls back to continue.
            boolean isLand = videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
            if (isLand) {
                rseat = "continue_full";
            } else {
                rseat = "continue";
            }
            e.addParams(rseatType, rseat);
            CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
        }
    }

    /**
     * 点击事件
     */
    private void pingbackClick(CardV3VideoEventData data, EventData e, String rseatType) {
        // The seat value is copied with String.valueOf, so a non-String param is sent as its
        // string form.
        Object rseatObj = data.getParams(rseatType);
        if (rseatObj != null) {
            e.addParams(rseatType, String.valueOf(rseatObj));
            CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
        }
    }

    /**
     * 视频暂停和播放事件
     */
    private void pingbackPauseResume(CardV3VideoEventData data, EventData e, String rseatType, ICardVideoView videoView, String blockType, String fullScreenStr) {
        // A pingback is sent only when the event has an extra Bundle and arg1 is 7004. The
        // fullscreen block is added only in landscape; the view is used without a null check.
        if (data.getOther() != null) {
            int ac = data.arg1;
            if (ac == 7004
                    || ac == 7004) {
                e.addParams(rseatType, "1");
                boolean isLand = videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
                if (isLand) {
                    e.addParams(blockType, fullScreenStr);
                }
                CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
            }
        }
    }

    /**
     * 隐藏弹幕
     */
    private void pingbackHideDanmaku(String s, EventData e, String rseatType, ICardVideoView videoView, String blockType, String fullScreenStr) {
        // In landscape the block is the fullscreen string; otherwise it is the caller's s. The
        // click pingback is sent in both cases.
        boolean isLand = videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
        if (isLand) {
            e.addParams(rseatType, "");
            e.addParams(blockType, fullScreenStr);
        } else {
            e.addParams(rseatType, "");
            e.addParams(blockType, s);
        }
        CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
    }

    /**
     * 显示弹幕
     */
    private void pingbackShowDanmaku(String portraitContent, EventData e, String rseatType, ICardVideoView videoView, String blockType, String fullScreenStr) {
        boolean isLand = videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
        if (isLand) {
            e.addParams(rseatType, "");
            e.addParams(blockType, fullScreenStr);
        } else {
            e.addParams(rseatType, "");
            e.addParams(blockType, portraitContent);
        }
        CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
    }

    /**
     * 发弹幕
     */
    private void pingbackSendDanmaku(String portraitContent, EventData e, String rseatType, ICardVideoView videoView, String blockType, String fullScreenStr) {
        // The seat is the same in both orientations; only the block value depends on landscape.
        boolean isLand = videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
        if (isLand) {
            e.addParams(rseatType, "140730_set");
            e.addParams(blockType, fullScreenStr);
        } else {
            e.addParams(rseatType, "140730_set");
            e.addParams(blockType, portraitContent);
        }
        CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
    }

    /**
     * 开关弹幕
     */
    private void pingbackSwitchDanmaku(CardV3VideoEventData data, String s, EventData e, String rseatType, ICardVideoView videoView, String blockType, String fullScreenStr) {
        // Any positive arg1 counts as switching on. For example, arg1 1 gives 608241_opn_default,
        // and 0 or a negative value gives 608241_cls_default.
        boolean openSwicth = data.arg1 > 0;
        if (openSwicth) {
            e.addParams(rseatType, "608241_opn_default");
        } else {
            e.addParams(rseatType, "608241_cls_default");
        }
        boolean isLand = videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
        if (isLand) {
            e.addParams(blockType, fullScreenStr);
        } else {
            e.addParams(blockType, s);
        }
        CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
    }

    /**
     * 编辑弹幕
     */
    private void pingbackEditDanmaku(String s, EventData e, String rseatType, ICardVideoView videoView, String blockType, String fullScreenStr) {
        // Edit pingbacks use seat 608241_input; in landscape the block is the fullscreen string,
        // otherwise the caller's s.
        boolean isLand = videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
        if (isLand) {
            e.addParams(rseatType, "608241_input");
            e.addParams(blockType, fullScreenStr);
        } else {
            e.addParams(rseatType, "608241_input");
            e.addParams(blockType, s);
        }
        CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
    }

    /**
     * 跳转H5页面的点击打点
     */
    private void pingbackLunchH5(CardV3VideoEventData data, EventData e) {

        // Copies the whole extra Bundle from the event into e's params, so whatever the sender put
        // there becomes the H5 click's parameters.
        if (e != null && data != null && data.getOther() != null) {
            e.addParams(data.getOther());
            CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
        }
    }

    /**
     * 切换视频播放模式
     */
    private void pingbackChangeWindow(CardV3VideoEventData data, EventData e, String rseatType, String blockType, String fullScreenStr) {
        // An extra Bundle is required. arg1 2 is recorded as transauto in the fullscreen block.
        // Otherwise, when obj is the PORTRAIT window mode, seat "3" is recorded. Both branches
        // then send a page show pingback.
        if (data.getOther() != null) {
            int ac = data.arg1;
            if (ac == 2) {
                e.addParams(blockType, fullScreenStr);
                e.addParams(rseatType, "transauto");
                CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
                pingbackFullPlay(e);
            } else if (data.obj == CardVideoWindowMode.PORTRAIT) {
                e.addParams(rseatType, "3");
                CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
                pingbackFullPlay(e);
            }
        }
    }

    private void pingbackFullPlay(EventData e) {
        // Sends a page show pingback with block hot_full_ply for the page resolved from e, using
        // CardContext's context instead of mContext.
        Bundle bundle = new Bundle();
        bundle.putString("block", "hot_full_ply");
        CardV3PingbackHelper.sendShowPagePingBack(CardContext.getContext(), CardDataUtils.getPage(e), bundle);
    }

    /**
     * seek进度条
     */
    private void pingbackSeekVideo(EventData e, String rseatType, ICardVideoView videoView, String blockType, String fullScreenStr) {
        // The seek seat is always "2"; the fullscreen block is added only in landscape.
        e.addParams(rseatType, "2");
        boolean isLand = videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
        if (isLand) {
            e.addParams(blockType, fullScreenStr);
        }
        CardV3PingbackHelper.sendClickPingback(mContext, "click_event", e);
    }

    /**
     * 进度回调 用于视频播放进度埋点
     **/
    @Override
    protected void onMovieStart(ICardVideoPlayer mCardVideoPlayer) {
        // The base handling runs first. Progress is reported only for native-ad CardV3VideoData,
        // and a negative position is clamped, so -1 is sent as 0.
        super.onMovieStart(mCardVideoPlayer);
        CardLog.log("adPingback", "updateAdProgress  onMovieStart   ");
        if (mCardVideoPlayer != null) {
            CardVideoData cardVideoData = mCardVideoPlayer.getVideoData();
            if (cardVideoData instanceof CardV3VideoData && cardVideoData.isNativeAd()) {
                int progress = mCardVideoPlayer.getCurrentPosition();
                CardLog.log("adPingback", "updateAdProgress  onMovieStart   ", progress);
                if (progress < 0) {
                    progress = 0;
                }
                CardV3BaseCupidAdHelper.onAdVideoProgressChanged(mCardAdapter, ((CardV3VideoData) cardVideoData).data, progress);
            }
        }
    }

    /**
     * 播放状态回调，用于广告视频播放埋点
     **/
    @Override
    protected void onCupidPingback(ICardVideoView videoView, CardV3VideoEventData data, EventData e, Video video) {
        // Codes 11715, 11716 and 11718 read the progress from arg1, while 11714 reads it from
        // arg2. In each of these, zero or a negative value reports nothing.
        int flv;
        switch (data.what) {
            case 11715:
                flv = data.arg1;
                if (flv > 0) {
                    CardV3BaseCupidAdHelper.onAdVideoQuartProgressChanged(mCardAdapter, video, e.getEvent(), data.arg1);
                }
                break;
            case 11716:
            case 11718:
                flv = data.arg1;
                // A stop is reported only when the event has an extra Bundle and a positive arg1.
                if (data.getOther() != null && flv > 0) {
                    CardV3BaseCupidAdHelper.onAdVideoStop(mCardAdapter, video, e.getEvent(), data.arg1);
                }
                break;
            // Pause and resume are reported to the ad helper without any checks. The same codes
            // also go to pingbackPauseResume in onBizPingback.
            case 1174:
                CardV3BaseCupidAdHelper.onAdVideoResume(mCardAdapter, video, e.getEvent());
                break;
            case 1173:
                CardV3BaseCupidAdHelper.onAdVideoPause(mCardAdapter, video, e.getEvent());
                break;
            case 11714:
                flv = data.arg2;
                if (flv > 0) {
                    CardV3BaseCupidAdHelper.onAdVideoProgressChanged(mCardAdapter, video, flv);
                }
                break;
        }
    }

    /**
     * 热点视频浮层的展示打点
     */
    private void sendShowPingbackForHotspotFloatLayer(CardV3VideoEventData data) {
        if (data != null && data.getCardVideoData() instanceof CardV3VideoData) {
            final Video video = ((CardV3VideoData) data.getCardVideoData()).data;
            if (video != null) {
                Page page = null;
                Event event = video.getClickEvent();
                // A click event without eventStatistics is dropped, so the show pingback is sent
                // with a null event instead.
                if (event == null || event.eventStatistics == null) {
                    event = null;
                }

                IStatisticsGetter.ICardStatisticsGetter statisticsGetter = null;
                Block block = null;
                if (video.item instanceof Block) {
                    block = (Block) video.item;
                    if (block.card != null) {
                        final Block temp = block;
                        // An end layer of type 5 gives its own statistics. The anonymous getter
                        // reads video.endLayerBlock each time it is called, which works because
                        // video is final. Any other end layer gives the card's statistics.
                        if (video.endLayerBlock != null && video.endLayerBlock.type == 5) {
                            statisticsGetter = new IStatisticsGetter.ICardStatisticsGetter() {
                                @Override
                                public CardStatistics getStatistics() {
                                    return video.endLayerBlock.mEndLayerStatistics;
                                }

                                @Override
                                public String toString() {
                                    return video.endLayerBlock.toString();
                                }
                            };
                        } else {
                            statisticsGetter = temp.card;
                        }
                        if (block.card.page != null) {
                            page = block.card.page;
                        }
                    }
                }
                // Sent even when the item is not a Block; in that case page, getter and block are
                // all null.
                CardV3PingbackHelper.sendShowPingbackFromGetters(mContext, 0, page, statisticsGetter, block, event, data.getOther());
            }
        }
    }

    /**
     * 播放器购买回调
     */
    @Override
    protected boolean doBuyVideo(ICardVideoView videoView, View v, CardV3VideoEventData data) {
        // entryId is the fc value from the click event's statistics when it is non-empty. A live
        // player goes to live pay, and any other player goes to demand pay. The hook always
        // returns false.
        if (data != null) {
            String entryId = "";
            CardV3VideoData cardV3VideoData = (CardV3VideoData) videoView
                    .getVideoData();
            if (cardV3VideoData != null && cardV3VideoData.data != null) {
                Event event = cardV3VideoData.data.getClickEvent();
                if (event.eventStatistics != null && !StringUtils.isEmpty(event.eventStatistics.fc)) {
                    entryId = event.eventStatistics.fc;
                }
                Object obj = data.obj;
                if (obj instanceof CardVideoBuyData) {
                    CardVideoBuyData buyData = (CardVideoBuyData) obj;
                    boolean isLive = videoView.getVideoPlayer().isLiveVideo();
                    // Uses the card data's album id, not one from the buy data, so the payment
                    // page matches the card being shown.
                    String currentAlbumId = cardV3VideoData.getAlbumId();
                    if (isLive) {
                        PlayerPayUtils.toLivePay(buyData.pid, buyData.serviceCode, currentAlbumId, "", entryId);
                    } else {
                        PlayerPayUtils.toDemandPay(buyData.pid, buyData.serviceCode, currentAlbumId, "", entryId);
                    }
                }
            }
        }
        return false;
    }

    /**
     * 播放器开通vip或黄金会员回调
     */
    @Override
    protected boolean doBuyVip(ICardVideoView videoView, View v, CardV3VideoEventData data) {
        // Opens the gold VIP purchase with the buy data's pid, serviceCode and fr, the playing
        // tvId, and the same fc-based entryId as doBuyVideo. Always returns false.
        if (data != null) {
            Object obj = data.obj;
            if (obj instanceof CardVideoBuyData) {
                CardVideoBuyData buyData = (CardVideoBuyData) obj;
                String tvId = videoView.getVideoPlayer().getPlayingTvId();
                String pid = buyData.pid;
                String serviceCode = buyData.serviceCode;
                String fr = buyData.fr;
                CardV3VideoData cardV3VideoData = (CardV3VideoData) videoView.getVideoData();
                String entryId = "";
                if (cardV3VideoData != null && cardV3VideoData.data != null) {
                    Event event = cardV3VideoData.data.getClickEvent();
                    if (event.eventStatistics != null && !StringUtils.isEmpty(event.eventStatistics.fc)) {
                        entryId = event.eventStatistics.fc;
                    }
                }
                PlayerPayUtils.toGoldVip(pid, serviceCode, tvId, fr, entryId);
            }
        }
        return false;
    }

    @Override
    protected boolean doLogin(ICardVideoView videoView, View v, CardV3VideoEventData data) {
        // Each login parameter defaults to empty and is filled only when the event provides it:
        // the rseat param as the seat, the video's card id as the block id, and the card page's
        // rpage.
        String blockID = "";
        String rPage = "";
        String rSeat = "";
        if (data != null) {
            rSeat = (String) data.getParams(RSEAT_STRING);

            CardVideoData mCardVideoData = data.getCardVideoData();
            if (mCardVideoData.data != null) {
                Card card = ((Video) mCardVideoData.data).item.card;
                if (card != null) {
                    blockID = card.id;
                    Page page = card.page;
                    if (page.getStatistics() != null) {
                        rPage = page.getStatistics().rpage;
                    }
                }
            }
        }

        // Without a view, login is opened as non-live. The login activity opens in every case, and
        // the hook returns false.
        boolean isLive = false;
        if (videoView != null) {
            isLive = videoView.getVideoPlayer().isLiveVideo();
        }

        PlayerPassportUtils.toLoginActivity(mContext, rPage, blockID, rSeat, isLive);
        return false;
    }

    /**
     * 使用观影券
     */
    @Override
    protected boolean doUseTicket(final ICardVideoView videoView, final View v, CardV3VideoEventData data) {
        // Returns false only when there is no view or player. Otherwise it shows a loading toast,
        // sends the request, and returns true at once, before the result arrives.
        boolean ams = true;
        if (videoView == null || videoView.getVideoPlayer() == null) {
            return false;
        }
        final String tvId = videoView.getVideoPlayer().getPlayingTvId();
        final ResourcesToolForPlugin resourcesTool = CardContext.getResourcesTool();
        ToastUtils.defaultToast(mContext, resourcesTool
                .getResourceIdForString("ticket_buy_loading"));

        UseTicketRequest getPriceRequset = new UseTicketRequest();
        PlayerRequestManager.getInstance().sendRequest(mContext, getPriceRequset,
                new IPlayerRequestCallBack() {
                    // 请求成功
                    @Override
                    public void onSuccess(int code, Object obj) {
                        // A successful request with a null body still counts as failure and shows
                        // the ticket error toast.
                        if (obj == null) {
                            ToastUtils.defaultToast(
                                    QyContext.sAppContext,
                                    v.getResources()
                                            .getString(
                                                    resourcesTool
                                                            .getResourceIdForString("ticket_buy_error")), 0);
                        } else {
                            handlTicketResule(obj,
                                    "ticket_buy_error");
                        }
                    }

                    // 请求失败
                    @Override
                    public void onFail(int code, Object obj) {
                        ToastUtils.defaultToast(QyContext.sAppContext, resourcesTool
                                        .getResourceIdForString("ticket_buy_error")
                        );
                    }
                }, new Object[]{tvId, "1.0"});
        return ams;
    }


    /**
     * Parses obj's string form as JSON. A missing code or msg key throws JSONException and ends in
     * the error toast. A non-empty code counts as failure and shows msg, or the generic error when
     * msg is empty. An empty code counts as success.
     */
    private void handlTicketResule(Object obj, String ticket_buy_error) {
        ResourcesToolForPlugin mResourcesToolForPlugin = CardContext.getResourcesTool();
        JSONObject jsonObject = null;
        String code;
        String msg;

        try {
            jsonObject = new JSONObject(String.valueOf(obj));
            code = jsonObject.getString("code");
            msg = jsonObject.getString("msg");
            if (!"".equals(code)) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.defaultToast(QyContext.sAppContext, msg, 0);
                } else {
                    ToastUtils.defaultToast(QyContext.sAppContext, mResourcesToolForPlugin
                                    .getResourceIdForString(ticket_buy_error)
                    );
                }
            } else {
                // On success, Taiwan mode uses its own success tip string; any other mode uses the
                // default one.
                if (ModeContext.isTaiwanMode()) {
                    ToastUtils.defaultToast(QyContext.sAppContext, mResourcesToolForPlugin
                                    .getResourceIdForString("tw_player_use_ticket_success_tip")
                    );
                } else {
                    ToastUtils.defaultToast(QyContext.sAppContext, mResourcesToolForPlugin
                                    .getResourceIdForString("player_use_tiket_success_tip")
                    );
                }
                // 激活成功后播放视频。
                CardVideoManipulateUtils.resume(mCardAdapter, 7004);
            }

        } catch (JSONException e) {
            // A parse failure is logged and then answered with the same error toast, so a
            // malformed response still gives the user feedback.
            ThrowableExtension.printStackTrace(e);
            ToastUtils.defaultToast(QyContext.sAppContext, mResourcesToolForPlugin
                            .getResourceIdForString(ticket_buy_error)
            );
        }
    }
}
