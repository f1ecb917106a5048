package org.velreren.video.module.icommunication;

/**
 * Answer of a module to sendDataToModule. onFail is optional for the caller.
 */
public abstract class Callback<V> {

    public abstract void onSuccess(V result);

    public void onFail(Object error) {
    }
}
