package com.iqiyi.passportsdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The vip gift dialog shown after a login: texts, images, colours and where its button leads.
 */
public class LoginVipPop {
    private int scene;
    private String jumpUrl;
    private String jumpZCZ;
    private int buttonJump;
    private String dialogBgVip;
    private String dialogBgVipDark;
    private String dialogVipMsg;
    private String dialogVipButtonText;
    private String dialogButtonTextColor;
    private String dialogButtonTextColorDark;
    private String dialogButtonBg;
    private String dialogButtonBgDark;

    public static LoginVipPop parse(JSONObject obj, int scene) {
        if (obj == null) {
            return null;
        }
        LoginVipPop p = new LoginVipPop();
        p.scene = scene;
        p.jumpUrl = obj.optString("jumpUrl");
        p.jumpZCZ = obj.optString("jumpZCZ");
        p.buttonJump = obj.optInt("buttonJump");
        p.dialogBgVip = obj.optString("dialogBgVip");
        p.dialogBgVipDark = obj.optString("dialogBgVipDark");
        p.dialogVipMsg = obj.optString("dialogVipMsg");
        p.dialogVipButtonText = obj.optString("dialogVipButtonText");
        p.dialogButtonTextColor = obj.optString("dialogButtonTextColor");
        p.dialogButtonTextColorDark = obj.optString("dialogButtonTextColorDark");
        p.dialogButtonBg = obj.optString("dialogButtonBg");
        p.dialogButtonBgDark = obj.optString("dialogButtonBgDark");
        return p;
    }

    /**
     * A dialog needs its message and its button text.
     */
    public boolean isDataValid() {
        return !TextUtils.isEmpty(dialogVipMsg) && !TextUtils.isEmpty(dialogVipButtonText);
    }

    public int getScene() {
        return scene;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getJumpZCZ() {
        return jumpZCZ;
    }

    public int getButtonJump() {
        return buttonJump;
    }

    public String getDialogBgVip() {
        return dialogBgVip;
    }

    public String getDialogBgVipDark() {
        return dialogBgVipDark;
    }

    public String getDialogVipMsg() {
        return dialogVipMsg;
    }

    public String getDialogVipButtonText() {
        return dialogVipButtonText;
    }

    public String getDialogButtonTextColor() {
        return dialogButtonTextColor;
    }

    public String getDialogButtonTextColorDark() {
        return dialogButtonTextColorDark;
    }

    public String getDialogButtonBg() {
        return dialogButtonBg;
    }

    public String getDialogButtonBgDark() {
        return dialogButtonBgDark;
    }
}
