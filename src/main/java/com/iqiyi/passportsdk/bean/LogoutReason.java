package com.iqiyi.passportsdk.bean;

import org.json.JSONObject;

/**
 * Why the server logged a user out, with the dialog texts and how many days it stays hidden.
 */
public class LogoutReason {
    private int unShowDay;
    private String logoutTitle;
    private String logoutShowMsg;
    private String logoutDialogBubbleInfo;
    private String rightButton;
    private String rightClick;
    private String buttonClickZCZ;

    public static LogoutReason parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        LogoutReason r = new LogoutReason();
        r.unShowDay = obj.optInt("unShowDay");
        r.logoutTitle = obj.optString("logoutTitle");
        r.logoutShowMsg = obj.optString("logoutShowMsg");
        r.logoutDialogBubbleInfo = obj.optString("logoutDialogBubbleInfo");
        r.rightButton = obj.optString("rightButton");
        r.rightClick = obj.optString("rightClick");
        r.buttonClickZCZ = obj.optString("buttonClickZCZ");
        return r;
    }

    public int getUnShowDay() {
        return unShowDay;
    }

    public String getLogoutTitle() {
        return logoutTitle;
    }

    public String getLogoutShowMsg() {
        return logoutShowMsg;
    }

    public String getLogoutDialogBubbleInfo() {
        return logoutDialogBubbleInfo;
    }

    public String getRightButton() {
        return rightButton;
    }

    public String getRightClick() {
        return rightClick;
    }

    public String getButtonClickZCZ() {
        return buttonClickZCZ;
    }
}
