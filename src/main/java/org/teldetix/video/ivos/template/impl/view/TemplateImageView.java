/*
 * Image view used for template image elements; it adds no behavior to its base drawee view and
 * only forwards each constructor. It can therefore be built in code, with or without a prepared
 * hierarchy, or inflated from XML with attributes and style resources.
 */
package org.teldetix.video.ivos.template.impl.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import org.velreren.basecore.widget.QiyiDraweeView;

public class TemplateImageView extends QiyiDraweeView {

    public TemplateImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public TemplateImageView(Context context) {
        super(context);
    }

    public TemplateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TemplateImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
