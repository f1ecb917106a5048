package org.teldetix.video.ivos.template.impl.holder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The views of template 29.
 */
public class Vm29ViewHolder extends TemplateViewHolder {
    public Vm29ViewHolder(@NonNull View view) {
        super(view);
    }
}
