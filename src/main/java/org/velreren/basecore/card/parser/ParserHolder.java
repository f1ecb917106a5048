/*
 * Acts as one shared registry of parsers for the card JSON model, obtained through getInstance.
 * Each getter creates its parser on first use, passing this holder so the parser can reach its
 * siblings, and returns that same instance afterwards. Helpers such as parseEvent, parseTab and
 * parseItemStatistics pair a parser's newInstance with its parse call and return null or an empty
 * list when input is missing. The entry point is parse, which takes raw response text, trims
 * anything before the first brace, builds a JSONObject and hands it to a PageParser.
 */
package org.velreren.basecore.card.parser;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.block.Tab;
import org.velreren.basecore.card.model.block.TabIndex;
import org.velreren.basecore.card.model.item.TabItem;
import org.velreren.basecore.card.model.statistics.EventStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;

public class ParserHolder {

    /**
     * Created lazily by parse(JSONObject) rather than by a getter; no other member of this class
     * reads it.
     */
    private PageParser mPageParser;
    private MetaParser mMetaParser;
    private MetaExtraParser mMetaExtraParser;
    private BParser mBParser;
    private PageStatisticsParser mPageStatisticsParser;
    private KvPairsParser mKvPairsParser;
    private CardParser mCardParser;
    private BlockParser mBlockParser;
    private FilterLeafParser mFilterLeafParser;
    private FilterLeafGroupParser mFilterLeafGroupParser;
    private EventParser mEventParser;
    private MarkParser mMarkParser;
    private EventDataParser mEventDataParser;
    private EventStatisticsParser mEventStatisticsParser;
    private CardStatisticsParser mCardStatisticsParser;
    private CommentParser commentParser;
    private IndexParser mIndexParser;
    private SortParser mSortParser;
    private TopBannerParser mTopBannerParser;
    private BottomBannerParser mBottomBannerParser;
    private UserParser mUserParser;
    private ADParser mADParser;
    private ADDataParser mADDataParser;
    private GpadTabsParser mTabsParser;
    private StyleParser mStyleParser;
    private TabIndexParser mTabIndexParser;
    private TabParser mTabParser;
    private TabItemParser mTabItemParser;

    /**
     * Every getter below follows the same pattern. The first call constructs the parser with this
     * holder, and later calls return the cached one, so none of them returns null.
     */
    public CommentParser getCommentParser() {
        if (commentParser == null) {
            commentParser = new CommentParser(this);
        }
        return commentParser;
    }

    public BParser getBParser() {
        if (mBParser == null) {
            mBParser = new BParser(this);
        }
        return mBParser;
    }

    public TopBannerParser getTopBannerParser() {
        if (mTopBannerParser == null) {
            mTopBannerParser = new TopBannerParser(this);
        }
        return mTopBannerParser;
    }

    public BottomBannerParser getBottomBannerParser() {
        if (mBottomBannerParser == null) {
            mBottomBannerParser = new BottomBannerParser(this);
        }
        return mBottomBannerParser;
    }

    public CardStatisticsParser getCardStatisticsParser() {
        if (mCardStatisticsParser == null) {
            mCardStatisticsParser = new CardStatisticsParser(this);
        }
        return mCardStatisticsParser;
    }

    public SortParser getSortParser() {
        if (mSortParser == null) {
            mSortParser = new SortParser(this);
        }
        return mSortParser;
    }

    public IndexParser getIndexParser() {
        if (mIndexParser == null) {
            mIndexParser = new IndexParser(this);
        }
        return mIndexParser;
    }

    public BlockParser getBlockParser() {
        if (mBlockParser == null) {
            mBlockParser = new BlockParser(this);
        }
        return mBlockParser;
    }

    public ADParser getADParser() {
        if (mADParser == null) {
            mADParser = new ADParser(this);
        }
        return mADParser;
    }

    public ADDataParser getADDataParser() {
        if (mADDataParser == null) {
            mADDataParser = new ADDataParser(this);
        }
        return mADDataParser;
    }

