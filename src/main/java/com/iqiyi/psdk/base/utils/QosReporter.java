package com.iqiyi.psdk.base.utils;

import org.velreren.android.pingback.contract.QosPingbackModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Passport's qos events (PBPingback.sendQosPingback): each is held until the next flush, which the
 * launch pingback (PBPingback.sendSigninPingback) makes, and then sent as a qos pingback of kind
 * "passport" with the event as its type and the message as its data.
 */
public class QosReporter {
    private static final List<String[]> pending = new ArrayList<>();

    public static void report(String event, String message) {
        synchronized (pending) {
            pending.add(new String[]{event, message});
        }
    }

    public static void flush() {
        List<String[]> events;
        synchronized (pending) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (String[] event : events) {
            QosPingbackModel.obtain().t(event[0]).ct("passport").extra("msg", event[1] == null ? "" : event[1]).send();
        }
    }
}
