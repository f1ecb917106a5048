package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * The emotional alert (a picture above the message) with two buttons side by side.
 */
public class EmotionalDialog2 extends AbstractAlertDialog {

    public EmotionalDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AbstractAlertDialog.Builder<EmotionalDialog2> {

        public Builder(Activity activity) {
            super(activity, GeneralAlertDialog.AbstractBuilder.ORIENTATION_HORIZONTAL, true);
        }

        @Override
        GeneralAlertDialog createDialog(Activity activity, int theme) {
            return new EmotionalDialog2(activity, theme);
        }
    }
}
