/*
 * Decorates each danmaku before display: it clears background and avatar URLs unless link-TV mode
 * applies. For ignored, top, low-priority or god danmaku it builds spannable text with a clickable
 * like control. Clicking that control toggles the danmaku's solid and ghost flags and shifts its
 * text alpha up or down. It then refreshes and updates the danmaku through the shared
 * DanmakuController, may show hint toasts and a system danmaku at the touch point, and reports
 * pingbacks. The controller and player info given at construction are read both while styling and
 * later from click callbacks.
 */
package com.iqiyi.danmaku.like;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.DanmakuRes;
import com.iqiyi.danmaku.cloudcontrol.CloudControlCollection;
import com.iqiyi.danmaku.cloudcontrol.DanmakuCloudControl;
import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.danmaku.spannable.DanmakuSpannables;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.util.PromptUtils;
import com.velreren.danmaku.bullet.style.BulletClickableSpan;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;
import com.velreren.danmaku.danmaku.util.CollisionUtils;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;

public class DanmakuLikeController {
    private DanmakuController danmakuView;
    private DanmakuPlayerInfo videoInfo;
    /**
     * Set once in the constructor from the cloud-control switch, so a later change to that switch
     * does not affect an existing controller.
     */
    private boolean linkTvEnabled = false;

    public DanmakuLikeController(DanmakuController danmakuView, DanmakuPlayerInfo videoInfo) {
        if (CloudControlCollection.DANMAKU_LINK_TV.getState() == DanmakuCloudControl.SwitchStatesEnum.OPEN) {
            linkTvEnabled = true;
        }
        this.danmakuView = danmakuView;
        this.videoInfo = videoInfo;
    }

    public void applyStyle(BaseDanmaku danmaku) {
        // background and avatar URLs are only kept in link-TV mode
        if (linkTvEnabled && !DanmakuProperties.hasTimestamp(danmaku) && !CollisionUtils.isGodDanmaku(danmaku)) {

        } else {
            // Reached when link-TV is off, or the danmaku is timestamped or a god danmaku; in
            // every other case the empty branch above keeps both URLs.
            danmaku.setBackgroundUrl("");
            danmaku.setAvatarUrl("");
        }
        // timestamped danmaku and subtypes 25, 70 and 100 get no further styling

        if (DanmakuProperties.hasTimestamp(danmaku) || danmaku.getSubType() == 25 || danmaku.getSubType() == 70 || danmaku.getSubType() == 100) {
            return;
        }

        // A like control is added when the attachment is a DanmakuProperties marked ignored, when
        // the type is top or low priority, or when it is a god danmaku.
        boolean needLikeButton = ((danmaku.getAttachment() != null && danmaku.getAttachment() instanceof DanmakuProperties && ((DanmakuProperties) danmaku.getAttachment()).isIgnored())
                || BulletTypes.isTopType(danmaku.type) || BulletTypes.isLowPriorityType(danmaku.type) || CollisionUtils.isGodDanmaku(danmaku));
        if (needLikeButton) {
            BulletClickableSpan clickListener = new BulletClickableSpan() {
                @Override
                public void dispatchClick(@NonNull View view, MotionEvent motionEvent, String danmakuSource) {
                    if (danmakuView == null) {
                        return;
                    }

                    // Reads the model bound to this span at click time; without a
                    // DanmakuProperties attachment the click does nothing.
                    BaseDanmaku danmaku = getBulletModel();
                    if (danmaku.getAttachment() != null && danmaku.getAttachment() instanceof DanmakuProperties) {
                        DanmakuProperties properties = ((DanmakuProperties) danmaku.getAttachment());
                        // Toggles the like state, and ghost is kept equal to solid, so both are
                        // true after a like and both false after an unlike.
                        properties.setSolid(!properties.isSolid());
                        properties.setGhost(properties.isSolid());
                        // The step is 1, or the video's total danmaku count when that is nonzero
                        // and danmaku display is off; e.g. with total 5, a like adds 5 to text
                        // alpha and an unlike from 3 gives max(3 - 5, 0) = 0.
                        int increaseStrideLength = 1;
                        if (videoInfo != null && videoInfo.getTotalDanmakuNum() != 0 && !danmakuView.isDanmakuEnabled())
                            increaseStrideLength = videoInfo.getTotalDanmakuNum();
                        danmaku.setTextAlpha(Math.max((danmaku.getTextAlpha() + (properties.isSolid() ? increaseStrideLength : -increaseStrideLength)), 0));
                        // Refresh and then update push the changed alpha and flags back to the
                        // view.
                        danmakuView.refreshDanmaku(danmaku);
                        danmakuView.updateDanmaku(danmaku);

                        // Runs on both like and unlike, so each click counts toward the hint
                        // limit.
                        showLikeTip();

                        if (properties.isSolid()) {
                            // The multi-like toast shows only when the bulk step was used; a total
                            // of exactly 1 gives step 1 and skips it.
                            if (increaseStrideLength != 1) {
                                PromptUtils.showAppToastResourceWithDuration(DanmakuRes.MULTI_LIKE_TOAST, 0);
                            }
                            // The system danmaku is placed at the raw screen coordinates of the
                            // touch, and only when the click turned the like on.
                            danmakuView.addSendSysDanmaku((int) motionEvent.getRawX(), (int) motionEvent.getRawY(),
                                    false, danmakuSource);
                        }

                        sendLikeStatistics(danmaku.getLabel(), properties.isSolid(), danmaku);
                    }
                }
            };
            // Picks the text builder by whether danmaku display is on at styling time, while the
            // click handler reads that state again at click time.
            if (danmakuView.isDanmakuEnabled()) {
                danmaku.setSpannableText(DanmakuSpannables.buildLikeText(danmaku, clickListener));
            } else {
                danmaku.setSpannableText(DanmakuSpannables.buildLikeCountText(danmaku, clickListener));
            }
        } else if (BulletTypes.isRollingType(danmaku.type) && danmaku.getSpannableText() == null) {
            danmaku.setSpannableText(DanmakuSpannables.buildUserNameText(danmaku));
        }

        // Top and low-priority types get this status whenever the early return above was not
        // taken, whichever text branch ran.
        if (BulletTypes.isTopType(danmaku.type) || BulletTypes.isLowPriorityType(danmaku.type)) {
            danmaku.setStatus(10);
        }
    }

