package com.iqiyi.ai.voice;

import com.iqiyi.ai.QYAiServiceLauncher;

/**
 * Launcher type fixed to voice parameters and a voice instance as the result.
 */
public abstract class QYVoiceServiceLauncher extends QYAiServiceLauncher<VoiceLaunchTypes,
        VoiceLaunchParams> {

}
