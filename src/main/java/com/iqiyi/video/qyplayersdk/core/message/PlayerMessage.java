package com.iqiyi.video.qyplayersdk.core.message;

/**
 * 播放内核消息的基类。
 */
public abstract class PlayerMessage implements IMessage {
}
