package org.velreren.basecore.card.model.statistics;

import java.io.Serializable;

/**
 * The pingback values of a card: where it comes from (page, card, show order and type), block, ad zone, and the recommendation lists of feed cards.
 */
public class CardStatistics implements Serializable {
    private static final long serialVersionUID = 1L;

    public String from_page_id;
    public String from_card_id;
    public int from_card_show_order;
    public int from_card_show_type;
    public String from_type;
    public String from_subtype;
    public String block;
    public String bstp;
    public String ptype;
    public String ad_zone_id;
    public String pb_str;
    public String eventId;
    public String area;
    public String bucket;
    public String cardlist;
    public String cardposlist;
    public String itemlist;
    public String itemposlist;
    public String itemsourcelist;
}
