/*
 * Runnable that carries one value of type T, set at construction and read back through getData.
 */
package com.iqiyi.sdk.cloud.upload.service.thread;

public class DataRunnable<T> implements Runnable {

    private T data;

    public DataRunnable(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    @Override
    public void run() {

    }
}
