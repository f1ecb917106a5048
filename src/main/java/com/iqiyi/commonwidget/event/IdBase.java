/*
 * Base type for items constructed with a long id, such as TopicItem.
 */
package com.iqiyi.commonwidget.event;

/**
 * Long类型的id
 */

public class IdBase {
    public IdBase(long id) {
    }
}
