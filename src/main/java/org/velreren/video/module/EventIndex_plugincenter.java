package org.velreren.video.module;

import org.greenrobot.eventbus.EventMetroManager;
import org.velreren.video.module.eventindex.Index_plugincenter;

public class EventIndex_plugincenter {

    public static void addEventIndex() {
        EventMetroManager.getInstance().addEventIndex(new Index_plugincenter());
    }
}
