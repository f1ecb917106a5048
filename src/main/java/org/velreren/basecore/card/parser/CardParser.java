package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.unit.Divider;

/**
 * Reads the cards of a page (data): each card's kind, texts and values, its header and footer,
 * dividers, style, statistics, kvpairs, and its blocks, ads, users, comments, filters and tabs,
 * each of them held by the card.
 */
public class CardParser extends JsonParser<Card> {

    public CardParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public Card newInstance() {
        return new Card();
    }

    @Override
    public Card parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof Card && jsonObject != null) {
            Card target = (Card) targetObject;
            target.id = jsonObject.optString("id");
            target.internal_name = jsonObject.optString("internal_name");
            target.show_type = jsonObject.optInt("show_type");
            target.subshow_type = jsonObject.optInt("subshow_type");
            target.has_top_bg = optFlag(jsonObject, "has_top_bg");
            target.has_bottom_bg = optFlag(jsonObject, "has_bottom_bg");
            target.banner_num = jsonObject.optInt("banner_num");
            target.img_ratio = jsonObject.optString("img_ratio");
            target.tv_up = jsonObject.optString("tv_up");
            target.tv_down = jsonObject.optString("tv_down");
            target.tab_id = jsonObject.optString("tab_id");
            target.bg_mode = jsonObject.optString("bg_mode");
            target.selected_tags = jsonObject.optString("selected_tags");
            target.has_banner = optFlag(jsonObject, "has_banner");
            target.name = jsonObject.optString("name");
            target.thumbnail_color = jsonObject.optString("thumbnail_color");
            target.pp = jsonObject.optString("pp");
            target.meta_num_banner = jsonObject.optInt("meta_num_banner");
            target.meta_num = jsonObject.optInt("meta_num");
            target.total_num = jsonObject.optInt("total_num");
            target.order = jsonObject.optInt("order");
            target.defaultSort = jsonObject.optInt("defaultSort");
            target.show_order = jsonObject.optInt("show_order");
            target.show_all = jsonObject.optInt("show_all");
            target.card_shownum = jsonObject.optInt("card_shownum");
            target.float_type = jsonObject.optInt("float_type");
            target.adType = jsonObject.optString("adType");
            target.is_cupid = optFlag(jsonObject, "is_cupid");
            target.ad_str = jsonObject.optString("ad_str");
            target.next_path = jsonObject.optString("next_path");
            target.pingback_switch = jsonObject.optString("pingback_switch", "1");
            if (data instanceof Page) {
                target.page = (Page) data;
            }
            target.pp_ext = jsonObject.optJSONObject("pp_ext");
            target.top_divider = parseDivider(jsonObject.optJSONObject("top_divider"), target);
            target.bottom_divider = parseDivider(jsonObject.optJSONObject("bottom_divider"), target);
            target.statistics = optPart(jsonObject, "statistics", mParserHolder.getCardStatisticsParser(), target);
            target.style = optPart(jsonObject, "style", mParserHolder.getStyleParser(), target);
            target.kvpairsMap = jsonObject.optJSONObject("kvpairs");
            target.kvpairs = optPart(jsonObject, "kvpairs", mParserHolder.getKvpairsParser(), target);
            target.top_banner = optPart(jsonObject, "top_banner", mParserHolder.getTopBannerParser(), target);
            target.bottom_banner = optPart(jsonObject, "bottom_banner", mParserHolder.getBottomBannerParser(), target);
            target.bItems = optList(jsonObject, "bItems", mParserHolder.getBParser(), target);
            target.extra_bItems = optList(jsonObject, "extra_bItems", mParserHolder.getBParser(), target);
            target.data = optMap(jsonObject, "data", mParserHolder.getBParser(), target);
            target.curItem = optPart(jsonObject, "curItem", mParserHolder.getBParser(), target);
            target.feedData = optPart(jsonObject, "feedData", mParserHolder.getBParser(), target);
            target.sortItems = optList(jsonObject, "sortItems", mParserHolder.getSortParser(), target);
            target.tabs_list = optList(jsonObject, "tabs_list", mParserHolder.getTabsParser(), target);
            target.filterItems = optList(jsonObject, "filterItems", mParserHolder.getFilterLeafGroupParser(), target);
            target.commentItems = optList(jsonObject, "commentItems", mParserHolder.getCommentParser(), target);
            target.userItems = optList(jsonObject, "userItems", mParserHolder.getUserParser(), target);
            target.adItems = optList(jsonObject, "adItems", mParserHolder.getADParser(), target);
            target.index = optPart(jsonObject, "index", mParserHolder.getIndexParser(), target);
            target.float_index = optPart(jsonObject, "float_index", mParserHolder.getIndexParser(), target);
            target.tabIndex = mParserHolder.parseTabIndex(jsonObject.optJSONObject("tabIndex"), target);
            target.photoUrls = optStringList(jsonObject, "photoUrls");
            target.photoShapes = optStringList(jsonObject, "photoShapes");
            target.dl_resList = optStringList(jsonObject, "dl_resList");
            return target;
        }
        return null;
    }

    /** A divider above or below the card; null without one. */
    private static Divider parseDivider(JSONObject jsonObject, Card card) {
        if (jsonObject == null) {
            return null;
        }
        Divider divider = new Divider(card);
        divider.has_divider = optFlag(jsonObject, "has_divider");
        divider.divider_type = jsonObject.optInt("divider_type");
        divider.divider_theme = jsonObject.optString("divider_theme");
        return divider;
    }
}
