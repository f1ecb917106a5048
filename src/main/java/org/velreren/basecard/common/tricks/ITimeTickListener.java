package org.velreren.basecard.common.tricks;

/**
 * A view that shows a TimeTick: it hears each tick, is told which tick it now follows, and can be
 * muted (it then releases itself from that tick).
 */
public interface ITimeTickListener<D extends TimeTickData> {

    void onTick(D data);

    void onListen(TimeTick tick);

    void mute();
}
