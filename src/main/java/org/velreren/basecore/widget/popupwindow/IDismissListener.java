package org.velreren.basecore.widget.popupwindow;

/**
 * Told when a popup is gone.
 */
public interface IDismissListener {
    void onDismiss();
}
