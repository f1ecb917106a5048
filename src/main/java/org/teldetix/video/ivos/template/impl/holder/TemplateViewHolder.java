package org.teldetix.video.ivos.template.impl.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.ivos.core.viewholder.CoreViewHolder;
import org.teldetix.video.ivos.template.impl.view.TemplateButtonView;
import org.teldetix.video.ivos.template.impl.view.TemplateImageView;
import org.teldetix.video.ivos.template.impl.view.TemplateMetaView;

/**
 * The views of a template: its root, and its text, image and button views in the order of the
 * template's elements (the view holder factory makes them).
 */
public class TemplateViewHolder extends CoreViewHolder {

    private final List<TemplateMetaView> mMetaViews = new ArrayList<>();
    private final List<TemplateImageView> mImageViews = new ArrayList<>();
    private final List<TemplateButtonView> mButtonViews = new ArrayList<>();

    public TemplateViewHolder(@NonNull View view) {
        super(view);
    }

    public List<TemplateMetaView> getMetaViews() {
        return mMetaViews;
    }

    public List<TemplateImageView> getImageViews() {
        return mImageViews;
    }

    public List<TemplateButtonView> getButtonViews() {
        return mButtonViews;
    }

    /** Adds a child template's view to this template's root (once). */
    public void addChildView(View childView) {
        if (childView != null && childView.getParent() == null && mView instanceof ViewGroup) {
            ((ViewGroup) mView).addView(childView);
        }
    }
}
