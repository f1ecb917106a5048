package org.velreren.video.nativelib.state;

/**
 * Told once the library manager has finished its initialization.
 */
public interface IInitObservable {
    void onInitialized();
}