    public UserParser getUserParser() {
        if (mUserParser == null) {
            mUserParser = new UserParser(this);
        }
        return mUserParser;
    }

    public MetaParser getMetaParser() {
        if (mMetaParser == null) {
            mMetaParser = new MetaParser(this);
        }
        return mMetaParser;
    }

    public MetaExtraParser getMetaExtraParser() {
        if (mMetaExtraParser == null) {
            mMetaExtraParser = new MetaExtraParser(this);
        }
        return mMetaExtraParser;
    }

    public EventStatisticsParser getEventStatisticsParser() {
        if (mEventStatisticsParser == null) {
            mEventStatisticsParser = new EventStatisticsParser(this);
        }
        return mEventStatisticsParser;
    }

    public EventDataParser getEventDataParser() {
        if (mEventDataParser == null) {
            mEventDataParser = new EventDataParser(this);
        }
        return mEventDataParser;
    }

    public MarkParser getMarkParser() {
        if (mMarkParser == null) {
            mMarkParser = new MarkParser(this);
        }
        return mMarkParser;
    }

    public EventParser getEventParser() {
        if (mEventParser == null) {
            mEventParser = new EventParser(this);
        }
        return mEventParser;
    }

    public FilterLeafParser getFilerLeafParser() {
        if (mFilterLeafParser == null) {
            mFilterLeafParser = new FilterLeafParser(this);
        }
        return mFilterLeafParser;
    }

    public CardParser getCardParser() {
        if (mCardParser == null) {
            mCardParser = new CardParser(this);
        }
        return mCardParser;
    }

    public FilterLeafGroupParser getFilterLeafGroupParser() {
        if (mFilterLeafGroupParser == null) {
            mFilterLeafGroupParser = new FilterLeafGroupParser(this);
        }
        return mFilterLeafGroupParser;
    }

    public KvPairsParser getKvpairsParser() {
        if (mKvPairsParser == null) {
            mKvPairsParser = new KvPairsParser(this);
        }
        return mKvPairsParser;
    }

    public PageStatisticsParser getPageStatisticsParser() {
        if (mPageStatisticsParser == null) {
            mPageStatisticsParser = new PageStatisticsParser(this);
        }
        return mPageStatisticsParser;
    }

    public GpadTabsParser getTabsParser() {
        if (mTabsParser == null) {
            mTabsParser = new GpadTabsParser(this);
        }
        return mTabsParser;
    }

    public StyleParser getStyleParser() {
        if (mStyleParser == null) {
            mStyleParser = new StyleParser(this);
        }
        return mStyleParser;
    }

    public TabIndexParser getTabIndexParser() {
        if (mTabIndexParser == null) {
            mTabIndexParser = new TabIndexParser(this);
        }
        return mTabIndexParser;
    }

    public TabParser getTabParser() {
        if (mTabParser == null) {
            mTabParser = new TabParser(this);
        }
        return mTabParser;
    }

    public TabItemParser getTabItemParser() {
        if (mTabItemParser == null) {
            mTabItemParser = new TabItemParser(this);
        }
        return mTabItemParser;
    }


    /**
     * getEventStatisticsParser() in the condition is what sets mEventStatisticsParser before the
     * field is read on the next lines. Reading the field without that call would hit null on the
     * first use. Returns null when the JSON has no statistics key.
     */
    public EventStatistics parseItemStatistics(JSONObject jsonObject, Object data) {
        EventStatistics itemStatistics = null;
        if (jsonObject != null && jsonObject.has("statistics") && getEventStatisticsParser() != null) {
            itemStatistics = mEventStatisticsParser.newInstance();
            // newInstance only seeds the object; the value returned by parse replaces it and is
            // what the method returns.
            itemStatistics = mEventStatisticsParser.parse(itemStatistics, jsonObject.optJSONObject("statistics"), data);
        }
        return itemStatistics;
    }

