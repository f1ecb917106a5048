package org.teldetix.video.ivos.template.impl.holder;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;

/**
 * A flex layout template: its root is a FlexboxLayout holding its elements and child templates.
 */
public class FlexLayoutViewHolder extends TemplateViewHolder {
    public FlexLayoutViewHolder(@NonNull FlexboxLayout view) {
        super(view);
    }
}
