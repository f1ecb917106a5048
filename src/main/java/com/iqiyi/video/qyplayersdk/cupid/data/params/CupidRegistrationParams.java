package com.iqiyi.video.qyplayersdk.cupid.data.params;

/**
 * What an ad's click hands to AdsUtilsHelper.onJumpToPlugin: the registration (a JSON naming the
 * plugin and its parameters), the ad type and its tunnel, and the album and episode it plays on.
 */
public class CupidRegistrationParams {
    private String registrationUrl;
    private int type;
    private String tunnel;
    private String albumId;
    private String tvId;

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public void setRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTunnel() {
        return tunnel;
    }

    public void setTunnel(String tunnel) {
        this.tunnel = tunnel;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }
}
