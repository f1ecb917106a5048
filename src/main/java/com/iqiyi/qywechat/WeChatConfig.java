package com.iqiyi.qywechat;

/**
 * The WeChat module's settings: the app id and key that {@link WeChatManager#init} was given, and
 * whether {@link WeChatLogger} writes to the log.
 */
public class WeChatConfig {
    private static final WeChatConfig INSTANCE = new WeChatConfig();

    public boolean debug;
    public String appId;
    public String appKey;

    public static WeChatConfig getInstance() {
        return INSTANCE;
    }
}