    /**
     * Shows the hint toast at most twice overall: stored counts 0 and 1 show it and save 1 and 2,
     * and from 2 on it returns without showing.
     */
    private void showLikeTip() {
        int clickCount = DanmakuSPUtils.getLikeClickCount();
        if (clickCount >= 2) {
            return;
        }
        ToastUtils.defaultToast(QyContext.getAppContext(), "每条弹幕都可点击去进行回复、分享等更多操作哦");
        clickCount += 1;
        DanmakuSPUtils.saveLikeClickCount(clickCount);
    }

    /**
     * Maps the danmaku type and like direction to a pingback block and rseat. Type 2 and the
     * default case also split on whether the video has a nonzero total danmaku count; type 20 does
     * not.
     */
    private void sendLikeStatistics(String tag, boolean like, BaseDanmaku danmaku) {
        if (videoInfo == null) {
            return;
        }
        String block = "";
        String rseat = "";
        switch (danmaku.type) {
            case 2:
                block = "star_show";
                if (like) {
                    if (videoInfo.getTotalDanmakuNum() != 0) {
                        rseat = "morelike_gmstardmlike";
                    } else {
                        rseat = "morelike_stardmlike";
                    }
                } else {
                    if (videoInfo.getTotalDanmakuNum() != 0) {
                        rseat = "morelike_gmstardmlike_ccl";
                    } else {
                        rseat = "morelike_stardmlike_ccl";
                    }
                }
                break;
            case 20:
                block = "block_officialdm";
                if (like) {
                    rseat = "morelike_officialdmlike";
                } else {
                    rseat = "morelike_officialdmlike_ccl";
                }
                break;
            default:
                block = "morelike_dm";
                if (like) {
                    if (videoInfo.getTotalDanmakuNum() != 0) {
                        rseat = "morelike_gmdmlike";
                    } else {
                        rseat = "morelike_dmlike";
                    }
                } else {
                    if (videoInfo.getTotalDanmakuNum() != 0) {
                        rseat = "morelike_gmdmlike_ccl";
                    } else {
                        rseat = "morelike_dmlike_ccl";
                    }
                }
                break;
        }
        // God danmaku override the block and rseat chosen by the switch; e.g. an unlike with a
        // zero total leaves rseat empty.
        if (CollisionUtils.isGodDanmaku(danmaku)) {
            block = "block-goddanmu";
            if (videoInfo.getTotalDanmakuNum() != 0) {
                if (like) {
                    rseat = "608241_goddanmu_gmlike";
                } else {
                    rseat = "608241_goddanmu_gmlike_ccl";
                }
            } else {
                if (like) {
                    rseat = "608241_goddanmu_like";
                } else {
                    rseat = "";
                }
            }
        }

        // Both pingbacks are skipped when rseat is empty, which only the god-danmaku unlike with
        // zero total produces.
        if (TextUtils.isEmpty(rseat)) {
            return;
        }
        // Sends the same block and rseat through two helpers; the cid becomes a string by
        // concatenation, and the second call tags likes with barrage_like.
        DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(videoInfo), block, rseat,
                tag, videoInfo.getCid() + "", videoInfo.getAlbumId(), videoInfo.getTvId());
        PingbackHelper.sendSeatPingback(DanmakuPingbackHelper.getPlaySourceTag(videoInfo), block, rseat,
                like ? "barrage_like" : "",
                videoInfo.getTvId(), tag);
    }
}
