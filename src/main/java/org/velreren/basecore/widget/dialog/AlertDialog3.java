package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * The standard alert with three buttons, one under the other.
 */
public class AlertDialog3 extends AbstractAlertDialog {

    public AlertDialog3(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog3> {

        public Builder(Activity activity) {
            super(activity, GeneralAlertDialog.AbstractBuilder.ORIENTATION_VERTICAL);
        }

        @Override
        GeneralAlertDialog createDialog(Activity activity, int theme) {
            return new AlertDialog3(activity, theme);
        }
    }
}
