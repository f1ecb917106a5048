/*
 * Supplies show_control's top_separate_style as the divider style, or null when there is no
 * show_control.
 */
package org.velreren.basecard.v3.builder.row;

import org.velreren.basecard.v3.layout.ShowControl;

/**
 * create row view model
 */

public class DividerTopBuilder extends DividerBuilder {

    @Override
    protected String getStyleKey(ShowControl show_control) {
        return show_control != null ? show_control.top_separate_style : null;
    }
}
