/*
 * Reports a send's success with channel and URL, or failure with codes.
 */
package com.velreren.share.deliver;

/**
 * 分享信息发送回调
 */
public interface PingbackListener {
    void onPingbackSent(int channel, String url);

    void onPingbackFailed(int code, String codeString);
}
