/*
 * Empty listener marker type held in the voice controller's ASR listener slot.
 */
package com.iqiyi.ai.voice.skills;

public interface AsrListener extends IController.ControllerListener2 {
}
