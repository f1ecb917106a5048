/*
 * Mutable holder for a parsed vPlay result: album and video info, ad id, raw response text, feed
 * id, a full-info flag and optional error-message info. It has plain getters and setters. Unset
 * fields read as null, 0 or false.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

public final class VPlayResponse {
    private boolean fullInfo;
    private PlayerAlbumInfo playerAlbumInfo;
    private PlayerVideoInfo playerVideoInfo;
    private int adid;
    private String responseData;
    private String feedId;
    /**
     * When null, VPlayCallbackWrapper skips the PlayErrorMessageMgr update. Otherwise it passes
     * this object on as is.
     */
    private ErrorMsgInfo errorMsgInfo;

	public int getAdid() {
        return adid;
    }

    public ErrorMsgInfo getErrorMsgInfo() {
        return errorMsgInfo;
    }

    public String getFeedId() {
        return feedId;
    }

    public PlayerAlbumInfo getPlayerAlbumInfo() {
        return playerAlbumInfo;
    }

    public PlayerVideoInfo getPlayerVideoInfo() {
        return playerVideoInfo;
    }

    public String getResponseData() {
        return responseData;
    }

    public boolean isFullInfo() {
        return fullInfo;
    }

	public void setAdid(int adid) {
        this.adid = adid;
    }

    public void setErrorMsgInfo(ErrorMsgInfo errorMsgInfo) {
	    this.errorMsgInfo = errorMsgInfo;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFullInfo(boolean fullInfo) {
        this.fullInfo = fullInfo;
    }

    public void setPlayerAlbumInfo(PlayerAlbumInfo playerAlbumInfo) {
        this.playerAlbumInfo = playerAlbumInfo;
    }

    public void setPlayerVideoInfo(PlayerVideoInfo playerVideoInfo) {
        this.playerVideoInfo = playerVideoInfo;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

	/**
	 * Public mutable fields with no validation. code is 0 and message null until assigned.
	 */
	public static final class ErrorMsgInfo {
        /**
         * 错误码
         */
        public long code;
        /**
         * 错误描述
         */
        public String message;
    }
}
