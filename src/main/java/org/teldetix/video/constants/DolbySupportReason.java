package org.teldetix.video.constants;

/**
 * The codes AudioTrackUtils.resolveDolbySupport answers, described for the player's log.
 */
public final class DolbySupportReason {
    private static final int SUPPORTED = 1;
    private static final int NOT_BIG_CORE = 2;
    private static final int NOT_SHOWN_BY_CODEC = 3;
    private static final int NO_DOLBY_TRACK = 4;

    private DolbySupportReason() {
    }

    public static String getDescription(int code) {
        switch (code) {
            case SUPPORTED:
                return "supported";
            case NOT_BIG_CORE:
                return "not supported: the player core is not the big core";
            case NOT_SHOWN_BY_CODEC:
                return "not supported: the codec config does not show Dolby";
            case NO_DOLBY_TRACK:
                return "not supported: no Dolby track in the current language";
            default:
                return "unknown (" + code + ")";
        }
    }
}
