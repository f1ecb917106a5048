/*
 * Has no fields, so an instance carries meaning only through its type.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class NotifyDCChangeEvent {
    public NotifyDCChangeEvent() {
    }
}
