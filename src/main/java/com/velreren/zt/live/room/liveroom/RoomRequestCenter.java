/*
 * Static entry points for live-room requests. Each call builds a service through HttpManager,
 * composes it with the background transformer, writes results into the LiveRoomDataManager
 * singleton and announces them through NotificationCenter ids. Several response handlers
 * dereference the current LiveRoomInfo from that singleton directly, so room info must be loaded
 * before those calls are made. The only class state is the timestamp that throttles initial-attach
 * requests.
 */
package com.velreren.zt.live.room.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.api.GiftApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.AchievementTaskData;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.SubscribeInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.Balance;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftPresentResult;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftStarInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.liveroom.tab.host.reply.HostReplyManager;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.utils.PrefsUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

public class RoomRequestCenter {
    /**
     * Updated by every initial-attach request that passes the checks, whether or not it came from
     * a resume. It is shared by all callers.
     */
    private static long lastResumeRequestTime;

    /**
     * action 1 follows and action 0 unfollows. Any other value still sends the request, but it
     * leaves the local follower count untouched and is reported as action "0".
     */
    public static void followAnchor(final String userId, final int action) {
        HttpManager.createService(ApiService.class)
                .follow(LiveRoomDataManager.getInstance().getUserId(),
                        LiveRoomDataManager.getInstance().getRoomKey(), userId, action)
                .compose(new HttpManager.BackgroundTransformer<FansInfo>())
                .subscribe(new APISubscriber<FansInfo>() {
                    @Override
                    public void onAPIError(APIException e) {
                        String msg;
                        // Uses a generic failure string when the server error carries no message.
                        if (TextUtils.isEmpty(e.getMessage())) {
                            msg = HttpManager.getInstance().getContext().getResources()
                                    .getString(R.string.operate_fail);
                        } else {
                            msg = e.getMessage();
                        }
                        // The toast is suppressed only when the screen is landscape and the target
                        // is the room's anchor. The error notification below is posted in every
                        // case, so listeners learn of the failure either way.
                        if (!LiveRoomDataManager.getInstance().getScreenMode().isLandscape()
                                || !TextUtils.equals(userId, LiveRoomDataManager.getInstance()
                                .getLiveRoomInfo().getAnchorInfo().getAnchorId())) {
                            ToastUtils2.showToast(HttpManager.getInstance().getContext(), msg);
                        }
                        ActionBean r = new ActionBean();
                        r.setTargetUid(userId)
                                .setAction(action == 1 ? "1" : "0")
                                .setSuccess(false)
                                .setMsg(msg);
                        NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_FOLLOW_ACTION_ERROR, r);
                    }

                    @Override
                    public void onNext(FansInfo fansInfo) {
                        // Local follow state and count change only when the target is the room's
                        // anchor. Other users only get the success notification. For example, with
                        // 100 followers, action 1 sets isFollow true and the count to 101, while
                        // action 0 sets the count to 99.
                        if (TextUtils.equals(userId, LiveRoomDataManager.getInstance()
                                .getLiveRoomInfo().getAnchorInfo().getAnchorId())) {
                            int fansCount = LiveRoomDataManager.getInstance()
                                    .getLiveRoomInfo().getAnchorInfo().getFollowerNum();
                            if (action == 1) {
                                LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().setIsFollow(true);
                                LiveRoomDataManager.getInstance()
                                        .getLiveRoomInfo().getAnchorInfo().setFollowerNum(fansCount + 1);
                            } else if (action == 0) {
                                LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().setIsFollow(false);
                                LiveRoomDataManager.getInstance()
                                        .getLiveRoomInfo().getAnchorInfo().setFollowerNum(fansCount - 1);
                            }
                            LiveRoomDataManager.getInstance().setFansInfo(fansInfo);
                        }
                        ActionBean result = new ActionBean();
                        result.setTargetUid(userId).setAction(action == 1 ? "1" : "0").setSuccess(true);
                        NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS, result);
                    }
                });
    }

    public static void requestGiftStars() {
        // 记录请求礼物列表接口的时间
        LiveRoomDataManager.getInstance().setGiftListRequestTime(System.currentTimeMillis());
        // The second argument is fixed at 1, and the track id is turned into a string by
        // concatenation. Because the request time is recorded before the call, it is kept even
        // when the call fails. Errors are ignored, so the previous gift stars remain and no
        // notification is posted.
        HttpManager.createService(GiftApi.class).getGiftStars(LiveRoomDataManager.getInstance().getRoomKey(),
                1, LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId() + "")
                .compose(new HttpManager.BackgroundTransformer<GiftStarInfo>())
                .subscribe(new APISubscriber<GiftStarInfo>() {
                    @Override
                    public void onAPIError(APIException e) {
                    }

                    @Override
                    public void onNext(GiftStarInfo rsp) {
                        LiveRoomDataManager.getInstance().setGiftStarInfo(rsp);
                        NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_GIFT_LIST);
                    }
                });
    }

    /**
     * Drops the request when url is empty, or when less than 1000 ms have passed since the last
     * accepted one. For example, calls at t=0 and t=600 ms send only the first, and a call at
     * t=1200 ms goes through. The timestamp is set before the network call, so a failed request
     * still blocks the following second.
     */
    public static void requestInitialAttach(String url, final boolean fromResume) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (System.currentTimeMillis() - lastResumeRequestTime < 1000L) {
            return;
        } else {
            lastResumeRequestTime = System.currentTimeMillis();
        }
        HttpManager.createService(ApiService.class).getInitialAttach(url, LiveRoomDataManager.getInstance().getRoomKey())
                .compose(new HttpManager.BackgroundTransformer<InitialAttachInfo>())
                .subscribe(new APISubscriber<InitialAttachInfo>() {

                    @Override
                    public void onAPIError(APIException e) {
                        NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_INITIAL_ATTACH_ERROR, e);
                    }

                    @Override
                    public void onNext(InitialAttachInfo obj) {
                        // The fromResume flag travels on the response object, so listeners can
                        // tell which path triggered it.
                        obj.setReqFromResume(fromResume);
                        // Follow state and the attach info are stored before the notification, so
                        // listeners that read the singleton see the new values.
                        LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().setIsFollow(obj.isFollow());
                        LiveRoomDataManager.getInstance().setInitialAttachInfo(obj);
                        NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_INITIAL_ATTACH, obj);
                        // The unread-count and achievement notifications are posted only when the
                        // response carries that data, and always after the main attach
                        // notification.
                        if (obj.getUnreadComment() > 0) {
                            HostReplyManager.getInstance().setUnreadCount(obj.getUnreadComment());
                            NotificationCenter.getInstance().postNotification(R.id.NID_UPDATE_REPLY_HISTORY);
                        }
                        if (obj.getAchievementStatusData() != null) {
                            LiveRoomDataManager.getInstance().setAchievementStatusData(obj.getAchievementStatusData());
                            NotificationCenter.getInstance().postNotification(R.id.NID_INIT_ACHIEVEMENT);
                        }
                    }
                });
    }

    /**
     * The praise and achievement version strings are used directly as preference keys, so a new
     * version causes a cache miss. When both cached JSON values exist, the config is rebuilt
     * locally without a request. A null response or a missing configVersion does nothing.
     */
    public static void loadRoomConfig(String roomId, LiveRoomInfo response, final Context context) {
        if (response == null || response.getConfigVersion() == null) {
            return;
        }
        final String KEY_PRAISE = response.getConfigVersion().praiseVer;
        final String KEY_ACHIEVE = response.getConfigVersion().achieveVer;

        String jsonPraise = PrefsUtils.getString(context, KEY_PRAISE, null);
        String jsonAchieve = PrefsUtils.getString(context, KEY_ACHIEVE, null);

        final Gson gson = new Gson();
        // Both values must be cached. If only one is present, both parts are still fetched and
        // rewritten.
        if (jsonPraise == null || jsonAchieve == null) {
            long liveStudioId = response.getProgramInfo().getLiveStudioId();
            long liveTrackId = response.getProgramInfo().getLiveTrackId();

            // The whole configVersion, converted with toString(), is sent as the version
            // parameter.
            HttpManager.createService(ApiService.class).getRoomConfig(roomId,
                    liveStudioId, response.getConfigVersion().toString(), liveTrackId)
                    .compose(new HttpManager.BackgroundTransformer<RoomConfig>())
                    .subscribe(new APISubscriber<RoomConfig>() {
                        @Override
                        public void onNext(RoomConfig roomConfig) {
                            // A null config leaves the previous config and both cache entries
                            // untouched.
                            if (roomConfig == null) {
                                return;
                            }
                            LiveRoomDataManager.getInstance().setRoomConfig(roomConfig);
                            NotificationCenter.getInstance().postNotification(R.id.NID_RECEIVE_ROOM_CONFIG);

                            // Each part is cached under its own version key after being applied,
                            // so a later call with the same versions takes the local branch.
                            String jsonPraiseNew = gson.toJson(roomConfig.praise);
                            PrefsUtils.putString(context, KEY_PRAISE, jsonPraiseNew);

                            LiveRoomDataManager.getInstance().setAchievementTaskData(roomConfig.achievementTaskData, true);
                            NotificationCenter.getInstance().postNotification(R.id.NID_UPDATE_ACHIEVEMENT);

                            String jsonAchieveNew = gson.toJson(roomConfig.achievementTaskData);
                            PrefsUtils.putString(context, KEY_ACHIEVE, jsonAchieveNew);
                        }

                        @Override
                        public void onAPIError(APIException e) {
                        }
                    });
        } else {
            // The cached path builds a RoomConfig holding only praise. Its other fields stay as a
            // freshly constructed RoomConfig has them.
            RoomConfig.PraiseConfig praiseConfig = gson.fromJson(jsonPraise,
                    RoomConfig.PraiseConfig.class);
            RoomConfig roomConfig = new RoomConfig();
            roomConfig.praise = praiseConfig;
            LiveRoomDataManager.getInstance().setRoomConfig(roomConfig);
            NotificationCenter.getInstance().postNotification(R.id.NID_RECEIVE_ROOM_CONFIG);

            // Passes true as the second argument, the same as the network path, so listeners get
            // the same update either way.
            AchievementTaskData achievementTaskData = gson.fromJson(jsonAchieve,
                    AchievementTaskData.class);
            LiveRoomDataManager.getInstance().setAchievementTaskData(achievementTaskData, true);
            NotificationCenter.getInstance().postNotification(R.id.NID_UPDATE_ACHIEVEMENT);
        }
    }

    public static void subscribeAction(final ActionBean actionBean, final Context context) {
        if (actionBean == null) {
            return;
        }
        long currentTrackId = LiveRoomDataManager.getInstance().getLiveTrackId2();
        // requestTicket is fixed before the request by comparing the action's track id with the
        // current one as strings. A track change while the request is in flight does not alter it.
        final boolean requestTicket = TextUtils.equals(actionBean.getLiveTrackId(),
                String.valueOf(currentTrackId));
        HttpManager.createService(ApiService.class)
                .subscribeProgram(actionBean.getLiveTrackId(), actionBean.getAction())
                .compose(new HttpManager.BackgroundTransformer<JsonObject>())
                .subscribe(new APISubscriber<JsonObject>() {
                    @Override
                    public void onAPIError(APIException e) {
                        ToastUtils2.showToast(HttpManager.getInstance().getContext(), e.getMessage());
                    }

                    @Override
                    public void onNext(JsonObject rsp) {
                        // Local subscribe state and count change only when the room's subscribe
                        // info refers to the same track. For example, a count of 20 becomes 21 for
                        // a positive action and 19 otherwise.
                        SubscribeInfo info = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
                        if (info != null && TextUtils.equals(info.getLiveTrackId(), actionBean.getLiveTrackId())) {
                            InitialAttachInfo initialAttachInfo = LiveRoomDataManager.getInstance().getInitialAttachInfo();
                            if (initialAttachInfo != null) {
                                initialAttachInfo.setSubscribed(actionBean.getAction());
                            }
                            LiveRoomInfo liveRoomInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo();
                            if (liveRoomInfo != null && liveRoomInfo.getSubscribeInfo() != null) {
                                long subscriberCount = liveRoomInfo.getSubscribeInfo().getSubscribeCount();
                                liveRoomInfo.getSubscribeInfo().setSubscribeCount(actionBean.isPositive() ? subscriberCount + 1 : subscriberCount - 1);
                            }
                        }
                        // Posted for every successful response, whether or not the track matched.
                        NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_SUBSCRIBE_ACTION, actionBean);
                        // The ticket screen opens only if the action was for the current track,
                        // the response has popTicket set to true, and a context was supplied.
                        if (requestTicket && rsp.get("popTicket") != null
                                && rsp.get("popTicket").getAsBoolean()
                                && context != null) {
                            RoomRouter.getInstance().openLiveTicket(context, false);
                        }
                    }
                });
    }

    /**
     * The listener receives null on error, so callbacks must handle null. On success the info is
     * also stored on the current room info before the callback runs.
     */
    public static void requestShareInfo(final LiveRoomDataManager.ShareInfoCallback listener) {
        HttpManager.createService(ApiService.class).getShareInfo(LiveRoomDataManager.getInstance().getRoomKey())
                .compose(new HttpManager.BackgroundTransformer<ShareInfo>())
                .subscribe(new APISubscriber<ShareInfo>() {
                    @Override
                    public void onAPIError(APIException e) {
                        listener.onShareInfo(null);
                    }

                    @Override
                    public void onNext(ShareInfo info) {
                        LiveRoomDataManager.getInstance().getLiveRoomInfo().setShareInfo(info);
                        listener.onShareInfo(info);
                    }
                });
    }

    /**
     * Errors are ignored, so no balance notification is posted when the request fails.
     */
    public static void requestGiftBalance() {
        HttpManager.createService(GiftApi.class)
                .getBalance(LiveRoomDataManager.getInstance().getRoomKey())
                .compose(new HttpManager.BackgroundTransformer<Balance>())
                .subscribe(new APISubscriber<Balance>() {
                    @Override
                    public void onNext(Balance balance) {
                        NotificationCenter.getInstance()
                                .postNotification(R.id.NID_RESPONSE_GIFT_BALANCE, balance);
                    }

                    @Override
                    public void onAPIError(APIException e) {
                    }
                });
    }

    /**
     * Unlike the other calls, the caller supplies the subscriber, so all success and error
     * handling lives with the caller. The track id is read from the current program info at call
     * time.
     */
    public static void presentGift(String gid, String giftCount, String random,
                                   int recipientType, APISubscriber<GiftPresentResult> subscriber) {
        HttpManager.createService(GiftApi.class)
                .presentGift(LiveRoomDataManager.getInstance().getRoomKey(), gid, giftCount,
                        String.valueOf(LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId()),
                        random, recipientType)
                .compose(new HttpManager.BackgroundTransformer<GiftPresentResult>())
                .subscribe(subscriber);
    }
}
