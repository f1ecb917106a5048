package com.iqiyi.basefinance.pingback;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackFactory;

/**
 * The finance pages' pingback: a basepay PayPingback (its fixed parameters added when sent) that
 * starts with one parameter, most often the event type "t" (22 show, 21 block show or stay, 20
 * click).
 */
public class Pingback2 {

    private final PayPingback pingback;

    private Pingback2(String key, String value) {
        pingback = PingbackFactory.create();
        pingback.add(key, value);
    }

    public static Pingback2 create(String key, String value) {
        return new Pingback2(key, value);
    }

    public static Pingback2 createPingback(String key, String value) {
        return new Pingback2(key, value);
    }

    public Pingback2 addParam(String key, String value) {
        pingback.add(key, value);
        return this;
    }

    public void send() {
        pingback.send();
    }

    /**
     * One event of type t on the page rpage; a null block or rseat goes out empty.
     */
    public static void sendPingback(String t, String rpage, String block, String rseat) {
        create("t", t)
                .addParam("rpage", rpage)
                .addParam("block", block)
                .addParam("rseat", rseat)
                .send();
    }

    /**
     * The same event with its mcnt (the page's state, such as the user's auth status).
     */
    public static void sendPingback(String t, String rpage, String block, String rseat, String mcnt) {
        create("t", t)
                .addParam("rpage", rpage)
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("mcnt", mcnt)
                .send();
    }

    /** A page shown: event t on rpage, its block and rseat when it names them. */
    public static void sendPageShow(String t, String rpage, String block, String rseat) {
        sendPingback(t, rpage, block, rseat);
    }

    /** How long (ms) a page stayed shown, as rtime. */
    public static void sendPageStay(String t, String rpage, long duration) {
        create("t", t)
                .addParam("rpage", rpage)
                .addParam("rtime", String.valueOf(duration))
                .send();
    }
}
