package org.teldetix.video.ivos.template.impl.holder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The views of template 32.
 */
public class Vm32ViewHolder extends TemplateViewHolder {
    public Vm32ViewHolder(@NonNull View view) {
        super(view);
    }
}
