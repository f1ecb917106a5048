/*
 * A marker event whose only field is a fixed eventType string.
 */
package com.iqiyi.commonwidget.event;

public class CommunityTabClickEvent {
    public String eventType = "CommunityTabClick";
}
