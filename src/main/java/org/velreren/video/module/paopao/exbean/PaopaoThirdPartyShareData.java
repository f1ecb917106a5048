package org.velreren.video.module.paopao.exbean;

/**
 * The result of a share to a third-party platform, handed to the community module
 * (PaoPaoExBean 135): the share's status code, the platform it went to and the activity id.
 */
public class PaopaoThirdPartyShareData {
    public enum Platform {
        PAOPAO, WE_CHAT, WE_CHAT_PYQ, QQ, QQ_ZONE, ZFB, FB, WB, LINK, LINE
    }

    private int status;
    private Platform platform;
    private String extraInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
