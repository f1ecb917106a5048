package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/**
 * A third-party account bound to the user: its type, open user id, name and access token.
 */
public class SNSBindInfo implements Serializable {
    private int snstype;
    private String ouid;
    private String uname;
    private String atoken;

    public int getSnstype() {
        return snstype;
    }

    public void setSnstype(int snstype) {
        this.snstype = snstype;
    }

    public String getOuid() {
        return ouid;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAtoken() {
        return atoken;
    }

    public void setAtoken(String atoken) {
        this.atoken = atoken;
    }
}
