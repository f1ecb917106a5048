package org.velreren.basecore.ipc;

/**
 * The reads of the main process's default settings file that SharedPreferencesFactoryCable sends
 * over Cable.
 */
public interface ISharedPreferencesCable {
    String get(String key, String defaultValue);

    int get(String key, int defaultValue);

    boolean get(String key, boolean defaultValue);
}
