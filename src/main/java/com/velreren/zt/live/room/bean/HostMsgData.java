package com.velreren.zt.live.room.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's (host's) messages of a room: the list and the message pinned on top.
 */
public class HostMsgData {
    public List<HostMsg> list;
    public List<HostMsg> top;

    /**
     * One host message. Content types: 1 text, 2 image, 3 gif, 4 audio, 6 vote; the image, gif,
     * audio and vote details are in contentExt.
     */
    public static class HostMsg {
        private String msgId;
        private int contentType;
        private String content;
        private List<ExtraInfo.ContentExt> contentExt;
        private boolean stick;
        private boolean newMark;
        private int playState;
        /** The comment thread that the message opens: replies go to it. */
        private long commentId;
        /** The author's name (the anchor's). */
        private String nickName;
        private CommentDetail commentDetail;
        /** The author (the anchor): id and avatar. */
        private long userId;
        private String icon;
        /** When it was sent (seconds). */
        private long addTime;
        /** Whether it takes replies (its comment thread is open). */
        private boolean replySupport;
        /** The list's own row standing for the reply history (no message). */
        private transient boolean special;

        /** A host message pushed through the chat (type 1027): its content is the message's JSON. */
        public static HostMsg parse(MsgInfo msg) {
            HostMsg hostMsg = null;
            try {
                hostMsg = new Gson().fromJson(msg.getContent(), HostMsg.class);
            } catch (RuntimeException ignored) {
            }
            if (hostMsg == null) {
                hostMsg = new HostMsg();
            }
            ExtraInfo extra = msg.getExtraInfo();
            if (extra != null) {
                if (hostMsg.msgId == null) {
                    hostMsg.msgId = extra.getMsgId();
                }
                if (hostMsg.contentExt == null) {
                    hostMsg.contentExt = extra.getContentExt();
                }
            }
            return hostMsg;
        }

        public boolean isValidContentType() {
            return contentType == 1 || contentType == 2 || contentType == 3 || contentType == 4
                    || contentType == 6;
        }

        /** A vote's options marked with the one that the user chose (voteSelect, -1 for none). */
        public void fillVoteExtraFields() {
            if (contentType != 6 || contentExt == null || contentExt.isEmpty()) {
                return;
            }
            ExtraInfo.ContentExt ext = contentExt.get(0);
            List<ExtraInfo.VoteOption> options = ext.getVoteOptions();
            if (options == null) {
                return;
            }
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setVoted(i == ext.getVoteSelect());
            }
        }

        /** The vote takes the counts, the choice and the status of the given result. */
        public void updateVoteCount(ExtraInfo.ContentExt result) {
            if (contentExt == null || contentExt.isEmpty() || result == null) {
                return;
            }
            ExtraInfo.ContentExt ext = contentExt.get(0);
            if (result.getVoteOptions() != null) {
                ext.setVoteOptions(new ArrayList<>(result.getVoteOptions()));
            }
            ext.setVoteSelect(result.getVoteSelect());
            ext.setStatus(result.getStatus());
            fillVoteExtraFields();
        }

        public long getCommentId() {
            return commentId;
        }

        public String getNickName() {
            return nickName;
        }

        public CommentDetail getCommentDetail() {
            return commentDetail;
        }

        public void setCommentDetail(CommentDetail commentDetail) {
            this.commentDetail = commentDetail;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public int getContentType() {
            return contentType;
        }

        public String getContent() {
            return content;
        }

        public List<ExtraInfo.ContentExt> getContentExt() {
            return contentExt;
        }

        public long getUserId() {
            return userId;
        }

        public String getIcon() {
            return icon;
        }

        /** When it was sent, as the room shows times ("MM-dd HH:mm", the year when not this year). */
        public String getTimeStr(Context context) {
            return TimeFormatter.formatStartTime(context, addTime * 1000L);
        }

        public boolean isReplySupport() {
            return replySupport;
        }

        public boolean isSpecial() {
            return special;
        }

        public void setSpecial(boolean special) {
            this.special = special;
        }

        public boolean isStick() {
            return stick;
        }

        public void setStick(boolean stick) {
            this.stick = stick;
        }

        public boolean isNewMark() {
            return newMark;
        }

        public void setNewMark(boolean newMark) {
            this.newMark = newMark;
        }

        public int getPlayState() {
            return playState;
        }

        public void setPlayState(int playState) {
            this.playState = playState;
        }
    }

    /** The replies under a host message: how many, the latest first. */
    public static class CommentDetail {
        public int replyCount;
        public List<CommentItem> items;
        /** The likes of the message's comment, and whether the user likes it. */
        public long likes;
        public boolean agree;
    }

    /** One reply under a host message. */
    public static class CommentItem {
        public long id;
        public String content;
        public String nickName;
    }
}
