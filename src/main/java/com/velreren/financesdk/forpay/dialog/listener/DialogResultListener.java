/*
 * Callback receiving an integer result type along with a DialogFragment.
 */
package com.velreren.financesdk.forpay.dialog.listener;

import androidx.fragment.app.DialogFragment;

public interface DialogResultListener {
    void onDialogResult(int resultType, DialogFragment dismissDialog);
}
