/*
 * Event carrying an int code and optional payload; the one-argument constructor leaves payload
 * null.
 */
package com.iqiyi.acg.runtime.event;

public class ValueHolder {
    public int code;
    public Object payload;

    public ValueHolder(int code) {
        this(code, null);
    }

    public ValueHolder(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
