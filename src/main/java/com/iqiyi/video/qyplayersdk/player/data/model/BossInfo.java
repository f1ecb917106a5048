package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * The boss (pay authorisation) answer a live programme message carries: its code, the response
 * code, the server's code and the boss info text.
 */
public class BossInfo {
    private final int code;
    private final int responseCode;
    private final String serverCode;
    private final String bossInfo;

    public BossInfo(int code, int responseCode, String serverCode, String bossInfo) {
        this.code = code;
        this.responseCode = responseCode;
        this.serverCode = serverCode;
        this.bossInfo = bossInfo;
    }

    public int getCode() {
        return code;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getBossInfo() {
        return bossInfo;
    }

    @Override
    public String toString() {
        return "code = " + code + " response_code=" + responseCode + " server_code=" + serverCode + " boss_info=" + bossInfo;
    }
}
