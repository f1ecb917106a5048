package org.teldetix.video.ivos.template.impl.holder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The views of template 30.
 */
public class Vm30ViewHolder extends TemplateViewHolder {
    public Vm30ViewHolder(@NonNull View view) {
        super(view);
    }
}
