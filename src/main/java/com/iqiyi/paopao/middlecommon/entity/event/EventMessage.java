package com.iqiyi.paopao.middlecommon.entity.event;

/**
 * A message on paopao's common event bus: what it tells (a number) and what it carries.
 */
public class EventMessage<T> {

    private final int what;
    private final T obj;

    public EventMessage(int what, T obj) {
        this.what = what;
        this.obj = obj;
    }

    public int getWhat() {
        return what;
    }
}
