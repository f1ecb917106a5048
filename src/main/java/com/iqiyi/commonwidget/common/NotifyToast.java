package com.iqiyi.commonwidget.common;

import androidx.fragment.app.FragmentActivity;

/**
 * A notice at the top of the screen (AcgTopToastDialog), queued behind one that is showing.
 */
public class NotifyToast {
    private final AcgTopToastDialog mDialog;

    private NotifyToast(AcgTopToastDialog dialog) {
        mDialog = dialog;
    }

    public static NotifyToast make(FragmentActivity activity, String message) {
        return new NotifyToast(AcgTopToastDialog.create(activity, message));
    }

    public void show() {
        mDialog.display();
    }
}
