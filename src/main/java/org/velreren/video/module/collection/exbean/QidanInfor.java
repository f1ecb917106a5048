package org.velreren.video.module.collection.exbean;

/**
 * A collected video as the collection module keeps it: its album and tv id, poster, name, pay
 * mark, when it was added and updated (seconds), and the key it is collected under with the
 * key's type.
 */
public class QidanInfor {
    public String albumId;
    public String tvId;
    public String img;
    public String videoName;
    public int _pc;
    public long addtime;
    public long updateTime;
    public int subType;
    public String subkey;

    /** The collection module's answer to a collect or its undo: its code (A00000 done). */
    public static class BackData {
        public String code;
    }
}
