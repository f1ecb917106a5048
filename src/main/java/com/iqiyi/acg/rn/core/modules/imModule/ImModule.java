package com.iqiyi.acg.rn.core.modules.imModule;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.velreren.im.Bean.IMSessionListInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.velreren.im.IMHomeSessionHelper;
import com.velreren.im.IMSDKHelper;
import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.velreren.imsdk.entity.AccountEntity;
import com.velreren.imsdk.entity.BusinessSession;
import com.velreren.imsdk.entity.common.CommonSessionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * JS module "HRNIm". It builds the IM session list for JS, clears unread counts and forwards click
 * routes to the native router.
 */
public class ImModule extends ReactContextBaseJavaModule {

    public static final int DELETE = 1;

    /**
     * Ids of system sessions. sortSessionList pins these ahead of all ordinary sessions.
     */
    static final long MESSAGE_AT_UID = 1066000026;
    static final long MESSAGE_REPLY_UID = 1066000067;
    static final long MESSAGE_PRAISE_UID = 1066000068;
    //助力
    static final long MESSAGE_ASIST_UID = 1066000084;
    //关注
    static final long MESSAGE_FOLLOW_UID = 1066000089;

    /**
     * Set to true only when a background account fetch returns an account. Sent to JS as the third
     * callback argument, and cleared as it is sent.
     */
    private Boolean mIsNeedUpdateSessionList = false;

    private ReactApplicationContext mReactContext;
    private List<CommonSessionEntity> sessionList;

    public static final int COMMUNITY = 1;

