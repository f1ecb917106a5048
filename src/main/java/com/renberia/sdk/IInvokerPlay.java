/*
 * Reports a player's current position and whether it is playing.
 */
package com.renberia.sdk;

// 播放器的简单接口类型
public interface IInvokerPlay {

    public long getCurrentPosition();

    public boolean isPlaying();
}
