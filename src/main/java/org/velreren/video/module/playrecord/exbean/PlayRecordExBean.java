package org.velreren.video.module.playrecord.exbean;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the play record module: the action (IPlayRecordAction's codes) and the key of the
 * record asked for (an album id, else a tv id).
 */
public class PlayRecordExBean extends ModuleBean {
    public String key;

    public static PlayRecordExBean obtain(int action) {
        PlayRecordExBean bean = new PlayRecordExBean();
        bean.mAction = action;
        return bean;
    }
}
