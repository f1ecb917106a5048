/*
 * Keeps one CopyWriting per room or partner key in an in-memory map, backed by JSON stored in
 * preferences, and hands out a shared default when a key has nothing cached. loadLocal fills the
 * map from preferences once per key. fetchRemote skips the request when the requested version
 * already matches what getCopyWriting returns; otherwise it requests the text for that version
 * and, on success, saves the result to both the map and preferences. To compare against stored
 * data rather than the default, call loadLocal for a key before fetchRemote for the same key.
 */
package com.velreren.zt.live.room;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.zt.live.room.api.CopyWritingApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.utils.JsonUtils;
import com.velreren.zt.live.room.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程配置缓存管理
 */

public class GlobalConfigManager {

    /**
     * Entries come only from loadLocal or a successful fetch; they are replaced but never removed.
     */
    private Map<String, CopyWriting> cache = new HashMap<>();
    /**
     * Created lazily by getDefaultWriting and then reused for every key that has no cached entry.
     */
    private CopyWriting defaultWriting = null;

    /**
     * Holder-class idiom: the single instance is built when ConfigHolder is first initialized, on
     * the first call, under the JVM's class-initialization guarantees.
     */
    public static GlobalConfigManager getInstance() {
        return ConfigHolder.INSTANCE;
    }

    public CopyWriting getCopyWriting(String roomId) {
        // Never returns null. A missing key, including a null roomId (HashMap accepts null keys),
        // yields the shared default.
        return cache.get(roomId) == null ? getDefaultWriting() : cache.get(roomId);
    }

    private boolean isVersionMatch(String roomId, String version) {
        // Returns true, which makes fetchRemote skip the request, when either argument is empty,
        // so no request is made without both a key and a version.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(version)) {
            return true;
        }

        // Compares against the cached entry, or against the default when the key is uncached. For
        // example, cached version "3" with request "3" matches, while request "4" does not.
        return TextUtils.equals(version, getCopyWriting(roomId).getCwVersion());
    }

    private CopyWriting getDefaultWriting() {
        if (defaultWriting == null) {
            // The setters chain, so the final result is the CopyWriting stored in the field; the
            // brace placeholders are kept as literal text here.
            defaultWriting = new CopyWriting().setBrokenNetChatTip("暂时无法聊天哦")
                    .setConnectChatTip("可以聊天了")
                    .setConnectFailedChatTip("聊天室连接失败，请查看解决方案")
                    .setRiskChatTip("该账户目前存在风险，暂时无法聊天")
                    .setEntryChatTip("{USER_NICKNAME}进入聊天室")
                    .setLiveChatNotice("欢迎来到{STREAMER_NICKNAME}的直播间。精彩直播，锁定星河视频！")
                    .setLoginChatTip("聊天一起High ！")
                    .setLoginPopupsTip("聊天一起High ！")
                    .setRestChatNotice("欢迎来到的{STREAMER_NICKNAME}直播间。精彩直播，锁定星河视频！")
                    .setStopLiveTip("直播已结束")
                    .setUnLoginChatTip("聊天一起High ！")
                    .setUnLoginPopupsTip("登录后才能聊天哦～")
                    .setBanStopLiveTip("主播已下播，看看其他内容吧");
        }

        return defaultWriting;
    }

    public void fetchRemote(final Context context, final String partnerId, final String version) {
        // Failures reach only the empty onAPIError and the base class's no-op onSystemError, so a
        // failed fetch leaves the previous cache entry and the stored JSON in place.
        if (isVersionMatch(partnerId, version)) {
            return;
        }

        // The version is the only request argument; partnerId is used only as the key under which
        // the result is cached and persisted.
        HttpManager.getApiService(CopyWritingApi.class).fetchCopyWriting(version)
                .compose(new HttpManager.BackgroundTransformer<CopyWriting>())
                .subscribe(new APISubscriber<CopyWriting>() {
                    @Override
                    public void onNext(CopyWriting data) {
                        saveCopyWriting(context, partnerId, data);
                    }

                    @Override
                    public void onAPIError(APIException e) {

                    }
                });
    }

    public void loadLocal(Context context, String roomId) {
        // Reads persisted JSON at most once per key. An already cached key, a missing or empty
        // preference, or a null parse result all leave the cache unchanged.
        if (cache.containsKey(roomId)) {
            return;
        }

        // The key prefix must match the one in saveCopyWriting; for example, room 42 is stored
        // under key_copy_write_42.
        String json = PrefsUtils.getString(context, "key_copy_write_" + roomId, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }

        CopyWriting copyWriting = JsonUtils.fromJson(json, CopyWriting.class);
        if (copyWriting != null) {
            cache.put(roomId, copyWriting);
        }
    }

    private void saveCopyWriting(Context context, String roomId, CopyWriting writing) {
        // A null context skips the memory update as well, not just persistence.
        if (writing == null || context == null) {
            return;
        }

        // The map is updated before serialization, so an empty JSON result still serves the new
        // text for this process but is not persisted.
        cache.put(roomId, writing);

        String json = JsonUtils.toJson(writing);
        if (TextUtils.isEmpty(json)) {
            return;
        }

        PrefsUtils.putString(context, "key_copy_write_" + roomId, json);
    }

    private static class ConfigHolder {
        private static final GlobalConfigManager INSTANCE = new GlobalConfigManager();
    }
}
