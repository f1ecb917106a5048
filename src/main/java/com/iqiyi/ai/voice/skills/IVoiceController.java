/*
 * Voice controller contract with a VoiceListener plus a separate AsrListener slot, and session and
 * lifecycle calls such as createSession, start, process, sleep and destroy.
 */
package com.iqiyi.ai.voice.skills;

public interface IVoiceController extends IController<VoiceListener> {

    void setOnlyASR(Boolean bool);

    String getVersion();

    void setWakeupEnabled(Boolean bool);

    void destroy();

    void createSession(String id);

    void start();

    void process();

    void dropContext();

    void setAsrListener(AsrListener listener);

    AsrListener getAsrListener();

    void sleep();
}
