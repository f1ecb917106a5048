/*
 * Changes element data by view id before the base rendering runs. The buttons with ids
 * template_vh32_button2 and template_vh32_button3 are both marked highlighted and selected. The
 * meta with id template_vh32_meta1 is made bold. All other buttons and metas pass to the base
 * renderer unchanged.
 */
package org.teldetix.video.ivos.template.impl.viewmodel;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.R;
import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.template.data.ui.element.ButtonData;
import org.teldetix.video.ivos.template.data.ui.element.MetaData;
import org.teldetix.video.ivos.template.impl.holder.Vm32ViewHolder;
import org.teldetix.video.ivos.template.impl.view.TemplateButtonView;
import org.teldetix.video.ivos.template.impl.view.TemplateMetaView;

public class TemplateVM32<VH extends Vm32ViewHolder>
        extends TemplateViewModel<VH> {
    public TemplateVM32(@NonNull IVOSContext context) {
        super(context);
    }

    @Override
    protected void renderButton(@NonNull ButtonData data, @NonNull TemplateButtonView buttonView) {
        if (buttonView.getId() == R.id.template_vh32_button2
                || buttonView.getId() == R.id.template_vh32_button3) {
            // Flags are written on the passed data object itself, before super, so the base render
            // sees them; nothing here resets them.
            data.setHighlighted(true);
            data.setSelected(true);
        }

        super.renderButton(data, buttonView);
    }

    @Override
    protected void renderMeta(@NonNull MetaData data, @NonNull TemplateMetaView metaView) {
        if (metaView.getId() == R.id.template_vh32_meta1) {
            // Set before super.renderMeta so the base meta rendering applies the bold flag.
            data.setBold(true);
        }

        super.renderMeta(data, metaView);
    }
}
