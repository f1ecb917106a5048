/*
 * Turns the top-level page JSON into a Page, accepting it only when a code key is present and
 * equal to 0. Header fields come from the base object. Nested sections go to parsers from the
 * shared ParserHolder: page statistics, key-value pairs, and card arrays for cards, pop_cards and,
 * on the pad build, right_cards. Each child parser receives the Page being filled as its data
 * argument.
 */
package org.velreren.basecore.card.parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.card.model.Kvpairs;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.statistics.PageStatistics;
import org.velreren.basecore.properties.QYProperties;

public class PageParser<T extends Page> extends JsonParser {

    public PageParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public Page newInstance() {
        return new Page();
    }

    @Override
    public Page parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof Page && jsonObject != null && jsonObject.has("code")) {
            Page target = (Page) targetObject;
            long code = jsonObject.optLong("code");
            if (code != 0) {
                return null;
            }
            if (jsonObject.has("base")) {
                JSONObject pageBaseJson = jsonObject.optJSONObject("base");
                if (pageBaseJson != null) {
                    target.name = pageBaseJson.optString("name");
                    target.page_name = pageBaseJson.optString("page_name");

                    target.page_t = pageBaseJson.optString("page_t");
                    target.page_st = pageBaseJson.optString("page_st");
                    target.page_v = pageBaseJson.optString("page_v");
                    target.page_banner = pageBaseJson.optString("page_banner");
                    target.page_desc = pageBaseJson.optString("page_desc");

                    target.pg_size = pageBaseJson.optInt("pg_size");
                    // Statistics are parsed only when the key exists and a statistics parser can
                    // be obtained; otherwise target.statistics keeps its previous value.
                    if (pageBaseJson.has("statistics") && mParserHolder != null && mParserHolder.getPageStatisticsParser() != null) {
                        PageStatistics itemStatistics = mParserHolder.getPageStatisticsParser().newInstance();
                        target.statistics = mParserHolder.getPageStatisticsParser().parse(itemStatistics, pageBaseJson.optJSONObject("statistics"), target);
                    }

                    target.category_id = pageBaseJson.optString("category_id");
                    // Defaults to the string 1 when the key is absent, unlike the other string
                    // fields here, which default to empty.
                    target.pingback_switch = pageBaseJson.optString("pingback_switch","1");
                    // Only an exact 1 marks a next page; a missing key gives 0 and so false.
                    target.has_next = pageBaseJson.optInt("has_next") == 1;
                    target.next_url = pageBaseJson.optString("next_url");
                    target.share_title = pageBaseJson.optString("share_title");
                    target.share_desc = pageBaseJson.optString("share_desc");
                    target.share_url = pageBaseJson.optString("share_url");
                    target.share_pic = pageBaseJson.optString("share_pic");
                    target.exp_time = pageBaseJson.optInt("exp_time");
                    target.is_baseline = pageBaseJson.optInt("is_baseline");
                }
            }
            if (jsonObject.has("kvpairs") && mParserHolder != null && mParserHolder.getKvpairsParser() != null) {
                Kvpairs kvpairs = mParserHolder.getKvpairsParser().newInstance();
                // Both the parsed Kvpairs and the raw JSONObject are kept on the page. If kvpairs
                // holds something other than an object, jj is null, and that null is what both
                // receive.
                JSONObject jj = jsonObject.optJSONObject("kvpairs");
                target.kvpairs = mParserHolder.getKvpairsParser().parse(kvpairs, jj, target);
                target.kvpairsMap = jj;
            }
            // cards and pop_cards go through the same card parser with the page as data. A key
            // holding a non-array passes null to it.
            if (jsonObject.has("cards") && mParserHolder != null && mParserHolder.getCardParser() != null) {
                JSONArray cardsArr = jsonObject.optJSONArray("cards");
                target.cards = mParserHolder.getCardParser().parse(cardsArr, target);
            }
            if (jsonObject.has("pop_cards") && mParserHolder != null && mParserHolder.getCardParser() != null) {
                JSONArray cardsArr = jsonObject.optJSONArray("pop_cards");
                target.pop_cards = mParserHolder.getCardParser().parse(cardsArr, target);
            }
            // right_cards is read only on the pad build and only when it is a non-empty array, so
            // an empty array leaves rightCards untouched.
            if (QYProperties.isClientPad()) {
                JSONArray cardsArr = jsonObject.optJSONArray("right_cards");
                if (cardsArr != null && cardsArr.length() > 0 && mParserHolder != null && mParserHolder.getCardParser() != null) {
                    target.rightCards = mParserHolder.getCardParser().parse(cardsArr, target);
                }
            }
            return target;
        }
        return null;
    }

}
