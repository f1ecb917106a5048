/*
 * Holds the id, time and local display flag returned after a reply is sent. It builds local
 * comment objects from these values together with the signed-in user's details from LoginHelper.
 */
package com.velreren.zt.live.room.bean.liveroom.reply;

import com.google.gson.annotations.SerializedName;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.bean.HostMsgData;

import java.util.ArrayList;

public class ReplySendResultInfo {

    @SerializedName("id")
    public long id;

    @SerializedName("addTime")
    public long addTime;

    @SerializedName("localShow")
    public int localShow;

    /**
     * msgData must not be null. The method creates the detail and its items list when they are
     * missing, raises replyCount by one and puts the new item first, so replyCount 2 with items
     * [a, b] becomes 3 with [new, a, b].
     */
    public void createHostComment(String content, HostMsgData.HostMsg msgData) {
        if (msgData.getCommentDetail() == null) {
            msgData.setCommentDetail(new HostMsgData.CommentDetail());
        }
        if (msgData.getCommentDetail().items == null) {
            msgData.getCommentDetail().items = new ArrayList<>();
        }
        msgData.getCommentDetail().replyCount += 1;

        HostMsgData.CommentItem commentItem = new HostMsgData.CommentItem();
        commentItem.content = content;
        commentItem.id = id;
        commentItem.nickName = LoginHelper.getUserName();
        msgData.getCommentDetail().items.add(0, commentItem);
    }

    public ReplyCommentInfo createReplyDetailComment(String content, ReplyCommentInfo replyInfo) {
        ReplyCommentInfo commentInfo = new ReplyCommentInfo();
        commentInfo.id = id;
        commentInfo.content = content;
        // Uses the device clock in seconds, not the addTime field, cast to int.
        commentInfo.addTime = (int) (System.currentTimeMillis() / 1000);

        commentInfo.userInfo = new ReplyUserInfo();
        commentInfo.userInfo.uid = LoginHelper.getUserId();
        commentInfo.userInfo.uname = LoginHelper.getUserName();
        commentInfo.userInfo.icon = LoginHelper.getUserIcon();

        commentInfo.replySource = replyInfo;

        return commentInfo;
    }

    public boolean isLocalShow() {
        return localShow == 1;
    }
}
