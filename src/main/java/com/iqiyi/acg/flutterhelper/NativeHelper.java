/*
 * Static entry points that a Flutter host and React Native callbacks use to reach native features:
 * login state, page routing, reader payment, sharing, pingback statistics and IM chat. Most page
 * opens get their Context from getContext, which prefers the compat activity on the stack and
 * falls back to the application. Image picking and the comment list use the boost Flutter activity
 * instead. openPage reads comic ids from flat or nested params, then dispatches on a path string,
 * and unknown paths end in a generic route. Payment results return through NativeEventBridge, and
 * other results through callbacks passed in.
 */
package com.iqiyi.acg.flutterhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity;
import com.iqiyi.acg.biz.cartoon.utils.ImageSaver;
import com.iqiyi.acg.comic.creader.pay.refactor.PayResultDispatcher;
import com.iqiyi.acg.comic.ticket.TicketVoteDialogActivity;
import com.iqiyi.acg.commentcomponent.activity.CommentReportActivity;
import com.iqiyi.acg.componentmodel.comment.CommentConstants;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.rn.biz.Log.HrnLog;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.PrivacySettingUtil;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.callback.ResultCallback;
import com.velreren.im.Bean.IMImageInfo;
import com.velreren.im.Bean.IMSessionListInfo;
import com.velreren.im.ImModuleApi;

