package org.teldetix.video.data;

/**
 * A play error in the first error form: the player's error code (900400 offline, 900404 ...),
 * the server's and the HTTP codes, the error code of the second form
 * (business-type-details) and the text shown for it.
 */
public class PlayerError {
    private int errorCode;
    private int responseCode;
    private String serverCode;
    private String v2ErrorCode;
    private String desc;
    private boolean needReceiveUnlockError;

    public PlayerError() {
    }

    public PlayerError(QYMctoPlayerErrorV1 error, String v2ErrorCode) {
        if (error != null) {
            this.errorCode = error.code;
            this.responseCode = error.response_code;
            this.serverCode = error.server_code;
        }
        this.v2ErrorCode = v2ErrorCode;
    }

    /** An error the app raises itself, with its code and text. */
    public static PlayerError createCustomError(int errorCode, String desc) {
        PlayerError error = new PlayerError();
        error.errorCode = errorCode;
        error.desc = desc;
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getV2ErrorCode() {
        return v2ErrorCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isNeedReceiveUnlockError() {
        return needReceiveUnlockError;
    }

    public void setNeedReceiveUnlockError(boolean needReceiveUnlockError) {
        this.needReceiveUnlockError = needReceiveUnlockError;
    }

    @Override
    public String toString() {
        return "PlayerError{errorCode=" + errorCode + ", serverCode=" + serverCode + ", responseCode=" + responseCode
                + ", v2ErrorCode=" + v2ErrorCode + ", desc=" + desc + "}";
    }
}
