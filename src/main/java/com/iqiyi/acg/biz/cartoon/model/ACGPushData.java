/*
 * Push message payload: top-level fields carry the display style, image address and a component
 * route, while MessageBean holds the message texts, badge and a ComicsJumpData extra.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class ACGPushData {

    public MessageBean message;
    public String verCon;//版本号
    public int style;//样式
    public String pimg2;// 图片地址
    public String source;
    public String loc;// ACG组件路由

    public String av;
    public String fc;
    public int np;
    public int et;
    public int dtm;
    public int pos;
    public int at;
    public int group_id;
    public int sat;

    public static class MessageBean {

        public long id;
        public String title;
        public String title_cf;
        public String content;
        public String content_cf;
        public int badge;

        public ComicsJumpData exinfo;

    }
}