import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NativeHelper {
    public static void login(Context o) {
        UserInfoModule.login(o);
    }

    public static void logout(Context o) {
        UserInfoModule.logout(o);
    }

    public static void clearUserInfo(Context o) {
        UserInfoModule.clearUserInfo();
    }

    /**
     * The Flutter side takes the device fields as its config and the user fields as its extras;
     * both maps come straight from FlutterHelper.
     */
    public static HashMap<String, Object> getFlutterConfig() {
        return FlutterHelper.getDeviceInfoMap();
    }

    public static HashMap<String, Object> getFlutterExtras() {
        return FlutterHelper.getUserInfoMap();
    }

    /**
     * Routes to the h5 page with the free-flow manager's current click param as the only bundle
     * entry.
     */
    public static void openClickH5() {
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", FreeFlowManager.getInstance().getClickParam());
        Router.route(getContext(), "h5", bundle);
    }

    /**
     * The four openMine methods differ only in the ACTION string sent to the ACG_REACT_NATIVE
     * component, and each dispatches with the application context rather than an activity.
     */
    public static void openMinePage() {
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_GO_MINE_AT_PAGE");
        March.newComponentRequest("ACG_REACT_NATIVE")
                .setContext(AppGlobals.application)
                .setParams(params)
                .build()
                .dispatch();
    }

    public static void openMineFollowMessage() {
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_GO_MINE_FOLLOW_MESSAGE_PAGE");
        March.newComponentRequest("ACG_REACT_NATIVE")
                .setContext(AppGlobals.application)
                .setParams(params)
                .build()
                .dispatch();
    }

    public static void openMineLikeMessage() {
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_GO_MINE_LIKE_MESSAGE_PAGE");
        March.newComponentRequest("ACG_REACT_NATIVE")
                .setContext(AppGlobals.application)
                .setParams(params)
                .build()
                .dispatch();
    }

    public static void openMineReplyPage() {
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_GO_MINE_REPLY_PAGE");
        March.newComponentRequest("ACG_REACT_NATIVE")
                .setContext(AppGlobals.application)
                .setParams(params)
                .build()
                .dispatch();
    }

    public static void openCommentReport() {
        // Nothing is opened when no activity is on top of the stack; the report screen is started
        // from that activity, so no task flag is needed.
        Activity activity = ActivityStackManager.getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, CommentReportActivity.class);
            intent.putExtra("REPORT_TYPE", -1);
            activity.startActivity(intent);
        }
    }

    public static void updateUserInfo(String initData) {
        // Forwards initData to the fun-charge flow with an empty third argument, using the same
        // activity-or-application context as page opens.
        UserInfoModule.toFunCharge(getContext(), initData, "");
    }

    public static void openTicketVote(Map<Object, Object> params) {
        // Both values are cast to String, so a missing key passes null to the dialog and a value
        // of another type throws ClassCastException.
        showTicketVoteDialog((String) params.get("comicId"), (String) params.get("comicTitle"));
    }

    /**
     * Returns the compat activity when one is on the stack, otherwise the application context, so
     * callers always get a non-null context as long as the application is set.
     */
    private static Context getContext() {
        Context context = ActivityStackManager.getCompatActivity();
        if (context == null) {
            context = AppGlobals.application;
        }
        return context;
    }

    public static void sendTextMessage(String sessionId, String content, String localId) {
        // The send is posted to the main thread 200 ms later, so this method returns before the
        // message is handed to the IM module.
        MainThreadHandler.getInstance().postDelayed(() -> ImModuleApi.getInstance().sendTxtMessage(sessionId, content, localId), 200);
    }

    /**
     * Does nothing when path is null. Comic ids are read first so that comic_detail, comic_reader
     * and comic_comment_list can share them. A flat map with comicId wins, otherwise a nested
     * "comic" map is used, and with neither both stay empty strings. Only NoSuchKeyException is
     * caught, so ClassCastException, NumberFormatException or NullPointerException raised in a
     * branch reach the caller.
     */
    public static void openPage(String path, Map<Object, Object> params) {
        if (path != null) {
            try {
                String comicId = "";
                String episodeId = "";
                String extra_read_source = "";
                if (params.containsKey("comicId")) {
                    comicId = (String) params.get("comicId");
                    episodeId = (String) params.get("episodeId");
                    extra_read_source = (String) params.get("extra_read_source");
                } else if (params.containsKey("comic")) {
                    comicId = (String) ((Map) params.get("comic")).get("comicId");
                    // In the nested form episodeId comes from the inner map, while
                    // extra_read_source is still read from the top level.
                    episodeId = (String) ((Map) params.get("comic")).get("episodeId");
                    extra_read_source = (String) params.get("extra_read_source");
                }
                Context context = getContext();
                if (path != null && path.equals("community_detail")) {
                    // feedStatus and sourceType arrive as strings; a missing or non-numeric value
                    // throws NumberFormatException.
                    int status = Integer.valueOf((String) params.get("feedStatus"));
                    int sourceType = Integer.valueOf((String) params.get("sourceType"));
                    // Status 1 only shows a toast: "this post has been deleted" when sourceType is
                    // 1, "this comment has been deleted" otherwise. Any other status routes to the
                    // feed detail, without scrolling to comments, only when sourceType is 1. Other
                    // source types open nothing.
                    if (status == 1) {
                        String toastStr = "该动态已删除";
                        if (sourceType != 1) {
                            toastStr = "该评论已删除";
                        }
                        ToastHelper.showToast(context, toastStr);
                        return;
                    } else {
                        if (sourceType == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("FEED_ID", (String) params.get("feedId"));
                            bundle.putBoolean("FEED_SCROLL_COMMENT", false);
                            Router.route(context, "community_detail", bundle);
                        }
                    }
                } else if (path != null && path.equals("community_video_detail")) {
                    HashMap<String, Comparable> videoInfo = (HashMap) params.get("videoInfo");
                    Map<String, HashMap> arg = new HashMap<>();
                    arg.put("videoInfo", videoInfo);
                    // videoInfo is wrapped under a single videoInfo key, turned into JSON and
                    // parsed as a FeedModel, so the model is built from an object whose only key
                    // is videoInfo.
                    FeedModel feed = JsonUtils.fromJson(JsonUtils.mapToJsonObject(arg).toString(), FeedModel.class);
                    // feedId is parsed through Double and truncated, so "123.0" and "123" both
                    // give 123.
                    feed.feedId = new Double((String) params.get("feedId")).longValue();
                    Bundle bundle = new Bundle();
                    bundle.putString("ACTION", "ACTION_PLAY");
                    bundle.putSerializable("FEED_CONTENT", feed);
                    bundle.putInt("ORIGIN_FROM", 1);
                    March.newComponentRequest("COMIC_VIDEO_COMPONENT")
                            .setContext(context)
                            .setParams(bundle)
                            .build().dispatch();
                } else if (path != null && path.equals("CouponDetail")) {
                    Router.route(context, "energy_station", null);
                } else if (path != null && path.equals("splash")) {
                    Intent intent = new Intent();
                    // Starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK, so the flag is added only when getContext fell back
                    // to a non-activity.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    int sw = 0;
                    // startFromSimple is true only when no main comics activity exists and the
                    // teen-mode flag is off. In every other case the teen-mode flag is written
                    // false and startFromSimple is false. For example, with the main activity
                    // present and the flag already false, false is written again and the extra is
                    // false.
                    if (ActivityStackManager.getComicsMainActivity() == null && !PluginSettings.getInstance(context).getBoolean("key_enter_teen_mode", false)) {
                        sw = 1;
                    } else {
                        PluginSettings.getInstance(ActivityStackManager.getCompatActivity()).putBoolean2("key_enter_teen_mode", false);
                    }
                    if (sw == 1) {
                        intent.putExtra("startFromSimple", true);
                    } else {
                        intent.putExtra("startFromSimple", false);
                    }

                    intent.setClass(context, ComicSplashActivity.class);
                    context.startActivity(intent);
                    // Once the splash is started, the boost Flutter activity is finished if one is
                    // on the stack.
                    if (ActivityStackManager.getBoostFlutterActivity() != null) {
                        ActivityStackManager.getBoostFlutterActivity().finish();
                    }
                } else if (path != null && path.equals("category_rank")) {
                    Bundle bundle = new Bundle();
                    int secondTabIndex = Integer.valueOf((String) params.get("secondTabIndex"));
                    int firstTabIndex = Integer.valueOf((String) params.get("firstTabIndex"));
                    // The (firstTabIndex, secondTabIndex) pair becomes one action counted row by
                    // row: first tab 0 has second tabs 0 to 2 (actions 0 to 2), first tab 1 has 0
                    // to 1 (3 to 4), and first tab 2 has 0 to 2 (5 to 7). For example, (1, 1)
                    // gives "4". Any other pair leaves action unset, and merge_rank opens without
                    // it.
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
                    Router.route(context, "merge_rank", bundle);
                } else if (path != null && path.equals("hot_rank")) {
                    Bundle bundle = new Bundle();
                    // hot_rank opens merge_rank with action "0", the same as category tabs (0, 0).
                    bundle.putString("action", 0 + "");
                    Router.route(context, "merge_rank", bundle);
                } else if (path != null && path.equals("Vip")) {
                    Router.route(context, "my_fun", null);
                } else if (path != null && path.equals("TaskCenter")) {
                    Bundle bundle = new Bundle();
                    // Auto sign-in on the task center is requested only when the user is already
                    // logged in.
                    boolean auto_sign = HrnComicUtils.isUserLogined(context);
                    bundle.putBoolean("KEY_AUTO_SIGN", auto_sign);
                    Router.route(context, "task_center", bundle);
                } else if (path != null && path.equals("CommonWeb")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("h5url", (String) params.get("url"));
                    bundle.putString("title", (String) params.get("title"));
                    Router.route(context, "h5", bundle);
                } else if (path != null && path.equals("comic_detail")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("comicId", comicId);
                    bundle.putString("episodeId", episodeId);
                    Router.route(context, "comic_detail", bundle);
                } else if (path != null && path.equals("comic_reader")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("comicId", comicId);
                    bundle.putString("episodeId", episodeId);
                    bundle.putString("extra_read_source", extra_read_source);
                    // The RPageRegistry tracking keys are forwarded only when the caller supplied
                    // them, and toString lets non-String values through.
                    if (params.containsKey(RPageRegistry.rpageValue)) {
                        bundle.putString(RPageRegistry.rpageValue, params.get(RPageRegistry.rpageValue).toString());
                    }
                    if (params.containsKey(RPageRegistry.blockValue)) {
                        bundle.putString(RPageRegistry.blockValue, params.get(RPageRegistry.blockValue).toString());
                    }
                    if (params.containsKey(RPageRegistry.rseatValue)) {
                        bundle.putString(RPageRegistry.rseatValue, params.get(RPageRegistry.rseatValue).toString());
                    }
                    Router.route(context, "comic_reader", bundle);
                } else if (path != null && path.equals("home_page")) {
                    Router.route(context, "home_page", null);
                } else if (path != null && path.equals("home_page_hot")) {
                    Router.route(context, "hot_page", null);
                } else if (path != null && path.equals("personal_center")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", (String) params.get("profileId"));
                    bundle.putString("sns_tab", (String) params.get("sns_tab"));
                    if (params.containsKey("showAnimation")) {
                        // showAnimation must be a Boolean: true gives 1, false gives -1, and
                        // without the key show_animation is left out of the bundle.
                        int showAnim = (boolean) params.get("showAnimation") ? 1 : -1;
                        bundle.putInt("show_animation", showAnim);
                    }
                    Router.route(context, "personal_center", bundle);
                } else if (path != null && path.equals("profile_editor")) {
                    // nothing is opened for this path
                } else if (path != null && path.equals("topic_detail")) {
                    Bundle bundle = new Bundle();
                    String topicId = (String) params.get("topicId");
                    // The topic id is parsed through Double and truncated to long, so "42.0" gives
                    // 42.
                    bundle.putLong("topic_id", new Double(topicId).longValue());
                    Router.route(context, "topic_detail", bundle);
                } else if (path != null && path.equals("topic_list")) {
                    Router.route(context, "topic_list", null);
                } else if (path != null && path.equals("community_tab")) {
                    Router.route(context, "community", null);
                } else if (path != null && path.equals("novel_detail")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", (String) params.get("bookId"));
                    Router.route(context, "novel_detail", bundle);
                } else if (path != null && path.equals("video_detail")) {
                    String qipuId = (String) params.get("videoId");
                    String entityId = (String) params.get("entityId");
                    Bundle bundle = new Bundle();
                    bundle.putString("ACTION", "ACTION_PLAY");
                    bundle.putString("QIPU_ID", qipuId);
                    bundle.putBoolean("LANDSCREEN", true);
                    bundle.putInt("VIDEO_TYPE", 0);
                    March.newComponentRequest("COMIC_VIDEO_COMPONENT")
                            .setContext(context)
                            .setParams(bundle)
                            .build().dispatch();
                } else if (path != null && path.equals("cartoon_category")) {
                    Router.route(context, "classify_anime", null);
                } else if (path != null && path.equals("VipFree")) {
                    Router.route(context, "comicvip_free", null);
                } else if (path != null && path.equals("HomeBooks")) {
                    // nothing is opened for this path
                } else if (path != null && path.equals("ClickEvent")) {
                    String event = (String) params.get("clickEvent");
                    String clickParam = (String) params.get("clickParam");
                    Bundle bundle = new Bundle();
                    bundle.putString("clickParam", clickParam);
                    // The route name itself comes from the clickEvent param, with clickParam as
                    // its only bundle entry.
                    Router.route(context, event, bundle);
                } else if (path != null && path.equals("feed_detail")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FEED_ID", (String) params.get("feedId"));
                    Router.route(context, "comic_comment_detail_page", bundle);
                } else if (path != null && path.equals("SecondCommentDetail")) {
                    Bundle bundle = new Bundle();
                    // The commentBean map is converted to JSON and parsed into a ContentListBean,
                    // which the bundle carries as a Serializable for the child comment list.
                    HashMap<String, Object> commentBean = (HashMap) params.get("commentBean");
                    HashMap<String, String> comment = (HashMap) commentBean.get("userInfo");
                    commentBean.put("userInfo", comment);
                    bundle.putSerializable("COMMENT_OBJECT", JsonUtils.fromJson(JsonUtils.toJson(commentBean), CommentDetailModel.ContentListBean.class));
                    Router.route(context, "comic_comment_child_list", bundle);
                } else if (path != null && path.equals("recharge")) {
                    ReaderPayHelper.INSTANCE.chargeDefault(context);
                } else if (path != null && path.equals("FunAutoPurchase")) {
                    ReaderPayHelper.INSTANCE.chargeFunShort(context, "");
                } else if (path != null && path.equals("Help")) {
                    Router.route(context, "TARGET_RN_HELP_AND_REPORT", null);
                } else if ("PrivacySetting".equals(path)) {
                    PrivacySettingUtil.gotoSettingPage(context);
                } else if (path.equals("personal_follwing") || path.equals("personal_follwed")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", (String) params.get("profileId"));
                    if (path.equals("personal_follwed")) {
                        bundle.putString("action", "personal_follower");
                    } else {
                        bundle.putString("action", "personal_following");
                    }
                    March.newComponentRequest("COMMUNITY_COMPONENT")
                            .setContext(context).setParams(bundle).build().execute();
                } else if (path.equals("personal_feed")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", (String) params.get("profileId"));
                    March.newComponentRequest("COMMUNITY_COMPONENT")
                            .setContext(context).setParams(bundle).build().execute();
                } else if (path.equals("comic_comment_list")) {
                    Bundle bundle = new Bundle();
                    // episodeId becomes the parent id and comicId the source id, with source page
                    // 2 and the input view hidden; the request is made on the boost Flutter
                    // activity rather than getContext.
                    bundle.putString(CommentConstants.CommentListConstants.PARENT_ID, episodeId);
                    bundle.putString(CommentConstants.CommentListConstants.SOURCE_ID, comicId);
                    bundle.putInt(CommentConstants.CommentListConstants.SOURCE_PAGE, 2);
                    bundle.putBoolean(CommentConstants.CommentListConstants.SHOW_INPUT_VIEW, false);
                    March.newRequest("COMIC_COMMENT_DETAIL", getCurrentActivity(), "ACTION_COMIC_COMMENT_LIST")
                            .setParams(bundle).build().execute();
                } else if (path.equals("welfarePage")) {
                    March.newRequest("user_center_component", context, "welfare").build().execute();
                } else {
                    // 兜底跳转
                    Bundle bundle = new Bundle();
                    // Every key and value is turned into a string with toString, so nested maps
                    // arrive as their string form and a null value throws NullPointerException;
                    // the raw path is then the route name.
                    for (Map.Entry<Object, Object> entry : params.entrySet()) {
                        bundle.putString(entry.getKey().toString(), entry.getValue().toString());
                    }
                    Router.route(context, path, bundle);
                }
            } catch (NoSuchKeyException e) {
                e.printStackTrace();
            }
        }
    }

    public static void startReaderPay(Map<Object, Object> arguments) {
        // Empty arguments or an empty comicId or currentChapterId each report code -1 through
        // NativeEventBridge and return, with the messages "invalid data" and "data is empty"
        // respectively.
        if (CollectionUtils.isEmpty(arguments)) {
            Map<Object, Object> result = new HashMap<>();
            result.put("code", -1);
            result.put("message", "非法数据");
            NativeEventBridge.sendReaderPayResult(result);
            return;
        }
        String comicId = (String) arguments.get("comicId");
        String currentChapterId = (String) arguments.get("currentChapterId");
        if (TextUtils.isEmpty(comicId) || TextUtils.isEmpty(currentChapterId)) {
            Map<Object, Object> result = new HashMap<>();
            result.put("code", -1);
            result.put("message", "数据为空");
            NativeEventBridge.sendReaderPayResult(result);
            return;
        }
        // The listener is registered before the pay request is issued, so a result delivered
        // during the request still reaches it. It forwards the first result it gets and then
        // removes itself, so each call reports one result.
        PayResultDispatcher.getInstance().addListener(new ResultCallback() {
            @Override
            public void onResult(Map<Object, Object> result) {
                NativeEventBridge.sendReaderPayResult(result);
                PayResultDispatcher.getInstance().removeListener(this);
            }
        });

        // The current chapter is sent as the episode to pay for, and the result comes back through
        // the dispatcher listener, not through executeForResult.
        March.newRequest("Acg_Comic_Component", AppGlobals.application, "ACTION_PAY_READER")
                .extra("EXTRA_COMIC_ID", comicId)
                .extra("EXTRA_EPISODE_ID", currentChapterId)
                .extra("EXTRA_EXT", false)
                .build()
                .executeForResult(null);
    }

    private static void showTicketVoteDialog(String comicId, String comicTitle) {
        // getContext is called once for the intent target and once to start it;
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when that context is the application.
        Intent intent = new Intent(getContext(), TicketVoteDialogActivity.class);
        intent.putExtra("comicId", comicId);
        intent.putExtra("comicTitle", comicTitle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public static String getSessionListJson() {
        List<IMSessionListInfo> sessionList = ImModuleApi.getInstance().getCompletionSessionList();
        // The TypeToken keeps the list's element type, which is otherwise erased at run time, so
        // each session is serialised with its own fields.
        Type type = new TypeToken<List<IMSessionListInfo>>() {
        }.getType();
        return JsonUtils.toJsonTree(sessionList, type);
    }

    public static void pickAndSendImages(String id, MethodChannel.Result result) {
        // The picker callback first answers Flutter with the JSON of the picked images, when a
        // result was passed, and then sends each image to the session in list order. An empty
        // selection sends nothing.
        ImModuleApi.getInstance().openImagePicker(getCurrentActivity(), id, (List<IMImageInfo> list) -> {
            if (result != null) {
                Type type = new TypeToken<List<IMImageInfo>>() {
                }.getType();
                result.success(JsonUtils.toJsonTree(list, type));
            }
            for (IMImageInfo p : list) {
                ImModuleApi.getInstance().sendImgMsg(id, p);
            }
        });
    }

    public static void sendExpressionImage(String sessionId, String url, String md5, String id) {
        // Delayed by 200 ms on the main thread like sendTextMessage, so the call returns before
        // the expression image is sent.
        MainThreadHandler.getInstance().postDelayed(() -> ImModuleApi.getInstance().sendExpressionImgMsg(sessionId, url, md5, id), 200);
    }

    public static void deleteSession2(String id_str) {
        // Throws NumberFormatException when id_str is not a decimal long.
        long id = Long.parseLong(id_str);
        ImModuleApi.getInstance().deleteSession(id);
    }

    /**
     * Turns a query such as "a=1&b=2" into the flat JSON object {"a":"1","b":"2"}, and returns
     * "{}" for null or empty input. Only the text between the first and second '=' is kept, so
     * "a=1=2" maps a to "1". A repeated key keeps its last value, and values are not URL-decoded.
     */
    private static String queryToJson(String query) {
        if (TextUtils.isEmpty(query)) {
            return "{}";
        }
        Map<String, String> tmpMap = new HashMap<>();
        String[] splitStr = query.split("&");
        for (int i = 0; i < splitStr.length; ++i) {
            String subStr = splitStr[i];
            String[] splitsubStr = subStr.split("=");
            if (splitsubStr != null && splitsubStr.length != 0) {
                // a pair without a value ("key" or "key=") maps to an empty value
                tmpMap.put(splitsubStr[0], splitsubStr.length > 1 ? splitsubStr[1] : "");
            }
        }
        JSONObject jsonObject = new JSONObject(tmpMap);
        return jsonObject.toString();
    }

    public static void resendTextMessage(String sessionId, String textMsg, String id) {
        ImModuleApi.getInstance().resendTxtMessage(sessionId, textMsg, id);
    }

    public static void previewImage(String url, MethodChannel.Result result) {
        // The url is handed to ImageSaver together with the top activity.
        ImageSaver.getInstance().saveImage(url, ActivityStackManager.getTopActivity());
    }

    /**
     * Unlike getContext there is no fallback: callers get whatever the stack manager returns for
     * the boost Flutter activity.
     */
    private static Context getCurrentActivity() {
        return ActivityStackManager.getBoostFlutterActivity();
    }

    public static void share(Map<String, String> shareContentMap, Callback jsCallback) {
        Context context = getContext();

        // Cancel and failure both report code "-1", and success reports "1". The callback is
        // optional, so a null jsCallback just drops the outcome.
        CommonShareBean.OnShareResultListener shareBack = new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareCancel(String arg0) {
                WritableMap successData = new WritableNativeMap();
                successData.putString("code", "-1");
                if (jsCallback != null) {
                    jsCallback.invoke(successData);
                }
            }

            @Override
            public void onShareFailed(String arg0) {
                WritableMap successData = new WritableNativeMap();
                successData.putString("code", "-1");
                if (jsCallback != null) {
                    jsCallback.invoke(successData);
                }
            }

            @Override
            public void onShareSuccess(String arg0) {
                WritableMap successData = new WritableNativeMap();
                successData.putString("code", "1");
                if (jsCallback != null) {
                    jsCallback.invoke(successData);
                }
            }
        };

        try {
            // Missing share fields pass null to the share bean. Any exception while building or
            // sending the request is logged, and in that case the callback is never invoked.
            String title = shareContentMap.get("title");
            String text = shareContentMap.get("text");
            String url = shareContentMap.get("url");
            String singlePic = shareContentMap.get("pic");

            CommonShareBean shareInfoBean = new CommonShareBean(title, text, url, singlePic, shareBack, null);

            March.newRequest("ShareComponent", context, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                    .extra("EXTRA_COMMON_SHARE_BEAN", shareInfoBean)
                    .build()
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
            HrnLog.getInstance().e(e.getMessage());
        }
    }

    public static String buildProtectedKey(String input, String videoId, String version) {
        return Md5Utils.buildProtectedKey(input, videoId, version);
    }

    public static void sendStatistic(Map<String, String> pingbackMap) {
        // Every entry of the map is copied into a fresh pingback builder, which is sent at once.
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.putAll(pingbackMap);
        builder.send();
    }

    public static void loadMoreChatMessages(long id, int maxStoreId, int pageCount, ImModuleApi.ImLoadMoreChatMessageListener listener) {
        ImModuleApi.getInstance().loadMoreMessageWithSessionId(id, maxStoreId, pageCount, listener);
    }

    public static void getMaxStoreId(long id, ImModuleApi.ImGetMaxStoreIdListener listener) {
        ImModuleApi.getInstance().getMaxStoreIdByPrivateCurrent(id, listener);
    }

    public static void handleActionRouter2(String jsonStr, String query) {
        // A query that yields any pairs replaces the bean's whole eventParam. For example, "id=5"
        // becomes {"id":"5"} and overrides the original eventParam, while an empty query leaves
        // the one parsed from jsonStr.
        String json = queryToJson(query);
        try {
            ClickEventBean clickEventBean = JsonUtils.fromJson(jsonStr, ClickEventBean.class);
            if (!json.equals("{}")) {
                clickEventBean.eventParam = JsonUtils.fromJson(json, ClickEventBean.EventParamBean.class);
            }
            // The updated bean is serialised again and passed to the IM module's router; parse
            // failures, including a null bean, are printed and dropped.
            ImModuleApi.getInstance().handleActionRouter(JsonUtils.toJson(clickEventBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resendImage(String sessionId, IMImageInfo p) {
        ImModuleApi.getInstance().resendImgMessage(sessionId, p);
    }

    public static void cleanUnread(String sessionId, MethodChannel.Result result) {
        // Replies to Flutter with an empty string once the IM module reports the session's unread
        // count cleared; no reply is sent when result is null.
        ImModuleApi.getInstance().cleanSectionUnreadWithSessionId(sessionId, () -> {
            if (result != null) {
                result.success("");
            }
        });
    }
}
