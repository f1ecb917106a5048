/*
 * Adds an Index_QYDanmaku event index to the shared EventMetroManager; callers add indexes before
 * they register subscribers.
 */
package org.velreren.video.module;

import org.greenrobot.eventbus.EventMetroManager;
import org.velreren.video.module.eventindex.Index_QYDanmaku;

public class EventIndex_danmaku {

    public static void addEventIndex() {
        EventMetroManager.getInstance().addEventIndex(new Index_QYDanmaku());
    }
}
