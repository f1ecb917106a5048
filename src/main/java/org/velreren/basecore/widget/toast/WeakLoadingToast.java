package org.velreren.basecore.widget.toast;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.basecore.widget.tips.SmallLoadingDialog;

/**
 * A small loading toast that does not hold the screen: a touch outside or the back key closes it.
 */
public class WeakLoadingToast extends SmallLoadingDialog {

    public WeakLoadingToast(@NonNull Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
