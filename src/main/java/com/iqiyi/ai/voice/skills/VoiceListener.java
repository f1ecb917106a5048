/*
 * Empty listener marker type used by the voice controller.
 */
package com.iqiyi.ai.voice.skills;

public interface VoiceListener extends IController.ControllerListener2 {
}
