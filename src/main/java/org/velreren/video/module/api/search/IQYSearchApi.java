package org.velreren.video.module.api.search;

import android.app.Activity;

/**
 * API of the "search" module: voice search.
 */
public interface IQYSearchApi {
    void voiceRecognition(Activity activity, IVoiceAsrCallback callback, boolean needIntent);

    void stopListening();

    void releaseRecognizer();
}
