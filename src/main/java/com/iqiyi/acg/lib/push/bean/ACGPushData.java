/*
 * Holds the fields that JsonUtils fills from a push payload. The nested MessageBean carries the
 * title, the content and the exinfo string that the receiver forwards for extra handling.
 */
package com.iqiyi.acg.lib.push.bean;

public class ACGPushData {

    public String av;
    public int style;
    public String verCon;
    public String source;
    public MessageBean message;
    public String loc;
    public int pos;
    public int fst;
    public int at;
    public int et;
    public int sat;
    public int dtm;
    public int ft;
    public int np;

    public static class MessageBean {

        public String content;
        public String exinfo;
        public int badge;
        public long id;
        public String title;
        public String title_cf;
        public String content_cf;
    }

}
