package com.velreren.zt.live.room.bean;

import android.text.TextUtils;

/**
 * The room's wordings (chat tips and notices), fetched by version per room. A wording may hold the
 * placeholders {USER_NICKNAME}, {STREAMER_NICKNAME} and {PROGRAM_NAME}; getTargetStr fills them.
 */
public class CopyWriting {
    private String cwVersion;
    private String brokenNetChatTip;
    private String connectChatTip;
    private String connectFailedChatTip;
    private String riskChatTip;
    private String entryChatTip;
    private String liveChatNotice;
    private String loginChatTip;
    private String loginPopupsTip;
    private String restChatNotice;
    private String stopLiveTip;
    private String unLoginChatTip;
    private String unLoginPopupsTip;
    private String banStopLiveTip;

    /** The wording with its placeholders filled; null fills as "". */
    public static String getTargetStr(String text, String userName, String anchorName, String programName) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replace("{USER_NICKNAME}", userName == null ? "" : userName)
                .replace("{STREAMER_NICKNAME}", anchorName == null ? "" : anchorName)
                .replace("{PROGRAM_NAME}", programName == null ? "" : programName);
    }

    public String getCwVersion() {
        return cwVersion;
    }

    public String getBrokenNetChatTip() {
        return brokenNetChatTip;
    }

    public CopyWriting setBrokenNetChatTip(String brokenNetChatTip) {
        this.brokenNetChatTip = brokenNetChatTip;
        return this;
    }

    public String getConnectChatTip() {
        return connectChatTip;
    }

    public CopyWriting setConnectChatTip(String connectChatTip) {
        this.connectChatTip = connectChatTip;
        return this;
    }

    public String getConnectFailedChatTip() {
        return connectFailedChatTip;
    }

    public CopyWriting setConnectFailedChatTip(String connectFailedChatTip) {
        this.connectFailedChatTip = connectFailedChatTip;
        return this;
    }

    public String getRiskChatTip() {
        return riskChatTip;
    }

    public CopyWriting setRiskChatTip(String riskChatTip) {
        this.riskChatTip = riskChatTip;
        return this;
    }

    public String getEntryChatTip() {
        return entryChatTip;
    }

    public CopyWriting setEntryChatTip(String entryChatTip) {
        this.entryChatTip = entryChatTip;
        return this;
    }

    public String getLiveChatNotice() {
        return liveChatNotice;
    }

    public CopyWriting setLiveChatNotice(String liveChatNotice) {
        this.liveChatNotice = liveChatNotice;
        return this;
    }

    public String getLoginChatTip() {
        return loginChatTip;
    }

    public CopyWriting setLoginChatTip(String loginChatTip) {
        this.loginChatTip = loginChatTip;
        return this;
    }

    public String getLoginPopupsTip() {
        return loginPopupsTip;
    }

    public CopyWriting setLoginPopupsTip(String loginPopupsTip) {
        this.loginPopupsTip = loginPopupsTip;
        return this;
    }

    public String getRestChatNotice() {
        return restChatNotice;
    }

    public CopyWriting setRestChatNotice(String restChatNotice) {
        this.restChatNotice = restChatNotice;
        return this;
    }

    public String getStopLiveTip() {
        return stopLiveTip;
    }

    public CopyWriting setStopLiveTip(String stopLiveTip) {
        this.stopLiveTip = stopLiveTip;
        return this;
    }

    public String getUnLoginChatTip() {
        return unLoginChatTip;
    }

    public CopyWriting setUnLoginChatTip(String unLoginChatTip) {
        this.unLoginChatTip = unLoginChatTip;
        return this;
    }

    public String getUnLoginPopupsTip() {
        return unLoginPopupsTip;
    }

    public CopyWriting setUnLoginPopupsTip(String unLoginPopupsTip) {
        this.unLoginPopupsTip = unLoginPopupsTip;
        return this;
    }

    public String getBanStopLiveTip() {
        return banStopLiveTip;
    }

    public CopyWriting setBanStopLiveTip(String banStopLiveTip) {
        this.banStopLiveTip = banStopLiveTip;
        return this;
    }
}
