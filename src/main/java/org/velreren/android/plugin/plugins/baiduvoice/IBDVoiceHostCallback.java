package org.velreren.android.plugin.plugins.baiduvoice;

import android.os.Bundle;

import androidx.annotation.Keep;

/**
 * What the voice plugin's recognizer reports to the host: the recognition listener's events.
 */
@Keep
public interface IBDVoiceHostCallback {
    void onReadyForSpeech(Bundle bundle);

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    void onError(int error);

    void onResults(Bundle results);

    void onPartialResults(Bundle partialResults);

    void onEvent(int eventType, Bundle params);
}
