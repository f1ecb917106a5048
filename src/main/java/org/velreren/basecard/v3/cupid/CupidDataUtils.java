/*
 * Decides whether cards, blocks, elements and event payloads count as ads, and reads ad fields
 * from their statistics objects. The is_cupid rules are: 1 means the whole card is an ad, above 1
 * means the card holds ad blocks, and above 0 means either. The Element, ITEM and EventData
 * overloads narrow their input step by step to a Block. The Block overload then checks the block's
 * card first and the block's own flag second. The getters return null, the caller's default or
 * UNKNOWN whenever the card, block or statistics object is missing.
 */
package org.velreren.basecard.v3.cupid;

import android.text.TextUtils;

import org.velreren.basecard.common.libs.CupidAdType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecore.utils.StringUtils;

public class CupidDataUtils {
    private CupidDataUtils() {

    }


    /**
     * Matching is exact and case-sensitive. Equals is called on the literal, so a null ad_type
     * falls through to UNKNOWN without throwing, as does any unlisted string such as "Focus".
     */
    public static CupidAdType getCupidAdType(String ad_type){
        if ("native_video".equals(ad_type)) {
            return CupidAdType.NATIVE_VIDEO;
        } else if ("focus".equals(ad_type)) {
            return CupidAdType.FOCUS;
        } else if ("flow".equals(ad_type)) {
            return CupidAdType.FLOW;
        } else if ("native_image".equals(ad_type)) {
            return CupidAdType.NATIVE_IMAGE;
        } else if ("native_multi_image".equals(ad_type)) {
            return CupidAdType.NATIVE_MULTI_IMAGE;
        } else if ("online_movie".equals(ad_type)) {
            return CupidAdType.ONLINE_MOVIE;
        } else if ("video_related".equals(ad_type)) {
            return CupidAdType.VIDEO_RELATED;
        }
        return CupidAdType.UNKNOWN;
    }

    /**
     * Gives the same result as entireCupidCard: true only when is_cupid is exactly 1.
     */
    @Deprecated
    public static boolean isCupidAd(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.is_cupid == 1;
    }

    /**
     * 卡片是否为广告卡片，is_cupid字段为1时返回true
     */
    public static boolean entireCupidCard(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.is_cupid == 1; //是广告即可
    }

    /**
     * 卡片中是否有广告block，is_cupid字段为2以上时返回true
     */
    public static boolean hasCupidBlock(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.is_cupid > 1;
    }

    /**
     * True for any positive is_cupid, which covers both whole-card ads (1) and cards holding ad
     * blocks (2 or more).
     */
    public static boolean hasCupidCard(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.is_cupid > 0; //是广告即可
    }

    /**
     * Only is_cupid exactly 2 qualifies, not 3 or higher, and the card must also pass
     * CardDataUtils.isFocusCard.
     */
    public static boolean hasCupidFocusCard(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.is_cupid == 2
                && CardDataUtils.isFocusCard(card);  //焦点图卡片
    }


    public static boolean isCupidAd(Block block) {
        if (block == null) {
            return false;
        }
        //整张卡片都为广告
        if (entireCupidCard(block.card)) {
            return true;
        }

        // Example: card is_cupid 2 with block is_cupid 0 gives false, and with block is_cupid 1
        // gives true. Card is_cupid 0 gives false whatever the block's flag is.
        if (hasCupidCard(block.card)) {
            //卡片中有广告，需要block本身也是广告
            return block.blockStatistics != null && block.blockStatistics.is_cupid > 0;
        }
        return false;
    }

    /**
     * Instanceof is false for null, so a null item returns false without a separate check.
     */
    public static boolean isCupidAd(ITEM item) {
        return (item instanceof Block) && isCupidAd((Block) item);
    }

    public static boolean isCupidAd(Element element) {
        return element != null && element.item != null && isCupidAd(element.item);
    }

    /**
     * A payload that is neither a Block nor an Element returns false.
     */
    public static boolean isCupidAd(EventData data) {
        if (data != null && data.getData() != null) {
            if (data.getData() instanceof Block) {
                return isCupidAd((Block) data.getData());
            } else if (data.getData() instanceof Element) {
                return isCupidAd((Element) data.getData());
            }
        }
        return false;
    }

    public static String getZoneId(Card card) {
        String zoneId = null;
        if (card != null && card.cardStatistics != null)
            zoneId = card.cardStatistics.zone_id;
        return zoneId;
    }

    public static String getZoneId(Block block) {
        String zoneId = null;
        if (block != null && block.blockStatistics != null)
            zoneId = block.blockStatistics.zone_id;
        return zoneId;
    }

    /**
     * An empty or null ad_index keeps the default without parsing. Example: "3" gives 3. Otherwise
     * the default is also handed to StringUtils.toInt as its fallback.
     */
    public static int getAdIndex(Block block, int defaultAdIndex) {
        int adIndex = defaultAdIndex;
        if (block != null && block.blockStatistics != null && !TextUtils.isEmpty(block.blockStatistics.ad_index))
            adIndex = StringUtils.toInt(block.blockStatistics.ad_index, defaultAdIndex);
        return adIndex;
    }

    public static String getTimeSlice(Block block) {
        String timeSlice = null;
        if (block != null && block.blockStatistics != null)
            timeSlice = block.blockStatistics.time_slice;
        return timeSlice;
    }

    public static String getTimeSlice(Card card) {
        String timeSlice = null;
        if (card != null && card.cardStatistics != null)
            timeSlice = card.cardStatistics.time_slice;
        return timeSlice;
    }

    /**
     * Same rule as the block overload, but reads the card's statistics.
     */
    public static int getAdIndex(Card card, int defaultAdIndex) {
        int adIndex = defaultAdIndex;
        if (card != null && card.cardStatistics != null && !TextUtils.isEmpty(card.cardStatistics.ad_index))
            adIndex = StringUtils.toInt(card.cardStatistics.ad_index, defaultAdIndex);
        return adIndex;
    }

    /**
     * return {@link CupidAdType#UNKNOWN} if not parse a cupid type.
     */
    public static CupidAdType getAdType(Card card){
        // A missing card or statistics object gives UNKNOWN. A present statistics object goes
        // through the same string matching as getCupidAdType.
        if(card!=null&&card.cardStatistics!=null){
            return getCupidAdType(card.cardStatistics.ad_type);
        }
        return CupidAdType.UNKNOWN;
    }

    /**
     * 判断广告卡片展示，card为空时返回true
     */
    public static boolean isAdCardShow(Card card) {
        // A null card counts as shown. In contrast, isCupidBlockShow returns false for a null
        // block.
        if (card == null) {
            return true;
        }
        return card.cardStatistics != null && card.cardStatistics.hasAdCardShow;
    }

    public static boolean isCupidCardShow(Card card) {
        return isAdCardShow(card);
    }

    public static boolean isCupidBlockShow(Block block) {
        return block != null && block.blockStatistics != null && block.blockStatistics.hasAdCardShow;
    }

}
