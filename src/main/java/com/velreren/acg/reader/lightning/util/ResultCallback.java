package com.velreren.acg.reader.lightning.util;

/**
 * Receives a result once it is there.
 */
public interface ResultCallback<T> {

    void resolve(T result);
}
