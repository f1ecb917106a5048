/*
 * Changes element data by view id before the base rendering runs. The button with id
 * template_vh31_button2 is marked highlighted and selected. The meta with id template_vh31_meta1
 * is made bold. Every other button and meta renders from its data unchanged.
 */
package org.teldetix.video.ivos.template.impl.viewmodel;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.R;
import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.template.data.ui.element.ButtonData;
import org.teldetix.video.ivos.template.data.ui.element.MetaData;
import org.teldetix.video.ivos.template.impl.holder.Vm31ViewHolder;
import org.teldetix.video.ivos.template.impl.view.TemplateButtonView;
import org.teldetix.video.ivos.template.impl.view.TemplateMetaView;

public class TemplateVM31<VH extends Vm31ViewHolder>
        extends TemplateViewModel<VH> {
    public TemplateVM31(@NonNull IVOSContext context) {
        super(context);
    }

    @Override
    protected void renderButton(@NonNull ButtonData data, @NonNull TemplateButtonView buttonView) {
        if (buttonView.getId() == R.id.template_vh31_button2) {
            // Flags are set on the passed data object before super runs, so the base renderer sees
            // them. No code here clears them afterwards.
            data.setHighlighted(true);
            data.setSelected(true);
        }

        super.renderButton(data, buttonView);
    }

    @Override
    protected void renderMeta(@NonNull MetaData data, @NonNull TemplateMetaView metaView) {
        if (metaView.getId() == R.id.template_vh31_meta1) {
            // Set before super.renderMeta so the base meta rendering applies the bold flag.
            data.setBold(true);
        }

        super.renderMeta(data, metaView);
    }
}
