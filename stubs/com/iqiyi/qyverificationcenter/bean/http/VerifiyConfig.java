/* Stand-in for the sign-in verification center's request (a sign-in security service, not rebuilt): what one captcha verification is asked with. */
package com.iqiyi.qyverificationcenter.bean.http;

import java.util.Map;

public class VerifiyConfig {
    private final String dfp;
    private final String token;
    private final boolean darkMode;
    private final int callType;
    private final String captchaType;
    private final Map<String, String> extraParams;
    private final String scene;

    private VerifiyConfig(Bulider b) {
        dfp = b.dfp;
        token = b.token;
        darkMode = b.darkMode;
        callType = b.callType;
        captchaType = b.captchaType;
        extraParams = b.extraParams;
        scene = b.scene;
    }

    public String getToken() {
        return token;
    }

    public String getScene() {
        return scene;
    }

    public static class Bulider {
        private String dfp;
        private String token;
        private boolean darkMode;
        private int callType;
        private String captchaType;
        private Map<String, String> extraParams;
        private String scene;

        public Bulider setDfp(String dfp) {
            this.dfp = dfp;
            return this;
        }

        public Bulider setToken(String token) {
            this.token = token;
            return this;
        }

        public Bulider setDarkMode(boolean darkMode) {
            this.darkMode = darkMode;
            return this;
        }

        public Bulider setCallType(int callType) {
            this.callType = callType;
            return this;
        }

        public Bulider setCaptchaType(String captchaType) {
            this.captchaType = captchaType;
            return this;
        }

        public Bulider setExtraParams(Map<String, String> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Bulider setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public VerifiyConfig createVerifiyConfig() {
            return new VerifiyConfig(this);
        }
    }
}
