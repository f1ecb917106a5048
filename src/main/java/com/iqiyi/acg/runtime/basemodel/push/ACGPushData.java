/*
 * A push payload that wraps one message, made of a long id and the title, title_cf, content and
 * exinfo strings.
 */
package com.iqiyi.acg.runtime.basemodel.push;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ACGPushData extends AcgSerializeBean {
    public MessageBean message;

    public static class MessageBean extends AcgSerializeBean {
        public long id;
        public String title;
        public String title_cf;
        public String content;
        public String exinfo;
    }
}
