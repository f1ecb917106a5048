/*
 * Routes a click on a danmaku to the matching UI action and reports the click through pingbacks.
 * bind must run first, because it caches the side view controller and the player info that the
 * click handlers read. onDanmakuClick sorts each danmaku into extended, deify or ordinary.
 * Extended ones are split further by waiting state, mode or content, and system kind, and lead to
 * subscriptions, login prompts, side panels or theme claims. Ordinary ones open the operation
 * dialog or the comment detail. Every path except the extended branch with neither mode nor
 * content ends in reportRecommendClick.
 */
package com.iqiyi.danmaku.contract.view.danmakuclick;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.job.DanmakuRequestJob;
import com.iqiyi.danmaku.contract.model.bean.PunchlineBean;
import com.iqiyi.danmaku.contract.view.danmakuclick.operationbar.DanmakuOperationDialog;
import com.iqiyi.danmaku.danmaku.custom.SubscribeTools;
import com.iqiyi.danmaku.deify.DeifyMeta;
import com.iqiyi.danmaku.rank.RankStatData;
import com.iqiyi.danmaku.sideview.DanmakuRightPanelPresenter;
import com.iqiyi.danmaku.sideview.SideViewController;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.systemdanmaku.SystemDanmakuHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.NetworkUtils2;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.util.ResourceInfo;
import com.iqiyi.danmaku.util.RouterUtils;
import com.iqiyi.danmaku.util.UrlBuilder;
import com.iqiyi.danmaku.util.ViewUtils;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;
import com.velreren.danmaku.danmaku.util.CollisionUtils;

import java.util.HashSet;
import java.util.Set;

import org.teldetix.video.constants.PlayTypeConstants;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.model.BundleEvent;

public class DanmakuClickPresenter {
    /**
     * Overwritten on every click, so the toasts and login screens opened by the helpers below use
     * the activity of the latest click.
     */
    private Activity activity;
    private SideViewController sideView;
    private DanmakuComponentProvider host;
    /**
     * A new dialog is created each time a type 11 danmaku is clicked.
     */
    private DanmakuOperationDialog praiseBar;
    /**
     * Set by bind from the provider; most pingbacks read the cid, album id and tv id from it.
     */
    private DanmakuPlayerInfo videoInfo;

    private final Set<String> sendSuccess = new HashSet<>();
    private final Set<String> hasSend = new HashSet<>();

