package org.velreren.basecore.card.model.item;

import java.io.Serializable;

/**
 * An ad of a card (cupid cards): its name, texts, pictures and links, and the event data of its
 * target.
 */
public class _AD extends _ITEM {
    private static final long serialVersionUID = 1L;

    public String ad_name;
    public String ad_desc;
    public String list_logo;
    public String banner_pic;
    public String adimg_w;
    public String adimg_h;
    public int type;
    public int open_type;
    public String trd_link;
    public String ad_link;
    public String pack_name;
    public Data data;

    /** The ad's page and the values of its target (ticket dates, scores, the product bought). */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        public String page_id;
        public String now_price;
        public String month;
        public String date;
        public String movie_level;
        public String score;
        public String pid;
        public String member_service_id;
    }
}
