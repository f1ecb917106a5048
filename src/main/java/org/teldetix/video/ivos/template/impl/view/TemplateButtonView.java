package org.teldetix.video.ivos.template.impl.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * A template's button: a text view of its own type, as renderButton takes it.
 */
public class TemplateButtonView extends TemplateMetaView {
    public TemplateButtonView(Context context) {
        super(context);
    }

    public TemplateButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
