package org.teldetix.video.ivos.template.impl.holder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The views of template 31.
 */
public class Vm31ViewHolder extends TemplateViewHolder {
    public Vm31ViewHolder(@NonNull View view) {
        super(view);
    }
}
