/*
 * A Serializable set of pingback fields, so it can travel in the Bundle that
 * AbsCreator.sendPingback dispatches.
 */
package com.iqiyi.acg.comichome.smart.bean;

import java.io.Serializable;

public class PingbackBean implements Serializable {
    public String r_originl;
    public String r_source;
    public String reasonid;
    public String rank;
    public String r_area;
    public String e;
    public String stype;
    public String ext;
    public String abtest;
    public String rseat;
    public String bkt;
}
