/*
 * Exposes IM session and message data, app info, URL hashing and page navigation to React Native
 * JavaScript as a native module. getCompletionSessionList loads the session list, reorders it
 * through sortSessionList into the sessionList field and turns each session into a map. Sessions
 * with no known account start a background fetch in checkAndUpdateAccount; a successful fetch sets
 * a flag that the next list call reports and clears, and both steps hold this module's monitor.
 * Callbacks pass a status first: null or false for success, true for a failed history load. Most
 * other methods copy JavaScript parameters into Bundles for Router.route or ComicRnBaseActivity,
 * or return a single value.
 */
package com.iqiyi.acg.rn.core.modules.routerModule;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.HrnPingbackUtils;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.rn.core.Bean.HrnMessageCustomBean;
import com.velreren.im.Bean.IMUserInfo;
import com.velreren.im.Bean.IMSessionListInfo;
import com.velreren.im.IMHomeSessionHelper;
import com.velreren.im.IMSDKHelper;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.imsdk.db.dao.DaoHolder;
import com.velreren.imsdk.entity.AccountEntity;
import com.velreren.imsdk.entity.common.CommonMessageEntity;
import com.velreren.imsdk.entity.common.CommonSessionEntity;
import com.velreren.imsdk.entity.model.CustomModel;
import com.velreren.imsdk.api.callback.IMUICallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import com.iqiyi.acg.runtime.Router;

public class QYCMRNRouter extends ReactContextBaseJavaModule {

    private ReactApplicationContext mReactContext;
    /**
     * Reassigned on every list request and again by sortSessionList; only getCompletionSessionList
     * and sortSessionList read it.
     */
    private List<CommonSessionEntity> sessionList;
    /**
     * DELETE is matched against feedStatus and COMMUNITY against sourceType in
     * actionWithIdentification; both equal 1 but test different keys.
     */
    public static final int DELETE = 1;
    public static final int COMMUNITY = 1;
    /**
     * These three session ids are pulled to the head of the session list, in ascending id order.
     */
    static final long MESSAGE_REPLY_UID = 1066000067;// 回复公共会话
    static final long MESSAGE_PRAISE_UID = 1066000068;// 点赞公共会话
    static final long MESSAGE_ASIST_UID = 1066000084;// 系统公共会话
    private HrnMessageCustomBean entitymCustomBean;
    /**
     * Set from the account-fetch callback and read-then-cleared by getCompletionSessionList, both
     * while holding this module's monitor.
     */
    private Boolean mIsNeedUpdateSessionList = false;

    public QYCMRNRouter(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        sessionList = new ArrayList<>();
    }

    @Override
    public String getName() {
        return "QYCMRNRouter";
    }

