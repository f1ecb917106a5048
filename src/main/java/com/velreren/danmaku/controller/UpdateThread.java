/*
 * A Thread subclass whose quit method throws NullPointerException on any call.
 */
package com.velreren.danmaku.controller;

public class UpdateThread extends Thread {

    public void quit() {
        throw null;
    }

}
