/*
 * One shared holder for the current verification token, code, extra data and phone, reached
 * through getInstance. Its fields are plain and unsynchronized, and it keeps no verify type.
 */
package com.iqiyi.psdk.base.utils;

public class VerifyInfo {
    /**
     * verify info
     */
    private String verifyToken;
    private String verifyCode;
    private String verifyExtra;
    private String verifyPhone;

    private static final VerifyInfo INSTANCE = new VerifyInfo();

    private VerifyInfo() {
    }

    public static VerifyInfo getInstance() {
        return INSTANCE;
    }

    public void setVerifyCodeAndExtra(String verifyCode, String verifyExtra) {
        setVerifyCode(verifyCode);
        setVerifyExtra(verifyExtra);
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getVerifyExtra() {
        return verifyExtra;
    }

    public String getVerifyPhone() {
        return verifyPhone;
    }

    /**
     * A null or empty token is ignored and the old one kept, which is why clearVerify writes the
     * field directly instead of calling this setter.
     */
    public void setVerifyToken(String token) {
        if (!StringUtils2.isEmpty(token)) {
            verifyToken = token;
        }
    }

    public void setVerifyCode(String code) {
        verifyCode = code;
    }

    public void setVerifyExtra(String extra) {
        verifyExtra = extra;
    }

    public void setVerifyPhone(String phone) {
        verifyPhone = phone;
    }

    public void setVerifyType(String type) {
        // the verify type is not kept
    }

    public void clearVerify() {
        setVerifyType("");
        verifyToken = "";
        setVerifyPhone("");
        setVerifyCode("");
        setVerifyExtra("");
    }

    /**
     * After the clear, an empty token leaves the token as "", and the code and extra stay "" until
     * set again.
     */
    public void resetAndSetVerify(String token, String phone) {
        clearVerify();
        setVerifyType("pverify");
        setVerifyToken(token);
        setVerifyPhone(phone);
    }
}
