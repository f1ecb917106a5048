/*
 * Response for a gift request. Code and msg give the status, and data holds a click event with
 * desc and value strings.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class GetGiftResultBean {

    public String code;
    public String msg;
    public Data data;

    public static class Data {
        public ClickEvent clickEvent;
    }

    public class ClickEvent {
        public String desc;
    
        public String value;

    }
}
