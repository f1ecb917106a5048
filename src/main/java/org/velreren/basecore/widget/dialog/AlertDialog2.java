package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * The standard alert with two buttons side by side.
 */
public class AlertDialog2 extends AbstractAlertDialog {

    public AlertDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog2> {

        public Builder(Activity activity) {
            super(activity, GeneralAlertDialog.AbstractBuilder.ORIENTATION_HORIZONTAL);
        }

        @Override
        GeneralAlertDialog createDialog(Activity activity, int theme) {
            return new AlertDialog2(activity, theme);
        }
    }
}
