package org.velreren.video.module.api.search;

import android.os.Bundle;

/**
 * Events of one voice recognition, as the recognizer reports them.
 */
public interface IVoiceAsrCallback {
    void onReadyForSpeech(Bundle params);

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    void onError(int error);

    void onResults(Bundle results);

    void onPartialResults(Bundle partialResults);

    void onEvent(int eventType, Bundle params);

    /** The intent the recognizer read from the speech (asked for with voiceRecognition's needIntent). */
    void onIntent(String intent);
}