    // RN 获取session列表
    @ReactMethod
    public void getCompletionSessionList(Callback callback) {
        // app启动时IM未初始化, 需要在这里初始化下
        if(IMSDKHelper.client==null ||
                IMSDKHelper.client.getSessionService()==null ||
                CollectionUtils.isNullOrEmpty(IMSDKHelper.client.getSessionService().getSessionList())){
            // An empty session list also triggers this, so a logged-in user with no sessions
            // reaches initIMSDK on every call.
            IMSDKHelper.getInstance().initIMSDK(mReactContext.getCurrentActivity());
        }

        // Logged-in users get the helper's session list; logged-out users get an empty list and a
        // login prompt, and the callback still fires with an empty array.
        if (HrnComicUtils.isUserLogined(mReactContext.getApplicationContext())) {
            //1. 获取待显示的会话列表
            sessionList.clear();
            List<CommonSessionEntity> list = IMHomeSessionHelper.getIMListData();
            // The field now holds the helper's own list object; sortSessionList then swaps in a
            // new list and leaves the helper's list in its original order.
            sessionList = list;
        } else {
            sessionList = new ArrayList<>();
            // 拉起登录
            HrnComicUtils.userLogin(mReactContext.getApplicationContext());
        }

        //2. 三个公共会话按 sessionId 排在最前, 其余会话按默认顺序排列
        sortSessionList();

        //3. 为每个会话组装列表信息
        WritableArray sessionArrays = new WritableNativeArray();
        if (sessionList != null && !sessionList.isEmpty()) {
            for (CommonSessionEntity sessionEntity : sessionList) {
                // The account attached to the session is tried first, then the roster service; if
                // both are empty a background fetch starts, but this call still reports the
                // fallback name and an empty icon.
                AccountEntity accountEntity = (AccountEntity) sessionEntity.getObject();
                if (accountEntity == null) {
                    accountEntity = IMSDKHelper.client.getRosterService().getAccount(sessionEntity.getSessionId());
                    if (accountEntity == null) {
                        // 如果为空,那么去更新一把
                        checkAndUpdateAccount(mReactContext.getApplicationContext(), sessionEntity.getSessionId());
                    }
                }
                IMSessionListInfo sessionInfo = new IMSessionListInfo();
                sessionInfo.setMsg(sessionEntity.getContent());
                // Sessions without an account get a fixed system-message label as their nickname.
                sessionInfo.setNickname(accountEntity == null ?"系统消息":accountEntity.getNickname());
                sessionInfo.setSessionUid(sessionEntity.getSessionId());
                sessionInfo.setIcon(accountEntity == null?"":accountEntity.getIcon());
                sessionInfo.setUnReadNum(sessionEntity.getUnreadCount());
                sessionInfo.setSessionType(sessionEntity.getSessionType());
                sessionInfo.setTime(sessionEntity.getDate());
                // Each session becomes a map built from the IMSessionListInfo fields set above,
                // pushed in sorted order.
                sessionArrays.pushMap(HrnRnUtil.obj2WritableMap(sessionInfo));
            }
        }
        // Arguments are false, the session array, and whether a missing account was fetched
        // since the previous report. The flag is reset as it is reported.
        boolean isNeedUpdateSessionList;
        synchronized (this) {
            // Reading and resetting inside one lock means a fetch that finishes between the two
            // steps is neither lost nor reported twice.
            isNeedUpdateSessionList = mIsNeedUpdateSessionList;
            mIsNeedUpdateSessionList = false;
        }
        // Example: a call finds session 42 without an account and reports false; the fetch later
        // succeeds and sets the flag; the next call reports true and resets it, and the call after
        // that reports false again.
        callback.invoke(false, sessionArrays, isNeedUpdateSessionList);
    }

    /**
     * Splits the sessions into the three pinned public ids and all others, sorts each part, then
     * joins the pinned part before the rest in a new list. For ids 1066000084, 1066000067 and one
     * ordinary session, the result is 1066000067, 1066000084, then the ordinary one.
     */
    private void sortSessionList() {
        List<CommonSessionEntity> ordersessionList = new ArrayList<>();
        // The capacity of 2 is only an initial size; the list grows when all three pinned sessions
        // are present.
        List<CommonSessionEntity> ordersessionList_c = new ArrayList<>(2);
        List<CommonSessionEntity> ordersessionList_common = new ArrayList<>();
        for(CommonSessionEntity sessionEntity : sessionList) {
            if (sessionEntity.getSessionId() == MESSAGE_REPLY_UID) {
                ordersessionList_c.add(sessionEntity);
            } else if (sessionEntity.getSessionId() == MESSAGE_PRAISE_UID) {
                ordersessionList_c.add(sessionEntity);
            } else if (sessionEntity.getSessionId() == MESSAGE_ASIST_UID) {
                ordersessionList_c.add(sessionEntity);
            } else {
                ordersessionList_common.add(sessionEntity);
            }
        }
        Collections.sort(ordersessionList_c, new Comparator<CommonSessionEntity>() {
            @Override
            public int compare(CommonSessionEntity o1, CommonSessionEntity o2) {
                return compareBySessionId(o1,o2);
            }

            public int compareBySessionId(CommonSessionEntity o1, CommonSessionEntity o2) {
                // Compares the longs directly instead of subtracting them, since a long difference
                // cast to int can overflow and flip the sign.
                if (o1.getSessionId() < o2.getSessionId()) {
                    return -1;
                } else {
                    return (o1.getSessionId() > o2.getSessionId()) ? 1 : 0;
                }
            }
        });
        // Uses the natural ordering of CommonSessionEntity; Collections.sort is stable, so equal
        // entries keep their earlier relative order.
        Collections.sort(ordersessionList_common);
        ordersessionList.addAll(ordersessionList_c);
        ordersessionList.addAll(ordersessionList_common);
        sessionList = ordersessionList;
    }

