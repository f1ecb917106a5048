/*
 * Takes a flat snapshot of a card for exception reporting: identity and show types, background
 * flags, item counts, statistics fields, banner block counts and the card's position in its page.
 * Everything is copied once in the constructor, so later changes to the card are not reflected. A
 * null card leaves every field at its default, with index_of_page at -1.
 */
package org.velreren.basecore.card.exception.detail;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.model.Card;

class CardInfo {
    public String card_id;
    public String name; //中文名
    public String alias_name;   //英文
    public int show_type;   //表现类型
    public int sub_show_type;   //表现子类型
    public int total_num;

    //bg
    public int has_top_bg;
    public int has_bottom_bg;

    public int item_b_count;
    public int item_ad_count;
    public int item_user_count;

    //偏统计
    public String block;
    public String from_type;
    public String from_subtype;
    public String zone_id;   //ad_zone_id

    public String bstp;

    public int header_block_count;
    public int footer_block_count;

    /**
     * Stays -1 when the card has no page or the page's card list is empty. List.indexOf also gives
     * -1 when the card is not in that list.
     */
    public int index_of_page = -1;    //当前在页面中的位置

    public CardInfo(Card card) {
        if (card != null) {
            card_id = card.id;
            name = card.name;
            alias_name = card.internal_name;
            show_type = card.show_type;
            sub_show_type = card.subshow_type;
            total_num = card.total_num;
            // Booleans are stored as 1 or 0.
            has_top_bg = card.has_top_bg ? 1 : 0;
            has_bottom_bg = card.has_bottom_bg ? 1 : 0;
            item_b_count = CollectionUtils.size(card.bItems);
            item_ad_count = CollectionUtils.size(card.adItems);
            item_user_count = CollectionUtils.size(card.userItems);

            // These statistics fields stay null when the card has no statistics object.
            if (card.statistics != null) {
                block = card.statistics.block;
                from_type = card.statistics.from_type;
                from_subtype = card.statistics.from_subtype;
                zone_id = card.statistics.ad_zone_id;
                bstp = card.statistics.bstp;
            }
            if (card.top_banner != null) {
                header_block_count = CollectionUtils.size(card.top_banner.item_list);
            }
            if (card.bottom_banner != null) {
                footer_block_count = CollectionUtils.size(card.bottom_banner.item_list);
            }

            if (card.page != null && CollectionUtils.size(card.page.cards) > 0) {
                index_of_page = card.page.cards.indexOf(card);
            }

        }
    }

}
