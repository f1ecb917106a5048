package com.norvabex.cupid.model;

/**
 * Stand-in for the ad SDK's member status (see com.norvabex.cupid.Cupid): the VIP type, the
 * passport id and cookie, and the user's properties as JSON.
 */
public class CupidMemberParam {
    private final short vipType;
    private final String passportId;
    private final String passportCookie;
    private final String userProperty;

    public CupidMemberParam(short vipType, String passportId, String passportCookie, String userProperty) {
        this.vipType = vipType;
        this.passportId = passportId;
        this.passportCookie = passportCookie;
        this.userProperty = userProperty;
    }

    public short getVipType() {
        return vipType;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getPassportCookie() {
        return passportCookie;
    }

    public String getUserProperty() {
        return userProperty;
    }
}
