package org.velreren.basecore.widget.bottomtips;

/**
 * The sign-in way that {@link BottomLoginPopup} offers: the plain entry, a quick sign-in by the
 * phone number, fingerprint, WeChat or QQ, or the switch to another way.
 */
public enum LoginType {
    NORMAL,
    PHONE,
    FINGERPRINT,
    WEIXIN,
    QQ,
    OTHER
}
