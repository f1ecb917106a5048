/*
 * Holds a count of related works and a list of them, each with its latest episode, episode total,
 * serialization status and online time.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class RelatedWorks {

    public long count;
    public List<RelatedWork> list;

    public static class RelatedWork {
        public String id;
        public long lastEpisodeId;
        public String imageUrl;
        public int type;
        public String title;
        public String lastEpisodeTitle;
        public long virtualUserId;
        public int totalEpisode;
        public int lastEpisodeOrder;
        public int serializeStatus;
        public long lastOnlineTime;
        public String description;
        public String prompt; //提示
    }
}
