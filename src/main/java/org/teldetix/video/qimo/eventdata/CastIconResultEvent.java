package org.teldetix.video.qimo.eventdata;

/**
 * Answer of the casting module about the cast icon: 0 hide it, 1 or 2 show it (with the video's
 * name in extraInfo), for the screen of the caller.
 */
public class CastIconResultEvent {
    private final int iconState;
    private final String callerPackageName;
    private final String extraInfo;

    public CastIconResultEvent(int iconState, String callerPackageName, String extraInfo) {
        this.iconState = iconState;
        this.callerPackageName = callerPackageName;
        this.extraInfo = extraInfo;
    }

    public int getIconState() {
        return iconState;
    }

    public String getCallerPackageName() {
        return callerPackageName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
