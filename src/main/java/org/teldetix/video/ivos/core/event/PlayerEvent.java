package org.teldetix.video.ivos.core.event;

import java.util.ArrayDeque;

/**
 * An event of the player handed to the sections: its type tells what happened ("4" the video
 * changed, "12" the screen turned, "14"/"15" the activity resumed/paused, "17" released), its
 * state the value that goes with it (for "12": 2 landscape, 1 portrait). Taken from a small pool
 * by obtain and given back by recycle once every section has seen it.
 */
public class PlayerEvent extends IVOSEvent {
    private static final int MAX_POOL_SIZE = 8;
    private static final ArrayDeque<PlayerEvent> POOL = new ArrayDeque<>();

    private int state;

    public static PlayerEvent obtain() {
        synchronized (POOL) {
            PlayerEvent event = POOL.poll();
            return event != null ? event : new PlayerEvent();
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void recycle() {
        super.recycle();
        state = 0;
        synchronized (POOL) {
            if (POOL.size() < MAX_POOL_SIZE && !POOL.contains(this)) {
                POOL.push(this);
            }
        }
    }
}
