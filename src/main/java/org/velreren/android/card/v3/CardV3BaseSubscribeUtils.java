/*
 * Runs subscribe, unsubscribe, follow and unfollow actions for card events and reports each
 * outcome through a listener. addSubscribe and cancelSubscribe choose a path by login state. When
 * logged out, they go through SubscribeUtil. When logged in, they send a handleFriends request
 * carrying device and account parameters with op "add" or "del", and count a response containing
 * "A00000" as success. addAttention and cancelAttention read the target from the event data and
 * call SubscribeUtil.addOrCancelAttention with follow "1" or "0". On success they update the local
 * followed set in FollowedUtils before notifying. getSubscribeIndentityKey derives a string key
 * from card position, card id and block id.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qybasepage.R;

import java.util.LinkedHashMap;

import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.android.corejar.utils.SubscribeUtil;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.utils.CardDataUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class CardV3BaseSubscribeUtils {

    /**
     * Called with the uid and whether the request succeeded. For a cancel, true means the cancel
     * went through, not that the user is still subscribed.
     */
    public interface ISubscribeListener {
        void onResult(String subId, boolean isSubscribe);
    }

    /**
     * Same contract as the subscribe listener: the boolean reports whether the follow or unfollow
     * request succeeded. The id may be empty when the event carried no target or user id.
     */
    public interface IAttentionListener {
        void onResult(String followedId, boolean isFollowed);
    }

    /**
     * Login state is read at call time, so a user who logs in between calls switches to the
     * server-side path.
     */
    public static void addSubscribe(final Context context, final EventData eventData, final String subUid, final ISubscribeListener listener) {
        if (!CardContext.isLogin()) {
            addSubscribeWithoutLogin(context, eventData, subUid, listener);
        } else {
            addSubscribeWithLogin(context, eventData, subUid, listener);
        }
    }

    /**
     * Logged-out path: the result goes to SubscribeUtil. On any failure the listener hears false
     * first; only failure code "A00103" then sends the user to login with the login_to_save
     * prompt. Debug builds additionally show a toast on failure.
     */
    private static void addSubscribeWithoutLogin(final Context context, final EventData eventData, final String subUid, final ISubscribeListener listener) {
        SubscribeUtil.addSubscribe(subUid, new SubscribeUtil.OnRequestResult() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onResult(subUid, true);
                }
            }

            @Override
            public void onFailed(String failCode) {
                if (listener != null) {
                    listener.onResult(subUid, false);
                }
                // The listener is notified before the login redirect starts, so callers see the
                // failure even if the user then leaves the page.
                if ("A00103".equals(failCode)) {
                    CardV3BaseIntentUtls.intentToLogin(context, eventData, context.getString(R.string.login_to_save));
                    if (CardContext.isDebug()) {
                        ToastUtils.defaultToast(context, "调试： 设备订阅超过上限 登录先~");
                    }
                } else {
                    if (CardContext.isDebug()) {
                        ToastUtils.defaultToast(context, "调试： 订阅失败~");
                    }
                }
            }
        });
    }

    /**
     * LinkedHashMap keeps parameter insertion order in the query string. The device id and model
     * are passed through StringUtils.encoding before being added. appendOrReplaceUrlParameter
     * either adds these keys to the handleFriends URL or replaces them if already present.
     * maxRetry(1) is set on the request.
     */
    private static void addSubscribeWithLogin(final Context context, final EventData eventData, final String subUid, final ISubscribeListener listener) {

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("key", AppConstants.param_mkey_phone);
        map.put("version", QyContext.getClientVersion(CardContext.getContext()));
        map.put("id", StringUtils.encoding(QyContext.getIMEI(CardContext.getContext())));
        map.put("os", DeviceUtil.getOSVersionInfo());
        map.put("ua", StringUtils.encoding(DeviceUtil.getMobileModel()));
        map.put("type", "json");
        map.put("timeline_type", "ugc");
        map.put("cookie", UserInfoUtils.getAuthCookie());
        map.put("qyid", QyContext.getQiyiId(CardContext.getContext()));
        map.put("myuid", UserInfoUtils.getUserId());
        map.put("uids", subUid);
        map.put("op", "add");
        map.put("types", "1");
        String url = StringUtils.appendOrReplaceUrlParameter(URLConstants.getIFACE_URI() + "handleFriends", map);
        new Request.Builder<String>()
                .url(url).maxRetry(1)
                .build(String.class).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Success is detected by a substring match rather than by parsing the JSON. A null
                // or empty body counts as failure.
                if (!TextUtils.isEmpty(response) && response.contains("A00000")){
                    if (listener != null) {
                        listener.onResult(subUid, true);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(subUid, false);
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (listener != null) {
                    listener.onResult(subUid, false);
                }
            }
        });
    }

    /**
     * Unlike the add path, the logged-out cancel does not receive the context, so it cannot start
     * a login screen.
     */
    public static void cancelSubscribe(final Context context, final EventData eventData, final String subUid, final ISubscribeListener listener) {
        if (!CardContext.isLogin()) {
            cancelSubscribeWithoutLogin(eventData, subUid, listener);
        } else {
            cancelSubscribeWithLogin(context, eventData, subUid, listener);
        }
    }

    /**
     * Any failure code is reported as false with no login redirect or debug toast, unlike
     * addSubscribeWithoutLogin.
     */
    public static void cancelSubscribeWithoutLogin(EventData eventData, final String subUid, final ISubscribeListener listener) {
        SubscribeUtil.cancelSubscribe(subUid, new SubscribeUtil.OnRequestResult() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onResult(subUid, true);
                }
            }

            @Override
            public void onFailed(String failCode) {
                if (listener != null) {
                    listener.onResult(subUid, false);
                }
            }
        });
    }

    /**
     * Sends the same parameter set as addSubscribeWithLogin; only op differs ("del"). Changes to
     * one request should be mirrored in the other.
     */
    public static void cancelSubscribeWithLogin(final Context context, final EventData eventData, final String subUid, final ISubscribeListener listener) {

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("key", AppConstants.param_mkey_phone);
        map.put("version", QyContext.getClientVersion(CardContext.getContext()));
        map.put("id", StringUtils.encoding(QyContext.getIMEI(CardContext.getContext())));
        map.put("os", DeviceUtil.getOSVersionInfo());
        map.put("ua", StringUtils.encoding(DeviceUtil.getMobileModel()));
        map.put("type", "json");
        map.put("timeline_type", "ugc");
        map.put("cookie", UserInfoUtils.getAuthCookie());
        map.put("qyid", QyContext.getQiyiId(CardContext.getContext()));
        map.put("myuid", UserInfoUtils.getUserId());
        map.put("uids", subUid);
        map.put("op", "del");
        map.put("types", "1");
        String url = StringUtils.appendOrReplaceUrlParameter(URLConstants.getIFACE_URI() + "handleFriends", map);
        new Request.Builder<String>()
                .url(url).maxRetry(1)
                .build(String.class).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response) && response.contains("A00000")){
                    if (listener != null) {
                        listener.onResult(subUid, true);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(subUid, false);
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (listener != null) {
                    listener.onResult(subUid, false);
                }
            }
        });
    }

    /**
     * 添加关注
     */
    public static void addAttention(final Context context, final EventData eventData, final IAttentionListener listener) {
        // The followed id is target_id, falling back to user_id when target_id is empty. If
        // eventData, its event or the event data is null, the method returns silently and the
        // listener is never called.
        final String targetFollowedId;
        if (eventData != null) {
            Event event = eventData.getEvent();
            if (event != null && event.data != null) {
                final String wallId = event.data.wall_id;
                String followedId = event.data.target_id;
                if (TextUtils.isEmpty(followedId)) {
                    followedId = event.data.user_id;
                }
                targetFollowedId = followedId;
                // wall_id goes out as circle_id and may be null; follow "1" marks this as an add.
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("circle_id", wallId);
                params.put("f_uid", targetFollowedId);
                params.put("follow", "1");
                SubscribeUtil.addOrCancelAttention(context, params, new SubscribeUtil.OnRequestResult() {
                    @Override
                    public void onSuccess() {
                        // The local followed set changes only for a non-empty id, but the listener
                        // is still told of success with whatever id was resolved.
                        if (!CardTextUtils.isNullOrEmpty(targetFollowedId)) {
                            FollowedUtils.addFollowed(targetFollowedId);
                        }
                        if (listener != null) {
                            listener.onResult(targetFollowedId, true);
                        }
                    }

                    @Override
                    public void onFailed(String failCode) {
                        if (listener != null) {
                            listener.onResult(targetFollowedId, false);
                        }
                        // Only failure code "E00101" leads to the login screen; every other code
                        // just reports false, plus a debug toast in debug builds.
                        if ("E00101".equals(failCode)) {
                            CardV3BaseIntentUtls.intentToLogin(context, eventData, context.getString(R.string.login_to_save));
                            if (CardContext.isDebug()) {
                                ToastUtils.defaultToast(context, "调试： 设备订阅超过上限 登录先~");
                            }
                        } else {
                            if (CardContext.isDebug()) {
                                ToastUtils.defaultToast(context, "调试： 订阅失败~");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 取消关注
     */
    public static void cancelAttention(final Context context, final EventData eventData, final IAttentionListener listener) {
        // Mirrors addAttention, with the same target_id to user_id fallback and the same silent
        // return when event data is missing.
        final String targetFollowedId;
        if (eventData != null) {
            Event event = eventData.getEvent();
            if (event != null && event.data != null) {
                final String wallId = event.data.wall_id;
                String followedId = event.data.target_id;
                if (TextUtils.isEmpty(followedId)) {
                    followedId = event.data.user_id;
                }
                targetFollowedId = followedId;
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("circle_id", wallId);
                params.put("f_uid", targetFollowedId);
                // follow "0" turns the shared attention call into an unfollow.
                params.put("follow", "0");
                SubscribeUtil.addOrCancelAttention(context, params, new SubscribeUtil.OnRequestResult() {
                    @Override
                    public void onSuccess() {
                        // On success the id is removed from the local followed set, keeping it
                        // consistent with what addAttention inserts.
                        if (!CardTextUtils.isNullOrEmpty(targetFollowedId)) {
                            FollowedUtils.removeFollowed(targetFollowedId);
                        }
                        if (listener != null) {
                            listener.onResult(targetFollowedId, true);
                        }
                    }

                    @Override
                    public void onFailed(String failCode) {
                        if (listener != null) {
                            listener.onResult(targetFollowedId, false);
                        }
                        if ("E00101".equals(failCode)) {
                            CardV3BaseIntentUtls.intentToLogin(context, eventData, context.getString(R.string.login_to_save));
                            if (CardContext.isDebug()) {
                                ToastUtils.defaultToast(context, "调试： 设备订阅超过上限 登录先~");
                            }
                        } else {
                            if (CardContext.isDebug()) {
                                ToastUtils.defaultToast(context, "调试： 订阅失败~");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds "<index>_<cardId>_<blockId>". For example, a card at position 3 with id "c1" and
     * block "b9" gives "3_c1_b9". Without a page or card list the index is dropped, giving
     * "c1_b9", and indexOf yields -1 for a card not in the list. With no card only the block id
     * remains, and with neither the result is "".
     */
    public static String getSubscribeIndentityKey(EventData eventData) {
        Block block = CardDataUtils.getBlock(eventData);
        Card card = CardDataUtils.getCard(eventData);
        StringBuilder builder = new StringBuilder();
        if (card != null) {
            if (card.page != null && card.page.cardList != null) {
                builder.append(card.page.cardList.indexOf(card)).append("_");
            }
            builder.append(card.id).append("_");
        }
        if (block != null) {
            builder.append(block.block_id);
        }
        return builder.toString();
    }

}
