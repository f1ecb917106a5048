package org.teldetix.video.data.helper;

import android.annotation.SuppressLint;

import java.util.HashMap;

/**
 * The play page's statistics context kept per player (keyed by the player's hash code, as
 * CurrentVideoPlayStats keeps its play state): the page tag, the album and video ids and the
 * channel, the seat, the picture index, the page's id, its item (r), its rpage, block and source
 * (s1) that the page's cards report with. An instance is made on first request and
 * lives as long as the class; until a page fills it, its values are empty (null, 0).
 */
public class PlayerDataHelper {

    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, PlayerDataHelper> instances = new HashMap<>();

    private String pageTag;
    private String aid;
    private String rseat;
    private int picIndex;
    private String id;
    private String r;
    private String rpage;
    private String block;
    private String albumId;
    private String tvId;
    private int channelId;
    private String source;

    private PlayerDataHelper() {
    }

    public static synchronized PlayerDataHelper getInstance(int hashCode) {
        PlayerDataHelper helper = instances.get(hashCode);
        if (helper == null) {
            helper = new PlayerDataHelper();
            instances.put(hashCode, helper);
        }
        return helper;
    }

    public String getPageTag() {
        return pageTag;
    }

    public String getAid() {
        return aid;
    }

    public String getRseat() {
        return rseat;
    }

    public int getPicIndex() {
        return picIndex;
    }

    public String getId() {
        return id;
    }

    public String getR() {
        return r;
    }

    public String getRpage() {
        return rpage;
    }

    public String getBlock() {
        return block;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getSource() {
        return source;
    }
}
