/*
 * Collects nineteen string values under wsc_ keys and writes them as one flat JSON object. Each
 * setter stores its value and returns this, so calls can be chained. toJsonString builds the text
 * by concatenation, running every value through quote first. All keys are emitted every time in
 * declaration order, whether or not they were set.
 */
package com.iqiyi.sdk.cloud.upload.data.entity;

import org.json.JSONObject;

public class UploadMeta {

    /**
     * Fields start null and have no getters; their only reader is toJsonString, where an unset
     * field still appears as a quoted string rather than being left out.
     */
    private String wsc_file_id;
    private String wsc_lgt;
    private String wsc_ltt;
    private String wsc_tt;
    private String wsc_ost;
    private String wsc_osl;
    private String wsc_st;
    private String wsc_sm;
    private String wsc_istr;
    private String wsc_sid;
    private String wsc_cc;
    private String wsc_isc;
    private String wsc_ldt;
    private String wsc_imei;
    private String wsc_filename;
    private String wsc_filetitle;
    private String wsc_filevir;
    private String wsc_filetype;
    private String wsc_filedes;

    /**
     * Returning this lets calls chain, for example new
     * UploadMeta().setWsc_file_id("42").setWsc_sid("s1"); a later call for the same field
     * overwrites the earlier value.
     */
    public UploadMeta setWsc_file_id(String wsc_file_id) {
        this.wsc_file_id = wsc_file_id;
        return this;
    }

    public UploadMeta setWsc_lgt(String wsc_lgt) {
        this.wsc_lgt = wsc_lgt;
        return this;
    }

    public UploadMeta setWsc_ltt(String wsc_ltt) {
        this.wsc_ltt = wsc_ltt;
        return this;
    }

    public UploadMeta setWsc_tt(String wsc_tt) {
        this.wsc_tt = wsc_tt;
        return this;
    }

    public UploadMeta setWsc_ost(String wsc_ost) {
        this.wsc_ost = wsc_ost;
        return this;
    }

    public UploadMeta setWsc_osl(String wsc_osl) {
        this.wsc_osl = wsc_osl;
        return this;
    }

    public UploadMeta setWsc_st(String wsc_st) {
        this.wsc_st = wsc_st;
        return this;
    }

    public UploadMeta setWsc_sm(String wsc_sm) {
        this.wsc_sm = wsc_sm;
        return this;
    }

    public UploadMeta setWsc_istr(String wsc_istr) {
        this.wsc_istr = wsc_istr;
        return this;
    }

    public UploadMeta setWsc_sid(String wsc_sid) {
        this.wsc_sid = wsc_sid;
        return this;
    }

    public UploadMeta setWsc_cc(String wsc_cc) {
        this.wsc_cc = wsc_cc;
        return this;
    }

    public UploadMeta setWsc_isc(String wsc_isc) {
        this.wsc_isc = wsc_isc;
        return this;
    }

    public UploadMeta setWsc_ldt(String wsc_ldt) {
        this.wsc_ldt = wsc_ldt;
        return this;
    }

    public UploadMeta setWsc_imei(String wsc_imei) {
        this.wsc_imei = wsc_imei;
        return this;
    }

    public UploadMeta setWsc_filename(String wsc_filename) {
        this.wsc_filename = wsc_filename;
        return this;
    }

    public UploadMeta setWsc_filetitle(String wsc_filetitle) {
        this.wsc_filetitle = wsc_filetitle;
        return this;
    }

    public UploadMeta setWsc_filevir(String wsc_filevir) {
        this.wsc_filevir = wsc_filevir;
        return this;
    }

    public UploadMeta setWsc_filetype(String wsc_filetype) {
        this.wsc_filetype = wsc_filetype;
        return this;
    }

    public UploadMeta setWsc_filedes(String wsc_filedes) {
        this.wsc_filedes = wsc_filedes;
        return this;
    }

    // Escaped JSON string literal; null becomes "null" in quotes.
    private static String quote(String value) {
        // For example, the value a"b is written as "a\"b", so a quote inside a value cannot end
        // the JSON string early.
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Every value passes through quote, so the result is a well-formed object whatever the field
     * contents. With only wsc_file_id set to 42, the text begins
     * {"wsc_file_id":"42","wsc_lgt":"null", and goes on with "null" for each remaining key.
     */
    public String toJsonString() {
        String wsc_file_id_string = quote(wsc_file_id);
        String wsc_lgt_string = quote(wsc_lgt);
        String wsc_ltt_string = quote(wsc_ltt);
        String wsc_tt_string = quote(wsc_tt);
        String wsc_ost_string = quote(wsc_ost);
        String wsc_osl_string = quote(wsc_osl);
        String wsc_st_string = quote(wsc_st);
        String wsc_sm_string = quote(wsc_sm);
        String wsc_istr_string = quote(wsc_istr);
        String wsc_sid_string = quote(wsc_sid);
        String wsc_cc_string = quote(wsc_cc);
        String wsc_isc_string = quote(wsc_isc);
        String wsc_ldt_string = quote(wsc_ldt);
        String wsc_imei_string = quote(wsc_imei);
        String wsc_filename_string = quote(wsc_filename);
        String wsc_filetitle_string = quote(wsc_filetitle);
        String wsc_filevir_string = quote(wsc_filevir);
        String wsc_filetype_string = quote(wsc_filetype);
        String wsc_filedes_string = quote(wsc_filedes);

        // Each key is written as literal text and must match its field by hand. Every entry but
        // the last ends with a comma, so a new field needs its own quote call above and a comma
        // added before it if it goes last.
        return  "{" +
                "\"wsc_file_id\":" + wsc_file_id_string + ","+
                "\"wsc_lgt\":" + wsc_lgt_string + ","+
                "\"wsc_ltt\":" + wsc_ltt_string + ","+
                "\"wsc_tt\":" + wsc_tt_string + ","+
                "\"wsc_ost\":" + wsc_ost_string + ","+
                "\"wsc_osl\":" + wsc_osl_string + ","+
                "\"wsc_st\":" + wsc_st_string + ","+
                "\"wsc_sm\":" + wsc_sm_string + ","+
                "\"wsc_istr\":" + wsc_istr_string + ","+
                "\"wsc_sid\":" + wsc_sid_string + ","+
                "\"wsc_cc\":" + wsc_cc_string + ","+
                "\"wsc_isc\":" + wsc_isc_string + ","+
                "\"wsc_ldt\":" + wsc_ldt_string + ","+
                "\"wsc_imei\":" + wsc_imei_string + ","+
                "\"wsc_filename\":" + wsc_filename_string + ","+
                "\"wsc_filetitle\":" + wsc_filetitle_string + ","+
                "\"wsc_filevir\":" + wsc_filevir_string + ","+
                "\"wsc_filetype\":" + wsc_filetype_string + ","+
                "\"wsc_filedes\":" + wsc_filedes_string +
                "}";
    }

}
