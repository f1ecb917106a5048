package com.iqiyi.passportsdk.bean;

import com.iqiyi.psdk.base.login.LoginManager2;

import org.json.JSONObject;

/**
 * The server's rules for each third-party login way (sdk or web, per app): whether it shows and
 * what to do when it is used (action 1 toast, action 2 dialog, with their messages).
 */
public class ThirdLoginStrategy {
    public Strategy wxSdk;
    public Strategy qqSdk;
    public Strategy qqWeb;
    public Strategy wbSdk;
    public Strategy wbWeb;

    public static class Strategy {
        public boolean show = true;
        public int action;
        public String msg;
        public String msg1;
        public String msg2;

        static Strategy parse(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            Strategy s = new Strategy();
            s.show = obj.optInt("show", 1) == 1;
            s.action = obj.optInt("action");
            s.msg = obj.optString("msg");
            s.msg1 = obj.optString("msg1");
            s.msg2 = obj.optString("msg2");
            return s;
        }
    }

    /**
     * Reads the "thirdlogin" switch object into the current session's strategy.
     */
    public static void parse(JSONObject obj) {
        ThirdLoginStrategy strategy = current();
        if (obj == null || strategy == null) {
            return;
        }
        strategy.wxSdk = Strategy.parse(obj.optJSONObject("wx_sdk"));
        strategy.qqSdk = Strategy.parse(obj.optJSONObject("qq_sdk"));
        strategy.qqWeb = Strategy.parse(obj.optJSONObject("qq_web"));
        strategy.wbSdk = Strategy.parse(obj.optJSONObject("wb_sdk"));
        strategy.wbWeb = Strategy.parse(obj.optJSONObject("wb_web"));
    }

    private static ThirdLoginStrategy current() {
        return LoginManager2.getInstance().getThirdLoginStrategy();
    }

    private static boolean shows(Strategy s) {
        return s == null || s.show;
    }

    public static boolean showWxSdkLogin() {
        ThirdLoginStrategy t = current();
        return t == null || shows(t.wxSdk);
    }

    public static boolean showQQSdkLogin() {
        ThirdLoginStrategy t = current();
        return t == null || shows(t.qqSdk);
    }

    public static boolean showQQWebLogin() {
        ThirdLoginStrategy t = current();
        return t == null || shows(t.qqWeb);
    }

    public static boolean showWbSdkSdkLogin() {
        ThirdLoginStrategy t = current();
        return t == null || shows(t.wbSdk);
    }

    public static boolean showWbWebLogin() {
        ThirdLoginStrategy t = current();
        return t == null || shows(t.wbWeb);
    }
}
