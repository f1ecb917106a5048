package com.iqiyi.webcontainer.cons;

/**
 * The names of the legacy bridge actions that the app itself handles.
 */
public class JsBridgeActions {
    private static final JsBridgeActions INSTANCE = new JsBridgeActions();

    public static JsBridgeActions getInstance() {
        return INSTANCE;
    }

    public String getShowTipsAction() {
        return "JSBRIDGE_SHOW_TIPS";
    }

    public String getCloseDialogAction() {
        return "JSBRIDGE_CLOSE_DIALOG";
    }

    public String getSetReadyAction() {
        return "JSBRIDGE_SET_READY";
    }

    public String getFeedbackClickAction() {
        return "JSBRIDGE_FEEDBACK_CLICK";
    }

    public String getSetTrackDataAction() {
        return "JSBRIDGE_SET_TRACK_DATA";
    }

    public String getCloseAction() {
        return "JSBRIDGE_CLOSE";
    }

    public String getOpenAction() {
        return "JSBRIDGE_OPEN";
    }

    public String getFireClickAction() {
        return "JSBRIDGE_FIRE_CLICK";
    }

    public String getSaveAppNameAction() {
        return "JSBRIDGE_SAVE_APP_NAME";
    }

    public String getAdExtrasInfoAction() {
        return "JSBRIDGE_AD_EXTRAS_INFO";
    }

    public String getDownloadAppAction() {
        return "JSBRIDGE_DOWNLOAD_APP";
    }
}
