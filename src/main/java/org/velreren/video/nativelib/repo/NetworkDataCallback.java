package org.velreren.video.nativelib.repo;

import java.util.Map;

import org.velreren.video.nativelib.model.LibraryOwner;

/**
 * Told when the library list from the network has been merged; error is null on success.
 */
public interface NetworkDataCallback {
    void onNetworkListReady(Map<String, LibraryOwner> libs, Throwable error);
}
