/*
 * Holds an empty updateView body, taking the view as an explicit argument.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right;

public final class IRightPanelCommonViewDefaults {
    public static void $default$updateView(IRightPanelCommonView _this) {
    }
}
