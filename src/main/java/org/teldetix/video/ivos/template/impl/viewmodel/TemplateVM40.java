/*
 * Uses the base template view model unchanged, fixed to the plain TemplateViewHolder type.
 */
package org.teldetix.video.ivos.template.impl.viewmodel;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.template.impl.holder.TemplateViewHolder;

public class TemplateVM40 extends TemplateViewModel<TemplateViewHolder> {
    public TemplateVM40(@NonNull IVOSContext context) {
        super(context);
    }
}
