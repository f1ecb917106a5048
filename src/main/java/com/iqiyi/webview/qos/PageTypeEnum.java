package com.iqiyi.webview.qos;

/**
 * What a page's QoS record is about: a web view inside another screen, or a web activity.
 */
public enum PageTypeEnum {
    VIEW,
    ACTIVITY
}
