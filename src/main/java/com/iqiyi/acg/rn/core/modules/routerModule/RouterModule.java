/*
 * Bridges navigation requests from React Native JavaScript, where this module is registered as
 * "HRNRouter", to native screens and React Native containers. pushRNViewWithIdentification reads
 * the "bizId" entry of the params map and picks a path: "Native" or "native" goes to
 * pushNativePage, "Comic" does nothing, and any other value goes to pushReactNativePage.
 * pushNativePage dispatches on viewName to Router.route targets, March component requests or the
 * login helpers, and reads its extra fields from the same params map. popWithIdentification closes
 * the current activity. The only stored state is the React context kept at construction; most
 * branches act on getCurrentActivity() or the comics main activity as it is at call time.
 */
package com.iqiyi.acg.rn.core.modules.routerModule;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.rn.biz.activity.DynamicRNActivity;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.PrivacySettingUtil;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogFormatter;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.pbui.helper.PBUIHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RouterModule extends ReactContextBaseJavaModule {

    /**
     * Kept so the Login, Logout and Cancellation branches can reach the application context,
     * including from the Login lambda that runs after the bridge call returns.
     */
    private ReactApplicationContext mReactContext;

    /**
     * Params key whose value chooses between native pages and React Native pages in
     * pushRNViewWithIdentification.
     */
    private static final String PUSH_PARAMS_KEY_BIZAID = "bizId";
    /**
     * Params key read by pushReactNativePage; the value "yes", in any letter case, opens
     * DynamicRNActivity instead of the default container.
     */
    private static final String PUSH_PARAMS_KEY_POP = "pop";

    /**
     * Both spellings are accepted and go to the same native dispatch.
     */
    private static final String PUSH_VIEW_TYPE_NATIVE = "Native";
    private static final String PUSH_VIEW_TYPE_NATIVE2 = "native";
    private static final String PUSH_VIEW_TYPE_COMIC = "Comic";

    /**
     * Compared with the "feedStatus" param; it shares the value 1 with COMMUNITY but is tested
     * against a different field.
     */
    private static final int DELETE = 1;
    /**
     * Compared with the "sourceType" param; any other source type is treated as a comment in the
     * deleted-toast text.
     */
    private static final int COMMUNITY = 1;

    public RouterModule(ReactApplicationContext reactContext) {
        super(reactContext);

        mReactContext = reactContext;
    }

    /**
     * The identification argument is not used; the call finishes whatever activity is current, and
     * any exception, such as having no current activity, is caught and only printed.
     */
    @ReactMethod
    public void popWithIdentification(String identification){

        try{
            getCurrentActivity().finish();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void pushRNViewWithIdentification(String identification, String viewName, ReadableMap params) {

        // The cast expects the concrete map type the bridge delivers; only its getString is used
        // here, for the bizId key.
        ReadableNativeMap originMap = (ReadableNativeMap)params;
        String value = "";
        // If bizId is absent the caught exception leaves value as the empty string, which falls to
        // the default branch and opens a React Native page.
        try {
            value = originMap.getString(PUSH_PARAMS_KEY_BIZAID);
        } catch (NoSuchKeyException e) {
            e.printStackTrace();
        }

        switch (value){
            case PUSH_VIEW_TYPE_NATIVE:
            case PUSH_VIEW_TYPE_NATIVE2:
                pushNativePage(identification,viewName,params);
                break;
            case PUSH_VIEW_TYPE_COMIC:
                // A "Comic" bizId is accepted but starts no navigation.
                break;
            default:
                pushReactNativePage(viewName,params);
                break;
        }
    }

    /**
     * 判断是原生页面
     */
    private void pushNativePage(String identification, String viewName, ReadableMap params){
        // One catch covers the whole dispatch, so a missing required key stops the chosen branch
        // at that read; anything routed before the read has already happened.
        try {

            // Example: feedStatus 1 with sourceType 2 shows the comment-deleted toast and returns;
            // feedStatus 0 with sourceType 1 opens the feed detail; feedStatus 0 with sourceType 2
            // does nothing.
            if(TextUtils.equals(viewName,"community_detail")){
                //社区-内容详情
                int status = params.getInt("feedStatus");

                int sourceType = params.getInt("sourceType");

                if(status == DELETE){
                    ToastHelper.showToast(getCurrentActivity(),
                            (sourceType == COMMUNITY ? "该动态已删除" : "该评论已删除"));
                    return;
                }
                //1是动态 2是评论
                if(sourceType == COMMUNITY){    //跳动态详情页面
                    Bundle bundle = new Bundle();
                    bundle.putString("FEED_ID", params.getString("feedId"));
                    bundle.putBoolean("FEED_SCROLL_COMMENT", false);
                    Router.route(this.getCurrentActivity(), "community_detail", bundle);
                }

            }
            else if (TextUtils.equals(viewName, "community_video_detail")) {        //动态详情
                // The FeedModel is built by a JSON round trip: only videoInfo is copied into the
                // map, turned into JSON and parsed by Gson, so every other field keeps its default
                // unless feedId is set below.
                Bundle bundle = new Bundle();
                Map map = new HashMap();
                if (params != null) {
                    ReadableMap videoInfoMap = params.getMap("videoInfo");
                    if (videoInfoMap != null) {

                        map.put("videoInfo", videoInfoMap.toHashMap());

                    }
                }

                JSONObject jsonObject = JsonUtils.mapToJsonObject(map);
                String feedJson = jsonObject.toString();

                FeedModel feedModel = JsonUtils.compactGson.fromJson(feedJson, FeedModel.class);

                // Parsed in its own try so a missing or non-numeric feedId leaves the id unset
                // while the video page still opens.
                try {
                    String id = params.getString("feedId");
                    feedModel.feedId = Long.valueOf(id);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                bundle.putString("ACTION", "ACTION_PLAY");
                bundle.putSerializable("FEED_CONTENT", feedModel);
                bundle.putInt("ORIGIN_FROM", 1);
                // The request to the video component carries the play action, the partly filled
                // FeedModel and an origin code of 1.
                March.getRequestBuilder("COMIC_VIDEO_COMPONENT")
                        .setContext(this.getCurrentActivity())
                        .setParams(bundle)
                        .build()
                        .run();

            }
            else if ("EnergyStation".equals(viewName) || "CouponDetail".equals(viewName)) {
                //能量站
                Router.route(this.getCurrentActivity(), "energy_station", null);
            } else if (TextUtils.equals(viewName, "category_rank")) {
                Bundle bundle = new Bundle();
                int secondTabIndex = params.getInt("secondTabIndex");
                int firstTabIndex = params.getInt("firstTabIndex");

                // Tab pairs are numbered row by row: first tab 0 has seconds 0 to 2 (actions 0 to
                // 2), tab 1 has seconds 0 and 1 (3 and 4), tab 2 has seconds 0 to 2 (5 to 7).
                // Example: first 1, second 1 gives "4". A pair outside this table, such as 1 and
                // 2, puts no action yet still routes.
                if (firstTabIndex == 0 && secondTabIndex == 0) {
                    bundle.putString("action", "0");
                } else if (firstTabIndex == 0 && secondTabIndex == 1) {
                    bundle.putString("action", "1");
                } else if (firstTabIndex == 0 && secondTabIndex == 2) {
                    bundle.putString("action", "2");
                } else if (firstTabIndex == 1 && secondTabIndex == 0) {
                    bundle.putString("action", "3");
                } else if (firstTabIndex == 1 && secondTabIndex == 1) {
                    bundle.putString("action", "4");
                } else if (firstTabIndex == 2 && secondTabIndex == 0) {
                    bundle.putString("action", "5");
                } else if (firstTabIndex == 2 && secondTabIndex == 1) {
                    bundle.putString("action", "6");
                } else if (firstTabIndex == 2 && secondTabIndex == 2) {
                    bundle.putString("action", "7");
                }

                Router.route(this.getCurrentActivity(), "merge_rank", bundle);

            } else if (TextUtils.equals(viewName, "hot_rank")) {
                Bundle bundle = new Bundle();
                // Same target as category_rank, with the action the (0, 0) tab pair would give.
                bundle.putString("action","0");
                Router.route(this.getCurrentActivity(), "merge_rank",bundle);
            } else if(TextUtils.equals(viewName, "Vip")) {
                Router.route(this.getCurrentActivity(), "my_fun", null);
            } else if(TextUtils.equals(viewName, "TaskCenter")) {
                //做任务
                Bundle bundle = new Bundle();
                // The flag is the login state at call time, so a logged-out user opens the task
                // center without the flag set.
                bundle.putBoolean("KEY_AUTO_SIGN", HrnComicUtils.isUserLogined(getCurrentActivity()));
                Router.route(this.getCurrentActivity(), "task_center", bundle);

            } else if(TextUtils.equals(viewName,"CommonWeb")) {
                //  h5页面 url:跳转地址， title：标题
                Bundle bundle = new Bundle();
                bundle.putString("h5url", params.getString("url"));

                String title = params.getString("title");
                bundle.putString("title", title);
                // forceLocalTitle is set only for a non-empty title; an empty or null title leaves
                // it unset.
                if (!TextUtils.isEmpty(title)) {
                    bundle.putBoolean("forceLocalTitle", true);
                }
                Router.route(this.getCurrentActivity(), "h5", bundle);

            } else if(TextUtils.equals(viewName,"comic_detail")){
                //漫画详情
                if (params == null) {
                    return;
                }
                ReadableMap comic = params.getMap("comic");// keys comicId episodeId
                if (comic == null) {
                    return;
                }
                Activity activity = getCurrentActivity();
                if (activity == null) {
                    return;
                }

                // onlineStatus defaults to 1 when absent, so only an explicit 0 blocks reading. It
                // is read as a double and cast because JavaScript numbers cross the bridge as
                // doubles.
                int status = 1;
                if (comic.hasKey("onlineStatus")) {
                    status = (int)comic.getDouble("onlineStatus");
                }
                // A withdrawn comic shows the withdraw dialog through the collection component and
                // never routes to the detail page.
                if (status == 0) {
                    March.newRequest("AcgCollectionComponent", activity, "dialog_withdraw").
                            extra("content_withdraw", "由于政策原因，该作品的章节无法继续阅读").
                            build().execute();
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("comicId", comic.getString("comicId"));
                bundle.putString("episodeId", comic.getString("episodeId"));
                Router.route(activity, "comic_detail", bundle);

            } else if(TextUtils.equals(viewName,"home_page")){
                //  动漫馆首页
                AcgRouterUtils.jumpType = 2;
                Router.route(this.getCurrentActivity(),"home_page", null);
            } else if(TextUtils.equals(viewName,"home_page_hot")){
                //  动漫馆首页--热门
                Router.route(this.getCurrentActivity(),"hot_page", null);
            } else if(TextUtils.equals(viewName, "personal_center")){
                //  个人中心 showAnimation : true / false
                Bundle bundle = new Bundle();
                bundle.putString("user_id", params.getString("profileId"));
                if (params.hasKey("showAnimation")) {
                    // The boolean is mapped to 1 or -1; when showAnimation is absent the
                    // show_animation key is left out of the bundle.
                    bundle.putInt("show_animation", params.getBoolean("showAnimation") ? 1: -1);
                }
                Router.route(this.getCurrentActivity(), "personal_center", bundle);

            } else if(TextUtils.equals(viewName,"topic_detail")){
                //  话题详情
                Bundle bundle = new Bundle();
                // topicId arrives as a string that may hold a decimal, so it is parsed as a double
                // and truncated; for example "123.0" becomes 123.
                bundle.putLong("topic_id",Double.valueOf(params.getString("topicId")).longValue());
                Router.route(this.getCurrentActivity(),"topic_detail",bundle);

            } else if(TextUtils.equals(viewName,"topic_list")){
                //  所有话题
                Router.route(this.getCurrentActivity(),"topic_list", null);
            } else if(TextUtils.equals(viewName,"community_tab")){
                //  社区模块入口
                Router.route(this.getCurrentActivity(),"community_recommend", null);

            } else if(TextUtils.equals(viewName,"novel_detail")){
                //  小说详情
                Bundle bundle = new Bundle();
                bundle.putString("bookId",params.getString("bookId"));
                Router.route(this.getCurrentActivity(),"novel_detail",bundle);

            } else if(TextUtils.equals(viewName,"video_detail")){
                //  正片播放
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_PLAY");
                bundle.putString("QIPU_ID", String.valueOf(params.getString("videoId")));
                bundle.putBoolean("LANDSCREEN", false);
                // isVerticalVideo true gives VIDEO_TYPE 1, false gives 0; the screen is always
                // asked to start not in landscape.
                bundle.putInt("VIDEO_TYPE", params.getBoolean("isVerticalVideo") ? 1 : 0);
                March.getRequestBuilder("COMIC_VIDEO_COMPONENT")
                        .setContext(this.getCurrentActivity())
                        .setParams(bundle)
                        .build()
                        .run();

            } else if(TextUtils.equals(viewName,"Login")){
                //  触发登录
                MainThreadHandler.getInstance().post(() -> {
                    // This lambda runs later on the main thread, after this method returns. A
                    // missing isFullScreen is treated as false.
                    boolean isFullScreen = params.hasKey("isFullScreen") && params.getBoolean("isFullScreen");
                    // Login is started only for a logged-out user, so repeated Login requests
                    // while signed in have no effect.
                    if(!HrnComicUtils.isUserLogined(mReactContext.getApplicationContext())){
                        HrnComicUtils.userLogin(mReactContext.getApplicationContext(), isFullScreen);
                    }
                });

            } else if(TextUtils.equals(viewName, "Logout")){
                //  登出
                if(HrnComicUtils.isUserLogined(mReactContext.getApplicationContext())){
                    // Logout runs only when a user is logged in.
                    HrnComicUtils.userLogout(mReactContext.getApplicationContext());
                }

            } else if(TextUtils.equals(viewName, "Cancellation")){
                //  注销
                HrnComicUtils.userCancellation(mReactContext.getApplicationContext());

            } else if (TextUtils.equals(viewName, "cartoon_category")){
                //  动漫分类页
                Router.route(this.getCurrentActivity(), "classify_anime", null);

            } else if(TextUtils.equals(viewName, "VipFree")){
                //  免广告特权包
                Router.route(this.getCurrentActivity(), "comicvip_free", null);

            } else if(TextUtils.equals(viewName,"HomeBooks")){
                // 我的书架

            } else if(TextUtils.equals(viewName, "ClickEvent")){
                // 聚合页-点击事件
                String event = params.getString("clickEvent");
                // The route target itself comes from the params, so the page opened here is
                // decided entirely by the JavaScript caller.
                String param = params.getString("clickParam");

                Bundle bundle = new Bundle();
                bundle.putString("clickParam", param);

                Router.route(this.getCurrentActivity(), event, bundle);

            } else if(TextUtils.equals(viewName, "feed_detail")){
                // 动态详情
                Bundle bundle = new Bundle();
                // Routes to the comment detail page keyed only by the feed id.
                bundle.putString("FEED_ID", params.getString("feedId"));
                Router.route(getCurrentActivity(), "comic_comment_detail_page", bundle);

            } else if(TextUtils.equals(viewName, "SecondCommentDetail")){
                // 评论的回复列表页
                Bundle bundle = new Bundle();
                Map map = new HashMap();
                if (params != null) {
                    ReadableMap commentBean = params.getMap("commentBean");
                    if (commentBean != null) {
                        ReadableMap userInfoMap = commentBean.getMap("userInfo");
                        if (userInfoMap != null) {
                            map.put("userInfo", userInfoMap.toHashMap());
                        }
                    }
                }
                // As in the video branch, only userInfo is copied, then converted through JSON
                // into a ContentListBean that is passed serialized in the bundle.
                bundle.putSerializable("COMMENT_OBJECT",
                        JsonUtils.fromJson(JsonUtils.toJson(map), CommentDetailModel.ContentListBean.class));
                Router.route(this.getCurrentActivity(), "comic_comment_child_list", bundle);

            } else if(TextUtils.equals(viewName,"recharge")){
                //充值页面
                UserInfoModule.logoutWithContext(getCurrentActivity());

            } else if (TextUtils.equals(viewName, "Help")) {
                // 帮助与反馈页面
                Router.route(this.getCurrentActivity(), "TARGET_RN_HELP_AND_REPORT", null);
            } else if (TextUtils.equals(viewName, "FunAutoPurchase")) {
                UserInfoModule.switchAccount(getReactApplicationContext(), "");
            } else if ("PrivacySetting".equals(viewName)) {
                // Opens the privacy settings page through the helper, with the current activity.
                PrivacySettingUtil.gotoSettingPage(getCurrentActivity());
            } else if (TextUtils.equals(viewName, "album_detail")) {
                //前往PGC详情页：ALBUM_ID的类型是String类型
                try {
                    Bundle bundle = new Bundle();

                    // The id is read from the "c" array of the albumID map: its string form has
                    // the first and last characters dropped and commas removed, so a form like
                    // "[a,b]" becomes "ab". If the map is present but has no array, the substring
                    // of an empty string throws and the inner catch skips navigation.
                    ReadableMap map = params.getMap("albumID");
                    String albumId = "";
                    if (map != null) {
                        ReadableArray array = map.getArray("c");
                        if (array != null) {
                            albumId = array.toString();
                        }

                        albumId = albumId.substring(1, albumId.length() - 1);
                        albumId = albumId.replace(",", "");

                    }

                    // When albumID is absent the empty string is sent as ALBUM_ID and the page is
                    // still opened.
                    bundle.putString("ALBUM_ID", albumId);

                    Router.route(this.getCurrentActivity(), "album_detail", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(viewName, "comic_reader")) {
                //从聚合模块中跳转到漫画播放页，为了支持任务，需要执行下面的逻辑
                Bundle bundle = new Bundle();
                // The reader is opened first; if the nested comic map asks for the free task,
                // sign-in is then run on the comics main activity, and any failure there is
                // ignored so it cannot affect the routing already done.
                boolean exeFreeTask = false;
                if (params != null) {
                    bundle.putString("comicId", params.getString("comicId"));
                    ReadableMap map = params.getMap("comic");
                    if(map != null) {
                        exeFreeTask = map.getBoolean("exeFreeTask");
                    }
                }
                Router.route(this.getCurrentActivity(), "comic_reader", bundle);
                if(exeFreeTask) {
                    try {
                        AcgBaseCompatActivity activity = ActivityStackManager.getComicsMainActivity();
                        if (activity != null) {
                            AcgTaskManager.executeSignIn(activity);
                        }
                    } catch (Exception e) {
                    }
                }
            } else if (TextUtils.equals(viewName, "AccountAndSecurity")) {
                // Uses the comics main activity from the stack rather than the current one, and
                // runs on its UI thread: a logged-in user goes to the account screen, others are
                // sent to login.
                final Activity activity = ActivityStackManager.getComicsMainActivity();
                if ( activity != null ){
                    activity.runOnUiThread(() -> {
                        if (UserInfoModule.isLogin()) {
                            PBUIHelper.toAccountActivity(activity,-2,false,-1);
                        } else {
                            UserInfoModule.login(activity);
                        }
                    });
                }
            } else if (TextUtils.equals(viewName, "TeenMode")) {
                // Nothing is requested when no comics main activity is on the stack.
                AcgBaseCompatActivity activity = ActivityStackManager.getComicsMainActivity();
                if ( activity != null) {
                    March.newRequest("AcgAppComponent", activity, "jump_teen_mode").
                            extra("isShowTeenModeImmediately", true).
                            build().execute();
                }
            } else if (TextUtils.equals(viewName, "MyCouponPage")) {
                // Unlike the two branches above, this routes with the comics main activity without
                // checking it for null.
                Router.route(ActivityStackManager.getComicsMainActivity(), "TARGET_RN_MINE_COUPON", null);
            }
        } catch (NoSuchKeyException e) {
            e.printStackTrace();
        }

    }


    /**
     *非原生模块
     */
    private void pushReactNativePage(String viewName, ReadableMap params) {
        //跳转PageName为viewName的Page，参数为params
        Bundle bundle = new Bundle();
        try {
            // If conversion throws, the empty bundle made above is kept, so the page still opens
            // with only rootView set.
            bundle = Arguments.toBundle(params);
        } catch (NoSuchKeyException e) {
            e.printStackTrace();
        }
        // rootView names the JavaScript page the container should render, and is set after
        // conversion so it replaces any rootView key in params.
        bundle.putString("rootView", viewName);

        ReadableNativeMap map = (ReadableNativeMap)params;
        String pop = "";
        try {
            // A missing pop key leaves the empty string, which selects the default container
            // below.
            pop = map.getString(PUSH_PARAMS_KEY_POP);
        } catch (NoSuchKeyException e) {
            e.printStackTrace();
        }

        if (pop != null && "yes".equals(pop.toLowerCase())){
            DynamicRNActivity.startSelf(this.getCurrentActivity(), bundle);
            LogFormatter.printLog(Log.DEBUG, RouterModule.class.getSimpleName(), "-- goto DynamicRNActivity --");
        } else {
            // Every pop value other than "yes" opens the standard container with an empty third
            // argument.
            ComicRnBaseActivity.goRnPage(this.getCurrentActivity(), bundle, "");
        }
    }

    @Override
    public String getName() {
        // JavaScript looks up this module by this name, so changing it breaks every caller on the
        // JS side.
        return "HRNRouter";
    }

}
