package com.iqiyi.passportsdk.bean;

import org.json.JSONObject;

/**
 * The marketing content shown when a user logs out: texts, images and the right button's action.
 */
public class MarketLogout {
    private String title;
    private String marketReason;
    private String topImage;
    private String topIcon;
    private String bubble;
    private String leftButton;
    private String rightButton;
    private String rightClickType;
    private String rightClickZCZ;
    private String marketBackground;
    private String marketMiddleIcon;
    private String marketBt1;
    private String marketBt2;
    private boolean closeDirect;

    public static MarketLogout parse(JSONObject obj, boolean closeDirect) {
        if (obj == null) {
            return null;
        }
        MarketLogout m = new MarketLogout();
        m.title = obj.optString("title");
        m.marketReason = obj.optString("marketReason");
        m.topImage = obj.optString("topImage");
        m.topIcon = obj.optString("topIcon");
        m.bubble = obj.optString("bubble");
        m.leftButton = obj.optString("leftButton");
        m.rightButton = obj.optString("rightButton");
        m.rightClickType = obj.optString("rightClickType");
        m.rightClickZCZ = obj.optString("rightClickZCZ");
        m.marketBackground = obj.optString("marketBackground");
        m.marketMiddleIcon = obj.optString("marketMiddleIcon");
        m.marketBt1 = obj.optString("marketBt1");
        m.marketBt2 = obj.optString("marketBt2");
        m.closeDirect = closeDirect;
        return m;
    }

    public String getTitle() {
        return title;
    }

    public String getMarketReason() {
        return marketReason;
    }

    public String getTopImage() {
        return topImage;
    }

    public String getTopIcon() {
        return topIcon;
    }

    public String getBubble() {
        return bubble;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public String getRightButton() {
        return rightButton;
    }

    public String getRightClickType() {
        return rightClickType;
    }

    public String getRightClickZCZ() {
        return rightClickZCZ;
    }

    public String getMarketBackground() {
        return marketBackground;
    }

    public String getMarketMiddleIcon() {
        return marketMiddleIcon;
    }

    public String getMarketBt1() {
        return marketBt1;
    }

    /** Closing the dialog only closes it (the strategy's close_login_module). */
    public boolean closeDirect() {
        return closeDirect;
    }

    public String getMarketBt2() {
        return marketBt2;
    }
}
