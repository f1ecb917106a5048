package com.iqiyi.acg.runtime.basemodel;

/**
 * A value that may be absent, for Rx streams: RxJava 2 rejects null in onNext, so a fetch that
 * found nothing (or failed, through onErrorReturn) emits an empty ComicOptional and the reader
 * takes {@link #getValue()} as null.
 */
public class ComicOptional<T> {
    private final T value;

    public ComicOptional() {
        this(null);
    }

    public ComicOptional(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
