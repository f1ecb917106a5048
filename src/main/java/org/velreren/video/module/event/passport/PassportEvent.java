package org.velreren.video.module.event.passport;

/**
 * Sign-in state change sent through ModuleManager.sendEvent: 1 login, 2 logout, 3 the login state
 * changed otherwise (e.g. a failed refresh).
 */
public class PassportEvent {

    public static final int LOGIN = 1;
    public static final int LOGOUT = 2;
    public static final int LOGIN_STATE_CHANGED = 3;

    private final int event;

    public PassportEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }

    @Override
    public String toString() {
        return "PassportEvent{event=" + event + "}";
    }
}
