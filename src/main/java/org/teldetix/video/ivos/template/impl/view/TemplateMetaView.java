/*
 * Text view for template meta elements that cuts overflowing text with a trailing ellipsis when it
 * is created with attributes.
 */
package org.teldetix.video.ivos.template.impl.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TemplateMetaView extends AppCompatTextView {
    public TemplateMetaView(Context context) {
        super(context);
    }

    /**
     * Runs after the superclass constructor has applied the XML attributes, so END truncation
     * replaces any ellipsize value set in layout XML.
     */
    protected void init() {
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public TemplateMetaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TemplateMetaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }
}
