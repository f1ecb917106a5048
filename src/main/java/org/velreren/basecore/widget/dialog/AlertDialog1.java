package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * The standard alert with one button.
 */
public class AlertDialog1 extends AbstractAlertDialog {

    public AlertDialog1(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog1> {

        public Builder(Activity activity) {
            super(activity, GeneralAlertDialog.AbstractBuilder.ORIENTATION_HORIZONTAL);
        }

        @Override
        GeneralAlertDialog createDialog(Activity activity, int theme) {
            return new AlertDialog1(activity, theme);
        }
    }
}
