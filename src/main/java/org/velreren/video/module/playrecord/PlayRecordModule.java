package org.velreren.video.module.playrecord;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * The "playrecord" module (ModuleManager.PLAY_RECORD) that the player's record adapter asks: the
 * records of this process, found by their episode id or album id. A synced record is kept as a
 * local one (no record cloud is rebuilt).
 */
public class PlayRecordModule implements IPlayRecordApi {

    private static final PlayRecordModule INSTANCE = new PlayRecordModule();

    private final Map<String, RC> records = new ConcurrentHashMap<>();

    public static PlayRecordModule get() {
        return INSTANCE;
    }

    @Override
    public void addPlayRecord(RC rc) {
        addPlayRecordLocal(rc);
    }

    @Override
    public void addPlayRecordLocal(RC rc) {
        if (rc == null) {
            return;
        }
        if (!TextUtils.isEmpty(rc.tvId)) {
            records.put(rc.tvId, rc);
        }
        if (!TextUtils.isEmpty(rc.albumId)) {
            records.put(rc.albumId, rc);
        }
    }

    @Override
    public RC getPlayRecordByKey(String key) {
        return key == null ? null : records.get(key);
    }
}
