package org.teldetix.video.statistics;

import java.util.HashMap;

/**
 * The adapter used when the pingback manager could not be started: it sends nothing.
 */
public class EmptyPingbackImpl extends AbstractPingbackAdapter {
    @Override
    public void sendPingback(PingbackUrlType uType, HashMap<String, String> httpParamsMap) {
    }
}
