package dm;

import java.util.ArrayList;

/**
 * The sign-in's second verification the server asks for (codes P00950/P00951): the account, the
 * texts to show, the ways offered and the reason.
 */
public class VerifyBean {
    private final String uid;
    private final String uidEnc;
    private final String phone;
    private String title;
    private String tip;
    private String thirdLoginTip;
    private ArrayList<AuthTypeBean> authTypeList;
    private int reason;

    public VerifyBean(String uid, String uidEnc, String phone) {
        this.uid = uid;
        this.uidEnc = uidEnc;
        this.phone = phone;
    }

    public String getUid() {
        return uid;
    }

    public String getUidEnc() {
        return uidEnc;
    }

    /** The account's phone as the server sent it (masked). */
    public String getPhoneNumber() {
        return phone;
    }

    /** The phone as the verify pages show it: the server's masked form. */
    public String getFormatPhone() {
        return phone;
    }

    /** The verify pages' title and tip, and the reason the server gave (sent on with the verify). */
    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public int getReason() {
        return reason;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setThirdLoginTip(String thirdLoginTip) {
        this.thirdLoginTip = thirdLoginTip;
    }

    public void setAuthTypeList(ArrayList<AuthTypeBean> authTypeList) {
        this.authTypeList = authTypeList;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "VerifyBean{title=" + title + ", tip=" + tip + ", reason=" + reason + ", authTypes=" + authTypeList + "}";
    }
}
