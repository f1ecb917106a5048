/*
 * Wraps a single long in a public field that callers may reassign.
 */
package com.iqiyi.commonwidget.event;

public class LongValueHolder {
    public long value;

    public LongValueHolder(long i) {
        value = i;
    }
}
