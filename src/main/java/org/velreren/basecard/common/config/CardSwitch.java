/*
 * Holds feature switches for the card module, parsed from server JSON and kept in
 * SharedPreferences, in static fields, or in both. Four parse entry points (the main config, a V2
 * config, an AB-test config and a feed config) pass the JSONObject to private setters, one per
 * key. Readers follow three patterns. Some read preferences on every call. Some cache the stored
 * int in a static that starts at a sentinel and is filled on the first read. Some return a static
 * that lives only for the process and resets to its initializer on restart. Most main-parse
 * setters write even when their key is absent, so omission resets a switch, while V2 setters skip
 * absent keys and keep the earlier value.
 */
package org.velreren.basecard.common.config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CardSwitch {
    /**
     * Default stored for both feed definition keys when the JSON lacks them, and also what their
     * getters return when nothing was ever stored.
     */
    public static final int RATE_TS_300 = 4;
    /**
     * Each constant is both the JSON field name and the preference key, since setters read the
     * field and store under the same string; renaming one changes the server field looked for and
     * where old stored values are found.
     */
    private static final String CARD_EX_SWITCH = "card_ex_switch";
    private static final String CARD_SCREEN_COMPACT_ENABLE = "screen_compact_enable";
    private static final String CARD_GIF_CORNER_ENABLE = "gif_corner_enable";
    private static final String CARD_STATIC_lAYOUT_ENABLE = "card_staticlayout_enable";
    private static final String CARD_IMAGE_VIEW_SIZE_PARAM_ENABLE = "image_view_size_param_enabled";
    private static final String CARD_NET_PAGE_LOAD_ENABLE = "card_net_page_load_enable";
    private static final String CARD4_MULTI_THREAD_PARSE_ENABLE = "card4_multi_thread_parse_enable";
    private static final String CARD_QOS_PINGBACK_ENABLED = "card_qos_pingback_enabled";
    private static final String CARD_QOS_PINGBACK_SAMPLE_RATE = "card_qos_pingback_sample_rate";
    private static final String CARD_FILTER_AD_GPAD = "filter_ad_gpad";
    private static final String CARD_SHOW_COMPONENT_POP = "show_component_pop";
    private static final String CARD_HOT_AREA_MODE = "hot_area_mode";
    private static final String CARD_PAGE_PARSE_DU_ENABLE = "card_page_parse_du_enable";
    private static final String CARD_PAGE_PARSE_SAMPLING_RATE = "card_page_parse_sampling_rate";
    private static final String CARD_URL_APPEND_SCRN_RES = "card_url_append_scrn_res_enable";
    private static final String DISCOVERY_TEST_PINGBACK_ENABLE = "discovery_test_pingback_ennabled";
    private static final String CARD_FAST_LISTTOBEAN_ENABLE = "card_fast_listtobean_enable";
    private static final String CARD_FAST_MAPTOBEAN_ENABLE = "card_fast_maptobean_enable";
    private static final String CARD_RESOURCE_OPTMIZE_ENABLED = "card_resource_optmize_enabled";
    private static final String CSS_QOS_PINGBACK_ENABLED = "css_qos_pingback_enabled";
    private static final String CSS_QOS_PINGBACK_SAMPLE_RATE = "css_qos_pingback_sample_rate";
    private static final String VIEW_CACHE_BLACK_ACTIVATIES = "view_cache_black_activaties";
    /**
     * Fallback for the feed loading delay time, used both when the field is missing from the JSON
     * and when nothing has been stored yet.
     */
    private static final int DEF_DELAYTIME = 500;
    /**
     * These keys have package visibility rather than private, so other classes in this package can
     * refer to them directly.
     */
    static final String CARD_LOW_END_SWITCH = "card_low_end_switch";
    static final String CARD_LOW_END_SDK = "card_low_end_sdk";
    static final String CARD_LOW_END_MEM = "card_low_end_mem";
    static final String CARD_GLIDE_POST = "card_glide_post";
    private static final String CARD_SHORT_TO_LONG_MUTE = "card_short_to_long_mute";
    static final String FEED_PRELOAD_VIDEO_COUNT = "feed_preload_video_count";
    /**
     * Public and not final, so other code can reassign it; setJetpackPaging and getJetPackPaging
     * use whatever string it holds at the moment of the call.
     */
    public static String JETPACK_PAGING = "jetpack_paging";
    static final String USER_DEFINED_WIFI_RATE = "user_defined_wifi_rate";
    static final String USER_DEFINED_DATA_RATE = "user_defined_data_rate";
    static final String FEED_DEFINITION_WIFI = "feed_definition_wifi";
    static final String FEED_DEFINITION_DATA = "feed_definition_data";
    static final String FEED_VIDEO_LOADING_DELAYTIME = "feed_video_loading_delaytime";
    static final String IMAGE_MARK = "image_mark";
    static final String SHORT_VIDEO_FLOAT_BACK = "short_video_float_back";
    static final String FEED_DANMAKU_TIP = "feed_danmaku_tip";
    static final String MASK_WINDOW_ANIMI = "window_play_anim";
    static final String LOAD_CSS_OLD_WAY = "load_css_old_way";
    static final String LOAD_ONLINE_LAYOUT = "load_online_layout";
    static final String LOAD_CSS_BY_PAGE = "load_css_by_page";
    private static final String CARD_JSC_LOAD = "card_jscore_load";
    private static final String CARD_JSC_LOAD_FIRST = "card_jscore_first";
    /**
     * Public so callers can refer to it directly; the two methods that use this key take their
     * Context from the caller instead of CardContext.
     */
    public static final String SP_KEY_SHOW_PAOPAO_SHARE = "SP_KEY_SHOW_PAOPAO_SHARE";
    static final String PAOPAO_FEED_DETAIL = "paopao_feed_detail";
    private static final String CARD_VIDEO_WITH_RECOMMENDS_HELPER_ANIM = "card_video_with_recommends_helper_anim";
    // Integer.MIN_VALUE marks a value not yet read from preferences
    private static int staticLayoutEnable = Integer.MIN_VALUE;
    private static int showComponentPop = Integer.MIN_VALUE;
    private static int isGifCornerEnable = Integer.MIN_VALUE;
    private static int isHotAreaMode = Integer.MIN_VALUE;
    /**
     * Uses its own sentinel rather than Integer.MIN_VALUE: -1 means not read yet, 0 means false
     * and 1 means true, filled by hasShowFeedDanmakuTip or setHasShowFeedDanmakuTip.
     */
    private static int isShowFeedDanmakuTip = -1;
    /**
     * The booleans below are in-memory values for the life of the process; their initializers are
     * what callers see before any parse runs, and several of them also serve as the fallback when
     * the matching preference was never written.
     */
    private static boolean sInterruptLandscape = true;
    private static boolean sCorrectLandscape = true;
    private static boolean sCardImageViewSizeParamEnable = false;
    private static boolean sCardNetPageLoadEnable = false;
    private static boolean sCard4MultiThreadParseEnable = true;
    private static boolean sCardQosPingbackEnable = false;
    /**
     * Fraction of events to sample; the V2 setter clamps any stored value into the range (0, 1].
     */
    private static float sCardQosPingbackSampleRate = 0.001f;
    private static boolean sCssQosPingbackEnable = false;
    /**
     * Kept as an int, unlike the card rate, and the setter replaces non-positive values with 1000.
     */
    private static int sCssQosPingbackSampleRate = 1000;
    private static boolean sCardUrlAppendScreenResolution = true;
    private static boolean sSendPageParseDuration = false;
    private static float sSendPageParseSamplingRate = 0.001f;
    private static boolean sFilterAdOnGpad = true;
    private static boolean sFastListToBeanEnable = false;
    private static boolean sFastMapToBeanEnable = true;
    private static boolean sDiscoveryTestPinggbackEnable = true;
    private static boolean sCallbackAdvance = true;
    private static boolean isCardResourceOptmizeEnabled = true;

    /**
     * These four are assigned only by parseCardSwitch (and setViewCacheEnable for the first) and
     * are not written to preferences, so every new process starts from these initializers until
     * the main config is parsed.
     */
    private static boolean sViewCacheEnable = true;
    private static boolean sSupportHeightAlign = false;
    private static boolean sJsCoreEnable = true;
    private static boolean sRowHasFocusable = false;

    /**
     * Applies the main switch config. A null object is ignored; otherwise every setter runs, and
     * most of them assign or store their default when the key is missing, so a config that omits a
     * key turns that switch back to its default instead of keeping the previous value. Each setter
     * touches its own key, so the order of calls carries no dependency.
     */
    public static void parseCardSwitch(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        setPaopaoFeedDetail(jsonObject);
        setCardGlidePost(jsonObject);
        setCardLowEndSwitch(jsonObject);
        setCardLowEndSdk(jsonObject);
        setCardLowEndMem(jsonObject);
        setCardShortVideoFloatBack(jsonObject);
        setLoadCssOldWay(jsonObject);
        setLoadCssByPage(jsonObject);
        setLoadOnlineLayout(jsonObject);
        setFeedWifiRate(jsonObject);
        setFeedDataRate(jsonObject);
        setFeedLoadingDelaytime(jsonObject);
        setImageMark(jsonObject);
        setJetpackPaging(jsonObject);
        setCardJscLoad(jsonObject);
        setCardJscLoadFirst(jsonObject);
        setRowHasFocusable(jsonObject);
        setViewCacheEnable(jsonObject);
        setSupportHeightAliginBottom(jsonObject);
        setCardJsEnable(jsonObject);
        setBlackActivaties(jsonObject);
        setUserHeapPicSwitch(jsonObject);
        setInterruptLandscape(jsonObject);
        setCorrectLandscape(jsonObject);
        setCallbackAdvance(jsonObject);
    }

    static final String HOT_4_G_OPTIMIZE = "hot_4g_optimize";
    private static final String USER_HEAP_PIC_SWITCH = "user_heap_pic_switch";

    /**
     * Applies the AB-test config, which carries only the hot 4G switch; a null object is ignored
     * and leaves the stored value alone.
     */
    public static void parseCardSwitchFormAbJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        setHot4gOptimize(jsonObject);
    }

    /**
     * Writes only when the key is present, so the stored value survives configs that omit it;
     * getBlackActivates returns "PlayerActivity" when nothing was ever stored. optString stores
     * the string form of whatever value the field holds.
     */
    private static void setBlackActivaties(JSONObject jsonObject) {
        if (jsonObject.has(VIEW_CACHE_BLACK_ACTIVATIES)) {
            String activaties = jsonObject.optString(VIEW_CACHE_BLACK_ACTIVATIES);
            SharedPreferencesFactory.set(CardContext.getContext(), VIEW_CACHE_BLACK_ACTIVATIES, activaties);
        }
    }

    /**
     * Compares the field's string form with "1"; an absent key gives an empty string and stores
     * false, so every main parse without this field turns the switch off.
     */
    public static void setUserHeapPicSwitch(JSONObject jsonObject) {
        SharedPreferencesFactory.set(CardContext.getContext(), USER_HEAP_PIC_SWITCH,
                "1".equals(jsonObject.optString(USER_HEAP_PIC_SWITCH)));
    }

    private static void setViewCacheEnable(JSONObject jsonObject) {
        // Enabled when the key is missing; any present value other than 1, such as 0 or 2,
        // disables the view cache for this process.
        sViewCacheEnable = jsonObject.optInt("view_cache_enable", 1) == 1;
    }

    private static void setRowHasFocusable(JSONObject jsonObject) {
        // False when the key is missing; only the value 1 enables it.
        sRowHasFocusable = jsonObject.optInt("row_has_focusable", 0) == 1;
    }

    private static void setCallbackAdvance(JSONObject jsonObject) {
        // The JSON field names in this and the next two setters use mixed case, unlike most keys,
        // and must match exactly; a missing field leaves the switch on.
        sCallbackAdvance = jsonObject.optInt("callbackAdvance", 1) == 1;
    }

    private static void setInterruptLandscape(JSONObject jsonObject) {
        // Note the capital L in "interrupt_Land_refresh"; a missing field keeps the default of
        // true.
        sInterruptLandscape = jsonObject.optInt("interrupt_Land_refresh", 1) == 1;
    }

    private static void setCorrectLandscape(JSONObject jsonObject) {
        sCorrectLandscape = jsonObject.optInt("correctLandscape", 1) == 1;
    }

    private static void setPaopaoFeedDetail(JSONObject jsonObject) {
        // Stores the raw int, 0 when absent, and getPaopaoFeedDetail reads it back with the same 0
        // default.
        SharedPreferencesFactory.set(CardContext.getContext(), PAOPAO_FEED_DETAIL,
                jsonObject.optInt(PAOPAO_FEED_DETAIL, 0));
    }

    private static void setImageMark(JSONObject jsonObject) {
        // A missing field stores 1, the same value getImageMark returns when nothing was stored,
        // so an absent field and a never-parsed install read alike.
        int watermark = jsonObject.optInt(IMAGE_MARK, 1);
        SharedPreferencesFactory.set(CardContext.getContext(), IMAGE_MARK, watermark);
    }

    private static void setJetpackPaging(JSONObject jsonObject) {
        SharedPreferencesFactory.set(CardContext.getContext(), JETPACK_PAGING, jsonObject.optInt(JETPACK_PAGING, 0));
    }

    private static void setCardGlidePost(JSONObject jSONObject) {
        // Unlike the other setters this calls the overload of set with an extra false argument;
        // getGlideCardSwitch reads the int back with default 0.
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_GLIDE_POST,
                jSONObject.optInt(CARD_GLIDE_POST, 0), false);
    }

    private static void setFeedWifiRate(JSONObject jSONObject) {
        // An absent field stores RATE_TS_300, matching what getFeedWifiRate returns when nothing
        // is stored.
        int watermark = jSONObject.optInt(FEED_DEFINITION_WIFI, CardSwitch.RATE_TS_300);
        SharedPreferencesFactory.set(CardContext.getContext(), FEED_DEFINITION_WIFI, watermark);
    }

    private static void setFeedDataRate(JSONObject jSONObject) {
        // Same scheme as the Wi-Fi rate, under its own key and read by getFeedDataRate.
        int watermark = jSONObject.optInt(FEED_DEFINITION_DATA, CardSwitch.RATE_TS_300);
        SharedPreferencesFactory.set(CardContext.getContext(), FEED_DEFINITION_DATA, watermark);
    }

    private static void setFeedLoadingDelaytime(JSONObject jSONObject) {
        // An absent field stores DEF_DELAYTIME, the same fallback getFeedLoadingDelaytime uses.
        int delayTime = jSONObject.optInt(FEED_VIDEO_LOADING_DELAYTIME, DEF_DELAYTIME);
        SharedPreferencesFactory.set(CardContext.getContext(), FEED_VIDEO_LOADING_DELAYTIME, delayTime);
    }

    private static void setCardLowEndSwitch(JSONObject jSONObject) {
        // Stored as a boolean: 1 gives true, anything else, an absent key included, gives false.
        // getCardLowEndSwitch instead falls back to true when nothing was written, so an install
        // that never parsed the config reads true while one that parsed a config lacking the key
        // reads false.
        int isCardLowEndSwitch = jSONObject.optInt(CARD_LOW_END_SWITCH, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_LOW_END_SWITCH, isCardLowEndSwitch == 1);
    }

    private static void setCardLowEndSdk(JSONObject jSONObject) {
        // Stores the raw int, 0 when absent; the low-end memory value below follows the same rule.
        int cardLowEndSdk = jSONObject.optInt(CARD_LOW_END_SDK, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_LOW_END_SDK, cardLowEndSdk);
    }

    private static void setCardLowEndMem(JSONObject jSONObject) {
        int cardLowEndMem = jSONObject.optInt(CARD_LOW_END_MEM, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_LOW_END_MEM, cardLowEndMem);
    }

    private static void setCardShortVideoFloatBack(JSONObject jSONObject) {
        // Stored as an int, and isCardShortVideoFloatBack treats only 1 as true.
        int isShortVideoFloatBack = jSONObject.optInt(SHORT_VIDEO_FLOAT_BACK, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), SHORT_VIDEO_FLOAT_BACK, isShortVideoFloatBack);
    }

    /**
     * Updates preferences and the cached int together, so hasShowFeedDanmakuTip stays consistent
     * without rereading storage.
     */
    public static void setHasShowFeedDanmakuTip(boolean showTip) {
        SharedPreferencesFactory.set(CardContext.getContext(), FEED_DANMAKU_TIP, showTip);
        if (showTip) {
            isShowFeedDanmakuTip = 1;
        } else {
            isShowFeedDanmakuTip = 0;
        }
    }

    public static void setCardJscLoad(JSONObject jSONObject) {
        // True only when the field's string form is "1"; a missing field stores false on each main
        // parse, and isCardJscLoad reads this boolean.
        boolean isCardJscLoad = "1".equals(jSONObject.optString(CARD_JSC_LOAD));
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_JSC_LOAD, isCardJscLoad);
    }

    public static void setCardJsEnable(JSONObject jSONObject) {
        // Kept in memory only; a missing field leaves it enabled.
        sJsCoreEnable = jSONObject.optInt("js_core_enable", 1) == 1;
    }

    public static void setCardJscLoadFirst(JSONObject jSONObject) {
        boolean isCardJscLoad = "1".equals(jSONObject.optString(CARD_JSC_LOAD_FIRST));
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_JSC_LOAD_FIRST, isCardJscLoad);
    }

    private static void setLoadCssOldWay(JSONObject jSONObject) {
        // Stored as an int with default 1, so loadCssOldWay reads true unless the config sends a
        // different number.
        int isLoadOlLWay = jSONObject.optInt(LOAD_CSS_OLD_WAY, 1);
        SharedPreferencesFactory.set(CardContext.getContext(), LOAD_CSS_OLD_WAY, isLoadOlLWay);
    }

    private static void setLoadCssByPage(JSONObject jSONObject) {
        // Stored as an int with default 0, so loadCssByPage is true only when the config sends 1.
        int isLoadByPage = jSONObject.optInt(LOAD_CSS_BY_PAGE, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), LOAD_CSS_BY_PAGE, isLoadByPage);
    }

    private static void setLoadOnlineLayout(JSONObject jSONObject) {
        // Unlike the two CSS keys this value is turned into a boolean before storing, so
        // loadOnlineLayout must read it with a boolean default; keep stored and read types matched
        // when changing either.
        int isLoadOlLWay = jSONObject.optInt(LOAD_ONLINE_LAYOUT, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), LOAD_ONLINE_LAYOUT, isLoadOlLWay == 1);
    }

    /**
     * Public, and also called from parseCardSwitchV2; it updates both the static read by
     * filterAdOnGpad and preferences, and does nothing when the key is absent.
     */
    public static void setFilterAdOnGpad(JSONObject jsonObject) {
        if (jsonObject.has(CARD_FILTER_AD_GPAD)) {
            int filterAd = jsonObject.optInt(CARD_FILTER_AD_GPAD, 0);
            sFilterAdOnGpad = filterAd == 1 ? true : false;
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_FILTER_AD_GPAD, sFilterAdOnGpad);
        }
    }

    /**
     * Applies the V2 config. Every setter here checks has() first, so keys missing from this
     * object leave both the static and the stored value untouched. Setters that assign a static
     * refresh it at once, so getters that read statics see the new value immediately in this
     * process.
     */
    public static void parseCardSwitchV2(JSONObject jSONObject) {
        if (jSONObject == null)
            return;
        setScreenCompact(jSONObject);
        setCardExSwitch(jSONObject);
        setStaticLayoutEnable(jSONObject);
        setShowComponentPop(jSONObject);
        setGifCornerEnable(jSONObject);
        setHotAreaMode(jSONObject);
        setSendPageParseDuration(jSONObject);
        setSendPageParseSamplingRate(jSONObject);
        setCardUrlAppendScreenResolution(jSONObject);
        setFastMapToBeanEnable(jSONObject);
        setCardImageViewSizeParamEnable(jSONObject);
        setDiscoveryTestPingbackEnable(jSONObject);
        setFilterAdOnGpad(jSONObject);
        setCardQOSPingbackEnable(jSONObject);
        setCardQOSPingbackSampleRate(jSONObject);
        setFastListToBeanEnable(jSONObject);
        setCardNetPageLoadEnable(jSONObject);
        setCard4MultiThreadParseEnable(jSONObject);
        setCssQOSPingbackEnable(jSONObject);
        setCssQOSPingbackSampleRate(jSONObject);
        setCardResourceOptmizeEnable(jSONObject);
    }

    /**
     * Only 1 enables; a present key holding any other value, or a non-numeric one, disables it
     * because optInt then falls back to 0. The getter returns the static, which is true after each
     * restart until a V2 config with this key arrives.
     */
    private static void setCardUrlAppendScreenResolution(JSONObject jsonObject) {
        if (jsonObject.has(CARD_URL_APPEND_SCRN_RES)) {
            int cardPageParseDuEnable = jsonObject.optInt(CARD_URL_APPEND_SCRN_RES, 0);
            sCardUrlAppendScreenResolution = cardPageParseDuEnable == 1 ? true : false;
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_URL_APPEND_SCRN_RES, sCardUrlAppendScreenResolution);
        }
    }

    private static void setSendPageParseSamplingRate(JSONObject jsonObject) {
        if (jsonObject.has(CARD_PAGE_PARSE_SAMPLING_RATE)) {
            // The 0.001 fallback applies only when the field is present but cannot be read as a
            // number; the range check below decides the final rate.
            float f = (float) jsonObject.optDouble(CARD_PAGE_PARSE_SAMPLING_RATE, 0.001f);

            sSendPageParseSamplingRate = f;
            // Out-of-range rates become 1.0, not the 0.001 default: 0, -0.2 and 1.5 all end up as
            // 1.0, while 0.05 is kept as is.
            if (sSendPageParseSamplingRate <= 0 || sSendPageParseSamplingRate> 1) {
                sSendPageParseSamplingRate = 1.0f;
            }
            // getSendPageParseSamplingRate returns the static, so after a restart it is 0.001
            // again until a V2 config carrying this key is parsed.
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_PAGE_PARSE_SAMPLING_RATE, sSendPageParseSamplingRate);
        }
    }

    private static void setSendPageParseDuration(JSONObject jsonObject) {
        // Only 1 enables; isSendPageParseDuration reads the static, which starts false in each
        // process.
        if (jsonObject.has(CARD_PAGE_PARSE_DU_ENABLE)) {
            int cardPageParseDuEnable = jsonObject.optInt(CARD_PAGE_PARSE_DU_ENABLE, 0);
            sSendPageParseDuration = cardPageParseDuEnable == 1 ? true : false;
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_PAGE_PARSE_DU_ENABLE, sSendPageParseDuration);
        }
    }

    /**
     * Applies the feed config, which carries only the preload count; a null object is ignored.
     */
    public static void parseCardSwitchFormFeedJson(JSONObject jSONObject) {
        if (jSONObject == null) return;
        setFeedPreloadVideoCount(jSONObject);
    }

    private static void setFeedPreloadVideoCount(JSONObject jSONObject) {
        // optInt without a default gives 0 for an absent or non-numeric field, so every feed parse
        // resets the count unless the field is sent.
        SharedPreferencesFactory.set(CardContext.getContext(), FEED_PRELOAD_VIDEO_COUNT,
                jSONObject.optInt(FEED_PRELOAD_VIDEO_COUNT));
    }

    private static void setShowComponentPop(JSONObject jsonObject) {
        if (jsonObject.has(CARD_SHOW_COMPONENT_POP)) {
            // Writes the cache and preferences together, so a later showComponentPop call uses
            // this value without reading storage.
            showComponentPop = jsonObject.optInt(CARD_SHOW_COMPONENT_POP, 1);
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_SHOW_COMPONENT_POP, showComponentPop);
        }
    }

    private static void setGifCornerEnable(JSONObject jsonObject) {
        if (jsonObject.has(CARD_GIF_CORNER_ENABLE)) {
            // Same cache-plus-store scheme as the component pop switch; isGifCornerEnable treats
            // only 1 as true.
            isGifCornerEnable = jsonObject.optInt(CARD_GIF_CORNER_ENABLE, 0);
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_GIF_CORNER_ENABLE, isGifCornerEnable);
        }
    }

    private static void setHotAreaMode(JSONObject jsonObject) {
        if (jsonObject.has(CARD_HOT_AREA_MODE)) {
            // Same scheme again; isHotAreaMode treats only 1 as true.
            isHotAreaMode = jsonObject.optInt(CARD_HOT_AREA_MODE, 0);
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_HOT_AREA_MODE, isHotAreaMode);
        }
    }

    private static void setCardExSwitch(JSONObject jsonObject) {
        if (jsonObject.has(CARD_EX_SWITCH )) {
            // Stored as an int; isSendCardEx reads it with default 0 and treats only 1 as on.
            int cardExSwitch = jsonObject.optInt(CARD_EX_SWITCH, 0);
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_EX_SWITCH , cardExSwitch);
        }
    }

    /**
     * Stores 1 or 0 directly, the same int form the JSON setter writes and isScreenCompact reads.
     */
    public static void setScreenCompact(boolean isScreenCompact){
        if (isScreenCompact) {
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_SCREEN_COMPACT_ENABLE, 1);
        } else {
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_SCREEN_COMPACT_ENABLE, 0);
        }
    }

    /**
     * Sets only the in-memory cache, not preferences, so the value lasts until the process ends;
     * passing Integer.MIN_VALUE makes the next isStaticLayoutEnable reload the stored value.
     */
    public static void setStaticLayoutEnable(int enable) {
        staticLayoutEnable = enable;
    }

    /**
     * Memory only; the next parseCardSwitch overwrites it from the config, or with true if the
     * field is missing.
     */
    public static void setViewCacheEnable(boolean enable) {
        sViewCacheEnable = enable;
    }

    private static void setScreenCompact(JSONObject jsonObject) {
        if (jsonObject.has(CARD_SCREEN_COMPACT_ENABLE)) {
            // The default of 1 applies only when the field is present but not numeric;
            // isScreenCompact uses 0 when nothing was stored.
            int screenCompact = jsonObject.optInt(CARD_SCREEN_COMPACT_ENABLE, 1);
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_SCREEN_COMPACT_ENABLE, screenCompact);
        }
    }

    private static void setStaticLayoutEnable(JSONObject jsonObject) {
        if (jsonObject.has(CARD_STATIC_lAYOUT_ENABLE)) {
            // Fills the cache as well, so isStaticLayoutEnable returns this value without reading
            // storage; 1 means enabled.
            staticLayoutEnable = jsonObject.optInt(CARD_STATIC_lAYOUT_ENABLE, 1);
            SharedPreferencesFactory.set(CardContext.getContext(), CARD_STATIC_lAYOUT_ENABLE, staticLayoutEnable);
        }
    }

    public static boolean isCardShortVideoFloatBack() {
        // Reads preferences on every call, so it reflects the latest main parse even without a
        // restart.
        return SharedPreferencesFactory.get(CardContext.getContext(), SHORT_VIDEO_FLOAT_BACK, 0) == 1;
    }

    public static boolean isCardJscLoad() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_JSC_LOAD, false);
    }

    public static boolean isCardJscLoadFirst() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_JSC_LOAD_FIRST, false);
    }

    public static boolean loadOnlineLayout() {
        // Reads the boolean form written by setLoadOnlineLayout; false when nothing was stored.
        return SharedPreferencesFactory.get(CardContext.getContext(), LOAD_ONLINE_LAYOUT, false);
    }

    public static boolean loadCssByPage() {
        return SharedPreferencesFactory.get(CardContext.getContext(), LOAD_CSS_BY_PAGE, 0) == 1;
    }

    /**
     * Reads preferences at most once per process and keeps the answer in the int cache; later
     * calls and setHasShowFeedDanmakuTip use and update that cache.
     */
    public static boolean hasShowFeedDanmakuTip() {
        if (isShowFeedDanmakuTip == -1) {
            boolean showTip = SharedPreferencesFactory.get(CardContext.getContext(), FEED_DANMAKU_TIP, false);
            if (showTip) {
                isShowFeedDanmakuTip = 1;
            } else {
                isShowFeedDanmakuTip = 0;
            }
        }
        return isShowFeedDanmakuTip == 1;
    }

    public static boolean loadCssOldWay() {
        // True when nothing was stored, matching the default of 1 written by setLoadCssOldWay.
        return SharedPreferencesFactory.get(CardContext.getContext(), LOAD_CSS_OLD_WAY, 1) == 1;
    }

    public static int getPaopaoFeedDetail() {
        return SharedPreferencesFactory.get(CardContext.getContext(), PAOPAO_FEED_DETAIL, 0);
    }

    public static int getUserDefinedWifiRate() {
        // Both user-defined rates are written only through their public setters below, never from
        // parsed JSON, and read 0 when unset.
        return SharedPreferencesFactory.get(CardContext.getContext(), USER_DEFINED_WIFI_RATE, 0);
    }

    public static int getUserDefinedDataRate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), USER_DEFINED_DATA_RATE, 0);
    }

    public static void setUserDefinedWifiRate(int rate) {
        SharedPreferencesFactory.set(CardContext.getContext(), USER_DEFINED_WIFI_RATE, rate);
    }

    public static void setUserDefinedDataRate(int rate) {
        SharedPreferencesFactory.set(CardContext.getContext(), USER_DEFINED_DATA_RATE, rate);
    }

    public static int getFeedWifiRate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), FEED_DEFINITION_WIFI, CardSwitch.RATE_TS_300);
    }

    public static int getFeedDataRate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), FEED_DEFINITION_DATA, CardSwitch.RATE_TS_300);
    }

    public static int getFeedLoadingDelaytime() {
        return SharedPreferencesFactory.get(CardContext.getContext(), FEED_VIDEO_LOADING_DELAYTIME, DEF_DELAYTIME);
    }

    public static int getImageMark() {
        return SharedPreferencesFactory.get(CardContext.getContext(), IMAGE_MARK, 1);
    }

    public static int getJetPackPaging() {
        return SharedPreferencesFactory.get(CardContext.getContext(), JETPACK_PAGING, 0);
    }

    /**
     * Returns true when nothing was stored; see setCardLowEndSwitch for how a parsed config
     * lacking the key yields false instead.
     */
    public static boolean getCardLowEndSwitch() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_LOW_END_SWITCH, true);
    }

    public static int getCardLowEndSdk() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_LOW_END_SDK, 0);
    }

    public static int getCardLowEndMem() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_LOW_END_MEM, 0);
    }

    public static int getGlideCardSwitch() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_GLIDE_POST, 0);
    }

    /**
     * A null or empty key falls back to the shared default key, so callers can keep separate mute
     * states per key or share one; defaultVal is returned only when the chosen key was never
     * written.
     */
    public static boolean isShortToLongMute(String key, boolean defaultVal) {
        if (TextUtils.isEmpty(key)) key = CardSwitch.CARD_SHORT_TO_LONG_MUTE;
        return SharedPreferencesFactory.get(CardContext.getContext(), key, defaultVal);
    }

    /**
     * Uses the same key fallback as isShortToLongMute, so an empty key here pairs with an empty
     * key there.
     */
    public static void setShortToLongMute(String key, boolean isMute) {
        if (TextUtils.isEmpty(key)) key = CardSwitch.CARD_SHORT_TO_LONG_MUTE;
        SharedPreferencesFactory.set(CardContext.getContext(), key, isMute);
    }

    public static int getFeedPreloadVideoCount() {
        // Returns 0 when nothing was stored, the same value setFeedPreloadVideoCount writes for a
        // missing field.
        return SharedPreferencesFactory.get(CardContext.getContext(), FEED_PRELOAD_VIDEO_COUNT, 0);
    }

    public static void setShouldShowVideoWithRecommendsAnim(boolean result) {
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_VIDEO_WITH_RECOMMENDS_HELPER_ANIM, result);
    }

    public static boolean isShouldShowVideoWithRecommendsAnim() {
        // Returns true until setShouldShowVideoWithRecommendsAnim stores a value.
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_VIDEO_WITH_RECOMMENDS_HELPER_ANIM, true);

    }

    /**
     * Loads the stored int on first call, default 1 so the pop shows when never configured; later
     * calls use the cache, which setShowComponentPop also updates.
     */
    public static boolean showComponentPop() {
        if (showComponentPop == Integer.MIN_VALUE) {
            showComponentPop = SharedPreferencesFactory.get(
                    CardContext.getContext(), CARD_SHOW_COMPONENT_POP, 1);
        }
        return showComponentPop == 1;
    }

    /**
     * Returns the static, so after a restart it is true until a V2 config carrying the key is
     * parsed, whatever was stored earlier.
     */
    public static boolean isCardResourceOptmizeEnable() {
        return isCardResourceOptmizeEnabled;
    }

    private static void setCardResourceOptmizeEnable(JSONObject jsonObject) {
        if (jsonObject.has(CARD_RESOURCE_OPTMIZE_ENABLED)) {
            // A present key with any value other than 1 disables it, even though the static starts
            // true.
            int cardResourceOptmizeEnabled = jsonObject.optInt(CARD_RESOURCE_OPTMIZE_ENABLED, 0);
            isCardResourceOptmizeEnabled = cardResourceOptmizeEnabled == 1;
            SharedPreferencesFactory.set(
                    CardContext.getContext(), CARD_RESOURCE_OPTMIZE_ENABLED, isCardResourceOptmizeEnabled);
        }
    }

    private static void setCardQOSPingbackEnable(JSONObject jsonObject) {
        if (jsonObject.has(CARD_QOS_PINGBACK_ENABLED)) {
            int qosPingbackEnabled = jsonObject.optInt(CARD_QOS_PINGBACK_ENABLED, 0);
            // Only 1 enables; isCardQOSPingbackEnable prefers the stored value over this static.
            sCardQosPingbackEnable = qosPingbackEnabled == 1;
            SharedPreferencesFactory.set(
                    CardContext.getContext(), CARD_QOS_PINGBACK_ENABLED, sCardQosPingbackEnable);
        }
    }

    private static void setCssQOSPingbackEnable(JSONObject jsonObject) {
        if (jsonObject.has(CSS_QOS_PINGBACK_ENABLED)) {
            int cssQosPingbackEnabled = jsonObject.optInt(CSS_QOS_PINGBACK_ENABLED, 0);
            sCssQosPingbackEnable = cssQosPingbackEnabled == 1;
            SharedPreferencesFactory.set(
                    CardContext.getContext(), CSS_QOS_PINGBACK_ENABLED, sCssQosPingbackEnable);
        }
    }

    private static void setCardQOSPingbackSampleRate(JSONObject jsonObject) {
        if (jsonObject.has(CARD_QOS_PINGBACK_SAMPLE_RATE)) {
            // Same clamping as the page parse rate: a rate outside (0, 1], such as 0 or 2, is
            // stored as 1.0.
            sCardQosPingbackSampleRate = (float) jsonObject.optDouble(CARD_QOS_PINGBACK_SAMPLE_RATE, 0.001f);
            if (sCardQosPingbackSampleRate <= 0 || sCardQosPingbackSampleRate> 1) {
                sCardQosPingbackSampleRate = 1.0f;
            }
            SharedPreferencesFactory.set(
                    CardContext.getContext(), CARD_QOS_PINGBACK_SAMPLE_RATE, sCardQosPingbackSampleRate);
        }
    }

    private static void setCssQOSPingbackSampleRate(JSONObject jsonObject) {
        if (jsonObject.has(CSS_QOS_PINGBACK_SAMPLE_RATE)) {
            sCssQosPingbackSampleRate = jsonObject.optInt(CSS_QOS_PINGBACK_SAMPLE_RATE, 1000);
            // Only non-positive values are replaced; there is no upper bound, so 5000 is stored as
            // is.
            if (sCssQosPingbackSampleRate <= 0) {
                sCssQosPingbackSampleRate = 1000;
            }
            SharedPreferencesFactory.set(
                    CardContext.getContext(), CSS_QOS_PINGBACK_SAMPLE_RATE, sCssQosPingbackSampleRate);
        }
    }

    /**
     * Loads the stored int once, default 1 so static layout is on when never configured;
     * setStaticLayoutEnable can override the cache.
     */
    public static boolean isStaticLayoutEnable() {
        if (staticLayoutEnable == Integer.MIN_VALUE) {
            staticLayoutEnable = SharedPreferencesFactory
                    .get(CardContext.getContext(), CARD_STATIC_lAYOUT_ENABLE, 1);
        }
        return staticLayoutEnable == 1;
    }

    public static boolean isScreenCompact() {
        // Reads preferences every call; true only when 1 was stored by either setScreenCompact
        // overload.
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_SCREEN_COMPACT_ENABLE, 0) == 1;
    }

    public static boolean isSendCardEx() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_EX_SWITCH, 0) == 1;
    }

    public static boolean isDiscoveryTestPingbackEnable() {
        // The static is only the fallback for a key never written; once the V2 setter stores a
        // value, preferences decide, also after a restart.
        return SharedPreferencesFactory.get(CardContext.getContext(), DISCOVERY_TEST_PINGBACK_ENABLE, sDiscoveryTestPinggbackEnable);
    }

    public static boolean isGifCornerEnable() {
        // Loads the stored int once, default 0, so GIF corners are off until a config sends 1.
        if (isGifCornerEnable == Integer.MIN_VALUE) {
            isGifCornerEnable = SharedPreferencesFactory
                    .get(CardContext.getContext(), CARD_GIF_CORNER_ENABLE, 0);
        }
        return isGifCornerEnable == 1;
    }

    public static boolean isHotAreaMode() {
        // Same lazy load with default 0; setHotAreaMode updates the cache directly.
        if (isHotAreaMode == Integer.MIN_VALUE) {
            isHotAreaMode = SharedPreferencesFactory
                    .get(CardContext.getContext(), CARD_HOT_AREA_MODE, 0);
        }
        return isHotAreaMode == 1;
    }

    /**
     * Memory only, set by parseCardSwitch; true until that runs.
     */
    public static boolean interruptLandscapeRefresh() {
        return sInterruptLandscape;
    }

    public static boolean isCorrectLandscape() {
        return sCorrectLandscape;
    }

    /**
     * False until setHasShowMaskAnim stores a value; nothing in the parsed JSON touches this key.
     */
    public static boolean hasShowMaskAnim() {
        return SharedPreferencesFactory.get(CardContext.getContext(), MASK_WINDOW_ANIMI, false);
    }

    public static void setHasShowMaskAnim(boolean showAnim) {
        SharedPreferencesFactory.set(CardContext.getContext(), MASK_WINDOW_ANIMI, showAnim);
    }

    private static void setCardImageViewSizeParamEnable(JSONObject jsonObject) {
        if (jsonObject.has(CARD_IMAGE_VIEW_SIZE_PARAM_ENABLE)) {
            boolean imageViewSizeParamEnable = jsonObject.optInt(CARD_IMAGE_VIEW_SIZE_PARAM_ENABLE, 0) == 1;
            sCardImageViewSizeParamEnable = imageViewSizeParamEnable;
            SharedPreferencesFactory.set(
                    CardContext.getContext(), CARD_IMAGE_VIEW_SIZE_PARAM_ENABLE, sCardImageViewSizeParamEnable);
        }
    }

    public static boolean isCardImageViewSizeParamEnable() {
        // Preferences win when the key was stored; otherwise the static, false unless the V2
        // setter ran in this process, is the fallback.
        boolean viewSizeEnable = SharedPreferencesFactory.get(CardContext.getContext(), CARD_IMAGE_VIEW_SIZE_PARAM_ENABLE,
                sCardImageViewSizeParamEnable);
        return viewSizeEnable;
    }

    private static void setCardNetPageLoadEnable(JSONObject jsonObject) {
        if (jsonObject.has(CARD_NET_PAGE_LOAD_ENABLE)) {
            boolean netPageLoadEnable = jsonObject.optInt(CARD_NET_PAGE_LOAD_ENABLE, 0) == 1;
            sCardNetPageLoadEnable = netPageLoadEnable;
            SharedPreferencesFactory.set(
                    CardContext.getContext(), CARD_NET_PAGE_LOAD_ENABLE, sCardNetPageLoadEnable);
        }
    }

    /**
     * Same pattern: the stored boolean wins, and the static, false at start, is used only for a
     * key never written.
     */
    public static boolean isCardNetPageLoadEnable() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_NET_PAGE_LOAD_ENABLE,
                sCardNetPageLoadEnable);
    }

    private static void setCard4MultiThreadParseEnable(JSONObject jsonObject) {
        if (jsonObject.has(CARD4_MULTI_THREAD_PARSE_ENABLE)) {
            int card4MultiThreadEnable = jsonObject.optInt(CARD4_MULTI_THREAD_PARSE_ENABLE, 0);
            sCard4MultiThreadParseEnable = card4MultiThreadEnable == 1 ? true : false;
            SharedPreferencesFactory.set(
                    CardContext.getContext(), CARD4_MULTI_THREAD_PARSE_ENABLE, sCard4MultiThreadParseEnable);
        }
    }

    /**
     * Falls back to the static, true at start, when nothing was stored; a present key with any
     * value but 1 stores false.
     */
    public static boolean isCard4MultiThreadParseEnable() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD4_MULTI_THREAD_PARSE_ENABLE,
                sCard4MultiThreadParseEnable);
    }

    /**
     * Stored value first, then the static, which starts false.
     */
    public static boolean isCardQOSPingbackEnable() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_QOS_PINGBACK_ENABLED,
                sCardQosPingbackEnable);
    }

    /**
     * Same as the card QOS switch, under the CSS key.
     */
    public static boolean isCssQOSPingbackEnable() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CSS_QOS_PINGBACK_ENABLED,
                sCssQosPingbackEnable);
    }

    /**
     * Returns the stored rate, already clamped into (0, 1] by the setter, or the static, 0.001 at
     * start, when never stored.
     */
    public static float getCardQOSPingbackSampleRate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_QOS_PINGBACK_SAMPLE_RATE,
                sCardQosPingbackSampleRate);
    }

    /**
     * The stored value and the fallback are ints returned through a float; 1000 is the fallback
     * when nothing was stored.
     */
    public static float getCSSQOSPingbackSampleRate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CSS_QOS_PINGBACK_SAMPLE_RATE,
                sCssQosPingbackSampleRate);
    }

    /**
     * Returns the static, true after each restart until a V2 config with the key is parsed.
     */
    public static boolean filterAdOnGpad() {
        return sFilterAdOnGpad;
    }

    public static String getBlackActivates() {
        // "PlayerActivity" is returned only when setBlackActivaties never stored a value.
        return SharedPreferencesFactory.get(CardContext.getContext(), VIEW_CACHE_BLACK_ACTIVATIES, "PlayerActivity");
    }

    /**
     * Static only, true at start; only a V2 config carrying the key changes it.
     */
    public static boolean isFastMapToBeanEnable() {
        return sFastMapToBeanEnable;
    }

    private static void setFastMapToBeanEnable(JSONObject jsonObject) {
        if (jsonObject.has(CARD_FAST_MAPTOBEAN_ENABLE)) {
            int fastMap2BeanEnable = jsonObject.optInt(CARD_FAST_MAPTOBEAN_ENABLE, 0);
            sFastMapToBeanEnable = fastMap2BeanEnable == 1 ? true : false;
            SharedPreferencesFactory.set(
                    CardContext.getContext(), CARD_FAST_MAPTOBEAN_ENABLE, sFastMapToBeanEnable);
        }
    }

    private static void setFastListToBeanEnable(JSONObject jsonObject) {
        if (jsonObject.has(CARD_FAST_LISTTOBEAN_ENABLE)) {
            int fastListToBeanEnable = jsonObject.optInt(CARD_FAST_LISTTOBEAN_ENABLE, 0);
            sFastListToBeanEnable = fastListToBeanEnable == 1 ? true : false;
            SharedPreferencesFactory.set(
                    CardContext.getContext(), CARD_FAST_LISTTOBEAN_ENABLE, sFastListToBeanEnable);
        }
    }

    private static void setDiscoveryTestPingbackEnable(JSONObject jsonObject) {
        if (jsonObject.has(DISCOVERY_TEST_PINGBACK_ENABLE)) {
            int discoveryTestPingbackEnable = jsonObject.optInt(DISCOVERY_TEST_PINGBACK_ENABLE, 0);
            sDiscoveryTestPinggbackEnable = discoveryTestPingbackEnable == 1 ? true : false;
            SharedPreferencesFactory.set(
                    CardContext.getContext(), DISCOVERY_TEST_PINGBACK_ENABLE, sDiscoveryTestPinggbackEnable);
        }
    }

    /**
     * Static only; false in each new process until a V2 config enables it.
     */
    public static boolean isSendPageParseDuration() {
        return sSendPageParseDuration;
    }

    /**
     * Returns the in-memory rate, 0.001 until a V2 config with the key is parsed.
     */
    public static float getSendPageParseSamplingRate() {
        return sSendPageParseSamplingRate;
    }

    /**
     * Static only; true at start and set by setCardUrlAppendScreenResolution.
     */
    public static boolean issCardUrlAppendScreenResolution() {
        return sCardUrlAppendScreenResolution;
    }

    /**
     * Static only; false at start until a V2 config sends 1.
     */
    public static boolean isFastListToBeanEnable() {
        return sFastListToBeanEnable;
    }

    /**
     * Memory only, set by each main parse; a missing field keeps it true.
     */
    public static boolean isCallbackAdvance() {
        return sCallbackAdvance;
    }

    private static void setSupportHeightAliginBottom(JSONObject jsonObject) {
        // Memory only; an absent field, or any value but 1, means false after each main parse.
        sSupportHeightAlign = jsonObject.optInt("support_height_align", 0) == 1;
    }

    public static boolean isSupportHeightAlign() {
        return sSupportHeightAlign;
    }

    public static boolean isViewCacheEnable() {
        return sViewCacheEnable;
    }

    public static boolean isJsCoreEnable() {
        return sJsCoreEnable;
    }

    public static boolean isRowHasFocusable() {
        return sRowHasFocusable;
    }

    private static void setHot4gOptimize(JSONObject jsonObject) {
        // Stored as a boolean: 1 gives true, and an AB config without the key stores false.
        int hot4gOptimize = jsonObject.optInt(HOT_4_G_OPTIMIZE, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), HOT_4_G_OPTIMIZE, hot4gOptimize == 1);
    }

    /**
     * False when no AB config has been parsed yet.
     */
    public static boolean getHot4gOptimize() {
        return SharedPreferencesFactory.get(CardContext.getContext(), HOT_4_G_OPTIMIZE, false);
    }

    /**
     * Uses the caller's Context rather than CardContext; returns 0 when nothing was stored.
     */
    public static int getShowPaopaoShareSwitch(Context context) {
        return SharedPreferencesFactory.get(context, SP_KEY_SHOW_PAOPAO_SHARE, 0);
    }

    public static void setShowPaopaoShareSwitch(Context context, int mode) {
        SharedPreferencesFactory.set(context, SP_KEY_SHOW_PAOPAO_SHARE, mode);
    }

    public static boolean isUserHeapPicSwitch() {
        // False until a main parse stores the switch; each later parse overwrites it.
        return SharedPreferencesFactory.get(CardContext.getContext(), USER_HEAP_PIC_SWITCH, false);
    }
}
