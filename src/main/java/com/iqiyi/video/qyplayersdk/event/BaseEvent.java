/*
 * Abstract base for player events that stores a sigt key, a tag and the wall-clock milliseconds at
 * construction.
 */
package com.iqiyi.video.qyplayersdk.event;

@SuppressWarnings("WeakerAccess")
public abstract class BaseEvent {

    public final String sigt;
    public final String tag;
    public final long createTime;

    public BaseEvent(String sigt, String tag) {
        this.sigt = sigt;
        this.tag = tag;
        this.createTime = System.currentTimeMillis();
    }


}
