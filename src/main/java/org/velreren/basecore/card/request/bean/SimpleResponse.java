package org.velreren.basecore.card.request.bean;

/**
 * A server's plain answer: its code and message.
 */
public class SimpleResponse {

    public String code;
    public String msg;
}
