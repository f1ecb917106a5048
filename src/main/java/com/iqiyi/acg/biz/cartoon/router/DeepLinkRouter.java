/*
 * Turns a route-page name and its parameter bundle into a screen launch, serving as a fallback
 * handler for the app's Router. The single lambda switches on the name. Each case then sends a
 * March request to a named component and action, starts an activity through
 * startActivityWithBundle, opens a web view through openWebView, or calls a user or payment
 * helper. Most cases first add or rewrite keys in the shared bundle so the target finds the id or
 * mode under the key it reads. The lambda returns false for an empty or unknown name, a missing
 * comic id, or certain login prompts, and true otherwise.
 */
package com.iqiyi.acg.biz.cartoon.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.comment.WonderfulCommentsActivity;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.commentcomponent.comic.ComicCommentListActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterRouter;
import com.iqiyi.acg.historycomponent.HistoryAndDownloadActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.usercenter.card.CommonCardActivity;

/**
 * Holds only static members: the router reaches it through the public routeHandler field, and
 * openWebView is also public for direct use.
 */
public class DeepLinkRouter {

    /**
     * Takes a context, the route-page name and an optional bundle. The string switch matches names
     * exactly and case-sensitively, so "invite" and "TARGET_RN_MINE_INVITE" are separate labels
     * sharing one body. The cases write into the caller's own bundle; only a null bundle is
     * replaced with a new one.
     */
    public static Router.FallbackHandler routeHandler = (context, routePage, params) -> {

        // An empty or null name cannot match any case, so it is reported as not handled before any
        // bundle work.
        if (TextUtils.isEmpty(routePage)) {
            return false;
        }

        // A fresh bundle lets every case read keys without null checks. Reads then return their
        // defaults, so comic_detail, for example, finds no id and returns false.
        if (params == null) {
            params = new Bundle();
        }

        // params is reassigned above, so the language does not let inner lambdas capture it;
        // bundle is the final alias the cases use.
        final Bundle bundle = params;
        // The read source is looked up under "extra_read_source" first and under the
        // RPageRegistry.readSource key only when that is empty; both reads default to "", so
        // readSource is never null.
        String readSource = bundle.getString("extra_read_source", "");
        if (TextUtils.isEmpty(readSource)) {
            readSource = bundle.getString(RPageRegistry.readSource, "");
        }
        // Only comic_detail and comic_reader forward these three values and readSource explicitly;
        // other cases pass them only if they are already in the bundle.
        String rpage = bundle.getString(RPageRegistry.rpageValue, "");
        String block = bundle.getString(RPageRegistry.blockValue, "");
        String rseat = bundle.getString(RPageRegistry.rseatValue, "");

        switch (routePage) {
            case "light_reader":
                March.request("COMIC_READER_COMPONENT", context, "ACTION_START_READER")
                        .setParams(bundle)
                        .build().run();
                break;
            case "light_free":
                // The classify cases differ only in the integer TARGET they put in the bundle: 4
                // here, 2 for light_classify and classify_lightning, 3 for classify_anime, -1 for
                // classify, and 1 for classify_detail unless the caller already set one.
                bundle.putInt("TARGET", 4);
                March.request("ClassifyComponent", context, "ACTION_START_CLASSIFY")
                        .setParams(bundle)
                        .build().run();
                break;
            case "light_classify":
                bundle.putInt("TARGET", 2);
                March.request("ClassifyComponent", context, "ACTION_START_CLASSIFY")
                        .setParams(bundle)
                        .build().run();
                break;
            case "bookshelf_collect_comic":
            case "bookshelf_down":
            case "bookshelf_history":
            case "bookshelf_collect":
            case "bookshelf_collect_anim":
            case "chase_comic":
            case "home_page":
            case "main":
            case "mine":
            case "community":
            case "cartoon_chase":
            case "community_recommend":
            case "community_topic":
            case "community_followed":
            case "topic_list":
            case "home_fun_page":
            case "chase_anim":
            case "hot_page":
            case "collection_scm":
                // All these names open the same main activity; the routed name itself is stored
                // under card_more_jump_target, so the activity receives which name was asked for.
                bundle.putString("card_more_jump_target", routePage);
                startActivityWithBundle(context, ComicsMainActivity.class, bundle);
                break;
            case "classify":
                bundle.putInt("TARGET", -1);
                March.request("ClassifyComponent", context, "ACTION_START_CLASSIFY")
                        .setParams(bundle)
                        .build().run();
                break;
            case "mine_download":
                // Uses the same card_more_jump_target key as the main-activity cases plus key_type
                // 1; mine_history goes through the history component instead of this activity.
                bundle.putInt("key_type", 1);
                bundle.putString("card_more_jump_target", routePage);
                startActivityWithBundle(context, HistoryAndDownloadActivity.class, bundle);
                break;
            case "mine_history":
                March.request("AcgHistoryComponent", context, "ACTION_GET_HISTORY")
                        .setParams(bundle)
                        .build().run();
                break;
            case "comic_detail":
                // The comic id comes from the first non-empty of comicId, clickParam and
                // EXTRA_COMIC_ID. For example, a bundle holding only clickParam "123" routes to
                // detail with EXTRA_COMIC_ID "123".
                String comicId = bundle.getString("comicId");
                if (TextUtils.isEmpty(comicId)) {
                    comicId = bundle.getString("clickParam");
                }
                if (TextUtils.isEmpty(comicId)) {
                    comicId = bundle.getString("EXTRA_COMIC_ID");
                }

                // With no id under any of the three keys, nothing is launched and the route is
                // reported as not handled.
                if (TextUtils.isEmpty(comicId)) {
                    return false;
                }
                // The whole bundle is forwarded, and the resolved id and the tracking values are
                // also set as extras under their fixed keys.
                March.request("Acg_Comic_Component", context, "ACTION_START_DETAIL")
                        .setParams(bundle)
                        .extra("EXTRA_COMIC_ID", comicId)
                        .extra("extra_read_source", readSource)
                        .extra(RPageRegistry.rpageValue, rpage)
                        .extra(RPageRegistry.blockValue, block)
                        .extra(RPageRegistry.rseatValue, rseat)
                        .build().run();
                break;
            case "comic_comment_detail_page":
                // 单条评论
                March.request("COMIC_COMMENT_DETAIL", context, "ACTION_COMIC_COMMENT_DETAIL")
                        .setParams(bundle)
                        .build().run();
                break;
            case "comic_comment_child_list":
                // 二级评论列表
                March.request("COMIC_COMMENT_DETAIL", context, "ACTION_COMIC_COMMENT_CHILD_LIST")
                        .setParams(bundle)
                        .build().run();
                break;
            case "comment_report":
                March.request("COMIC_COMMENT_DETAIL", context, "ACTION_REPORT")
                        .setParams(bundle)
                        .build().call();
                break;
            case "comic_comment_list":
                bundle.putString("card_more_jump_target", routePage);
                startActivityWithBundle(context, ComicCommentListActivity.class, bundle);
                break;
            case "wondeful_comments":
                startActivityWithBundle(context, WonderfulCommentsActivity.class, bundle);
                break;
            case "comic_preview":

                // Uses the same three-key id lookup as comic_detail, but only the id is added as
                // an extra; the tracking values are not forwarded explicitly.
                String previewComicId = bundle.getString("comicId");
                if (TextUtils.isEmpty(previewComicId)) {
                    previewComicId = bundle.getString("clickParam");
                }
                if (TextUtils.isEmpty(previewComicId)) {
                    previewComicId = bundle.getString("EXTRA_COMIC_ID");
                }

                if (TextUtils.isEmpty(previewComicId)) {
                    return false;
                }
                March.request("Acg_Comic_Component", context, "ACTION_START_PREVIEW")
                        .setParams(bundle).extra("EXTRA_COMIC_ID", previewComicId)
                        .build().run();
                break;
            case "comic_reader":

                // Uses the same id lookup as comic_detail. This request is built from extras only,
                // with no setParams, so no bundle keys reach the reader beyond those listed below.
                String readerComicId = bundle.getString("comicId");
                if (TextUtils.isEmpty(readerComicId)) {
                    readerComicId = bundle.getString("clickParam");
                }
                if (TextUtils.isEmpty(readerComicId)) {
                    readerComicId = bundle.getString("EXTRA_COMIC_ID");
                }
                if (TextUtils.isEmpty(readerComicId)) {
                    return false;
                }

                // episodeId falls back to EXTRA_EPISODE_ID and stays null if neither key is set.
                String episodeId = bundle.getString("episodeId");
                if (TextUtils.isEmpty(episodeId)) {
                    episodeId = bundle.getString("EXTRA_EPISODE_ID");
                }
                // Bundle.getInt returns 0 for a missing key, so a missing or non-positive
                // pageOrder falls back to EXTRA_PAGE_ORDER, which also yields 0 when absent. For
                // example, pageOrder absent and EXTRA_PAGE_ORDER 5 gives 5.
                int pageOrder = bundle.getInt("pageOrder");
                if (pageOrder <= 0) {
                    pageOrder = bundle.getInt("EXTRA_PAGE_ORDER");
                }
                boolean historyFirst = bundle.getBoolean("historyFirst", false);
                boolean bootUp = bundle.getBoolean("bootUp", false);

                March.request("Acg_Comic_Component", context, "ACTION_START_READER")
                        .extra("EXTRA_COMIC_ID", readerComicId)
                        .extra("EXTRA_EPISODE_ID", episodeId)
                        .extra("EXTRA_PAGE_ORDER", pageOrder)
                        .extra("EXTRA_BOOT_UP", bootUp)
                        .extra("EXTRA_HISTORY_FIRST", historyFirst)
                        .extra("extra_read_source", readSource)
                        .extra(RPageRegistry.rpageValue, rpage)
                        .extra(RPageRegistry.blockValue, block)
                        .extra(RPageRegistry.rseatValue, rseat)
                        .build().run();
                break;
            case "video_detail":
                // Copies clickParam into QIPU_ID only when QIPU_ID is empty and clickParam is not,
                // so an explicit QIPU_ID always wins.
                if (TextUtils.isEmpty(bundle.getString("QIPU_ID"))) {
                    if (!TextUtils.isEmpty(bundle.getString("clickParam"))) {
                        bundle.putString("QIPU_ID", bundle.getString("clickParam"));
                    }
                }
                March.request("COMIC_VIDEO_COMPONENT", context, "ACTION_PLAY")
                        .setParams(bundle)
                        .build().run();
                break;
            // Starts login with no follow-up page; the route still counts as handled.
            case "login":
                UserInfoModule.login(context);
                break;
            case "pay":
                // When logged out, this case only starts login and still counts as handled;
                // nothing here resumes the charge after login.
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(context);
                } else {
                    ReaderPayHelper.INSTANCE.chargeDefault(context);
                }

                break;
            case "fun_vip_pay":
                // All six values are read as strings and are null when absent; the call passes fc
                // before fv.
                String fv = bundle.getString("fv");
                String fc = bundle.getString("fc");
                String money = bundle.getString("amount");
                String vipPayAutoRenew = bundle.getString("vipPayAutoRenew");
                String vipType = bundle.getString("vipType");
                String targetVipType = bundle.getString("targetVipType");
                UserInfoModule.toFunVipPay(context, fc, fv, money, vipPayAutoRenew, vipType, targetVipType);
                break;
            case "comicvip_free": // the members' free comics (as ComicRnActivity opens its "comicvip_free" click event)
                ComicNavigator.openVipFree(context);
                break;
            case "saleslist_count":
                bundle.putString("action", "1");
                // falls through: the sales list opens the rank page with action "1"
            case "rank_list":
            case "merge_rank":
                // The March action name is whatever string the bundle holds under action: "1" for
                // saleslist_count, or the caller's own value for rank_list and merge_rank.
                March.request("rank_component", context, bundle.getString("action"))
                        .setParams(bundle)
                        .build().run();
                break;
            case "h5":
                // h5url is used whenever the key exists, even if its value is empty; clickParam
                // becomes the URL only when the key is missing.
                String url = null;
                if (bundle.containsKey("h5url")) {
                    url = bundle.getString("h5url");
                } else {
                    url = bundle.getString("clickParam");
                }
                openWebView(context, url, bundle);
                break;
            case "topic_detail":
                // topic_id ends up stored as a long. Both string sources are parsed in turn,
                // clickParam last, so it overrides topic_id, and a failed parse keeps the previous
                // value. Traces: topic_id "42" alone gives 42; "42" with clickParam "7" gives 7;
                // topic_id "abc" gives 0; "42" with clickParam "x" stays 42.
                long topicId = 0L;
                if (!TextUtils.isEmpty(bundle.getString("topic_id", ""))) {
                    //extract topic id
                    try {
                        topicId = Long.valueOf(bundle.getString("topic_id", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Replaces the caller's string value under topic_id with the parsed long.
                    bundle.putLong("topic_id", topicId);
                }
                if (!TextUtils.isEmpty(bundle.getString("clickParam"))) {
                    try {
                        topicId = Long.valueOf(bundle.getString("clickParam", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bundle.putLong("topic_id", topicId);
                }
                March.request("COMMUNITY_COMPONENT", context, "show_topic_detail_page")
                        .setParams(bundle)
                        .build().run();
                break;
            case "tag_detail":
                //展示标签详情页，参数：feed_tag_id
                bundle.putString("feed_tag_id", bundle.getString("tagId", ""));
                March.request("COMMUNITY_COMPONENT", context, "show_feed_tag_detail_page")
                        .setParams(bundle)
                        .build().run();
                break;
            case "notice_2":
                String h5Url = "http://www.acgapp.example/manhua/mobile/recharge";
                // A fixed page address is opened with the incoming bundle as its params.
                openWebView(context, h5Url, bundle);
                break;
            case "message_tab":
                openMessageList(context);
                break;
            case "more": // 更多按钮
                // Only more_card_id and title are copied into a new bundle, so no other caller
                // keys reach the album component.
                Bundle data = new Bundle();
                data.putString("more_card_id", bundle.getString("more_card_id"));
                data.putString("title", bundle.getString("title"));
                March.request("AlbumComponent", context, "more")
                        .setContext(context).setParams(data).build().run();
                break;
            case "task_center":
                March.request("user_center_component", context, "welfare")
                        .extra("tab_index", bundle.getInt("type", 1))
                        .build().run();
                break;
            case "invite":
            case "TARGET_RN_MINE_INVITE":
                // A logged-out user gets the login screen and the route reports not handled;
                // nothing here resumes the invite after login.
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(context);
                    return false;
                }

                March.request("AcgAppComponent", context, "GOTO_WEB_VIEW")
                        .extra("target url", bundle.get("url") + "?qiyiId=" + DeviceIds.getChannel(context))
                        .build().call();
                break;
            case "target_rn_mine_power_item":
                // Cases that address ACG_REACT_NATIVE pick the page by an ACTION string. Some put
                // it into the forwarded bundle and others add it with extra(). In most of them the
                // caller's bundle goes along as params.
                bundle.putString("ACTION", "TARGET_RN_MINE_POWER_ITEM");
                March.requestComponent("ACG_REACT_NATIVE").setContext(context)
                        .setParams(bundle)
                        .build().call();
                break;
            case "setting":
                bundle.putString("ACTION", "ACTION_GO_MINE_SETTING");
                March.requestComponent("ACG_REACT_NATIVE").setContext(context)
                        .setParams(bundle)
                        .build().call();
                break;
            case "about":
                bundle.putString("ACTION", "ACTION_GO_MINE_ABOUT");
                March.requestComponent("ACG_REACT_NATIVE").setContext(context)
                        .setParams(bundle)
                        .build().call();
                break;
            case "my_lable":
                bundle.putString("ACTION", "ACTION_GO_MY_LABLE");
                March.requestComponent("ACG_REACT_NATIVE").setContext(context)
                        .setParams(bundle)
                        .build().call();
                break;
          case "ai_paint":
              if (!UserInfoModule.isLogin()) {
                  // Login is requested with KEY_LOGIN_WITH_HALF_PAGE set to false, and the page
                  // opens from the login callback. The case returns true at once, before login
                  // completes, unlike the login-guarded cases that return false.
                  bundle.putBoolean("KEY_LOGIN_WITH_HALF_PAGE", false);
                  UserInfoModule.loginWithCallback(context, bundle, () -> {
                      // The callback sends only the ACTION extra, not the bundle.
                      March.requestComponent("ACG_REACT_NATIVE").extra("ACTION", "ACTION_GO_AI_PAINT")
                              .setContext(context)
                              .build().execute();
                  });
                  return true;
              }
              // The logged-in path sends the same request immediately, again without forwarding
              // any bundle keys.
              March.requestComponent("ACG_REACT_NATIVE").extra("ACTION", "ACTION_GO_AI_PAINT")
                      .setContext(context)
                      .build().execute();
              break;
            case "author_works":
                March.request("Acg_Comic_Component", context, "ACTION_START_AUTHOR")
                        .setParams(bundle)
                        .build().run();
                break;
            case "seed_home":
                bundle.putString("ACTION", "ACTION_GO_PAGE_SEED_HOME");
                March.requestComponent("ACG_REACT_NATIVE").setContext(context)
                        .setParams(bundle)
                        .build().call();
                break;
            case "new_user_dlg":
                bundle.putString("ACTION", "ACTION_GO_NEW_USER_DLG");
                March.requestComponent("ACG_REACT_NATIVE").setContext(context)
                        .setParams(bundle)
                        .build().call();
                break;
            case "energy_lottery":
                bundle.putString("ACTION", "ACTION_GO_MINE_ENERGY_LOTTERY");
                March.requestComponent("ACG_REACT_NATIVE").setContext(context)
                        .setParams(bundle)
                        .build().call();
                break;
            case "comicvip_buy": // the member page (the web page's "my_fun" target opens it by this name)
            case "my_fun":
                bundle.putString("ACTION", "ACTION_GO_FUN_VIP_PAGE");
                March.requestComponent("ACG_REACT_NATIVE").setContext(context)
                        .setParams(bundle)
                        .build().call();
                break;
            case "TARGET_RN_MINE_LIKE_MESSAGE":
                bundle.putString("ACTION", "ACTION_GO_MINE_LIKE_MESSAGE_PAGE");
                March.requestComponent("ACG_REACT_NATIVE").setContext(context).setParams(bundle).build().call();
                break;
            case "TARGET_RN_MINE_FOLLOW_MESSAGE":
                bundle.putString("ACTION", "ACTION_GO_MINE_FOLLOW_MESSAGE_PAGE");
                March.requestComponent("ACG_REACT_NATIVE").setContext(context).setParams(bundle).build().call();
                break;
            case "mall_goodsDetail":
                // goodId is copied to productId, or "" when absent, and sent with the rest of the
                // bundle.
                String goodId = bundle.getString("goodId", "");
                bundle.putString("ACTION", "ACTION_GO_GOODS_DETAIL");
                bundle.putString("productId", goodId);
                March.requestComponent("ACG_REACT_NATIVE").setContext(context).setParams(bundle).build().call();
                break;
            case "rn_operate":
                March.requestComponent("ACG_REACT_NATIVE").setContext(context).setParams(bundle)
                        .extra("ACTION", "ACTION_GO_DYNAMIC_OPERATE").build().call();
                break;
            case "TARGET_RN_MINE_HEAD_DIY":
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(context);
                    return false;
                }
                March.requestComponent("ACG_REACT_NATIVE").setContext(context).setParams(bundle)
                        .extra("ACTION", "ACTION_GO_MINE_HEAD_DIY").build().call();
                break;
            case "ENERGY_STRATEGY":
                // needLogin is passed as the string "true" together with a fixed target URL; this
                // case does not check the login state itself.
                March.request("AcgAppComponent", context, "GOTO_WEB_VIEW")
                        .extra("needLogin", "true").extra("target url", "https://bud.m.acgapp.example/degree_energy_new")
                        .build().call();
                break;
            case "TARGET_DEDUCTION_COUPON":
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(context);
                    return false;
                }
                // The coupon card screen is started from the activity returned by
                // ActivityStackManager rather than from context, with only extra_coupon_type set.
                // If that returns null, nothing opens, but the route still returns true.
                AcgBaseCompatActivity compatActivity = ActivityStackManager.getCompatActivity();
                if (compatActivity != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, CommonCardActivity.class);
                    intent.putExtra("extra_coupon_type", "DEDUCTION_COUPON");
                    compatActivity.startActivity(intent);
                }
                break;
            case "TARGET_RN_MINE_COUPON":
            case "my_coupon":
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(context);
                    return false;
                }
                March.requestComponent("ACG_REACT_NATIVE").setContext(context).setParams(bundle)
                        .extra("ACTION", "ACTION_GO_MINE_COUPON_PAGE").build().call();
                break;
            case "TARGET_FUN_CASH_COUPON":
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(context);
                    return false;
                }
                // Follows the same pattern as the deduction coupon, differing only in the
                // FUN_CASH_COUPON type.
                AcgBaseCompatActivity activity = ActivityStackManager.getCompatActivity();
                if (activity != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, CommonCardActivity.class);
                    intent.putExtra("extra_coupon_type", "FUN_CASH_COUPON");
                    activity.startActivity(intent);
                }
                break;
            case "TARGET_RN_MINE_CONTRIBUTION":
                March.requestComponent("ACG_REACT_NATIVE").setContext(context).setParams(bundle)
                        .extra("ACTION", "ACTION_GO_MINE_CONTRIBUTION").build().call();
                break;
            case "TARGET_RN_MINE_AUTH":
                March.requestComponent("ACG_REACT_NATIVE").setContext(context).setParams(bundle)
                        .extra("ACTION", "ACTION_GO_MINE_AUTH").build().call();
                break;
            case "energy_station":
                March.requestComponent("ACG_REACT_NATIVE").setContext(context).setParams(bundle)
                        .extra("ACTION", "ACTION_GO_MINE_ENERGY").build().call();
                break;
            case "TARGET_RN_HELP_AND_REPORT":
                March.requestComponent("ACG_REACT_NATIVE").setContext(context).setParams(bundle)
                        .extra("ACTION", "ACTION_GO_HELP_AND_REPORT").build().call();
                break;
            case "TARGET_RN_BLOCK_USER":
                March.requestComponent("ACG_REACT_NATIVE").setContext(context).setParams(bundle)
                        .extra("ACTION", "ACTION_GO_BLOCK_USER").build().call();
                break;
            case "novel_detail":
                String bookId = bundle.getString("bookId");
                // bookId falls back to clickParam only when clickParam is non-empty, so it can
                // remain null; EXTRA_LBOOK_ID is the only extra sent.
                if ( TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(bundle.getString("clickParam"))) {
                    bookId = bundle.getString("clickParam");
                }
                March.request("COMIC_READER_COMPONENT", context, "ACTION_TO_DETAIL")
                        .extra("EXTRA_LBOOK_ID", bookId).build().run();
                break;
            case "myprofile":
                PersonalCenterRouter.openAccountActivity(context);
                break;
            case "circle_detail":
                // getLong returns 0 when circleId is missing, and that 0 is sent as circle_id.
                long circleId = bundle.getLong("circleId", 0L);
                March.request("COMMUNITY_COMPONENT", context, "show_circle_detail_page")
                        .extra("circle_id", circleId).build().run();
                break;
            case "album_detail":
                // ALBUM_ID is copied to album_id, or "" when absent.
                bundle.putString("album_id", bundle.getString("ALBUM_ID", ""));
                March.request("COMMUNITY_COMPONENT", context, "show_album_detail_page")
                        .setParams(bundle)
                        .build().run();
                break;
            case "community_publish_feed":
                March.request("FeedPublishComponent", context, "ACTION_PUBLISH_IMAGE")
                        .setParams(bundle)
                        .build().call();
                break;
            case "author_works_lightning":
                March.request("COMIC_READER_COMPONENT", context, "ACTION_AUTHOR_WORKS")
                        .setParams(bundle)
                        .build().run();
                break;
            case "light_preview":
                March.request("COMIC_READER_COMPONENT", context, "ACTION_START_PREVIEW_PAGE")
                        .setParams(bundle)
                        .build().run();
                break;
            case "personal_center":
                March.request("COMMUNITY_COMPONENT", context, "personal_main")
                        .setParams(bundle)
                        .build().run();
                break;
            case "classify_lightning":
                bundle.putInt("TARGET", 2);
                March.request("ClassifyComponent", context, "ACTION_START_CLASSIFY")
                        .setParams(bundle)
                        .build().run();
                break;
            case "classify_anime":
                bundle.putInt("TARGET", 3);
                March.request("ClassifyComponent", context, "ACTION_START_CLASSIFY")
                        .setParams(bundle)
                        .build().run();
                break;
            case "classify_detail":
                // An existing TARGET, of any type, is kept; only a missing key gets 1.
                if (!bundle.containsKey("TARGET")) {
                    bundle.putInt("TARGET", 1);
                }
                March.request("ClassifyComponent", context, "ACTION_START_CLASSIFY")
                        .setParams(bundle)
                        .build().run();
                break;
            case "search":
                // Addresses AcgSearchComponent with requestComponent and no action name,
                // forwarding the whole bundle.
                March.requestComponent("AcgSearchComponent")
                        .setContext(context)
                        .setParams(bundle)
                        .build().call();
                break;
            case "community_detail":
                // A video id takes priority. A new bundle holding only FEED_ID, QIPU_ID and
                // ORIGIN_FROM 0 goes to the video player, so none of the caller's other keys are
                // forwarded.
                String videoId = bundle.getString("VIDEO_ID");
                String feedId = bundle.getString("FEED_ID");
                if (!TextUtils.isEmpty(videoId)) {
                    Bundle bdl = new Bundle();
                    bdl.putString("FEED_ID", feedId);
                    bdl.putString("QIPU_ID", videoId);
                    bdl.putInt("ORIGIN_FROM", 0);

                    March.request("COMIC_VIDEO_COMPONENT", context, "ACTION_PLAY")
                            .setParams(bdl)
                            .build().run();
                    // Returns here so the feed-detail request below never runs when a video id is
                    // present.
                    return true;
                }

