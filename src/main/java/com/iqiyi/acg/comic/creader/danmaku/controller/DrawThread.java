/*
 * Thread subclass adding a quit method that throws on every call.
 */
package com.iqiyi.acg.comic.creader.danmaku.controller;

public class DrawThread extends Thread {

    public void quit() {
        throw null;
    }

}