    @ReactMethod
    public void loadMoreMessageWithSessionId(String sessionId, int sessionType, String msgId, int loadNum, final Callback callback) {
        // Both ids arrive as decimal strings; a non-numeric value throws before any fetch starts.
        long tSessionId = Long.parseLong(sessionId);
        long tMsgId = Long.parseLong(msgId);
        int tsessionType = sessionType;
        // The history fetch is asynchronous: success calls back (false, messages), failure calls
        // back (true, empty array), and this method returns before either happens.
        IMSDKHelper.client.getMessageService().fetchHistoryMessages(mReactContext.getApplicationContext(), tSessionId, tsessionType, tMsgId, loadNum, new IMUICallbacks.UIResponseCallback<List<CommonMessageEntity>>(){
            @Override
            public void uiCallback(Context context, List<CommonMessageEntity> bean) {
                buildMessageList(context, bean);
            }

            @Override
            public void uiCallbackError(Context context, String reason) {
                callback.invoke(true, new WritableNativeArray());
            }

            public void buildMessageList(Context context, List<CommonMessageEntity> messageEntities) {
                WritableArray messageListArrays = new WritableNativeArray();
                // A null or empty result still counts as success and sends an empty array.
                if (messageEntities != null && !messageEntities.isEmpty()) {
                    for (CommonMessageEntity messageEntity : messageEntities) {
                        // The entity's own fields are converted first; the explicit puts below
                        // overwrite any keys with the same name.
                        WritableMap map = HrnRnUtil.obj2WritableMap(messageEntity);
                        // The icon is set only when the sender's account is already in the local
                        // roster table.
                        AccountEntity accountEntity = DaoHolder.rosterDao.getAccount(messageEntity.getSenderId());
                        if (accountEntity != null) {
                            map.putString("icon", accountEntity.getIcon());
                        }
                        map.putInt("itype", messageEntity.getItype());
                        // The date is sent as a double because a WritableMap holds numbers as
                        // doubles and has no long setter.
                        map.putDouble("time", messageEntity.getDate());
                        map.putString("msg",messageEntity.getContent() );
                        WritableMap modelmap = new WritableNativeMap();
                        // For itype 37 the media model is cast to CustomModel and its param string
                        // is parsed with Gson into the "param" entry; a param that is not a JSON
                        // object makes the parse throw.
                        if(messageEntity.getItype() == 37){
                            CustomModel customModel = (CustomModel) messageEntity.getMediaModel();
                            JsonParser parser=new JsonParser();
                            JsonObject paramJson = parser.parse(customModel.getParam()).getAsJsonObject();
                            modelmap.putMap("param", HrnRnUtil.obj2WritableMap(paramJson));

                        }else if(messageEntity.getItype() == 7) {
                            String body = messageEntity.getBody();
                            // For itype 7 the body must be a JSON object holding a "paramArray"
                            // array; any parse failure is swallowed and leaves msgModel empty.
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                JSONArray receiveData = jsonObject.getJSONArray("paramArray");
                                modelmap.putArray("paramArray",HrnRnUtil.jsonArray2WritableArray(receiveData));
                            } catch (Exception e) {
                            }
                        }
                        // msgModel is always present, and it is empty for item types other than 37
                        // and 7.
                        map.putMap("msgModel",modelmap);
                        messageListArrays.pushMap(map);
                    }
                }
                callback.invoke(false, messageListArrays);
            }
        });
    }

    @ReactMethod
    public void getQypid(Callback callback){

    }

    @ReactMethod
    public void getAppVersion(Callback callback){
        callback.invoke(null, "1.8.80");
    }

    @ReactMethod
    public void getAppChannel(Callback callback){
        // The channel is the export key from AppInitializer, with null as the status.
        callback.invoke(null, AppInitializer.getExportKey());
    }

    @ReactMethod
    public void pushRNViewWithIdentification(String IdentifyName, String callBackStr, ReadableMap readableMap) {
        // 新开页面
        Bundle bundle = new Bundle();
        // Only String and Number entries are copied, and numbers are stored as int, so 2.7 arrives
        // as 2; booleans, nulls, maps and arrays are dropped.
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = readableMap.getType(key);
            if (readableType == ReadableType.String) {
                bundle.putString(key, readableMap.getString(key));
            } else if (readableType == ReadableType.Number) {
                bundle.putInt(key, readableMap.getInt(key));
            }
        }
        // These two keys are written after the loop, so they replace any keys of the same name
        // from the map.
        bundle.putString("rootView", callBackStr);
        bundle.putInt("androidSdkVersion", Build.VERSION.SDK_INT);
        ComicRnBaseActivity.goRnPage(getCurrentActivity(), bundle, "");
    }

    @ReactMethod
    public void popWithIdentification(String IdentifyName) {
        // 关闭当前页面
        getCurrentActivity().finish();
    }

    @ReactMethod
    public void md5(String dynamicUrl, String prefixStr, String jsonStrInterface, Callback callback) {

        if (prefixStr != null && prefixStr.endsWith("/")) {
            prefixStr = prefixStr.substring(0, prefixStr.length() - 1);
        }
        // Every "?" is removed first, then every occurrence of the prefix, and the JSON string is
        // appended before hashing. Example: dynamicUrl "pre/api?x=1" with prefix "pre/" trims the
        // prefix to "pre", gives "pre/apix=1", then "/apix=1".
        String url = dynamicUrl.replace("?", "").replace(prefixStr, "");
        if (!TextUtils.isEmpty(jsonStrInterface)) {
            url += jsonStrInterface;
        }
        String md5Key = HrnComicUtils.getMD5Key(url);
        callback.invoke(null, md5Key);
    }

    @ReactMethod
    public void getQYID(Callback callback){
            String qyId = HrnComicUtils.getQiyiId(getCurrentActivity());
            callback.invoke(null, qyId);
    }

    @ReactMethod
    public void actionWithActionNameAndCallBack(String actionName, ReadableMap requestParam, Callback callback) {
        // Only the "getUserInfo" action is handled; any other name returns without invoking the
        // callback.
        if (actionName != null && actionName.equals("getUserInfo")) {
            // The reply map carries the current user id and auth cookie.
            IMUserInfo userInfo = new IMUserInfo();
            userInfo.setUserId(HrnComicUtils.getUserId(getCurrentActivity()));
            userInfo.setUserCookie(HrnComicUtils.getUserAuthCookie());
            callback.invoke(null ,HrnRnUtil.obj2WritableMap(userInfo));
        }
    }

    @ReactMethod
    public void actionWithIdentification(String IdentifyName, String eventName, ReadableMap ActionParam) {

        // Event names are matched one by one; an unknown or null name does nothing.
        if(eventName != null && eventName.equals("pushFeedDetailView")){
            ReadableNativeMap nativeMap = (ReadableNativeMap) ActionParam;
            // A deleted item shows a toast whose text depends on sourceType. A live item opens
            // community detail scrolled to comments only when sourceType is COMMUNITY, and
            // otherwise nothing happens.
            if(nativeMap.getInt("feedStatus") == DELETE){
                if(nativeMap.getInt("sourceType") == COMMUNITY){
                    ToastUtils2.defaultToast(getCurrentActivity(),"该动态已删除");
                }else{
                    ToastUtils2.defaultToast(getCurrentActivity(),"该评论已删除");
                }
            }else{
                if(nativeMap.getInt("sourceType") == COMMUNITY){
                    Bundle bundle = new Bundle();
                    bundle.putString("FEED_ID", nativeMap.getString("feedId"));
                    bundle.putBoolean("FEED_SCROLL_COMMENT", true);
                    Router.route(getCurrentActivity(), "community_detail", bundle);
                }
            }
        }else if(eventName != null && eventName.equals("EnergyStation")){  //能量站
            Router.route(getCurrentActivity(), "energy_station", null);
        }else if(eventName != null && eventName.equals("MergeRank")){       //合成榜
            Bundle bundle = new Bundle();
            bundle.putString("action",  "1");
            Router.route(getCurrentActivity(), "merge_rank", bundle);
        }else if(eventName != null && eventName.equals("VipDetail")){       //会员详情
            Router.route(getCurrentActivity(), "comicvip_buy", null);
        }else if(eventName != null && eventName.equals("TaskCenter")){       //任务中心
            Bundle bundle = new Bundle();
            // KEY_AUTO_SIGN follows the login state at the moment of the call.
            bundle.putBoolean("KEY_AUTO_SIGN",  HrnComicUtils.isUserLogined(getCurrentActivity()));
            Router.route(getCurrentActivity(), "task_center", bundle);
        }else if(eventName != null && eventName.equals("H5Page")){          //H5页面
            ReadableNativeMap nativeMap = (ReadableNativeMap) ActionParam;
            Bundle bundle = new Bundle();
            bundle.putString("h5url", nativeMap.getString("url"));
            Router.route(getCurrentActivity(), "h5", bundle);
        }else if(eventName != null && eventName.equals("ComicDetail")){     //Comic详情
            ReadableNativeMap nativeMap = (ReadableNativeMap) ActionParam;
            Bundle bundle = new Bundle();
            // ComicDetail expects its ids nested inside a "comic" map, not at the top level.
            ReadableMap comicNativeMap = nativeMap.getMap("comic");
            String comicId = comicNativeMap.getString("comicId");
            String episodeId = comicNativeMap.getString("episodeId");
            bundle.putString("comicId", comicId);
            bundle.putString("episodeId", episodeId);
            Router.route(getCurrentActivity(), "comic_detail", bundle);

        }else if(eventName != null && eventName.equals("HomePage")){         //主页
            Router.route(getCurrentActivity(), "home_page", null);

        }else if(eventName != null && eventName.equals("PersonalCenter")){   //个人主页
            ReadableNativeMap nativeMap = (ReadableNativeMap) ActionParam;
            Bundle bundle = new Bundle();
            bundle.putString("user_id", nativeMap.getString("profileId"));
            Router.route(getCurrentActivity(), "personal_center", bundle);

        }else if(eventName != null && eventName.equals("TopicDetail")){     //话题详情
            ReadableNativeMap nativeMap = (ReadableNativeMap) ActionParam;
            Bundle bundle = new Bundle();
            String topicId = nativeMap.getString("topicId");
            // topicId is parsed as a double and truncated, so "123", "123.0" and "1.23E2" all give
            // 123; a non-numeric string throws NumberFormatException.
            bundle.putLong("topic_id", new Double(topicId).longValue());
            Router.route(getCurrentActivity(), "topic_detail", bundle);

        }else if(eventName != null && eventName.equals("TopicList")){         //话题中心
            Router.route(getCurrentActivity(), "topic_list", null);

        }else if(eventName != null && eventName.equals("TargetCommunity")){   //社区中心
            Router.route(getCurrentActivity(), "community", null);

        }else if(eventName != null && eventName.equals("LightDetail")){        //轻小说
            ReadableNativeMap nativeMap = (ReadableNativeMap) ActionParam;
            Bundle bundle = new Bundle();
            bundle.putString("bookId", nativeMap.getString("bookId"));
            Router.route(getCurrentActivity(), "novel_detail", bundle);

        }else if(eventName != null && eventName.equals("VideoDetail")){        //短视频
            ReadableNativeMap nativeMap = (ReadableNativeMap) ActionParam;
            Bundle bundle = new Bundle();
            // The JavaScript keys are renamed: videoId becomes QIPU_ID and episodeId becomes
            // ENTITY_ID.
            bundle.putString("QIPU_ID", nativeMap.getString("videoId"));
            bundle.putString("ENTITY_ID", nativeMap.getString("episodeId"));
            Router.route(getCurrentActivity(), "video_detail", bundle);

        }
    }

    @ReactMethod
    public void userCenter(String userId) {
        // 个人中心
        Bundle bundle = new Bundle();
        // Uses the same route and key as the PersonalCenter event, but takes the id directly.
        bundle.putString("user_id", userId);
        Router.route(getCurrentActivity(), "personal_center", bundle);
    }

    /**
     * Only ad, rfr, rseat and type reach the pingback, passed with ad first and null for the two
     * arguments that follow type.
     */
    @ReactMethod
    public void actionPingback(String rfr, String rseat, String type, String r_page, String aid, String ad, String event) {
        // 打点
        HrnPingbackUtils.sendBehaviorPingback(ad,rfr, rseat, type, null, null,mReactContext.getApplicationContext());
    }

    /**
     * Queues the account fetch on the job manager and ignores failures. Any non-null account sets
     * the update flag under the same monitor that getCompletionSessionList locks, so several
     * fetches that finish before the next list call collapse into one true.
     */
    private void checkAndUpdateAccount(final Context context, final long uid) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // This callback uses the fetched account only for its null check; the flag just
                // tells JavaScript to request the list again.
                IMSDKHelper.client.getRosterService().fetchAccount(context, uid, new IMUICallbacks.UIResponseCallback<AccountEntity>() {
                    @Override
                    public void uiCallbackError(Context context, String reason) {

                    }

                    @Override
                    public void uiCallback(Context context, AccountEntity bean) {
                        if (bean != null) {
                            synchronized (QYCMRNRouter.this) {
                                mIsNeedUpdateSessionList = true;
                            }
                        }
                    }
                });
            }
        });
    }



}
