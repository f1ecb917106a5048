package com.solletor;

/**
 * The listener SolleTorConnector hands the native network doctor for its detection results. The
 * native library calls it; nothing in the app implements or calls it, so it declares no method.
 */
public interface SolleTorDetectListener {
}
