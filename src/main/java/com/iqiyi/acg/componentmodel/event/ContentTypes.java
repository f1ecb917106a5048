/*
 * Content type names as strings. The fields are static but not final, so an assignment anywhere
 * changes them for all readers.
 */
package com.iqiyi.acg.componentmodel.event;

/**
 * 内容类型
 */

public class ContentTypes {
    public static String topic = "topic";
    public static String tag = "tag";
    public static String person = "person";
    public static String search = "search";
    public static String channel = "channel";
    public static String circle = "circle";
}
