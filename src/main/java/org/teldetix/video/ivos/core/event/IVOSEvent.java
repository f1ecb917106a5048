package org.teldetix.video.ivos.core.event;

/**
 * An event handed to the sections; its type tells what happened.
 */
public class IVOSEvent {

    protected String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Called once the event has been handed to every section. */
    public void recycle() {
        type = null;
    }
}
