package com.velreren.card.tool;

import android.text.TextUtils;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * The local play record of a video, from the play record module.
 */
public final class LocalPlayRecordUtils {

    private LocalPlayRecordUtils() {
    }

    /**
     * The record kept under the album id, or under the tv id when the album id is empty (request
     * 103, as the card blocks ask it); null when there is none or no play record module.
     */
    public static RC getRc(String albumId, String tvId) {
        ICommunication playRecordModule = ModuleManager.getInstance().getPlayRecordModule();
        if (playRecordModule == null) {
            return null;
        }
        PlayRecordExBean recordExBean = PlayRecordExBean.obtain(103);
        recordExBean.key = TextUtils.isEmpty(albumId) ? tvId : albumId;
        Object rc = playRecordModule.getDataFromModule(recordExBean);
        return rc instanceof RC ? (RC) rc : null;
    }
}
