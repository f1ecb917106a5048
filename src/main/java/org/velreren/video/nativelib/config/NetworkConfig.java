package org.velreren.video.nativelib.config;

/**
 * The request for the library list: its address (none by default: the list's server is a setting
 * of the app that starts the manager), and whether it goes out at start or after a delay.
 */
public class NetworkConfig {
    public String requestUrl;
    public boolean reqDataInit = true;
    public long reqDataDelayTime = 0L;
}
