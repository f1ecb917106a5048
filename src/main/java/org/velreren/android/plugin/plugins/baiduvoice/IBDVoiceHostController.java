package org.velreren.android.plugin.plugins.baiduvoice;

import androidx.annotation.Keep;

/**
 * The voice plugin's recognizer, as the host drives it (the plugin sets its implementation on
 * BDVoiceHostController).
 */
@Keep
public interface IBDVoiceHostController {
    void startListening();

    void stopListening();

    void cancelRecognition();

    void releaseRecognizer();
}
