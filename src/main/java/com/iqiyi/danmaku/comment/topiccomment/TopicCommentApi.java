package com.iqiyi.danmaku.comment.topiccomment;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.danmaku.model.QuickBullet;
import com.iqiyi.danmaku.contract.view.inputpanel.BaseInputPanel;

import java.util.List;

/**
 * The topic comments' reply input: the danmaku input panel shown in the player's send container,
 * with "reply to NAME" as its hint; a sent text goes to the reply callback of the comment it
 * answers. Without a send container there is no input.
 */
class TopicCommentApi {
    private final ReplyPanel panel;

    TopicCommentApi(Activity activity, RelativeLayout rootView, DanmakuPlayerInfo config, CommentPresenterCallback callback) {
        panel = rootView == null ? null : new ReplyPanel(activity, rootView, config);
    }

    void showReplyPanel(Comment comment, ReplyCallback callback) {
        if (panel == null) {
            return;
        }
        panel.replyCallback = callback;
        Comment.UserInfo user = comment.getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.getUserName())) {
            panel.setDraftText("回复" + user.getUserName());
        } else {
            panel.setDraftText(panel.getActivity().getString(R.string.danmaku_comment_send_hint_text));
        }
        panel.resetState();
        panel.show();
    }

    /** Closes the input and forgets the comment it was answering. */
    void hide() {
        if (panel != null) {
            panel.replyCallback = null;
            panel.hide();
        }
    }

    /** Closes the input; a reply opened again answers the same comment. */
    void dismissInput() {
        if (panel != null) {
            panel.hide();
        }
    }

    interface ReplyCallback {
        void onSend(String content);
    }

    private static class ReplyPanel extends BaseInputPanel {
        private ReplyCallback replyCallback;

        ReplyPanel(Activity activity, RelativeLayout container, DanmakuPlayerInfo videoInfo) {
            super(activity, container, videoInfo);
            setMaxLength(50);
        }

        @Override
        public void sendBullet(String content) {
            hide();
            resetState();
            if (replyCallback != null) {
                replyCallback.onSend(content);
            }
        }

        @Override
        public void onInputClicked() {
        }

        @Override
        public void showQuickBullets(List<QuickBullet> quickBullets) {
        }
    }
}
