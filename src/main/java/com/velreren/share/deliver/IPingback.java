package com.velreren.share.deliver;

/**
 * Sends the share module's pingbacks (an event type and its parameters); the app hands its own in
 * through ShareConfigure.
 */
public interface IPingback {
    void sendPingback(int eventType, String params);
}
