package org.velreren.android.pingback.params;

/**
 * A global parameter whose value is read each time a pingback is sent.
 */
public interface StringParamGetter {
    String getParam();
}