    public ImModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        sessionList = new ArrayList<>();
    }

    @Override
    public String getName() {
        return "HRNIm";
    }

    /**
     * 通知界面发现没找到用户
     *
     * @param context context
     * @param uid     uid
     */
    private void checkAndUpdateAccount(final Context context, final long uid) {
        // The fetch runs on the job queue, not the calling thread. Errors are ignored, and the
        // flag is set only when an account comes back.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                IMSDKHelper.client.getRosterService().fetchAccount(context, uid, new IMUICallbacks.UIResponseCallback<AccountEntity>() {
                    @Override
                    public void uiCallback(Context context, AccountEntity address) {
                        if (address != null) {
                            synchronized (ImModule.this) {
                                mIsNeedUpdateSessionList = true;
                            }
                        }
                    }

                    @Override
                    public void uiCallbackError(Context context, String msg) {

                    }
                });
            }
        });
    }

    /**
     * 给消息列表排序，特殊的和普通的放在两个数组里
     */
    private void sortSessionList() {
        // Output order: FOLLOW, REPLY, AT, PRAISE, ASIST sessions first, then all other sessions
        // in their natural order. Collections.sort is stable, so sessions sharing an id keep their
        // relative order.
        List<CommonSessionEntity> result = new ArrayList<>();
        List<CommonSessionEntity> specialSessionList = new ArrayList<>(2);
        List<CommonSessionEntity> commonSessionList = new ArrayList<>();
        for (CommonSessionEntity session : sessionList) {
            if (session.getSessionId() == ImModule.MESSAGE_REPLY_UID) {
                specialSessionList.add(session);
            } else if (session.getSessionId() == ImModule.MESSAGE_PRAISE_UID) {
                specialSessionList.add(session);
            } else if (session.getSessionId() == ImModule.MESSAGE_ASIST_UID) {
                specialSessionList.add(session);
            } else if (session.getSessionId() == ImModule.MESSAGE_FOLLOW_UID) {
                specialSessionList.add(session);
            } else if (session.getSessionId() == ImModule.MESSAGE_AT_UID) {
                specialSessionList.add(session);
            } else {
                commonSessionList.add(session);
            }
        }

        List<Long> order = new ArrayList<>(5);
        order.add(ImModule.MESSAGE_FOLLOW_UID);
        order.add(ImModule.MESSAGE_REPLY_UID);
        order.add(ImModule.MESSAGE_AT_UID);
        order.add(ImModule.MESSAGE_PRAISE_UID);
        order.add(ImModule.MESSAGE_ASIST_UID);
        // Every session in specialSessionList has an id contained in order, so indexOf here never
        // returns -1.
        Collections.sort(specialSessionList, (o1, o2) -> {
            if (order.indexOf(o1.getSessionId()) < order.indexOf(o2.getSessionId())) {
                return -1;
            } else if (order.indexOf(o1.getSessionId()) > order.indexOf(o2.getSessionId())) {
                return 1;
            } else {
                return 0;
            }
        });

        Collections.sort(commonSessionList);

        result.addAll(specialSessionList);
        result.addAll(commonSessionList);

        // sessionList is replaced with a new list rather than reordered in place.
        sessionList = result;
    }


    /**
     * 将消息列表传给rn
     *
     * @param callback rn回调
     */
    @ReactMethod
    public void getCompletionSessionList(Callback callback) {

        // The SDK is initialised when the client or session service is missing, or when the
        // session list is null or empty.
        if (IMSDKHelper.client == null || IMSDKHelper.client.getSessionService() == null || CollectionUtils.isNullOrEmpty(IMSDKHelper.client.getSessionService().getSessionList())) {
            IMSDKHelper.getInstance().initIMSDK(mReactContext.getCurrentActivity());
        }

        if (HrnComicUtils.isUserLogined(mReactContext.getApplicationContext())) {
            // When logged in, the list is replaced with fresh data. Otherwise a login is started
            // and an empty list is sent.
            sessionList.clear();
            sessionList = IMHomeSessionHelper.getIMListData();
        } else {
            sessionList = new ArrayList<>();
            HrnComicUtils.userLogin(mReactContext.getApplicationContext(), false);
        }

        sortSessionList();

        WritableArray writableArray = new WritableNativeArray();

        if (sessionList == null || sessionList.isEmpty()) {
            //do nothiong
        } else {
            for (CommonSessionEntity business : sessionList) {
                AccountEntity userAccount = (AccountEntity) (business.getObject());
                if (userAccount == null) {
                    userAccount = IMSDKHelper.client.getRosterService().getAccount(business.getSessionId());
                    if (userAccount == null) {
                        checkAndUpdateAccount(mReactContext.getApplicationContext(), business.getSessionId());
                    }
                }
                // When no account is known, the entry is shown as "系统消息" with an empty icon.
                IMSessionListInfo sessionListInfo = new IMSessionListInfo();
                sessionListInfo.setMsg(business.getContent());
                sessionListInfo.setNickname(userAccount == null ? "系统消息" : userAccount.getNickname());
                sessionListInfo.setSessionUid(business.getSessionId());
                sessionListInfo.setIcon(userAccount == null ? "" : userAccount.getIcon());
                sessionListInfo.setUnReadNum(business.getUnreadCount());
                sessionListInfo.setSessionType(business.getSessionType());
                sessionListInfo.setTime(business.getDate());
                WritableMap writableMap = HrnRnUtil.obj2WritableMap(sessionListInfo);
                writableArray.pushMap(writableMap);
            }
        }

        // Arguments are: false in the first slot, the session array, and whether JS should request
        // the list again. The flag is cleared as it is sent.
        boolean isNeedUpdateSessionList;
        synchronized (this) {
            isNeedUpdateSessionList = mIsNeedUpdateSessionList;
            mIsNeedUpdateSessionList = false;
        }
        callback.invoke(false, writableArray, isNeedUpdateSessionList);
    }

    /**
     * 消除某会话分组未读数
     *
     * @param sessionId sessionId
     * @param imId      imId
     */
    @ReactMethod
    public void cleanSectionUnreadWithSessionId(String sessionId, int imId, Callback ok) {
        // sessionId must be a decimal string. Long.parseLong throws NumberFormatException
        // otherwise.
        long longSessionId = Long.parseLong(sessionId);
        CommonSessionEntity business = IMSDKHelper.client.getSessionService().getSession(longSessionId, 0);
        if (business == null) {
            return;
        }
        // ok is called only when the count was above zero. A missing session, or one already at
        // zero, returns without calling back.
        if (business.getUnreadCount() > 0) {
            business.setUnreadCount(0);
            if (IMSDKHelper.client != null && IMSDKHelper.client.getSessionService() != null) {
                IMSDKHelper.client.getSessionService().updateSession(business);
            }
            ok.invoke(null, null);
        }
    }

    /**
     * rn调原生统一跳转
     *
     * @param actionParamsJson 点击事件json字符串
     */
    @ReactMethod
    public void handleActionRouter(String actionParamsJson) {
        // Routing happens only when the JSON yields a bean.
        ClickEventBean clickEventBean = JsonUtils.fromJson(actionParamsJson, ClickEventBean.class);
        if (clickEventBean != null && mReactContext != null) {
            ActionManager.getInstance().execRouter(mReactContext.getCurrentActivity(), clickEventBean);
        }
    }
}
