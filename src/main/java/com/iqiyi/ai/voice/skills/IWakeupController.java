/*
 * Controller contract for adding wake-up words and toggling wake-up, using the base listener type.
 */
package com.iqiyi.ai.voice.skills;

public interface IWakeupController extends IController<IController.ControllerListener2> {

    void addWakeupWord(String dict);

    void wakeup(boolean bool);

    void setWakeupEnabled(Boolean bool);
}
