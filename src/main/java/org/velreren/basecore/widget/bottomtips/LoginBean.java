package org.velreren.basecore.widget.bottomtips;

/**
 * What {@link BottomLoginPopup} shows and reports: the user's (masked) number, the protocol text
 * with its links, and the actions of its two buttons.
 */
public class LoginBean {
    private String userName;
    private String protocol;
    private int loginAction;
    private int otherLoginAction;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getLoginAction() {
        return loginAction;
    }

    public void setLoginAction(int loginAction) {
        this.loginAction = loginAction;
    }

    public int getOtherLoginAction() {
        return otherLoginAction;
    }

    public void setOtherLoginAction(int otherLoginAction) {
        this.otherLoginAction = otherLoginAction;
    }
}
