/*
 * An event object that carries one string tag, set at construction and read-only afterward.
 */
package com.iqiyi.acg.rn.common;

public class HrnSettingEvent {
    private String tag;

    public HrnSettingEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