    /**
     * The order of the checks decides the action: extended danmaku are tested first, then deify
     * ones, and everything else goes into the try block. A danmaku that passes several tests only
     * gets the action of the first one.
     */
    public void onDanmakuClick(final Activity activity, final BaseDanmaku danmaku) {
        this.activity = activity;

        if (CollisionUtils.isExtendedDanmaku(danmaku)) {
            final ExtendedDanmaku extendedDanmaku = (ExtendedDanmaku) danmaku;

            // A waiting extended danmaku is handled as a subscription, before any mode or content
            // check.
            if (extendedDanmaku.isWaiting()) {
                subscribeSystem(activity, extendedDanmaku);
            } else if (extendedDanmaku.hasMode() || extendedDanmaku.hasContent()) {

                // The kind checks run in a fixed order. For example, a danmaku that has content
                // and is also kind 16 opens the send panel, not the image page, because isKind16
                // is tested first.
                if (SystemDanmakuHelper.isKind16(extendedDanmaku)) {
                    //需要先判断是否登录
                    handleSystemDanmakuClick();
                } else if (extendedDanmaku.hasContent()) {
                    //点击查看图片
                    if (sideView != null) {
                        // If bind has not set sideView yet, clicking an image danmaku does
                        // nothing.
                        sideView.switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.IMAGE_PAGE
                                , extendedDanmaku.getContent(), extendedDanmaku);
                    }
                } else if (SystemDanmakuHelper.isKind11(extendedDanmaku) || SystemDanmakuHelper.isKind12(extendedDanmaku)) {
                    //显示剧集views
                    if (sideView != null) {
                        // Kinds 11 and 12 share one panel. This branch is only reached when the
                        // danmaku has a mode but no content, because content was handled above.
                        sideView.switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.ALBUM_VIEW, extendedDanmaku);
                    }
                } else if (SystemDanmakuHelper.isKind9(extendedDanmaku)) {
                    // When userData carries rank stats, the click also posts a player event and a
                    // pingback, and the web page gets the share info. Otherwise only the title3
                    // page opens.
                    if (danmaku.userData instanceof RankStatData) {
                        RankStatData statData = (RankStatData) danmaku.userData;
                        sendRankEvent(statData);
                        ResourceInfo resourceInfo = statData.getShareInfo();
                        if (sideView != null) {
                            sideView.switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.WEBVIEW_PAGE
                                    , extendedDanmaku.getTitle3(), resourceInfo);
                        }
                    } else {
                        if (sideView != null) {
                            sideView.switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.WEBVIEW_PAGE
                                    , extendedDanmaku.getTitle3());
                        }
                    }
                } else if (SystemDanmakuHelper.isSubtype5(extendedDanmaku)) {
                    if (sideView != null) {
                        sideView.switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.TBK,
                                String.valueOf(extendedDanmaku.timeOffset2),
                                extendedDanmaku.title4,
                                String.valueOf(extendedDanmaku.getIndex()));
                    }
                } else if (SystemDanmakuHelper.isKind15(extendedDanmaku)) {
                    //帖子
                    postTopicEvent(extendedDanmaku);
                } else if (SystemDanmakuHelper.isKind17(extendedDanmaku)) {
                    //先判断是否登录了
                    claimTheme(extendedDanmaku);
                } else {
                    // Any other kind that has a mode or content falls back to the helper's default
                    // click handling, which gets the activity and the player info.
                    SystemDanmakuHelper.handleClick(extendedDanmaku, activity, videoInfo);
                }
            } else {
                // An extended danmaku with neither mode nor content only reacts when it is subtype
                // 18; all others are ignored.
                if (SystemDanmakuHelper.isSubtype18(extendedDanmaku)) {
                    // 高能态度点击
                    DanmakuLog.debug("[danmaku][danmakuView]", "high attitude click");
                    if (host != null && host.getAttitudeController() != null) {
                        DanmakuLog.debug("[danmaku][danmakuView]", "high attitude enter");
                        // The time map is only pushed, and the pingback only sent, when the host
                        // has an attitude controller.
                        host.getAttitudeController().updateAttitudes(extendedDanmaku.getTimeMap());
                        if (videoInfo != null) {
                            // The page alias depends on whether the video was downloaded; no
                            // pingback is sent when videoInfo is null.
                            PingbackHelper.sendPagePingbackWithAlias(videoInfo.isDownLoadVideo() ? "dlplay" : "full_ply", "dmt_expression", "click_detail", "", videoInfo.getTvId());
                        }
                    }
                }
                // Returns early, so reportRecommendClick is not called for these danmaku.
                return;
            }
        } else if (CollisionUtils.isDeifyDanmaku(danmaku)) {
            // This branch relies on userData being a DeifyMeta whenever isDeifyDanmaku is true. It
            // sits outside the try block, so an exception here is not caught by it.
            DeifyMeta meta = (DeifyMeta) danmaku.userData;

            DanmakuPingbackHelper.sendMcntDetailPingback(
                    DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                    "block-goddanmu",
                    "608241_goddanmu_click",
                    danmaku.getLabel(),
                    videoInfo.getCid() + "",
                    videoInfo.getAlbumId(),
                    videoInfo.getTvId());
            // Floats are cleared before the deify panel is shown, and neither step runs when its
            // controller is missing.
            if (host.getFloatViewController() != null) {
                host.getFloatViewController().clearFloats();
            }

            if (host.getCommentController() != null) {

                host.getCommentController().showDeifyPanel(meta, meta.getDeifyDanmaku(), danmaku);

            }
        } else {
            // All handling for ordinary danmaku is wrapped, so an exception from a controller or a
            // pingback is reported as a business error instead of propagating.
            // reportRecommendClick still runs afterwards.
            try {

                // Type 11 opens a new operation dialog instead of the comment detail, and none of
                // the pingbacks or reports below are sent for it.
                if (danmaku.type == 11) {

                    praiseBar = new DanmakuOperationDialog(activity, videoInfo);
                    praiseBar.showDanmaku(danmaku);
                    praiseBar.setSideViewController(sideView);

                } else if (host.getCommentController() != null) {
                    //punchline 小活动
                    if (danmaku.userData instanceof PunchlineBean) {
                        PunchlineBean punchlineBean = ((PunchlineBean) danmaku.userData);
                        // Clicking a punchline the user has already joined does nothing. Otherwise
                        // its event page opens, with a URL built from the event id and the
                        // resource id.
                        if (!punchlineBean.mIsJoin) {
                            sideView.switchPanel(
                                    DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.WEBVIEW_PAGE,
                                    UrlBuilder.buildDanmakuPageUrl(
                                            punchlineBean.mEventId, punchlineBean.mResId));

                        }
                    } else {
                        // At most one detail pingback is sent, picked by the first test that
                        // matches in this chain: timestamp, then avatar plus background, top type,
                        // low priority type, then the subtype values. For example, a top type
                        // danmaku with subtype 5 reports star_click, not themedanmu_click.
                        if (DanmakuProperties.hasTimestamp(danmaku)) {
                            Object attachment = danmaku.getAttachment();

                            // A danmaku with a timestamp but no DanmakuProperties attachment sends
                            // no pingback, yet still opens the detail below.
                            if (attachment != null && attachment instanceof DanmakuProperties) {
                                DanmakuProperties properties = (DanmakuProperties) attachment;
                                DanmakuPingbackHelper.sendMcntDetailPingback(
                                        DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                                        "netafestival_dm",
                                        "608241_netafestivaldm_click",
                                        properties.getTimestamp() + "",
                                        videoInfo.getCid() + "",
                                        videoInfo.getAlbumId(),
                                        videoInfo.getTvId());
                            }

                        } else if (!TextUtils.isEmpty(danmaku.getAvatarUrl()) && !TextUtils.isEmpty(danmaku.getBackgroundUrl())) {
                            // Both the avatar and the background URL must be non-empty; the
                            // background URL is reported in the label position.
                            DanmakuPingbackHelper.sendMcntDetailPingback(
                                    DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                                    "block_connectvideo",
                                    "connectvideo",
                                    danmaku.getBackgroundUrl(),
                                    videoInfo.getCid() + "",
                                    videoInfo.getAlbumId(),
                                    videoInfo.getTvId());
                        } else if (BulletTypes.isTopType(danmaku.type)) {
                            DanmakuPingbackHelper.sendMcntDetailPingback(
                                    DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                                    "star_show",
                                    "star_click",
                                    "",
                                    videoInfo.getCid() + "",
                                    videoInfo.getAlbumId(),
                                    videoInfo.getTvId());
                        } else if (BulletTypes.isLowPriorityType(danmaku.type)) {
                            DanmakuPingbackHelper.sendMcntDetailPingback(
                                    DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                                    "block_officialdm",
                                    "officialdm_click",
                                    "",
                                    videoInfo.getCid() + "",
                                    videoInfo.getAlbumId(),
                                    videoInfo.getTvId());
                        } else if (danmaku.getSubType() == 5) {
                            DanmakuPingbackHelper.sendMcntDetailPingback(
                                    DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                                    "block_themedanmu",
                                    "themedanmu_click",
                                    danmaku.getLabel(),
                                    videoInfo.getCid() + "",
                                    videoInfo.getAlbumId(),
                                    videoInfo.getTvId());
                        } else if (danmaku.getSubType() == 80) {
                            DanmakuPingbackHelper.sendMcntDetailPingback(
                                    DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                                    "block-rhyme_danmu",
                                    "608241_rhyme_danmu_click",
                                    danmaku.getLabel(),
                                    videoInfo.getCid() + "",
                                    videoInfo.getAlbumId(),
                                    videoInfo.getTvId());
                        } else if (danmaku.getSubType() == 25) {
                            DanmakuPingbackHelper.sendMcntDetailPingback(
                                    DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                                    "dm_music",
                                    "special_musicdm",
                                    danmaku.getLabel(),
                                    videoInfo.getCid() + "",
                                    videoInfo.getAlbumId(),
                                    videoInfo.getTvId());
                        } else if (danmaku.getSubType() == 70) {
                            DanmakuPingbackHelper.sendMcntDetailPingback(
                                    DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                                    "kuakuadm_block",
                                    "kuakuadm_click",
                                    danmaku.getLabel(),
                                    videoInfo.getCid() + "",
                                    videoInfo.getAlbumId(),
                                    videoInfo.getTvId());
                        } else if (danmaku.getSubType() == 100) {
                            DanmakuPingbackHelper.sendMcntDetailPingback(
                                    DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                                    "block-starreply",
                                    "morelike_starreply_click",
                                    danmaku.getLabel(),
                                    videoInfo.getCid() + "",
                                    videoInfo.getAlbumId(),
                                    videoInfo.getTvId());

                        } else {
                            // Fallback for any danmaku that matched none of the tests above.
                            DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                                    "block-danmu",
                                    "608241_danmu_click",
                                    danmaku.getLabel(),
                                    videoInfo.getCid() + "",
                                    videoInfo.getAlbumId(),
                                    videoInfo.getTvId());
                        }

                        //点击弹幕评论时隐藏浮层
                        if (host.getFloatViewController() != null) {
                            // Runs after whichever pingback branch was taken, so floats are always
                            // cleared before the detail is shown.
                            host.getFloatViewController().clearFloats();
                        }

                        // The comment controller was checked before this branch was entered, so it
                        // is not null here.
                        host.getCommentController().showDanmakuDetail(danmaku);
                    }
                    // These two reports also run for punchline danmaku, after the punchline or
                    // detail handling.
                    reportMoreLike(danmaku);
                    reportManualWriteClick(danmaku);
                }
            } catch (Exception ex) {
                DanmakuLogReporter.reportBizError(ex, "[danmaku]", "show DanmakuClickOpBar error");
            }
        }
        // Runs for extended, deify and ordinary danmaku alike, except after the early return
        // above.
        reportRecommendClick(danmaku);
    }

    /**
     * Claims a theme at most once per danmaku: the blocked flag marks it as claimed, so a second
     * click returns at once.
     */
    private void claimTheme(ExtendedDanmaku danmaku) {
        if (danmaku.isBlocked()) {
            return;
        }
        if (PassportUtils.isAutoLogin()) {
            // The flag is set before the request and the refresh, so the refreshed danmaku already
            // shows as claimed. Later clicks are ignored whatever the request returns.
            danmaku.setBlocked(true);
            requestUserLevel(danmaku);
            if (host.getContractController() != null) {
                host.getContractController().refreshDanmaku(danmaku);
            }
            // The success toast is shown straight away; this method does not wait for the request
            // result.
            ToastUtils.defaultToast(activity, "领取成功，快去发一条主题弹幕吧");
        } else {
            // When the user is not logged in, the login screen opens instead, with a flag for
            // whether the player's ctype is 3. The danmaku stays unblocked, so it can be claimed
            // after logging in.
            boolean isEntrancePlayer = videoInfo.getCtype() == 3;
            PassportUtils.toLoginActivity(
                    activity, PlayTypeConstants.playType
                    , "block-tucaou", "608241_sysclick", isEntrancePlayer);
        }
    }

    /**
     * Uses timeOffset2 as the topic id; for a danmaku that is not an ExtendedDanmaku the id stays
     * empty and nothing is posted.
     */
    private void postTopicEvent(BaseDanmaku danmaku) {
        String id = "";
        if (danmaku instanceof ExtendedDanmaku) {
            id = ((ExtendedDanmaku) danmaku).timeOffset2 + "";
        }
        // A bound sideView is required even though the event is sent through RouterUtils and not
        // through sideView.
        if (sideView != null && !TextUtils.isEmpty(id)) {
            RouterUtils.postTopicPanelEvent(videoInfo, id);
        }
    }

    /**
     * Posts a player event built from the rank stats, then sends a pingback whose fields come from
     * the same stats. Both steps need videoInfo, so bind must have run.
     */
    private void sendRankEvent(RankStatData statData) {
        //发播放器的事件
        Bundle bundle = new Bundle();
        bundle.putInt("ad_id", statData.getAdId());
        bundle.putString("t", statData.getFromType());
        bundle.putString("block", statData.getPosition());
        BundleEvent event = new BundleEvent(2, bundle);
        videoInfo.postEvent(event);

        //pingback上报
        DanmakuPingbackHelper.sendMcntDetailPingback(statData.getIcon(), statData.getTitle(), statData.getUrl(), statData.getCover(), "", videoInfo.getAlbumId(), videoInfo.getTvId());
    }

    /**
     * Must be called before any click, with a non-null provider. It caches the side view and the
     * player info that the handlers read.
     */
    public void bind(DanmakuComponentProvider provider) {
        this.host = provider;
        sideView = host.getSideViewController();
        videoInfo = host.getPlayerInfo();
        host.getContractController();
    }

    /**
     * Shows the send panel once the user is logged in.
     */
    private void handleSystemDanmakuClick() {
        if (PassportUtils.isAutoLogin()) {
            // A logged-in user only gets the send panel when the host is a DanmakuBizController;
            // with any other host the click has no effect.
            if (host instanceof DanmakuBizController) {
                ((DanmakuBizController) host).setSendPanelVisible(true);
            }
        } else {
            boolean isEntrancePlayer = videoInfo.getCtype() == 3;
            PassportUtils.toLoginActivity(
                    activity, PlayTypeConstants.playType
                    , "block-tucaou"
                    , "608241_sysclick", isEntrancePlayer);
        }
    }


    /**
     * The checks run in order: no network shows an error prompt, no login opens the login screen,
     * and only then is a subscription made. The callback collapses the danmaku on success or when
     * it was already subscribed.
     */
    private void subscribeSystem(final Activity activity, final ExtendedDanmaku danmaku) {
        if (NetworkUtils2.isNetworkOff(activity)) {
            PromptUtils.showResourcePrompt(videoInfo, R.string.system_btn_network_error);
        } else if (!PassportUtils.isAutoLogin()) {
            boolean isEntrancePlayer = videoInfo.getCtype() == 3;
            PassportUtils.toLoginActivity(
                    activity, PlayTypeConstants.playType
                    , "block-tucaou"
                    , "608241_sysclick", isEntrancePlayer);
        } else {
            // The callback captures the danmaku so it can be collapsed when the subscription
            // finishes; a failure only shows the network error prompt.
            final SubscribeTools.SubscribeCallback subscribeCallback = new SubscribeTools.SubscribeCallback() {
                @Override
                public void onSubscribed() {
                    DanmakuLog.info("[danmaku][system]", "hasSubscribed");
                    danmaku.markCollapsed();
                    PromptUtils.showResourcePrompt(videoInfo, R.string.system_btn_subscribed);
                }

                @Override
                public void success() {
                    DanmakuLog.info("[danmaku][system]", "success");
                    danmaku.markCollapsed();
                }

                @Override
                public void onFailure() {
                    DanmakuLog.info("[danmaku][system]", "failed");
                    PromptUtils.showResourcePrompt(videoInfo, R.string.system_btn_network_error);
                }
            };
            // The alignment picks the kind of subscription, and both kinds use the start time. A
            // danmaku with neither alignment shows the update prompt and is not subscribed.
            if (danmaku.isNormalAlign()) {
                //预定节目
                SubscribeTools.subscribeProgramme(danmaku.getStartTime(), subscribeCallback);
            } else if (danmaku.isAlignedAlt()) {
                SubscribeTools.subscribeSubKey(danmaku.getStartTime(), subscribeCallback);
            } else {
                PromptUtils.showResourcePrompt(videoInfo, R.string.player_danmaku_app_update_tips);
            }

        }
    }


    /**
     * Sends a pingback only when the attachment is a DanmakuProperties marked as ignored; any
     * other attachment, including null, sends nothing.
     */
    private void reportMoreLike(BaseDanmaku danmaku) {
        Object object = danmaku.getAttachment();
        if (object instanceof DanmakuProperties && ((DanmakuProperties) object).isIgnored()) {
            DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                    "morelike_dm",
                    "morelike_dmclick",
                    danmaku.getLabel(),
                    videoInfo.getCid() + "",
                    videoInfo.getAlbumId(),
                    videoInfo.getTvId());
        }
    }

    /**
     * Reports by layer: MODE_BASE and MODE_EXTENDED each send their own full pingback with the
     * background URL, and other layers send nothing.
     */
    private void reportManualWriteClick(BaseDanmaku danmaku) {
        Object object = danmaku.getAttachment();
        if (object instanceof DanmakuProperties) {
            if (((DanmakuProperties) object).getLayer() == DanmakuProperties.DanmakuTypes.MODE_BASE) {
                DanmakuPingbackHelper.sendFullPingback(DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                        "manualwrite_zcdm",
                        "manualwrite__zcdmclick",
                        danmaku.getLabel(),
                        videoInfo.getCid() + "",
                        videoInfo.getAlbumId(),
                        videoInfo.getTvId(),
                        "",
                        danmaku.getBackgroundUrl());

            } else if (((DanmakuProperties) object).getLayer() == DanmakuProperties.DanmakuTypes.MODE_EXTENDED) {
                DanmakuPingbackHelper.sendFullPingback(DanmakuPingbackHelper.getPlaySourceTag(videoInfo),
                        "autowrite_zcdm",
                        "autowrite__zcdmclick",
                        danmaku.getLabel(),
                        videoInfo.getCid() + "",
                        videoInfo.getAlbumId(),
                        videoInfo.getTvId(),
                        "",
                        danmaku.getBackgroundUrl());
            }
        }
    }


    /**
     * Only MODE_BASE attachments are reported. The play tag comes from the current screen
     * orientation, not from videoInfo, so portrait gives the half-play tag. A MODE_BASE ordinary
     * danmaku therefore also gets the manualwrite pingback above.
     */
    private void reportRecommendClick(BaseDanmaku danmaku) {
        if (danmaku.getAttachment() != null && danmaku.getAttachment() instanceof DanmakuProperties) {
            if (((DanmakuProperties) danmaku.getAttachment()).getLayer() == DanmakuProperties.DanmakuTypes.MODE_BASE) {
                DanmakuPingbackHelper.sendMcntDetailPingback(
                        ViewUtils.isPortrait(QyContext.getAppContext()) ? PingbackConstants.halfPlayTag : PingbackConstants.fullPlayTag,
                        "recommend",
                        "recommend_in",
                        "",
                        videoInfo.getCid() + "",
                        videoInfo.getAlbumId(),
                        videoInfo.getTvId());
            }
        }
    }

    /**
     * Sends the user level request with the danmaku's title4, its timeOffset2 and the user id. No
     * callback is set here, and nothing is sent while there is no player info.
     */
    private void requestUserLevel(ExtendedDanmaku danmaku) {
        if (videoInfo == null) {
            return;
        }
        DanmakuRequestJob.Builder builder = new DanmakuRequestJob.Builder();
        builder.setUrl("https://api.example/myna-api/theme/userLevel");
        builder.setRequestType(400);
        builder.addParam("trialCount", danmaku.title4);
        builder.addParam("qipuId", danmaku.timeOffset2);
        builder.addParam("uid", PassportUtils.getUserId());
        builder.build().requestDanmaku();
    }


    /**
     * Written by the praise request callback from its network reply; volatile makes a write from
     * that callback visible to any other thread that reads it.
     */
    volatile String praiseContent;

}
