/*
 * Turns a string route target plus an optional Bundle of extras into navigation: most targets
 * become March component requests, a few call the user-login module directly, some launch an
 * activity through ActivityRouter with a QYIntent, and a last group opens web or novel pages.
 * Resolution runs in three passes inside tryRoute. First the target string is mapped to an integer
 * code. Then the code picks an action, which usually returns at once; codes that only choose an
 * activity class and URI fall to a shared launch step. Targets with no code reach a final string
 * switch, where anything unlisted returns false.
 */
package com.iqiyi.acg.biz.cartoon.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.utils.JumpToOtherPageUtils;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.commentcomponent.comic.ComicCommentListActivity;
import com.iqiyi.acg.historycomponent.HistoryAndDownloadActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class ComicRouter {
    /**
     * Shared router instance; the static tryRoute at the bottom forwards to whatever instance this
     * public, non-final field holds at call time.
     */
    public static AcgRouter.RouterInterface routerInterface = new AcgRouter.RouterInterface() {
        @Override
        public boolean tryRoute(Context context, String target, Bundle bundle) {
            // Null or empty target is rejected here, which also keeps the string switch below from
            // receiving null, since switching on a null String throws NullPointerException.
            if (TextUtils.isEmpty(target)) {
                return false;
            }

            // A null bundle is replaced so every later get and put can run without checks. A
            // bundle passed in by the caller is changed in place by many branches, so the keys
            // added here remain visible to the caller afterwards.
            if (bundle == null) {
                bundle = new Bundle();
            }

            // Both stay unset unless a branch of the second switch breaks after assigning them.
            // Only when both are set does the shared QYIntent launch step run.
            Class<?> targetClass = null;
            String targetUri = "";

            // -1 means no code. For example, "h5" matches no case here, so c stays -1, matches no
            // case in the second switch, and is handled by the final string switch.
            int c = -1;
            // First pass: only maps names to codes. Two names can share a code, as my_fun and
            // comicvip_buy both do, and then behave identically.
            switch (target) {
                case "fun_vip_pay":
                    c = 0;
                    break;
                case "comic_comment_detail_page":
                    c = 1;
                    break;
                case "comic_comment_child_list":
                    c = 2;
                    break;
                case "comment_report":
                    c = 3;
                    break;
                case "community_detail":
                    c = 4;
                    break;
                case "video_detail":
                    c = 5;
                    break;
                case "login":
                    c = 6;
                    break;
                case "pay":
                    c = 7;
                    break;
                case "bookshelf_collect":
                    c = 8;
                    break;
                case "bookshelf_history":
                    c = 9;
                    break;
                case "bookshelf_down":
                    c = 10;
                    break;
                case "cartoon_chase":
                    c = 11;
                    break;
                case "mine":
                    c = 12;
                    break;
                case "community":
                    c = 13;
                    break;
                case "community_followed":
                    c = 14;
                    break;
                case "community_topic":
                    c = 15;
                    break;
                case "topic_list":
                    c = 16;
                    break;
                case "home_page":
                    c = 17;
                    break;
                case "hot_page":
                    c = 18;
                    break;
                case "saleslist_count":
                    c = 19;
                    break;
                case "merge_rank":
                    c = 20;
                    break;
                case "rank_list":
                    c = 21;
                    break;
                case "topic_detail":
                    c = 22;
                    break;
                case "task_center":
                    c = 23;
                    break;
                case "setting":
                    c = 24;
                    break;
                case "about":
                    c = 25;
                    break;
                case "author_works":
                    c = 26;
                    break;
                case "comic_detail":
                    c = 27;
                    break;
                case "comic_preview":
                    c = 28;
                    break;
                case "comic_comment_list":
                    c = 29;
                    break;
                case "classify_detail":
                    c = 30;
                    break;
                case "classify_anime":
                    c = 31;
                    break;
                case "classify_lightning":
                    c = 32;
                    break;
                case "classify":
                    c = 33;
                    break;
                case "comic_reader":
                    c = 34;
                    break;
                case "search":
                    c = 35;
                    break;
                case "light_reader":
                    c = 36;
                    break;
                case "light_free":
                    c = 37;
                    break;
                case "light_classify":
                    c = 38;
                    break;
                case "author_works_lightning":
                    c = 39;
                    break;
                case "light_preview":
                    c = 40;
                    break;
                case "personal_center":
                    c = 41;
                    break;
                case "mine_history":
                    c = 42;
                    break;
                case "mine_download":
                    c = 43;
                    break;
                case "album_detail":
                    c = 44;
                    break;
                case "my_fun":
                case "comicvip_buy": // the member page (the web page's "my_fun" target opens it by this name)
                    c = 45;
                    break;
                case "TARGET_RN_MINE_MESSAGE":
                    c = 46;
                    break;
                case "my_coupon":
                    c = 47;
                    break;
                case "TARGET_RN_MINE_COUPON":
                    c = 48;
                    break;
                case "TARGET_RN_MINE_CONTRIBUTION":
                    c = 49;
                    break;
                case "TARGET_RN_MINE_AUTH":
                    c = 50;
                    break;
                case "energy_station":
                    c = 51;
                    break;
                case "TARGET_RN_HELP_AND_REPORT":
                    c = 52;
                    break;
                case "invite":
                    c = 53;
                    break;
                case "TARGET_RN_MINE_INVITE":
                    c = 54;
                    break;
                case "mall_goodsDetail":
                    c = 55;
                    break;
                case "rn_operate":
                    c = 56;
                    break;
                case "TARGET_RN_MINE_HEAD_DIY":
                    c = 57;
                    break;
                case "energy_lottery":
                    c = 58;
                    break;
                case "seed_home":
                    c = 59;
                    break;
                case "new_user_dlg":
                    c = 60;
                    break;
                case "community_publish_feed":
                    c = 61;
                    break;
                default:
                    c = -1;
                    break;
            }
            // Second pass: each code either returns directly or breaks out. A branch that breaks
            // has either set targetClass and targetUri for the shared launch, or leaves them
            // unset, and then control reaches the final string switch.
            switch (c) {
                case 0:
                    // The two empty strings fill the extra arguments of toFunCharge; the incoming
                    // bundle is not used for this target.
                    UserInfoModule.toFunCharge(context, "", "");
                    return true;
                case 1: {
                    // The whole bundle is passed unchanged as request params, so the
                    // comment-detail component sees every key the caller supplied.
                    March.RequestBuilder requestBuilder = March.obtain("COMIC_COMMENT_DETAIL", context,
                            "ACTION_COMIC_COMMENT_DETAIL");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }

                case 2: {
                    March.RequestBuilder requestBuilder = March.obtain("COMIC_COMMENT_DETAIL", context,
                            "ACTION_COMIC_COMMENT_CHILD_LIST");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();

                    return true;
                }
                case 3: {
                    March.RequestBuilder requestBuilder = March.obtain("COMIC_COMMENT_DETAIL", context,
                            "ACTION_REPORT");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 4: {
                    // A non-empty VIDEO_ID sends the user to the video player; otherwise the feed
                    // detail page opens.
                    final String qipuId = bundle.getString("VIDEO_ID");
                    final String feedId = bundle.getString("FEED_ID");

                    if (!TextUtils.isEmpty(qipuId)) {
                        // A fresh bundle is built, so only FEED_ID, QIPU_ID (taken from VIDEO_ID)
                        // and ORIGIN_FROM 0 reach the player; any other incoming extras are
                        // dropped.
                        Bundle param = new Bundle();
                        param.putString("FEED_ID", feedId);
                        param.putString("QIPU_ID", qipuId);
                        param.putInt("ORIGIN_FROM", 0);
                        March.RequestBuilder requestBuilder = March.obtain("COMIC_VIDEO_COMPONENT", context,
                                "ACTION_PLAY");
                        requestBuilder.setParams(param);
                        requestBuilder.build().run();
                    } else {
                        // clickParam fills FEED_ID only when FEED_ID is empty. For example,
                        // FEED_ID absent and clickParam "789" gives FEED_ID "789"; an existing
                        // FEED_ID is never overwritten.
                        if (TextUtils.isEmpty(bundle.getString("FEED_ID")) &&
                                !TextUtils.isEmpty(bundle.getString("clickParam"))) {
                            bundle.putString("FEED_ID", bundle.getString("clickParam"));
                        }

                        March.RequestBuilder requestBuilder = March.obtain("COMIC_COMMENT_DETAIL",
                                context, "ACTION_FEED_DETAIL");
                        requestBuilder.setParams(bundle);
                        requestBuilder.build().run();

                    }

                    return true;
                }
                case 5: {
                    // Same fallback as the feed case: clickParam becomes QIPU_ID only when QIPU_ID
                    // is empty, and then the full bundle goes to the player.
                    if (TextUtils.isEmpty(bundle.getString("QIPU_ID")) &&
                            !TextUtils.isEmpty(bundle.getString("clickParam"))) {
                        bundle.putString("QIPU_ID", bundle.getString("clickParam"));
                    }

                    March.RequestBuilder requestBuilder = March.obtain("COMIC_VIDEO_COMPONENT", context,
                            "ACTION_PLAY");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 6:
                    UserInfoModule.login(context);
                    return true;
                case 7: {
                    // Returns true on both paths. A logged-out user only gets the login prompt,
                    // and the charge flow is not started afterwards by this code.
                    if (UserInfoModule.isLogin()) {
                        UserInfoModule.charge(context);
                    } else {
                        UserInfoModule.login(context);
                    }
                    return true;
                }

                case 8://我的收藏
                case 9://我的历史
                case 10://我的下载
                case 11://我的追漫
                case 12://我的
                case 13://社区首页
                case 14://关注
                case 15:
                case 16:
                case 17:
                case 18:
                    // All eleven targets open the same home activity. They differ only by the
                    // original target string, which the launch step adds under
                    // card_more_jump_target.
                    targetClass = ComicsMainActivity.class;
                    targetUri = "iqiyi://router/comic/home";
                    break;
                case 19:
                    // No break here, so saleslist_count falls into the shared rank branch with
                    // action "1". For merge_rank and rank_list the action name comes from the
                    // caller's bundle and is null if the key is absent.
                    bundle.putString("action", "1");
                case 20:
                case 21: {
                    March.RequestBuilder requestBuilder = March.obtain("rank_component", context,
                            bundle.getString("action"));
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 22: {
                    // Stays 0 when neither key parses. If a parse throws, topicId keeps its
                    // previous value, and that value is still written back.
                    long topicId = 0;
                    if (!TextUtils.isEmpty(bundle.getString("topic_id", ""))) {
                        try {
                            topicId = Long.valueOf(bundle.getString("topic_id", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The string under topic_id is replaced by a long under the same key, so
                        // the community component must read it as a long.
                        bundle.putLong("topic_id", topicId);
                    }
                    // clickParam wins when present. For example, topic_id "12" with clickParam
                    // "34" gives 34, but topic_id "12" with clickParam "abc" fails to parse and
                    // leaves 12. A clickParam that fails to parse with no topic_id stores 0.
                    if (!TextUtils.isEmpty(bundle.getString("clickParam"))) {
                        try {
                            topicId = Long.valueOf(bundle.getString("clickParam", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bundle.putLong("topic_id", topicId);
                    }
                    March.RequestBuilder builder = March.obtain("COMMUNITY_COMPONENT", context,
                            "show_topic_detail_page");
                    builder.setParams(bundle);
                    builder.build().run();

                    return true;
                }
                case 23: {
                    //我的-任务中心
                    bundle.putString("ACTION", "ACTION_GO_MINE_TASK_CENTER");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 24: {
                    //我的-设置
                    bundle.putString("ACTION", "ACTION_GO_MINE_SETTING");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 25: {
                    //我的-关于
                    bundle.putString("ACTION", "ACTION_GO_MINE_ABOUT");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 26: {
                    //作者的全部作品
                    March.RequestBuilder requestBuilder = March.obtain("Acg_Comic_Component", context,
                            "ACTION_START_AUTHOR");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 27: {
                    //漫画详情页
                    String comicId = bundle.getString("comicId");
                    if (TextUtils.isEmpty(comicId)) {
                        comicId = bundle.getString("clickParam");
                    }
                    if (TextUtils.isEmpty(comicId)) {
                        comicId = bundle.getString("EXTRA_COMIC_ID");
                    }
                    if (TextUtils.isEmpty(comicId)) {
                        return false;
                    }
                    // The full bundle is forwarded so the detail page still receives any other
                    // extras the caller supplied.
                    JumpToOtherPageUtils.jump2ComicDetailActivity(context, comicId, bundle);
                    return true;
                }
                case 28: {
                    //跳转到漫画预览页
                    String comicIdString = bundle.getString("comicId");
                    if (TextUtils.isEmpty(comicIdString)) {
                        comicIdString = bundle.getString("clickParam");
                    }
                    if (TextUtils.isEmpty(comicIdString)) {
                        comicIdString = bundle.getString("EXTRA_COMIC_ID");
                    }
                    if (TextUtils.isEmpty(comicIdString)) {
                        return false;
                    }
                    JumpToOtherPageUtils.jump2ComicPreviewActivity(context, comicIdString, bundle);
                    return true;
                }
                case 29://漫画评论列表
                    targetClass = ComicCommentListActivity.class;
                    targetUri = "iqiyi://router/comic/comic_comment_list";
                    break;
                case 30: {
                    //分类详情页
                    bundle.putInt("TARGET", 1);
                    March.RequestBuilder requestBuilder = March.obtain("ClassifyComponent", context,
                            "ACTION_START_CLASSIFY");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 31: {
                    bundle.putInt("TARGET", 3);
                    March.RequestBuilder requestBuilder = March.obtain("ClassifyComponent", context,
                            "ACTION_START_CLASSIFY");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 32: {
                    bundle.putInt("TARGET", 2);
                    March.RequestBuilder requestBuilder = March.obtain("ClassifyComponent", context,
                            "ACTION_START_CLASSIFY");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 33: {
                    bundle.putInt("TARGET", -1);
                    March.RequestBuilder requestBuilder = March.obtain("ClassifyComponent", context,
                            "ACTION_START_CLASSIFY");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 34: {
                    // Same three-key comic id lookup as the detail and preview pages; a comic id
                    // is required, while the episode id may stay null.
                    String idStr = bundle.getString("comicId");
                    if (TextUtils.isEmpty(idStr)) {
                        idStr = bundle.getString("clickParam");
                    }
                    if (TextUtils.isEmpty(idStr)) {
                        idStr = bundle.getString("EXTRA_COMIC_ID");
                    }
                    if (TextUtils.isEmpty(idStr)) {
                        return false;
                    }
                    int currentPageOrder = 0;
                    String episodeId = bundle.getString("episodeId");
                    if (TextUtils.isEmpty(episodeId)) {
                        episodeId = bundle.getString("EXTRA_EPISODE_ID");
                    }
                    // getInt returns 0 for a missing key, so any value of 0 or less falls back to
                    // EXTRA_PAGE_ORDER. That key also yields 0 when absent, and 0 is then passed
                    // on.
                    currentPageOrder = bundle.getInt("pageOrder");
                    if (currentPageOrder <= 0) {
                        currentPageOrder = bundle.getInt("EXTRA_PAGE_ORDER");
                    }
                    // historyFirst and bootUp both default to false when absent, so callers that
                    // omit them get the reader without those options.
                    boolean isReturnHistory = bundle.getBoolean("historyFirst", false);
                    JumpToOtherPageUtils.Jump2Reader(context, idStr, episodeId, currentPageOrder
                            , bundle.getBoolean("bootUp", false), isReturnHistory);
                    return true;
                }
                //搜索
                case 35: {
                    // Only the component name is given here; the search component gets context and
                    // the unchanged bundle, with no action name.
                    March.RequestBuilder requestBuilder = March.obtain("AcgSearchComponent");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();

                    return true;
                }
                case 36: {
                    //轻小说阅读器路由
                    March.RequestBuilder requestBuilder = March.obtain("COMIC_READER_COMPONENT", context,
                            "ACTION_START_READER");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 37: {
                    //轻阅读漫画轻小说分类
                    bundle.putInt("TARGET", 4);
                    March.RequestBuilder requestBuilder = March.obtain("ClassifyComponent", context,
                            "ACTION_START_CLASSIFY");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 38: {
                    //轻阅读分类
                    bundle.putInt("TARGET", 2);
                    March.RequestBuilder requestBuilder = March.obtain("ClassifyComponent", context,
                            "ACTION_START_CLASSIFY");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 39: {
                    //作者的全部作品——for 轻小说
                    March.RequestBuilder requestBuilder = March.obtain("COMIC_READER_COMPONENT", context,
                            "ACTION_AUTHOR_WORKS");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 40: {
                    //轻小说预览页
                    March.RequestBuilder requestBuilder = March.obtain("COMIC_READER_COMPONENT", context,
                            "ACTION_START_PREVIEW_PAGE");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 41: {
                    //个人主页
                    March.RequestBuilder requestBuilder = March.obtain("COMMUNITY_COMPONENT", context,
                            "personal_main");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 42: {
                    //我的-历史
                    March.RequestBuilder requestBuilder = March.obtain("AcgHistoryComponent", context,
                            "ACTION_GET_HISTORY");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    break;
                }
                case 43: {
                    //暗号进入我的——下载页
                    bundle.putInt("key_type", 1);
                    targetClass = HistoryAndDownloadActivity.class;
                    targetUri = "iqiyi://router/comic/mine_history_and_download";
                    break;
                }
                case 44: {
                    // ALBUM_ID is copied to album_id, defaulting to an empty string when absent;
                    // the original ALBUM_ID key stays in the bundle.
                    bundle.putString("album_id", bundle.getString("ALBUM_ID", ""));
                    March.RequestBuilder requestBuilder = March.obtain("COMMUNITY_COMPONENT", context,
                            "show_album_detail_page");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().run();
                    return true;
                }
                case 45: {
                    //我的-付费会员
                    bundle.putString("ACTION", "ACTION_GO_FUN_VIP_PAGE");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 46: {
                    //我的-消息
                    bundle.putString("ACTION", "ACTION_GO_MINE_MESSAGE_PAGE");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 47://我的-我的优惠券
                case 48: {
                    //未登陆调起登陆
                    if (!UserInfoModule.isLogin()) {
                        UserInfoModule.login(context);
                        return false;
                    }
                    //我的-我的优惠券
                    bundle.putString("ACTION", "ACTION_GO_MINE_COUPON_PAGE");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 49: {
                    //我的-我的贡献
                    bundle.putString("ACTION", "ACTION_GO_MINE_CONTRIBUTION");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 50: {
                    //我的-实名认证
                    bundle.putString("ACTION", "ACTION_GO_MINE_AUTH");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 51: {
                    //我的-能量站
                    bundle.putString("ACTION", "ACTION_GO_MINE_ENERGY");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 52: {
                    //我的-帮助与反馈
                    bundle.putString("ACTION", "ACTION_GO_HELP_AND_REPORT");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }

                case 53://邀请好友
                case 54: {
                    //未登陆调起登陆
                    if (!UserInfoModule.isLogin()) {
                        UserInfoModule.login(context);
                        return false;
                    }
                    bundle.putString("ACTION", "ACTION_GO_MINE_INVITE");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 55: {
                    //商品详情
                    String productId = bundle.getString("goodId", "");
                    bundle.putString("ACTION", "ACTION_GO_GOODS_DETAIL");
                    bundle.putString("productId", productId);
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 56: {
                    //动态化运营页面
                    bundle.putString("ACTION", "ACTION_GO_DYNAMIC_OPERATE");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 57: {
                    // RN 头像挂件 DIY页面
                    if (!UserInfoModule.isLogin()) {
                        UserInfoModule.login(context);
                        return false;
                    }
                    bundle.putString("ACTION", "ACTION_GO_MINE_HEAD_DIY");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 58: {
                    // 我的能量站-抽奖
                    bundle.putString("ACTION", "ACTION_GO_MINE_ENERGY_LOTTERY");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 59: {
                    //种子首页
                    bundle.putString("ACTION", "ACTION_GO_PAGE_SEED_HOME");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();

                    return true;
                }
                case 60: {
                    // RN新用户弹窗
                    bundle.putString("ACTION", "ACTION_GO_NEW_USER_DLG");
                    March.RequestBuilder requestBuilder = March.obtain("ACG_REACT_NATIVE");
                    requestBuilder.setContext(context);
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
                case 61: {
                    //社区-发布
                    March.RequestBuilder requestBuilder = March.obtain("FeedPublishComponent", context,
                            "ACTION_PUBLISH_IMAGE");
                    requestBuilder.setParams(bundle);
                    requestBuilder.build().execute();
                    return true;
                }
            }

            // Shared launch for branches that set both a class and a URI. The URI string, not the
            // class, is what ActivityRouter uses to resolve the page.
            if (targetClass != null && !TextUtils.isEmpty(targetUri)) {
                // The original target is stored so the launched activity can tell which request it
                // came from. For example, "community" and "home_page" open the same activity and
                // differ only in this extra.
                bundle.putString("card_more_jump_target", target);
                QYIntent qyIntent = new QYIntent(targetUri);
                qyIntent.setExtras(bundle);
                ActivityRouter.getInstance().start(context, qyIntent);
                return true;
            }

            // Third pass, reached only when no activity was chosen: targets without a code, plus
            // mine_history after its request.
            switch (target) {
                case "h5":
                    // needLogin must equal the exact string "true". Unlike the coupon gate, this
                    // path returns true after starting login.
                    if (bundle.containsKey("needLogin")
                            && TextUtils.equals("true", bundle.getString("needLogin"))
                            && !UserInfoModule.isLogin()) {
                        UserInfoModule.login(context);
                        return true;
                    }
                    // containsKey tests presence, not content, so an h5url key that holds null
                    // still wins over clickParam, and the null URL is passed on.
                    String url = bundle.containsKey("h5url") ? bundle.getString("h5url") : bundle.getString("clickParam");
                    // The title overload is used only when a title key exists, even if its value
                    // is null.
                    if(bundle.containsKey("title")){
                        WebViewActivity.startTargetUrl(context,bundle.getString("title"),url);
                    }else {
                        WebViewActivity.startTargetUrl(context, url);
                    }
                    return true;

                case "notice_2": {
                    //充值页
                    String webUrl = "http://www.acg-portal.example/manhua/mobile/recharge";
                    WebViewActivity.startTargetUrl(context, webUrl);
                    return true;
                }

                case "novel_detail": {
                    //轻小说-书籍详情
                    String bookId = bundle.getString("bookId");
                    // clickParam replaces bookId only when bookId is empty and clickParam is not.
                    // Otherwise bookId may stay null and is still sent.
                    if (TextUtils.isEmpty(bookId) &&
                            !TextUtils.isEmpty(bundle.getString("clickParam"))) {
                        bookId = bundle.getString("clickParam");
                    }

                    March.RequestBuilder requestBuilder = March.obtain("COMIC_READER_COMPONENT", context,
                            "ACTION_TO_DETAIL");
                    // Only the book id is sent as an extra; the rest of the bundle is not
                    // forwarded to the novel detail page.
                    requestBuilder.extra("EXTRA_LBOOK_ID", bookId);
                    requestBuilder.build().run();
                    return true;
                }

                default:
                    // Any target not matched in any pass ends here with false.
                    return false;
            }
        }
    };

    /**
     * Static entry point that delegates to routerInterface, so replacing that field changes the
     * routing for every caller of this method.
     */
    public static boolean tryRoute(Context context, String target, Bundle bundle) {
        return routerInterface.tryRoute(context, target, bundle);
    }
}
