/*
 * Wraps one value of any type in a final field that is set once, at construction.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class NotifyDCUpdateEvent<T>
{
    public final T updated;

    public NotifyDCUpdateEvent(T updated)
    {
        this.updated = updated;
    }
}
