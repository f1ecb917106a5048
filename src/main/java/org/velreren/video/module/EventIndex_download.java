package org.velreren.video.module;

import org.greenrobot.eventbus.EventMetroManager;
import org.velreren.video.module.eventindex.Index_;

public class EventIndex_download {

    /** The download module's subscriber (QiyiDownloadManager) is indexed in Index_. */
    public static void addEventIndex() {
        EventMetroManager.getInstance().addEventIndex(new Index_());
    }
}
