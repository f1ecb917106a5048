/*
 * Push payload bean: one message holding a title, content, an exinfo string and title_cf, all as
 * strings.
 */
package com.iqiyi.acg.push.bean;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ACGPushData extends AcgSerializeBean {

    public MessageBean message;

    public static class MessageBean extends AcgSerializeBean {
        public String title;
        public String content;
        public String exinfo;
        public String title_cf;
    }
}