                // FEED_ID is filled from clickParam, then from feedId, each only while FEED_ID is
                // still empty. For example, FEED_ID absent, clickParam "" and feedId "9" gives
                // FEED_ID "9". If all three are empty, the request is still sent.
                if (TextUtils.isEmpty(bundle.getString("FEED_ID"))) {
                    if (!TextUtils.isEmpty(bundle.getString("clickParam"))) {
                        bundle.putString("FEED_ID", bundle.getString("clickParam"));
                    }
                }
                if (TextUtils.isEmpty(bundle.getString("FEED_ID"))) {
                    if (!TextUtils.isEmpty(bundle.getString("feedId"))) {
                        bundle.putString("FEED_ID", bundle.getString("feedId"));
                    }
                }
                March.request("COMIC_COMMENT_DETAIL", context, "ACTION_FEED_DETAIL")
                        .setParams(bundle)
                        .build().run();
                break;
            default:
                // Unknown names are reported as not handled and leave the bundle untouched.
                return false;
        }
        // Every case that breaks counts as handled, whether or not its target actually opened.
        return true;
    };

    /**
     * When logged out, this starts login with a callback that opens the Flutter MessageListPage
     * only if the login state is true when the callback runs; otherwise nothing opens.
     */
    private static void openMessageList(Context context) {
        if (UserInfoModule.isLogin()) {
            FlutterHelper.openFlutterPage(context, "MessageListPage");
        } else {
            UserInfoModule.loginWithCallback(context, null, () -> {
                if (UserInfoModule.isLogin()) {
                    FlutterHelper.openFlutterPage(context, "MessageListPage");
                }
            });
        }
    }

    /**
     * Forwards the bundle as params and sets the URL under "target url", the same key the other
     * web-view cases use.
     */
    public static void openWebView(Context context, String url, Bundle bundle) {
        March.request("AcgAppComponent", context, "GOTO_WEB_VIEW")
                .setParams(bundle)
                .extra("target url", url)
                .build().run();
    }

    /**
     * Does nothing for a null context or class; a null bundle just yields an intent without
     * extras.
     */
    private static void startActivityWithBundle(Context context, Class<?> cls, Bundle bundle) {
        if (context == null || cls == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context; without it the start is rejected.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
