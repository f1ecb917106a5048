/*
 * Holds one page of short-video feeds as received, with the raw feeds kept as a JSONArray and
 * turned into FeedDetailEntity objects lazily by getFeedList.
 */
package com.iqiyi.paopao.middlecommon.obfuscationfree.entity;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.paopao.middlecommon.util.FeedParser;
import com.iqiyi.paopao.middlecommon.entity.CloudControl;
import com.iqiyi.paopao.middlecommon.entity.FeedDetailEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PPShortVideoListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("remaining")
    public int feedRemain;

    public JSONArray feeds;

    public CloudControl cloudControl;

    public int type;

    private ArrayList<FeedDetailEntity> parsedFeedList;

    /**
     * Parses feeds on the first call and caches the list. Entries that throw JSONException are
     * skipped, so three feeds with one bad entry give two items. A null or empty array returns a
     * new empty list each time and is not cached.
     */
    public ArrayList<FeedDetailEntity> getFeedList() {
        if (parsedFeedList != null)
            return parsedFeedList;
        ArrayList<FeedDetailEntity> ret = new ArrayList<>();
        if (feeds != null && feeds.length() != 0) {
            for (int i = 0; i < feeds.length(); i++) {
                try {
                    ret.add(FeedParser.parseFeed(feeds.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            parsedFeedList = ret;
            return parsedFeedList;
        } else {
            return ret;
        }
    }

}
