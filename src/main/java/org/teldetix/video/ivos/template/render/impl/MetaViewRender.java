/*
 * Renders a text element. After the base layout and background it sets text, color, pixel text
 * size, bold, gravity, line limits, spacing and maximum sizes on the view.
 */
package org.teldetix.video.ivos.template.render.impl;

import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivos.template.data.ui.element.MetaData;
import org.teldetix.video.ivos.template.impl.view.TemplateMetaView;
import org.teldetix.video.ivos.template.render.BaseViewRender;

public class MetaViewRender extends BaseViewRender<MetaData, TemplateMetaView> {

    @Override
    public void render(@NonNull IVOSContext ivosContext, @NonNull ISection<?, ?> section, @NonNull MetaData viewData, @NonNull TemplateMetaView v) {
        super.render(ivosContext, section, viewData, v);
        v.setText(viewData.text());
        v.setTextColor(viewData.textColor());
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewData.textSize());
        // Only the exact string "bold" turns on fake bold; any other weight leaves the paint as it
        // is.
        if (TextUtils.equals(viewData.fontWeight(), "bold")) {
            v.getPaint().setFakeBoldText(true);
        }
        v.setGravity(viewData.gravity());
        if (viewData.maxLines() > 0) {
            v.setMaxLines(viewData.maxLines());
            // A limit of one also switches to single-line mode, so the text is kept on one line
            // instead of wrapping.
            if (viewData.maxLines() == 1) {
                v.setSingleLine();
            }
        }
        v.setLineSpacing(viewData.lineSpacing(), 1);
        // The ellipsis is set only together with a positive max width, so text wider than that
        // limit ends in an ellipsis.
        if (viewData.maxWidth() > 0) {
            v.setMaxWidth(viewData.maxWidth());
            v.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (viewData.maxHeight() > 0) {
            v.setMaxHeight(viewData.maxHeight());
        }
    }
}
