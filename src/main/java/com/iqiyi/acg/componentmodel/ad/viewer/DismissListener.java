/*
 * Single callback that AdViewer.setDismissListener registers for dismissal.
 */
package com.iqiyi.acg.componentmodel.ad.viewer;

public interface DismissListener {
    void dismiss();
}
