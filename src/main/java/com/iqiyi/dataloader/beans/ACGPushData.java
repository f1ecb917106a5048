/*
 * Public-field holder for a push payload: top-level delivery fields plus a nested MessageBean with
 * id, title, badge, content and a ComicsJumpData under exinfo.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.biz.cartoon.model.ComicsJumpData;

public class ACGPushData {
    public String source;

    public int group_id;

    public int sat;

    public int et;

    public String verCon;

    public int dtm;

    public MessageBean message;

    public String av;

    public String pimg2;

    public String fc;

    public String loc;

    public int pos;

    public int np;

    public int at;

    public int style;

    public static class MessageBean {
        public long id;
        public String title;
        public int badge;
        public String content;
        public String title_cf;
        public String content_cf;

        public ComicsJumpData exinfo;
    }
}
