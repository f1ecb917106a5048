/*
 * An input panel for replying to a single comment. showForComment binds the target comment and a
 * SendResultCallback, picks the hint text and stats block, restores any saved draft and shows the
 * panel. sendBullet hides the panel and, when isNotifyEnabled, checks the message against the
 * parent content for rhyme. It sends the message through SendDanmakuJob with the target's id as
 * parentId, reports start, success or failure through the callback and sends two pingbacks. Drafts
 * are kept per comment id until that comment is sent or initConventionHelper clears them.
 */
package com.iqiyi.danmaku.comment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.config.bean.RhymeBean;
import com.iqiyi.danmaku.contract.job.SendDanmakuJob;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.contract.view.inputpanel.BaseInputPanel;
import com.iqiyi.danmaku.danmaku.model.QuickBullet;
import com.iqiyi.danmaku.rhyme.RhymeConfigManager;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PromptUtils;

import java.util.HashMap;
import java.util.List;

import org.velreren.video.module.danmaku.exbean.player.model.PlayerControlEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuItem;

public class DanmakuCommentSendPanel extends BaseInputPanel {
    private SendResultCallback sendCallback;
    private Comment comment;
    /**
     * Maps a comment id to the text left in the input; filled by the submit callback, read by
     * showForComment and cleared for a comment by sendBullet.
     */
    private HashMap<String, String> pendingDrafts = new HashMap<>();
    /**
     * Captured in show; dismiss posts event 235 only when this is true, pairing it with event 234
     * posted in show.
     */
    private boolean wasPlaying = false;
    @StringRes
    private int hintRes = R.string.danmaku_comment_send_hint_text;
    private String statsPage;
    private String statsBlock;
    private String statsRseat;

    public DanmakuCommentSendPanel(Activity activity, @NonNull ViewGroup container, DanmakuPlayerInfo videoInfo) {
        super(activity, container, videoInfo);
        // The input is capped with setMaxLength(50).
        setMaxLength(50);
        setDraftText(activity.getResources().getString(hintRes));
        setSubmitCallback(new InputSubmitCallback() {
            @Override
            public void onSubmit(String content) {
                // Saves non-empty text under the bound comment's id; before any comment is bound
                // nothing is kept.
                if (!TextUtils.isEmpty(content) && comment != null) {
                    pendingDrafts.put(comment.getCommentID(), content);
                }
            }
        });
        // Only rseat is fixed here. statsPage stays null, so sendBullet falls back to the play
        // source tag, and statsBlock is set in showForComment.
        statsRseat = "608241_comment_send";
    }

    @Override
    public void setPlaceholder(String placeholder) {
        super.setPlaceholder(placeholder);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Event 235 is posted only if the player was playing when show last ran.
        if (videoInfo != null && wasPlaying) {
            PlayerControlEvent playerControlEvent = new PlayerControlEvent(235);
            videoInfo.postEvent(playerControlEvent);
        }
    }

    @Override
    public void postHintTipCheck(final String hintTip) {
        super.postHintTipCheck(hintTip);
    }

    /**
     * Quick bullets are ignored by this panel.
     */
    @Override
    public void showQuickBullets(List<QuickBullet> quickBullets) {

    }

    public void initConventionHelper() {
        // Drops every saved draft.
        pendingDrafts.clear();
    }

    @Override
    public void show() {
        super.show();
        if (videoInfo != null) {
            // wasPlaying is recaptured on each show, and event 234 is posted only when the player
            // is playing.
            wasPlaying = videoInfo.isPlaying();
            if (wasPlaying) {
                PlayerControlEvent playerControlEvent = new PlayerControlEvent(234);
                videoInfo.postEvent(playerControlEvent);
            }
        }
    }

    public void showForComment(Comment targetComment, boolean isHintText, SendResultCallback callback) {
        // statsBlock is reassigned only when videoInfo is present, which also replaces the block
        // preset by the layout constructor. A hinted reply to a comment that has a parent uses
        // block-dmt-filldm; any other call uses block-dmt.
        if (videoInfo != null) {
            statsBlock = "block-dmt";
            if (isHintText && targetComment.getParentComment() != null) {
                statsBlock = "block-dmt-filldm";
            }
        }
        this.comment = targetComment;
        this.sendCallback = callback;
        // With a parent user name and user info present, the hint is a fixed prefix followed by
        // the target's user name. Otherwise it is the rhyme hint when isNotifyEnabled and the
        // comment is a rhyme, and the hintRes string in every other case.
        if (targetComment.getParentUserInfo() != null && !TextUtils.isEmpty(targetComment.getParentUserInfo().getUserName()) && targetComment.getUserInfo() != null) {
            setDraftText("回复" + targetComment.getUserInfo().getUserName());
        } else {
            if (videoInfo != null && videoInfo.isNotifyEnabled() && comment.isRhyme()) {
                setDraftText(activity.getResources().getString(R.string.danmaku_rhyme_send_panel_hint));
            } else {
                setDraftText(getActivity().getResources().getString(hintRes));
            }
        }
        // A saved draft for this comment is passed to showError; with none, resetState clears the
        // input.
        String draftText = pendingDrafts.get(targetComment.getCommentID());
        if (!TextUtils.isEmpty(draftText)) {
            showError(draftText);
        } else {
            resetState();
        }
        show();
    }

