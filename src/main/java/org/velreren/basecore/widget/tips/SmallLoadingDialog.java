package org.velreren.basecore.widget.tips;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The loading tip without a text, shown while something starts.
 */
public class SmallLoadingDialog extends LoadingDialog {
    public SmallLoadingDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
