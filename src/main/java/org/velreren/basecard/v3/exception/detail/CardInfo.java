/*
 * Records a Card for exception reports. It captures the card's identity, type and background
 * flags, the number of body blocks, statistics values, and header and footer block counts from its
 * banners. It also records the card's position in its page's card list and the divider styles from
 * show_control. Each group is read only when its source object is non-null, so any missing part
 * leaves its fields at their defaults.
 */
package org.velreren.basecard.v3.exception.detail;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.Card;

class CardInfo {
    public String card_id;
    public String name;
    public String alias_name;
    public int card_Type;
    public String card_class;
    public int total_num;
    public int has_top_bg;
    public int has_bottom_bg;

    public int body_block_count;

    //cardStatistics
    public String block;
    public String from_type;
    public String from_subtype;
    //for cupid
    public int is_cupid;
    public String zone_id;
    public String ad_index;
    public String bstp;

    //extra
    public int header_block_count;
    public int footer_block_count;
    /**
     * Stays -1 when the card has no page, when the page's list reports no cards, or when the card
     * is not in that list.
     */
    public int index_of_page = -1;
    public String top_divider;
    public String bottom_divider;
    public String row_divider;

    public CardInfo(Card card) {
        if (card != null) {
            card_id = card.id;
            name = card.name;
            alias_name = card.alias_name;
            card_Type = card.card_Type;
            card_class = card.card_Class;
            total_num = card.total_num;
            has_top_bg = card.has_top_bg;
            has_bottom_bg = card.has_bottom_bg;

            // Counts only blockList; blocks in the banners are counted separately below.
            body_block_count = CollectionUtils.size(card.blockList);

            if (card.cardStatistics != null) {
                block = card.cardStatistics.block;
                from_type = card.cardStatistics.from_type;
                from_subtype = card.cardStatistics.from_subtype;
                is_cupid = card.cardStatistics.is_cupid;
                zone_id = card.cardStatistics.zone_id;
                ad_index = card.cardStatistics.ad_index;
                bstp = card.cardStatistics.bstp;
            }

            if (card.topBanner != null) {
                header_block_count = card.topBanner.blockCount();
            }
            if (card.bottomBanner != null) {
                footer_block_count = card.bottomBanner.blockCount();
            }
            if (card.page != null && CollectionUtils.size(card.page.cardList) > 0) {
                // List.indexOf compares with equals, so a card in the third position gives 2.
                index_of_page = card.page.cardList.indexOf(card);
            }

            if (card.show_control != null) {
                top_divider = card.show_control.top_separate_style;
                bottom_divider = card.show_control.bottom_separate_style;
                row_divider = card.show_control.row_separate_style;
            }
        }
    }
}
