/*
 * Controller with TtsListener callbacks declaring two speak overloads, cancelSpeak, and a
 * synthesis call that writes to a caller-supplied OutputStream.
 */
package com.iqiyi.ai.voice.skills;

import java.io.OutputStream;

public interface ITtsController extends IController<TtsListener> {

    void speak(String text, TtsListener listener);

    void speak(String text, String tts, int speed, int volume, int pitch, TtsListener listener);

    void cancelSpeak();

    void synthesis(String text, String ttsCodec, int speed, int volume, int tonePitch,
               boolean authorization, OutputStream outputStream, TtsListener listener);
}
