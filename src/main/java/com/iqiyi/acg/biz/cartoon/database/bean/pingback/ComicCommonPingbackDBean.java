package com.iqiyi.acg.biz.cartoon.database.bean.pingback;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Map;

@Entity
public class ComicCommonPingbackDBean {

    /**
     * The codes are not declared in numeric order. Check the full list before adding a value so
     * that no number is reused.
     */
    public static final int PING_BACK_TYPE_CLASSIFY = 4;
    public static final int PING_BACK_TYPE_SEARCH_CLICK = 5;
    public static final int PING_BACK_TYPE_SEARCH_SHOW = 6;
    public static final int PING_BACK_TYPE_PERFORMANCE = 7;
    public static final int PING_BACK_TYPE_START = 8;
    public static final int PING_BACK_TYPE_VIDEO_TIME = 9;
    public static final int PING_BACK_TYPE_LIGHTNOVEL_TIME = 10;
    public static final int PING_BACK_TYPE_LAUNCH = 0;
    public static final int PING_BACK_TYPE_BEHAVIOR = 1;
    public static final int PING_BACK_TYPE_CUSTOM = 2;
    public static final int PING_BACK_TYPE_READER = 3;
    public static final int PING_BACK_TYPE_ACT_READER_TIME = 11;
    public static final int PING_BACK_TYPE_SEARCH = 12;
    public static final int PING_BACK_TYPE_CLOUD_SEARCH = 13;
    public static final int PING_BACK_TYPE_MONITOR = 14;
    public static final int PING_BACK_TYPE_BABEL = 15;
    public static final int PING_BACK_TYPE_CLOUD_SEARCH_BABEL = 16;
    public static final int PING_BACK_TYPE_OCPM = 17;
    public static final int PING_BACK_TYPE_BABEL_RECOMMEND = 18;
    public static final int PING_BACK_TYPE_BABEL_READER = 19;
    public static final int PING_BACK_TYPE_BABEL_VIDEO = 20;

    @PrimaryKey(autoGenerate = true)
    public long id;

    public int type;
    public String data;
    public int retryCount;

    /**
     * Not persisted, so the map is lost on save and a row read back from the table has it null.
     */
    @Ignore
    public Map<String, String> mMap;

    public ComicCommonPingbackDBean() {
    }

    @Ignore
    public ComicCommonPingbackDBean(int type, String data, int retryCount) {
        this.type = type;
        this.data = data;
        this.retryCount = retryCount;
    }

    /**
     * Takes an explicit id, for example to rebuild an object for an existing row. Passing 0 still
     * lets the database assign the id on insert.
     */
    @Ignore
    public ComicCommonPingbackDBean(long id, int type, String data, int retryCount) {
        this.id = id;
        this.type = type;
        this.data = data;
        this.retryCount = retryCount;
    }
}
