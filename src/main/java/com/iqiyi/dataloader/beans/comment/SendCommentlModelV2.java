/*
 * Reply to sending a comment: success flag, error code, fallback details and the stored comment's
 * id, floor, content and location.
 */
package com.iqiyi.dataloader.beans.comment;

/**
 * Feed：发送评论后返回的返回数据
 */

public class SendCommentlModelV2 {

    public String id;
    public boolean success;
    public String token;
    public String code;//返回错误码

    public int fallback;
    public String fallbackInfo;

    public String sid;
    public long floor;
    public String content; //评论的内容
    public String location;//评论的地址
    public String requestId;//当前提交请求ID
}
