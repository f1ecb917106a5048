/*
 * Renders a button element by delegating to the MetaViewRender passed in, which handles sizing,
 * background and text styling. It then turns off the font's extra top and bottom padding, so the
 * text is not padded beyond its glyph bounds.
 */
package org.teldetix.video.ivos.template.render.impl;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivos.template.data.ui.element.ButtonData;
import org.teldetix.video.ivos.template.impl.view.TemplateButtonView;
import org.teldetix.video.ivos.template.render.IViewRender;

public class ButtonViewRender implements IViewRender<ButtonData, TemplateButtonView> {

    private MetaViewRender mMetaViewRender;

    public ButtonViewRender(MetaViewRender metaViewRender) {
        mMetaViewRender = metaViewRender;
    }

    @Override
    public void render(@NonNull IVOSContext ivosContext, @NonNull ISection<?, ?> section, @NonNull ButtonData viewData, @NonNull TemplateButtonView v) {
        mMetaViewRender.render(ivosContext, section, viewData, v);
        v.setIncludeFontPadding(false);
    }
}
