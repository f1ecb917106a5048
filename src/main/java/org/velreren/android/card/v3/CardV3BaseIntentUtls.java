/*
 * Routes card click events to other screens and modules: sharing, the video player, a generic
 * second page, login, in-app web views and an online-service page. Two more handlers update
 * red-dot and subscription state on specific blocks. Each entry point pulls statistics and payload
 * fields from the EventData's Event (and, where needed, its Card, Block or Element), copies them
 * into a bean, intent or web configuration, and hands that to the module manager, ActivityRouter,
 * WebContainerLauncher or startActivity. The short openPlayer overloads fill in fv, fc or
 * playcontrol and delegate to the five-argument version. No state is kept between calls except the
 * ad fv stored through AdCupidTrackingUtils and the uid list written to shared preferences.
 */
package org.velreren.android.card.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.qyplayercardview.block.blockmodel.Block64Model;
import com.velreren.card.common.tool.AdCupidTrackingUtils;
import com.iqiyi.video.qyplayersdk.adapter.PlayerParamBuilder;
import com.iqiyi.webcontainer.launcher.WebContainerLauncher;
import com.velreren.qybasepage.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.card.v3.paopao.PaopaoFeedUtils;
import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.android.card.video.VideoExtroInfo;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardTextUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.Utility;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.card.v3.block.blockmodel.Block225Model;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryJsonBuilder;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Holds only static methods and no fields, so each call works from its arguments and from global
 * singletons such as ModuleManager and ActivityRouter.
 */
public class CardV3BaseIntentUtls {

    /**
     * Sends a ShareBean to the share module. Nothing is sent when the context, data, event or
     * event.data is null. The rpage and bstp read from the card's page statistics are only
     * defaults for the event's own values.
     */
    public static void intentToShare(Context context, EventData data) {
        if (context != null && data != null) {
            String rpage = null;
            String block = null;
            Event event = data.getEvent();

            Card card = CardDataUtils.getCard(data);
            if (card != null && card.page != null && card.page.pageBase != null) {
                PageStatistics pageStatistics = card.page.pageBase.getStatistics();
                rpage = pageStatistics.rpage;
                block = pageStatistics.bstp;
            }
            // Event statistics win field by field, and only when non-null: a null event rpage
            // keeps the page rpage while a non-null bstp still replaces the page one.
            if (event != null) {
                if (event.getStatistics() != null) {
                    if (event.getStatistics().bstp != null) {
                        block = event.getStatistics().bstp;
                    }
                    if (event.getStatistics().rpage != null) {
                        rpage = event.getStatistics().rpage;
                    }
                }
                if (event.data != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setRpage(rpage);
                    shareBean.setBstp(block);
                    shareBean.setUrl(event.data.shareUrl);
                    shareBean.setTitle(event.data.webTitle);
                    shareBean.setDes(event.data.description);
                    shareBean.setBitmapUrl(event.data.imgUrl);
                    // Album id, tv id and share image go through PaopaoFeedUtils into the bean.
                    // The context is set just before the bean is sent to the share module.
                    PaopaoFeedUtils.appendMiniAppParams(shareBean, event.data.album_id, event.data.tv_id, event.data.shareImg);
                    shareBean.context = context;
                    ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
                }
            }
        }
    }

    /**
     * Reads the ad fv from event.data and records it with AdCupidTrackingUtils before delegating.
     * fc is passed as null so that the five-argument version falls back to the event statistics
     * fc. Does nothing when data is null; if the event or its data is missing, fv stays null and
     * the delegate returns at once.
     */
    public static void openPlayer(Context context, EventData data, int playcontrol) {
        if (data != null) {
            String adFV = null;
            if (data.getEvent() != null && data.getEvent().data != null) {
                adFV = data.getEvent().data.fv;
                AdCupidTrackingUtils.setLocalAdFv(adFV);
            }
            openPlayer(context, null, adFV, data, playcontrol);
        }
    }

