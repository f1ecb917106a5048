/*
 * Registers the stock React Native text input manager under the JavaScript view name
 * "QYAndroidTextInput"; only getName is overridden, so all other behaviour comes from
 * ReactTextInputManager.
 */
package com.velreren.qyreact.view.textinput;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.views.textinput.ReactTextInputManager;

/**
 * Manages instances of ReactEditText.
 */
@ReactModule(name = QYReactTextInputManager.REACT_CLASS)
public class QYReactTextInputManager extends ReactTextInputManager {

    /**
     * The constant REACT_CLASS.
     */
    protected static final String REACT_CLASS = "QYAndroidTextInput";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
