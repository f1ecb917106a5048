package com.velreren.zt.live.room.bean.liveroom.reply;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * One reply in a host message's thread: its text, time (seconds), author, the reply it answers, the user's
 * like and its likes.
 */
public class ReplyCommentInfo {
    public long id;
    public String content;
    public int addTime;
    public ReplyUserInfo userInfo;
    public ReplyCommentInfo replySource;
    public boolean agree;
    public long likes;

    /** The text as shown: "@name " of the reply it answers (in the colour) before it, when it answers one. */
    public CharSequence getDisplayContent(int nameColor) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (replySource != null && replySource.userInfo != null && replySource.userInfo.uname != null) {
            text.append("@").append(replySource.userInfo.uname).append(" ");
            text.setSpan(new ForegroundColorSpan(nameColor), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (content != null) {
            text.append(content);
        }
        return text;
    }
}
