package com.velreren.qyreact.view.textinput;

import android.content.Context;

import com.facebook.react.views.textinput.ReactEditText;

/**
 * Adds nothing to ReactEditText. It only gives it a distinct subclass type.
 */
public class QYReactEditText extends ReactEditText {

    /**
     * Instantiates a new react edit text.
     *
     * @param context the context
     */
    public QYReactEditText(Context context) {
        super(context);
    }

}
