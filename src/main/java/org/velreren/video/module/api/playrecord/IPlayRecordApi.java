package org.velreren.video.module.api.playrecord;

import org.velreren.video.module.playrecord.exbean.RC;

/**
 * API of the "playrecord" module (ModuleManager.PLAY_RECORD): saving a play record (synced, or on
 * this device only) and finding one by its key.
 */
public interface IPlayRecordApi {
    void addPlayRecord(RC rc);

    void addPlayRecordLocal(RC rc);

    RC getPlayRecordByKey(String key);
}
