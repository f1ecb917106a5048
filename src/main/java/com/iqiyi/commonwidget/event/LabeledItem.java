/*
 * Adds an optional label to a text holder; getLabel returns null when the constructor received
 * null.
 */
package com.iqiyi.commonwidget.event;

import androidx.annotation.Nullable;

public class LabeledItem extends StringHolder {
    private String label;

    public LabeledItem(@Nullable String label, String text) {
        super(text);
        this.label = label;
    }

    @Nullable
    public String getLabel() {
        return label;
    }
}
