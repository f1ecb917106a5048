package org.velreren.android.plugin.plugins.reader;

/**
 * Answers of the reader plugin to the host's asynchronous questions: the recent reading records
 * (the plugin's "result" text) and whether the preset books were already put in.
 */
public interface ReaderCallback {
    void callbackFromReader(String result);

    void callbackPreset(boolean isAlreadyPreset);
}
