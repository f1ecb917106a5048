/* Stand-in for the maker's SSP ad SDK (an ad service, not rebuilt): the members the ad component calls; no ad server is reached, so every load answers "no ad" through the listener's onError. */
package com.norvabex.sspsdk;

/** The host's device and consent answers that the SDK puts into its requests. */
public interface QyCustomMade {
    String getChannelId();

    String getDevImei();

    String getQyid();

    String getIqid();

    String getDevMac();

    boolean isCanUsePhoneAndroidId();

    boolean isCanUsePhoneIMEI();

    boolean isCanUsePhoneMacAddress();

    String getDevAndroidId();

    QyLocation getQyLocation();

    boolean alist();

    String getDeviceFingerprint();

    String getOaid();

    String getAdxAdSwitch();

    String getPersonalAdSwitch();
}
