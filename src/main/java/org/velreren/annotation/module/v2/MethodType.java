package org.velreren.annotation.module.v2;

/** How a module method is called: GET answers a value, SEND hands over an action. */
public enum MethodType {
    GET,
    SEND
}
