package org.velreren.basecore.widget.toast;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.basecore.widget.tips.LoadingDialog;

/**
 * A loading toast that holds the screen: the turning ring with its text, which a touch outside
 * does not close (only the back key, as its owner's key listener decides, or dismiss()).
 */
public class StrongLoadingToast extends LoadingDialog {

    public StrongLoadingToast(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }
}
