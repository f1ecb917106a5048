/*
 * Flat record of one click statistic for the deliver module, declared to the deliver framework by
 * its MessageAnnotation. Callers assign the public fields directly, while the private fields go
 * through the accessors below. A few helpers set two related fields in one call. Every value is a
 * String, and every field except bstp and t starts null.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * The annotation supplies the message name, the request target and an encode flag set to true.
 */
@MessageAnnotation(name = "pingback_qos", requestUrl = "http://pingback.example/v5/alt/act", isEncode = true)
public class ClickPingbackNewStatistics {
    /**
     * These public fields have no accessors, except mcnt. rseat, rpage and mcnt are also written
     * by the helper methods further down.
     */
    public String aid;
    public String batch;
    public String block;
    public String bi_bucket;
    public String bi_eventId;
    /**
     * Starts as the string "0" rather than null.
     */
    public String bstp = "0";
    public String c1;
    public String c_rclktp;
    public String dfp;
    public String ext;
    public String f_from;
    public String f_subfrom;
    public String f_sid;
    public String houyi_ab;
    public String mcnt;
    public String position;
    public String purl;
    public String qpid;
    public String rclktp;
    public String rpage;
    public String rseat;
    public String rtime;
    public String rtype;
    public String s2;
    public String s3;
    public String s4;
    public String status;
    public String tnord;

    /**
     * 事件类型
     */
    public String t = "20";

    /**
     * Most of these private fields have a getter and setter pair, but ee, p2 and plylid have only
     * setters, so code holding this object can't read them back.
     */
    private String area_version;
    private String c_rtype;
    private String config_version;
    private String ee;
    private String eid;
    private String f_ver;
    private String isplay;
    private String p2;
    private String plylid;
    private String r;
    private String r_aid;
    private String r_area;
    private String r_bkt;
    private String r_cid;
    private String r_eventid;
    private String r_ext;
    private String r_feedid;
    private String r_rank;
    private String r_source;
    private String r_tag;
    private String r_tcid;
    private String r_tvid;
    private String r_type;
    private String r_usract;
    private String r_vidlist;
    private String term;
    private String wsc_lgt;
    private String wsc_ltt;
    /**
     * Leaves every field null except bstp and t.
     */
    public ClickPingbackNewStatistics() {

    }

    /**
     * Stores the given key as rseat, the same field the download helpers overwrite.
     */
    public ClickPingbackNewStatistics(String columnKey) {
        rseat = columnKey;
    }

    public String getArea_version() {
        return area_version;
    }

    public void setArea_version(String area_version) {
        this.area_version = area_version;
    }

    public String getC_rtype() {
        return c_rtype;
    }

    public void setC_rtype(String c_rtype) {
        this.c_rtype = c_rtype;
    }

    public String getConfig_version() {
        return config_version;
    }

    /**
     * The parameter is named app_version, but the value is stored in config_version.
     */
    public void setConfig_version(String app_version) {
        this.config_version = app_version;
    }


    /**
     * Sets rseat and rpage together, replacing any rseat given to the constructor.
     */
    public void setDownloadEntranceValue(String downloadEntranceKey, String rpage) {
        this.rseat = downloadEntranceKey;
        this.rpage = rpage;
    }

    /**
     * Writes rseat and mcnt. mcnt is the same public field that setMcnt and getMcnt use.
     */
    public void setDownloadVideoNumberValue(String downloadTaskNumKey, String downloadTaskNum) {
        this.rseat = downloadTaskNumKey;
        this.mcnt = downloadTaskNum;
    }

    public void setEe(String ee) {
        this.ee = ee;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    /**
     * Returns whatever setEid last stored, or null if it was never set.
     */
    public String getEid() {
        return eid;
    }

    public String getF_ver() {
        return f_ver;
    }

    public void setF_ver(String f_ver) {
        this.f_ver = f_ver;
    }

    public String getIsplay() {
        return isplay;
    }

    public void setIsplay(String isplay) {
        this.isplay = isplay;
    }

    /**
     * Accessors for a public field, so direct assignment and setMcnt have the same effect.
     */
    public String getMcnt() {
        return mcnt;
    }

    public void setMcnt(String mcnt) {
        this.mcnt = mcnt;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setPlylid(String plylid) {
        this.plylid = plylid;
    }

    /**
     * The r_ accessors from here on are plain pass-throughs with no checks, and null or empty
     * strings are stored as given.
     */
    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getR_aid() {
        return r_aid;
    }

    public void setR_aid(String r_aid) {
        this.r_aid = r_aid;
    }

    public String getR_area() {
        return r_area;
    }

    public void setR_area(String r_area) {
        this.r_area = r_area;
    }

    public String getR_bkt() {
        return r_bkt;
    }

    public void setR_bkt(String r_bkt) {
        this.r_bkt = r_bkt;
    }

    public String getR_cid() {
        return r_cid;
    }

    public void setR_cid(String r_cid) {
        this.r_cid = r_cid;
    }

    public String getR_eventid() {
        return r_eventid;
    }

    public void setR_eventid(String r_eventid) {
        this.r_eventid = r_eventid;
    }

    public String getR_ext() {
        return r_ext;
    }

    public void setR_ext(String r_ext) {
        this.r_ext = r_ext;
    }

    public String getR_feedid() {
        return r_feedid;
    }

    public void setR_feedid(String r_feedid) {
        this.r_feedid = r_feedid;
    }

    public String getR_rank() {
        return r_rank;
    }

    public void setR_rank(String r_rank) {
        this.r_rank = r_rank;
    }

    public String getR_source() {
        return r_source;
    }

    public void setR_source(String r_source) {
        this.r_source = r_source;
    }

    public String getR_tag() {
        return r_tag;
    }

    public void setR_tag(String r_tag) {
        this.r_tag = r_tag;
    }

    public String getR_tcid() {
        return r_tcid;
    }

    public void setR_tcid(String r_tcid) {
        this.r_tcid = r_tcid;
    }

    public String getR_tvid() {
        return r_tvid;
    }

    public void setR_tvid(String r_tvid) {
        this.r_tvid = r_tvid;
    }

    public String getR_type() {
        return r_type;
    }

    public void setR_type(String r_type) {
        this.r_type = r_type;
    }

    public String getR_usract() {
        return r_usract;
    }

    public void setR_usract(String r_usract) {
        this.r_usract = r_usract;
    }

    public String getR_vidlist() {
        return r_vidlist;
    }

    public void setR_vidlist(String r_vidlist) {
        this.r_vidlist = r_vidlist;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    /**
     * wsc_lgt and wsc_ltt are stored independently, and setting one never touches the other.
     */
    public String getWsc_lgt() {
        return wsc_lgt;
    }

    public void setWsc_lgt(String wsc_lgt) {
        this.wsc_lgt = wsc_lgt;
    }

    public String getWsc_ltt() {
        return wsc_ltt;
    }

    public void setWsc_ltt(String wsc_ltt) {
        this.wsc_ltt = wsc_ltt;
    }
}
