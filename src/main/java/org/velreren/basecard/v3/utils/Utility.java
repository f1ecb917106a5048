/*
 * Builds the statistics JSON string for a card block's video event, and parses comma-separated
 * index lists. The main builder reads card, page, block and event statistics. It writes top-level
 * fields into one JSONObject and collects optional extra fields into a second object, which it
 * stores inside the first as a string. The EventData overload takes the event and block from its
 * argument and calls the main builder.
 */
package org.velreren.basecard.v3.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecore.utils.StringUtils;

public class Utility {
    private static final String TAG = Utility.class.getSimpleName() + ".getCardV3VideoStatistics()";

    private Utility() {

    }

    /**
     * @return null if block is null or card is null
     */
    public static String getCardV3VideoStatistics(Event event, Block block, boolean usePosition, int inBlockPosition, String fv) {
        String result = null;
        Card card = null;
        if (block != null) {
            card = block.card;
        }
        if (card != null) {
            CardStatistics cardStatistics = card.getStatistics();
            PageStatistics pageStatistics = card.page.getStatistics();
            JSONObject data = new JSONObject();
            JSONObject albumExtInfo = new JSONObject();
            try {
                data.put("fromType", cardStatistics.from_type);
                data.put("fromSubType", cardStatistics.from_subtype);
                // A block-level from_subtype, when present, replaces the card-level value written
                // on the line above.
                if (block.blockStatistics != null && !TextUtils.isEmpty(block.blockStatistics.from_subtype)) {
                    data.put("fromSubType", block.blockStatistics.from_subtype);
                }
                if (event.getStatistics() != null) {
                    data.put("categoryId", event.getStatistics().tcid);
                }
                data.put("leafCategoryId", "");
                String pageId = card.page.pageBase != null ? card.page.pageBase.getPageId() : "";
                // cardInfo layout is pageId,cardId:position,cardType,eventDataId,inBlockPosition.
                // Example: page p1, card c9 at position 3 with type 5, data id d7 and block
                // position 2 gives "p1,c9:3,5,d7,2". Without usePosition or event data the id is
                // empty, giving "p1,c9:3,5,,2".
                String cardinfo = pageId + "," + card.id + ":" + cardStatistics.getPosition() + "," + card.card_Type;
                cardinfo = usePosition && event.data != null ? cardinfo + "," + event.data.id : cardinfo + ",";
                cardinfo += "," + String.valueOf(inBlockPosition);
                data.put("cardInfo", cardinfo);
                // fromCategoryId defaults to "-1" only when page statistics exist; with no page
                // statistics the key is left out.
                if (pageStatistics != null) {
                    if (!TextUtils.isEmpty(pageStatistics.from_category_id)){
                        data.put("fromCategoryId", pageStatistics.from_category_id);
                    }else {
                        data.put("fromCategoryId", "-1");
                    }

                    if (!TextUtils.isEmpty(pageStatistics.tunetype)) {
                        albumExtInfo.put("tunetype", pageStatistics.tunetype);
                    }
                }
                String r_bkt = cardStatistics.getRBkt();
                if (!TextUtils.isEmpty(r_bkt)) {
                    albumExtInfo.put("r_bkt", r_bkt);
                }
                String l_ab = cardStatistics.getLAb();
                if (!TextUtils.isEmpty(l_ab)) {
                    albumExtInfo.put("l_ab", l_ab);
                }
                String l_parm = cardStatistics.getLParm();
                if (!TextUtils.isEmpty(l_parm)) {
                    albumExtInfo.put("l_parm", l_parm);
                }
                if (block.getStatistics() != null) {
                    albumExtInfo.put("pos", block.getStatistics().r_rank);
                    albumExtInfo.put("rtype", block.getStatistics().c_rtype);

                    if (event.getStatistics() != null && !StringUtils.isEmptyStr(event.getStatistics().vvauto)) {
                        albumExtInfo.put("vvauto", event.getStatistics().vvauto);
                    }
                }
                if (event.getStatistics() != null && !TextUtils.isEmpty(event.getStatistics().isshortv)) {
                    albumExtInfo.put("isshortv", event.getStatistics().isshortv);
                }
                // Stored as a JSON string rather than a nested object, so readers parse it a
                // second time.
                data.put("albumExtInfo", albumExtInfo.toString());

                if (fv != null) {
                    data.put("fv", fv);
                }
                if (event.data != null && event.data.is_fan != null) {
                    data.put("isfan", event.data.is_fan);
                }
            } catch (JSONException e) {
                CardLog.e(TAG, e);
            }
            CardLog.d("card_openPlayer", data.toString());
            result = data.toString();
        }
        return result;
    }

    /**
     * Returns null when the EventData has no event; if the block lookup yields no block, the main
     * builder returns null.
     */
    public static String getCardV3VideoStatistics(EventData mEventData, boolean usePosition,
                                                  int inBlockPosition, String fv) {
        String result = null;
        Event event = mEventData.getEvent();
        if (event == null) {
            return result;
        }
        Block block = CardDataUtils.getBlock(mEventData);
        return getCardV3VideoStatistics(mEventData.getEvent(), block, usePosition, inBlockPosition, fv);
    }

    /**
     * Splits on commas and parses each piece with StringUtils.parseInt, passing -1 as its
     * fallback. Null or empty input returns the immutable empty list. String.split drops trailing
     * empty pieces, so "3,5," yields [3, 5].
     */
    public static List<Integer> getIndexs(String indexs) {
        List<Integer> list = Collections.emptyList();
        if (!TextUtils.isEmpty(indexs)) {
            String[] strs = indexs.split(",");
            list = new ArrayList<>();
            for (int i = 0; i < strs.length; i++) {
                list.add(StringUtils.parseInt(strs[i], -1));
            }
        }
        return list;
    }
}
