/*
 * Empty listener marker type used by the TTS controller.
 */
package com.iqiyi.ai.voice.skills;

public interface TtsListener extends IController.ControllerListener2 {
}
