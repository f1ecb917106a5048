package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the standard alert dialogs (one, two or three buttons; emotional ones with a picture).
 */
public class AbstractAlertDialog extends GeneralAlertDialog {

    public AbstractAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder<T extends AbstractAlertDialog> extends GeneralAlertDialog.AbstractBuilder<T, Builder<T>> {

        public Builder(Activity activity) {
            super(activity);
        }

        public Builder(Activity activity, int orientation) {
            super(activity, orientation);
        }

        public Builder(Activity activity, int orientation, boolean isEmotion) {
            super(activity, orientation, isEmotion);
        }
    }
}
