package org.velreren.android.pingback.biz;

/**
 * The parameters whose values sign each kind of pingback (see {@code Pingback.getSignature()}).
 */
final class Constants {
    static final String[] SIG_ACT = {"t", "rpage", "block", "rseat"};
    static final String[] SIG_EVT = {"ct", "rpage"};
    static final String[] SIG_QOS = {"t", "ct"};
    static final String[] SIG_DEFAULT = {"t"};

    private Constants() {
    }
}
