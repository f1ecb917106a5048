/*
 * Controller holding one listener whose type comes from its generic parameter; ControllerListener2
 * is the empty base that every listener type must extend.
 */
package com.iqiyi.ai.voice.skills;

public interface IController<L extends IController.ControllerListener2> {

    void setListener(L listener);

    L getListener();

    interface ControllerListener2 {
    }
}
