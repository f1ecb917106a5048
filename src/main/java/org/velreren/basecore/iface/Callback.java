package org.velreren.basecore.iface;

/**
 * Told once of a result (null: there is none).
 */
public interface Callback<T> {
    void onCallback(T data);
}
