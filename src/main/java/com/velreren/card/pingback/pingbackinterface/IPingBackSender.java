package com.velreren.card.pingback.pingbackinterface;

/**
 * Sends a pingback record that a builder filled.
 */
public interface IPingBackSender {

    void sendPingback(Object pingback);
}
