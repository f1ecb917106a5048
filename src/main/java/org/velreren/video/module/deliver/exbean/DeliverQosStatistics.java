package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * Quality pingback: its type t, sub type st, status s (1 success, 0 failure) and the data d.
 */
@MessageAnnotation(name = "qos", requestUrl = "http://pingback.example/qos", isEncode = true)
public class DeliverQosStatistics {
    private String t;
    private String st;
    private String s;
    private String d;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }
}