    /**
     * As above, getMetaParser() makes sure mMetaParser is set before use. A null or empty array
     * gives Collections.emptyList(), which is immutable, so callers must not add to it.
     */
    public List<TEXT> parseMetas(JSONArray listJson, Object data) {
        if (listJson != null && listJson.length() > 0 && getMetaParser() != null) {
            List<TEXT> text = mMetaParser.parse(listJson, data);
            return text;
        }
        return Collections.emptyList();
    }

    /**
     * Calls the getter directly rather than through a condition; the empty-list rule is the same
     * as in parseMetas.
     */
    public List<EVENT> parseKeyWords(JSONArray listJson, Object data) {
        if (listJson != null && listJson.length() > 0) {
            List<EVENT> keyWords = getEventParser().parse(listJson, data);
            return keyWords;
        }
        return Collections.emptyList();
    }

    /**
     * Null input returns null without creating anything; otherwise the getter in the condition
     * sets mEventParser for the next two lines.
     */
    public EVENT parseEvent(JSONObject jsonObject, Object data) {
        EVENT event = null;
        if (jsonObject != null && getEventParser() != null) {
            event = mEventParser.newInstance();
            event = mEventParser.parse(event, jsonObject, data);
        }
        return event;
    }

    /**
     * The three tab helpers follow the same newInstance-then-parse pairing and return null for
     * null input.
     */
    public TabIndex parseTabIndex(JSONObject jsonObject, Object data) {
        TabIndex tabIndex = null;
        if (jsonObject != null && getTabIndexParser() != null) {
            tabIndex = getTabIndexParser().newInstance();
            tabIndex = getTabIndexParser().parse(tabIndex, jsonObject, data);
        }
        return tabIndex;
    }

    public Tab parseTab(JSONObject jsonObject, Object data) {
        Tab tab = null;
        if (jsonObject != null && getTabParser() != null) {
            tab = getTabParser().newInstance();
            tab = getTabParser().parse(tab, jsonObject, data);
        }
        return tab;
    }

    public TabItem parseTabItem(JSONObject jsonObject, Object data) {
        TabItem tabItem = null;
        if (jsonObject != null && getTabItemParser() != null) {
            tabItem = getTabItemParser().newInstance();
            tabItem = getTabItemParser().parse(tabItem, jsonObject, data);
        }
        return tabItem;
    }

    /**
     * The single holder shared by all callers of getInstance.
     */
    private static ParserHolder instance = null;

    private ParserHolder() {
    }

    /**
     * synchronized so that two threads making the first call at once cannot create two holders.
     * The lazy getters above take no lock.
     */
    public static synchronized ParserHolder getInstance() {
        if (instance == null) {
            instance = new ParserHolder();
        }
        return instance;
    }

    /**
     * Returns null for null or empty text, for text that does not parse as a JSON object, and for
     * any response PageParser rejects.
     */
    public Page parse(String dataJson) {
        Page result = null;
        if (!TextUtils.isEmpty(dataJson)) {
            // Text before the first brace is dropped, so abc{...} is parsed from the brace. With
            // no brace the index is -1 and the whole string is tried; at index 0 nothing is cut.
            int index = dataJson.indexOf("{");
            String temp = dataJson;
            if (index > 0) {
                temp = temp.substring(index);
            }
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(temp);
            } catch (JSONException e) {
                CardLog.e("ParserHolder", e);
            }
            result = parse(jobj);
        }
        return result;
    }

    public Page parse(JSONObject pageJson) {
        Page page = null;
        // mPageParser has no getter, so it is created here on first use.
        if (mPageParser == null) {
            mPageParser = new PageParser(this);
        }
        try {
            // The page parser receives null as data, since the page is the root of the model.
            page = mPageParser.parse(mPageParser.newInstance(), pageJson, null);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw new RuntimeException(e);
            } else {
                CardLog.e(getClass().getSimpleName(), e);
            }
        }
        return page;
    }

}
