package org.velreren.video.module.collection.exbean;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the collection module: its action (100 asks whether a video is collected, 200
 * collects, 201 removes, 205/206 collect or remove a movie by key), the collected item's key and key
 * type (1 a video's tv id), and the videos to collect or remove.
 */
public class CollectionExBean extends ModuleBean {
    public String subKey;
    public int subType;
    public List<QidanInfor> qidanInforList;

    public CollectionExBean(int action) {
        mAction = action;
    }

    public static CollectionExBean obtain(int action) {
        return new CollectionExBean(action);
    }
}
