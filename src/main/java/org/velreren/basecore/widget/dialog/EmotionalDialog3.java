package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * The emotional alert (a picture above the message) with three buttons, one under the other.
 */
public class EmotionalDialog3 extends AbstractAlertDialog {

    public EmotionalDialog3(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AbstractAlertDialog.Builder<EmotionalDialog3> {

        public Builder(Activity activity) {
            super(activity, GeneralAlertDialog.AbstractBuilder.ORIENTATION_VERTICAL, true);
        }

        @Override
        GeneralAlertDialog createDialog(Activity activity, int theme) {
            return new EmotionalDialog3(activity, theme);
        }
    }
}
