/*
 * Carries one navigation message: an action string, a type, an optional animation name, a delay
 * and an optional Bundle of extra data. The action is meant to be one of the constants below,
 * though any string is accepted. The delay is fixed at construction, while setAction and setData
 * return the same object so a sender can chain them after the constructor.
 */
package org.velreren.video.module.event.navi;

import android.os.Bundle;

public class NavigationMessageEvent {

    /**
     * The six arrow actions form two sets of three, rec-to-arrow and arrow-to-rec, each a distinct
     * dotted string that a receiver compares against getAction.
     */
    public static final String ACTION_REC_ARROW = "org.velreren.video.navi.rec2arrow";
    public static final String ACTION_REC_ARROW2 = "org.velreren.video.navi.rec2arrow2";
    public static final String ACTION_REC_ARROW3 = "org.velreren.video.navi.rec2arrow3";
    public static final String ACTION_ARROW_REC = "org.velreren.video.navi.arrow2rec";
    public static final String ACTION_ARROW_REC2 = "org.velreren.video.navi.arrow2rec2";
    public static final String ACTION_ARROW_REC3 = "org.velreren.video.navi.arrow2rec3";

    public static final String ACTION_JUMP_WATERFALL_ITEM = "ACTION_JUMP_WATERFALL_ITEM";
    public static final String ACTION_DOWN_TO_UP_ARROW = "ACTION_DOWN_TO_UP_ARROW";
    public static final String ACTION_REC_TO_DOWN_ARROW = "ACTION_REC_TO_DOWN_ARROW";
    public static final String ACTION_DOWN_ARROW_TO_UNSELECT_REC = "ACTION_DOWN_ARROW_TO_UNSELECT_REC";

    @Deprecated
    public static final String HOTSPOT_ACTION_SWITCH = "org.velreren.video.navi.switch";

    @Deprecated
    public static final String HOTSPOT_ACTION_REFRESH = "org.velreren.video.navi.refresh";

    public static final String HOTSPOT_ACTION_RESET = "org.velreren.video.navi.reset";

    private String action;
    private String type;

    private String lottieName;

    /**
     * Stays 1700 when the two-argument constructor is used; there is no setter, so only the
     * three-argument constructor can change it.
     */
    private long delayTime = 1700;

    private Bundle mBundle;

    public NavigationMessageEvent( String action, String type) {
        this.action = action;
        this.type = type;
    }

    public NavigationMessageEvent( String action, String type, long delayTime) {
        this.action = action;
        this.delayTime = delayTime;
        this.type = type;
    }

    public long getDelayTime() {
        return delayTime;
    }

    /**
     * Null unless setLottieName was called, since neither constructor sets it.
     */
    public String getLottieName() {
        return lottieName;
    }

    public void setLottieName(String lottieName) {
        this.lottieName = lottieName;
    }

    public String getAction() {
        return action;
    }

    /**
     * Null until setData is called.
     */
    public Bundle getData() {
        return mBundle;
    }

    /**
     * Returns this so calls chain, for example new NavigationMessageEvent(action,
     * type).setData(bundle).
     */
    public NavigationMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public NavigationMessageEvent setData(Bundle data) {
        this.mBundle = data;
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