    @Override
    public void sendBullet(final String message) {
        // The panel is hidden and reset before the request, and this comment's draft is removed up
        // front, so a failed send leaves no draft to restore.
        hide();
        resetState();
        pendingDrafts.remove(comment.getCommentID());

        final long addTime = System.currentTimeMillis();
        RhymeBean rhymeBean = null;
        // Rhyme analysis compares the message with the target comment's content and runs only when
        // isNotifyEnabled; the resulting bean, possibly null, also goes to onSendStarted.
        if (comment != null && videoInfo != null && videoInfo.isNotifyEnabled()) {
            String parentMsg = comment.getContent();//父评论
            rhymeBean = RhymeConfigManager.getInstance().analyzeRhyme(message, parentMsg);//押韵校验
        }
        String bulk = "";
        if (sendCallback != null) {
            sendCallback.onSendStarted(message, addTime, rhymeBean);
        }
        // Type 1 attaches the bean's JSON as the rhyme parameter; type 2 only shows a toast, and
        // the message is still sent.
        if (rhymeBean != null && rhymeBean.getType() == 1) {
            bulk = rhymeBean.toJsonStr();
        } else if (rhymeBean != null && rhymeBean.getType() == 2) {
            PromptUtils.showAppToast("人类也不能只做复读机哟");
        }
        String tvId = "";
        long spPosition = 0L;
        String albumId = "";
        if (videoInfo != null) {
            tvId = videoInfo.getTvId();
            // Integer division by 1000, so a position of 65432 becomes 65.
            spPosition = videoInfo.getCurrentPosition() / 1000;
            albumId = videoInfo.getAlbumId();
        }
        DanmakuItem danmakuItem = DanmakuItem.createSimpleDanmakuItem(tvId, (int) spPosition, message, albumId);

        SendDanmakuJob.Builder sendBuilder = new SendDanmakuJob.Builder();
        sendBuilder.fromDanmakuItem(danmakuItem);
        // add_time is the same value passed to onSendStarted.
        sendBuilder.addParam("parentId", comment.getCommentID());
        sendBuilder.addLongParam("add_time", addTime);
        sendBuilder.setCallback(new BaseRequestCallback<DanmakuEvent>() {
            @Override
            public void onSuccess(String requestTag, DanmakuEvent data) {
                if (DanmakuCommentSendPanel.this.sendCallback != null) {
                    String reviewId = "";
                    if (data != null) {
                        // The content id is turned into a string by concatenation; with null data
                        // an empty id is reported.
                        reviewId = reviewId + data.getContentId();
                    }
                    DanmakuCommentSendPanel.this.sendCallback.onSuccess(reviewId);
                }
            }

            @Override
            public void onFail(int errorCode, Object errorMsg) {
                if (DanmakuCommentSendPanel.this.sendCallback != null) {
                    DanmakuCommentSendPanel.this.sendCallback.onFail();
                }
                DanmakuLog.error("[danmaku][sending]", "onFail -> code=%d;obj=%s", errorCode, errorMsg);
            }

            @Override
            protected void onError(String requestTag, String errorMsg) {
                if (DanmakuCommentSendPanel.this.sendCallback != null) {
                    DanmakuCommentSendPanel.this.sendCallback.onFail();
                }
                DanmakuLog.error("[danmaku][sending]", "onError -> code=%s;errMsg=%s", requestTag, errorMsg);
            }
        });
        if (!TextUtils.isEmpty(bulk)) {
            sendBuilder.addParam("rhyme", bulk);
        }
        sendBuilder.build().requestDanmaku();
        String p1 = "";
        String p2 = "";
        if (videoInfo != null) {
            p1 = p1 + videoInfo.getCid();
            p2 = p2 + videoInfo.getAlbumId();
        }
        // The page falls back to the play source tag when statsPage is empty; both pingbacks share
        // page, block, rseat and tvId.
        String rpage = TextUtils.isEmpty(statsPage) ? DanmakuPingbackHelper.getPlaySourceTag(videoInfo) : statsPage;
        String rblock = statsBlock;
        String rseat = statsRseat;
        DanmakuPingbackHelper.sendMcntDetailPingback(rpage, rblock, rseat, "", p1, p2, tvId);
        PingbackHelper.sendClickPingback(rpage, rblock, rseat, "barrage_comment_send", tvId);
    }

    @Override
    public void onInputClicked() {
    }

    public interface SendResultCallback {
        void onSendStarted(String message, long addTime, RhymeBean rhymeBean);

        void onFail();

        void onSuccess(String commentId);
    }

    /**
     * The layout-based variant uses the detail hint and presets page and block for the detail
     * screen; showForComment still replaces the block when videoInfo is set.
     */
    public DanmakuCommentSendPanel(Activity activity, @NonNull ViewGroup container, @LayoutRes int layoutId, DanmakuPlayerInfo videoInfo) {
        super(activity, container, layoutId, videoInfo);
        setMaxLength(50);
        hintRes = R.string.danmaku_comment_detail_send_hint_text;
        setDraftText(activity.getResources().getString(hintRes));
        setSubmitCallback(new InputSubmitCallback() {
            @Override
            public void onSubmit(String content) {
                if (!TextUtils.isEmpty(content) && comment != null) {
                    pendingDrafts.put(comment.getCommentID(), content);
                }
            }
        });
        statsPage = "dm_detail";
        statsBlock = "block-dmdetail";
        statsRseat = "608241_comment_send";
    }
}