    /**
     * Same as the playcontrol overload but with playcontrol fixed at 1 and the caller's fc and fv
     * passed through unchanged.
     */
    public static void openPlayer(Context context, String fc, String fv, EventData data) {
        openPlayer(context, fc, fv, data, 1);
    }

    /**
     * Starts the router's welcome route on the given context through ActivityRouter.
     */
    public static void intent2MainActivity(Context context) {
        QYIntent intent = new QYIntent("iqiyi://router/welcome");
        ActivityRouter.getInstance().start(context, intent);
    }

    /**
     * Requires non-null data, because getEvent is called without a check, and returns early when
     * the event or its data is missing. Album and tv ids come either from an ad link (when zone_id
     * and ad are both non-empty) or from plain event fields. The request then goes either to the
     * paopao module as JSON or to the player module as a PlayerExBean.
     */
    public static void openPlayer(Context mContext, String fc, String fv, EventData data, int playcontrol) {
        Event event = data.getEvent();
        if (event == null || event.data == null) {
            return;
        }
        String albumId = "";
        String tvId = "";
        String plistId = "";
        int pc = event.data._pc;
        String load_img = "";
        String ext_info = "";

        String ps = "";

        int plt_episode = event.data.label;

        int snip_time_point = event.data.snip_time_point;
        // ctype 1 marks vertical video. The flag allows a playlist id from event.data.id and also
        // feeds the rseat statistics.
        boolean isVerticalVideo = event.data.ctype == 1;
        // Ad branch: only the ids are parsed, so load_img, plistId and ext_info keep their
        // empty-string initial values on this path.
        if (!TextUtils.isEmpty(event.data.zone_id) && !TextUtils.isEmpty(event.data.ad)) {
            String value = event.data.ad;
            if (value.contains("iqiyi_video://")) {
                // Drops the first 14 characters, the length of the prefix tested just above, so
                // the prefix is assumed to start the string.
                value = value.substring(14);
                if (value.contains("&")) {
                    // Example: after stripping, "albumId=12&tvId=34" splits into "albumId=12" and
                    // "tvId=34". substring(8) gives "12" and substring(5) gives "34". Each key
                    // must begin its part, because the offsets count from the start of the part.
                    String[] strParts = value.split("&");
                    for (int i = 0; i < strParts.length; i++) {
                        if (strParts[i].contains("albumId=")) {
                            albumId = strParts[i].substring(8);
                        }
                        if (strParts[i].contains("tvId=")) {
                            tvId = strParts[i].substring(5);
                        }
                    }
                } else {
                    // Single-parameter link: "tvId=34" yields tvId "34" and leaves albumId empty,
                    // because only the matching key test passes.
                    if (value.contains("albumId=")) {
                        albumId = value.substring(8);
                    }
                    if (value.contains("tvId=")) {
                        tvId = value.substring(5);
                    }
                }
            }
        } else {
            // Non-ad branch: ids, loading image, playlist id and extra info come from event
            // fields. load_img may be null here, since getMainLoadImg returns null when neither
            // image field is set.
            albumId = event.data.album_id;

            load_img = getMainLoadImg(event);

            // plistId becomes non-empty only for a vertical video with an id, or when the
            // launching Activity supplies an albumid extra.
            plistId = "";

            //竖屏相关逻辑
            if (isVerticalVideo && !TextUtils.isEmpty(event.data.id)) {
                plistId = event.data.id;
            }

            // This path reads the launching intent only when the context is an Activity. A non-empty
            // "albumid" extra on the launching intent overrides the vertical-video id.
            String plistIdFromIntent = mContext instanceof Activity ? ((Activity) mContext).getIntent().getStringExtra("albumid") : null;
            if (!TextUtils.isEmpty(plistIdFromIntent)) {
                plistId = plistIdFromIntent;
            }

            tvId = event.data.tv_id;
            // ext_info is the VideoExtroInfo JSON, or "" when none can be built, so it is never
            // null on this path.
            ext_info = buildVideoExtraInfo(event);
        }
        // A null or empty ps becomes "". StringUtils.parseInt(ps, 0) is given 0 as its fallback
        // when playSource is set below.
        ps = event.data.ps;
        if (TextUtils.isEmpty(ps)) {
            ps = "";
        }

        // Any exception here, including JSON or module failures, is rethrown as a RuntimeException
        // in debug builds and only printed otherwise.
        try {
            boolean isPlayerJSON = false;
            // open_type 0 or 4 counts as opening with recommendations; the flag is passed to
            // PlayerParamBuilder.
            boolean openRecommend = event.data.open_type == 4 || event.data.open_type == 0;

            ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
            // Asks the player module (action 211) whether plugin JSON mode is on. Any reply that
            // is not a Boolean leaves the flag false.
            Object pluginModeForQYPlugin = playerModule.getDataFromModule(PlayerExBean.obtain(211));
            if (pluginModeForQYPlugin instanceof Boolean) {
                isPlayerJSON = (Boolean) pluginModeForQYPlugin;
            }

            // The JSON path needs all three: JSON mode on, an Activity context, and a launching
            // intent whose "source" extra equals "plugin". Only tvId, albumId and an empty title
            // are forwarded then.
            if (isPlayerJSON
                && mContext instanceof Activity
                && "plugin".equals(IntentUtils.getStringExtra(((Activity) mContext).getIntent(), "source"))) {
                JSONObject parmsJson = new JSONObject();
                parmsJson.put("tvId", tvId);
                parmsJson.put("albumId", albumId);
                parmsJson.put("title", "");

                PaoPaoExBean bean2 = new PaoPaoExBean(121);
                bean2.mContext = mContext;
                bean2.sValue1 = "playerjson";
                bean2.sValue2 = parmsJson.toString();
                bean2.iValue1 = 41;
                ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(bean2);
            } else {
                // rseat combines the event statistics with the vertical flag, playcontrol and fv.
                String rSeat = Utility.getCardV3VideoStatistics(data, isVerticalVideo, playcontrol, fv);

                // A non-empty fc argument always wins; the event statistics fc is used only when
                // the argument is null or empty.
                if (TextUtils.isEmpty(fc) && event.getStatistics() != null && !TextUtils.isEmpty(event.getStatistics().fc)) {
                    fc = event.getStatistics().fc;
                }

                PlayerExBean playerExBean = PlayerExBean.obtain(105, mContext, rSeat);
                // r_tcid is 0 when the event has no statistics; otherwise it is the StringUtils
                // parse of the statistics value.
                int r_tcid = event.getStatistics() != null ? StringUtils.parseInt(event.getStatistics().r_tcid) : 0;
                Object model = data.getModel();

                //是否是高性能rc
                boolean isHighPerfRC = model == null || model instanceof Block64Model;

                // PlayerParamBuilder derives pc, album and tv ids, ctype, play time, fc and the RC
                // check fields, and these are copied onto the bean. Load image, playlist id,
                // episode label, extra info and play source come straight from this method's
                // locals.
                PlayerParamBuilder.PlayerParams params = new PlayerParamBuilder().build(isHighPerfRC, albumId, tvId, event.data.open_type,
                    snip_time_point, r_tcid, fc, pc, String.valueOf(event.data.ctype), openRecommend);
                playerExBean._pc = params._pc;
                playerExBean.aid = params.aid;
                playerExBean.tvid = params.tvid;
                playerExBean.ctype = params.ctype;
                playerExBean.isCheckRC = params.isCheckRC;
                playerExBean.playTime = params.playTime;
                playerExBean.fc = params.fc;
                playerExBean.rcCheckPolicy = params.rcCheckPolicy;
                playerExBean.load_img = load_img;
                playerExBean.plist_id = plistId;
                playerExBean.plt_episode = plt_episode;
                playerExBean.ext_info = ext_info;
                playerExBean.playSource = StringUtils.parseInt(ps, 0);
                playerModule.sendDataToModule(playerExBean);
                // These checks run after the bean has been sent. An empty tvId or a tvId of "0" is
                // only reported to CardV3ExceptionHandler; the request is not stopped.
                if (CardTextUtils.isNullOrEmpty(tvId)) {
                    CardV3ExceptionHandler.onEventException(null, data, "card_tvid_empty", "The tvId is NULL on open player!", 50, 100);
                } else if (CardTextUtils.validEquals("0", tvId)) {
                    CardV3ExceptionHandler.onEventException(null, data, "card_tvid_invalid", "The tvId is 0 on open player!", 50, 100);
                }
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw new RuntimeException(e);
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" instead of null when VideoExtroInfo.build yields nothing, so callers can pass the
     * result on directly.
     */
    private static String buildVideoExtraInfo(Event event) {
        String videoExtra = "";
        VideoExtroInfo videoExtroInfo = VideoExtroInfo.build(event);
        if (videoExtroInfo != null) {
            videoExtra = videoExtroInfo.toJsonString();
        }
        return videoExtra;
    }



    /**
     * card CMS配置竖直背景图
     *
     * @example "event": { "data": { { "loading": { "img": "http://..." } }"
     *          ，"load_img":"http://..." }
     */
    @Nullable
    private static String getMainLoadImg(@Nullable Event event) {
        String load_img = null;
        // The nested loading.img, when non-null, overrides load_img. Without event data the method
        // returns null.
        if (event != null && event.data != null) {
            load_img = event.data.load_img;
            if (event.data.loading != null && event.data.loading.img != null) {
                load_img = event.data.loading.img;
            }
        }
        return load_img;
    }

    /**
     * True only when the URI's "login" query value is exactly "1". A null URI or a missing
     * parameter gives false.
     */
    private static boolean shouldCheckLogin(Uri uri) {
        boolean result = false;
        if (uri != null) {
            String login = uri.getQueryParameter("login");
            result = StringUtils.equals("1", login);
        }
        return result;
    }

    /**
     * Targets SecondPageActivity by class name inside the app's own package, read from
     * CardContext, so no class reference is needed.
     */
    public static Intent createSecondPageActivity() {
        Intent intent = new Intent();
        intent.setClassName(CardContext.getContext().getPackageName(), "org.velreren.android.video.activitys.SecondPageActivity");
        return intent;
    }

    /**
     * Opens SecondPageActivity for the event's URL, or for the menus URL when shouldRequestMenus
     * matches. An empty URL does nothing. A URL with login=1 sends a logged-out user to login
     * instead, and the page itself is not opened.
     */
    public static void openCommonSecondPage(Context context, EventData data) {
        if (data == null || data.getEvent() == null) {
            return;
        }
        Event event = data.getEvent();
        String url = event.data != null ? event.data.url : "";
        boolean isInitRequestMenus = shouldRequestMenus(event);
        if (isInitRequestMenus) {
            url = URLConstants.getMenusUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            Block block = null;
            // The block comes from an Element's item or from the data itself; otherwise it stays
            // null, is_search is never set and the pingback source is built with a null block.
            if (data.getData() instanceof Element) {
                Element element = (Element) data.getData();
                if (element.item instanceof Block) {
                    block = (Block) element.item;
                }
            } else if (data.getData() instanceof Block) {
                block = (Block) data.getData();
            }
            Uri uri = Uri.parse(url);
            boolean checkLogin = shouldCheckLogin(uri);
            if (checkLogin && !UserInfoUtils.isLogin()) {
                intentToLogin(context, data);
            } else {
                Intent intent = createSecondPageActivity();
                // fromVip is copied only when the launching intent has it, so a missing extra is
                // not turned into an explicit false.
                if (context instanceof Activity) {
                    Intent myIntent = ((Activity) context).getIntent();
                    if (myIntent != null) {
                        if (myIntent.hasExtra("fromVip")) {
                            intent.putExtra("fromVip", myIntent.getBooleanExtra("fromVip", false));
                        }
                    }
                }
                // page_st is parsed with 0 as the fallback; only the value 8194 is forwarded, as
                // categoryId.
                int pageSt = StringUtils.toInt(event.data != null ? event.data.page_st : null, 0);
                if (pageSt == 8194) {
                    intent.putExtra("categoryId", 8194);
                }
                intent.putExtra("path", url);
                CardLog.d("card_openCommonSecondPage", "stringBuilder:" + url);
                // type starts as the event's action_type and is overwritten with 23 for rank_list
                // or program_all pages and for menu requests.
                intent.putExtra("type", event.action_type);
                if (event.data != null) {
                    if ("rank_list".equals(event.data.page_t) || "program_all".equals(event.data.page_t) || isInitRequestMenus) {
                        intent.putExtra("type", 23);
                    }
                    // Menu requests send the tab entity id plus the from and page_st fields. Other
                    // events send tab_id under the tab_entity_id key.
                    if (isInitRequestMenus) {
                        intent.putExtra("tab_entity_id", event.data.tab_entity_id);
                        intent.putExtra("from_type", event.data.from_type);
                        intent.putExtra("tab_id", event.data.tab_id);
                        intent.putExtra("page_st", event.data.page_st);
                        intent.putExtra("from_subtype", event.data.from_subtype);
                    } else {
                        intent.putExtra("tab_entity_id", event.data.tab_id);
                    }
                    intent.putExtra("tab_block_id", event.data.tab_block_id);
                    intent.putExtra("tab_key", event.data.tab_key);
                    if (event.data.is_province == 1) {
                        intent.putExtra("is_province", true);
                    }
                }
                intent.putExtra("source_pingback", PingbackSourceBuilder.initWith(block, event));
                intent.putExtra("Bundle", new Bundle());
                // For a non-null block this reads block.card.page.pageBase without null checks, so
                // those links must be present whenever a block was resolved.
                if (block != null && "search".equals(block.card.page.pageBase.page_t)) {
                    intent.putExtra("is_search", true);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Matches only action_type 302 combined with sub_type 6.
     */
    private static boolean shouldRequestMenus(Event event) {
        return event.action_type == 302 && event.sub_type == 6;
    }


    /**
     * Login without a hint text.
     */
    public static void intentToLogin(Context context, EventData data) {
        intentToLogin(context, data, null);
    }

    /**
     * Only rseat is taken from the event statistics. rpage, block and plug are passed as empty
     * strings, which the six-argument overload leaves out of the route.
     */
    public static void intentToLogin(Context context, EventData data, String hint) {
        if (data != null) {
            String tips_hint = hint;
            String rpage = "";
            String block = "";
            String rseat = "";
            String plug = "";
            Event eventFromData = data.getEvent();
            if (eventFromData != null) {
                if (eventFromData.eventStatistics != null) {
                    rseat = eventFromData.eventStatistics.rseat;
                }
            }
            intentToLogin(context, rpage, block, rseat, plug, tips_hint);
        }
    }

    /**
     * Builds the passport route with actionid 1. Each optional value is added only when non-empty,
     * so null and "" are both omitted.
     */
    public static void intentToLogin(Context context, String rpage, String block, String rseat, String plug, String tips_hint) {
        QYIntent intent = new QYIntent("iqiyi://router/passport");
        intent.withParams("actionid", 1);
        if (!TextUtils.isEmpty(rpage)) {
            intent.withParams("rpage", rpage);
        }
        if (!TextUtils.isEmpty(block)) {
            intent.withParams("block", block);
        }
        if (!TextUtils.isEmpty(rseat)) {
            intent.withParams("rseat", rseat);
        }
        if (!TextUtils.isEmpty(tips_hint)) {
            intent.withParams("tips_hint", tips_hint);
        }
        if (!TextUtils.isEmpty(plug)) {
            intent.withParams("plug", plug);
        }
        ActivityRouter.getInstance().start(context, intent);
    }

    /**
     * playSource is String.valueOf of the map entry: a null map gives "", but a map without that
     * key gives the text "null". City and common parameters are added unless needCityParams is
     * false. The cast after launch requires an Activity context.
     */
    public static void openInsideWebView(Context context, String url, String title, boolean needCityParams, Map<String, Object> other, boolean showTitleBar, int tvDrawableLeft) {
        String playSource = other != null ? String.valueOf(other.get("playSource")) : "";
        WebViewConfiguration config = new WebViewConfiguration.Builder()
            .setTitle(title)
            .setTitleBarVisibility(showTitleBar ? View.VISIBLE : View.GONE)
            .setDisableAutoAddParams(!needCityParams)
            .setLoadUrl(url).setPlaySource(playSource)
            .setBackTVDrawableLeft(tvDrawableLeft)
            .build();
        WebContainerLauncher.getInstance().launch(context, config);
        //设置activity的跳转的动画
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Same as openInsideWebView except that no title is set on the configuration.
     */
    public static void openInsideWebViewWithNoTitle(Context context, String url, boolean needCityParams, Map<String, Object> other, boolean showTitleBar, int tvDrawableLeft) {
        String playSource = other != null ? String.valueOf(other.get("playSource")) : "";
        WebViewConfiguration config = new WebViewConfiguration.Builder()
            .setTitleBarVisibility(showTitleBar ? View.VISIBLE : View.GONE)
            .setDisableAutoAddParams(!needCityParams)
            .setLoadUrl(url).setPlaySource(playSource)
            .setBackTVDrawableLeft(tvDrawableLeft)
            .build();
        WebContainerLauncher.getInstance().launch(context, config);
        //设置activity的跳转的动画
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Uses -1 as the back-button drawable argument.
     */
    public static void openInsideWebView(Context context, String url, String title, boolean needCityParams, Map<String, Object> other, boolean showTitleBar) {
        openInsideWebView(context, url, title, needCityParams, other, showTitleBar, -1);
    }

    /**
     * Sets only the title, URL and auto-parameter flag; title bar visibility and play source keep
     * the builder defaults. Needs an Activity context for the transition.
     */
    public static void openPPInsideWebView(Context context, String url, String title, boolean needCityParams) {
        WebViewConfiguration config = new WebViewConfiguration.Builder()
            .setTitle(title)
            .setDisableAutoAddParams(!needCityParams)
            .setLoadUrl(url)
            .build();
        WebContainerLauncher.getInstance().launch(context, config);
        //设置activity的跳转的动画
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Coupon page: uses a fixed back icon and a right title-bar button whose label and click key
     * are passed as literals. Like the other launchers, it casts the context to Activity for the
     * slide transition.
     */
    public static void openCouponsCenterWebView(Context context, String url, String title, boolean needCityParams) {
        WebViewConfiguration config = new WebViewConfiguration.Builder()
                                          .setLoadUrl(url).setTitle(title)
                                          .setBackTVDrawableLeft(R.drawable.integral_back_icon).setDisableAutoAddParams(!needCityParams)
                                          .setTitleBarRightBtn("我的代金券", "intercepte_click_for_H5")
                                          .build();
        WebContainerLauncher.getInstance().launch(context, config);
        // 设置activity的跳转的动画
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * Clears red dots on a Block225Model after a button click when hasNewMsg is set. Each of
     * positions 0 to 3 owns an entry_btn_N and a msg_btn_N button, plus an optional tips_btn_N
     * date list. The clicked button's position decides which buttons get a last-click date before
     * the row is refreshed.
     */
    public static void handleBlock225RedDot(EventData eventData, ICardAdapter iCardAdapter, AbsViewHolder holder, boolean hasNewMsg) {
        if (eventData != null && eventData.getData() != null) {
            AbsBlockModel model = CardDataUtils.getBlockModel(eventData);
            if (model instanceof Block225Model && hasNewMsg) {
                Block block = model.getBlock();

                if (eventData.getData() instanceof Button) {
                    Button button = (Button) eventData.getData();
                    //查看自己是第几个区块，每个区块都有两个按钮，msg_btn_、entry_btn_
                    int pos = 0;
                    // Finds the position in the clicked button's id. An empty id skips every pass,
                    // and an id that matches nothing also ends with pos 4, which the next check
                    // treats as no match. Example: "entry_btn_2" stops at pos 2.
                    for (pos = 0; pos < 4; pos++) {
                        if (TextUtils.isEmpty(button.id)) {
                            continue;
                        } else if (button.id.equals("entry_btn_" + pos) || button.id.equals("msg_btn_" + pos)) {
                            break;
                        }
                    }
                    if (pos < 4) {
                        // Message button: it is marked clicked together with the first date
                        // button, if any, and the row is always refreshed.
                        if (button.id.equals("msg_btn_" + pos)) {
                            ((Block225Model) model).setLastClickDate(button);
                            //更新日期点，打开消息列表之后要把新点消失
                            List<Button> dateButtonList = block.buttonItemMap.get("tips_btn_" + pos);
                            if (CollectionUtils.moreThanSize(dateButtonList, 0)) {
                                //既然不会展示多个更新时间，所以暂时取第一个
                                Button oldestButton = dateButtonList.get(0);
                                ((Block225Model) model).setLastClickDate(oldestButton);
                            }
                            CardDataUtils.refreshCardRowBlock(iCardAdapter, holder, eventData);
                        } else {
                            // Entry button: nothing changes unless tips_btn_N has entries. In that
                            // case the date button and the first message button are marked and the
                            // row is refreshed.
                            LinkedHashMap<String, List<Button>> buttonList = block.buttonItemMap;
                            List<Button> dateButtonList = buttonList.get("tips_btn_" + pos);

                            if (CollectionUtils.moreThanSize(dateButtonList, 0)) {
                                Button dateButton = dateButtonList.get(0);
                                ((Block225Model) model).setLastClickDate(dateButton);
                                List<Button> msgButtonList = buttonList.get("msg_btn_" + pos);
                                if (CollectionUtils.moreThanSize(msgButtonList, 0)) {
                                    Button msgButton = msgButtonList.get(0);
                                    ((Block225Model) model).setLastClickDate(msgButton);
                                }
                                CardDataUtils.refreshCardRowBlock(iCardAdapter, holder, eventData);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * After a successful subscribe, stores in preferences the uids of circle blocks that still
     * show an update. The clicked block's uid is excluded when the clicked button is the default
     * has_update one. The row is then refreshed.
     */
    public static void handleBlock255GreenCircle(
        Context context, EventData eventData,
        ICardAdapter iCardAdapter, AbsViewHolder holder, boolean subscribeResult) {
        if (eventData != null && eventData.getData() != null && subscribeResult) {
            String wContent = "";
            List<String> uids = new ArrayList<String>();
            Card card = CardDataUtils.getCard(eventData);
            Block block = CardDataUtils.getBlock(eventData);
            List<Block> blocks = card != null ? card.blockList : null;
            boolean isCircleSubUDefault = false;
            if (eventData.getData() instanceof Button) {
                Button button = (Button) eventData.getData();
                if (null != button && "1".equals(button.is_default) && "has_update".equals(button.event_key)) {
                    isCircleSubUDefault = true;
                }
            }
            if ((block != null) && (blocks != null)) {
                Button circleSubUDefaultV = null;
                Iterator<Block> circleSubCardV = blocks.iterator();
                while (circleSubCardV.hasNext()) {
                    Block circleSubBlockV = circleSubCardV.next();
                    if (circleSubBlockV.buttonItemMap != null) {
                        List<Button> circleButtonList = new ArrayList<Button>();
                        circleSubUDefaultV = new Button();
                        boolean isCircleSubButtonUDefault = false;
                        // Among a block's "user" buttons the last one with is_default "1" decides;
                        // when none is default, the freshly created Button is tested instead. A
                        // has_update event key adds the block's uid.
                        List<Button> circleSubCardButtons = circleSubBlockV.buttonItemMap.get("user");
                        Button circleFirstBtn = circleSubUDefaultV;
                        if (circleFirstBtn == null || circleSubCardButtons == null) {
                            isCircleSubButtonUDefault = false;
                        } else {
                            for (Button circleButton : circleSubCardButtons) {
                                if ("1".equals(circleButton.is_default)) {
                                    circleFirstBtn = circleButton;
                                }
                            }
                            isCircleSubButtonUDefault = "has_update".equals(circleFirstBtn.event_key);
                        }

                        if (circleSubBlockV.other != null && circleSubBlockV.other.get("uid") != null) {
                            if (isCircleSubButtonUDefault) {
                                uids.add(circleSubBlockV.other.get("uid"));
                            }
                        }
                    }
                }

                if (block.other != null && block.other.get("uid") != null) {
                    if (isCircleSubUDefault) {
                        // remove drops only the first matching entry, so if two blocks share a uid
                        // one copy stays in the list.
                        uids.remove(block.other.get("uid"));
                    }
                }

                if (!CollectionUtils.isNullOrEmpty(uids) && uids.size() > 0) {

                    // Example: uids ["11", "22"] build "11,22,", and substring removes the
                    // trailing comma, storing "11,22".
                    Iterator<String> circleSubIterator = uids.iterator();
                    while (circleSubIterator.hasNext()) {
                        wContent = wContent + circleSubIterator.next() + ",";
                    }

                    SharedPreferencesFactory.set(context, "circle_sub_update_uid", wContent.substring(0, wContent.length() - 1));
                } else {
                    // With no uids the key is written as the empty string rather than removed.
                    SharedPreferencesFactory.set(context, "circle_sub_update_uid", wContent);
                }
                // The refresh happens only when both the clicked block and the card's block list
                // exist.
                CardDataUtils.refreshCardRowBlock(iCardAdapter, holder, eventData);
            }
        }
    }
    public static void openVipTennisMatch(final Context context) {
        // Builds a registry route with ids 100 and 302 and a selectedTab of "1_match", then starts
        // it through ActivityRouter.
        String url = new RegistryJsonBuilder(100, 302)
                .bizPlugin("qiyibase")
                .addBizParams("selectedTab", "1_match")
                .build();

        ActivityRouter.getInstance().start(context, url);
    }

    /**
     * Returns at once for an empty URL or a null context. For the store flag, an authcookie query
     * parameter is appended, set to "" when there is no auth value. The URL is launched under the
     * ONLINE_SERVICE_URL key.
     */
    public static void lauchOnlineServiceActivity(Context context, String url, boolean fromStoreMpaas) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        if (fromStoreMpaas) {
            String cookie = getCookie();
            if (TextUtils.isEmpty(cookie)) {
                cookie = "";
            }
            url = UrlAppendCommonParamTool.appendUrlQueryParam(url, "authcookie", cookie);
        }
        WebContainerLauncher.getInstance().launchWithKey(context, "ONLINE_SERVICE_URL", url);
    }

    /**
     * Returns null when PlayerPassportUtils has no user info; otherwise returns the user's auth
     * value as is.
     */
    private static String getCookie() {
        String result = null;
        UserInfo userInfo = PlayerPassportUtils.getUserInfo();
        if (userInfo != null) {
            result = userInfo.getAuth();
        }
        return result;
    }
}
