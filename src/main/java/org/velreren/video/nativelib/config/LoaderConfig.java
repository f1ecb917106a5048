package org.velreren.video.nativelib.config;

/**
 * How libraries are loaded: whether a library that this process already loaded is loaded again.
 */
public class LoaderConfig {
    public boolean reloadLoaded = false;
}
