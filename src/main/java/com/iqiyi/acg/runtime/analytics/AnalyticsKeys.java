package com.iqiyi.acg.runtime.analytics;

import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;

/**
 * The names the pages' pingbacks and the Intents between pages share: the event types (t), the
 * rpages of the pages that send them, and the extras that carry where a page was opened from.
 * The extras are the ones AcgBaseCompatActivity.initRPageSource reads: the opener's rpage, block
 * and rseat, and the read source (s2), which is read only when the opener's rpage is there too.
 */
public final class AnalyticsKeys {

    // event types (t)
    public static final String PAGE_SHOW = RPageRegistry.rpageValue;
    public static final String TYPE_PAGE_SHOW = PAGE_SHOW;
    public static final String TYPE_SHOW = PAGE_SHOW;
    public static final String CLICK = RPageRegistry.clickType;
    public static final String TYPE_CLICK = CLICK;

    // extras of the Intent that opens a page
    /** The opener's rpage. */
    public static final String FROM_RPAGE = RPageRegistry.rpageValue;
    public static final String KEY_PAGE = FROM_RPAGE;
    public static final String PAGE_SOURCE = FROM_RPAGE;
    public static final String SOURCE = FROM_RPAGE;
    /** The opener's block. */
    public static final String FROM_BLOCK = RPageRegistry.blockValue;
    public static final String KEY_BLOCK = FROM_BLOCK;
    /** The opener's rseat. */
    public static final String FROM_RSEAT = RPageRegistry.rseatValue;
    public static final String KEY_SEAT = FROM_RSEAT;
    /** The read source (s2) that the opened page sends its pingbacks with. */
    public static final String RPAGE_SOURCE = "extra_read_source";

    // rpages
    public static final String COLLECTION_RPAGE = RPageRegistry.bookshelfCollect;
    public static final String COLLECTION_PAGE = COLLECTION_RPAGE;
    public static final String COMMUNITY_COLLECTION_RPAGE = RPageRegistry.bookshelfCommunity;
    /** The home page's pop-up window (its block 3000100: "window", "closead"). */
    public static final String PAGE_POPUP = RPageRegistry.homeWindow;
    public static final String HOME_PAGE = PAGE_POPUP;
    public static final String PAGE_HOME = PingbackConstants.HOME;
    public static final String PAGE_SEARCH = "search";
    public static final String PAGE_MY_MESSAGE = "my_message";
    public static final String PAGE_MY_PRAISE = PingbackConstants.RPAGE_MY_PRAISE;
    public static final String PAGE_MY_REPLY = PingbackConstants.RPAGE_MY_REPLY;

    private AnalyticsKeys() {
    }

    /** Registers the rpage of a page (by its class's simple name); the first registration stays. */
    public static void register(String page, String rpage) {
        RPageRegistry.registerRPage(page, rpage);
    }
}
