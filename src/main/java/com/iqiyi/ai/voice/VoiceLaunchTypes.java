package com.iqiyi.ai.voice;

import com.iqiyi.ai.LaunchTypes;
import com.iqiyi.ai.voice.skills.IVoiceController;
import com.iqiyi.ai.voice.skills.IWakeupController;

/**
 * Instance a voice launch returns, giving access to its voice and wake-up controllers.
 */
public interface VoiceLaunchTypes extends LaunchTypes {

    /**
     * Service 层提供的 Voice Control
     */
    IVoiceController getVoiceController();

    /**
     * Service 层提供的 Wake-up Control
     */
    IWakeupController getWakeupController();
}
