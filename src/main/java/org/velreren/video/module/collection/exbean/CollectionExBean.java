package org.velreren.video.module.collection.exbean;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the collection module: its action (100 asks whether a video is collected) and the
 * collected item's key and key type (1 a video's tv id).
 */
public class CollectionExBean extends ModuleBean {
    public String subKey;
    public int subType;

    public CollectionExBean(int action) {
        mAction = action;
    }

    public static CollectionExBean obtain(int action) {
        return new CollectionExBean(action);
    }
}
