/*
 * Applies the layout and decoration shared by template elements to an Android view. render sets
 * positive minimum sizes first. setLayout then sizes the view, setFlexAttrs copies flex settings
 * when the parent uses FlexboxLayout params, and setBackground draws borders, fills and corners.
 * Subclasses call super.render before styling their own content.
 */
package org.teldetix.video.ivos.template.render;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivos.template.data.ui.element.BaseElement;
import org.teldetix.video.ivos.template.utils.BackgroundUtils;

public class BaseViewRender<D extends BaseElement, V extends View> implements IViewRender<D, V> {

    @Override
    public void render(@NonNull IVOSContext ivosContext, @NonNull ISection<?, ?> section, @NonNull D viewData, @NonNull V v) {
        // Only positive minimums are applied, so zero or a negative value leaves the view's
        // current minimum as it is.
        if (viewData.minWidth() > 0) {
            v.setMinimumWidth(viewData.minWidth());
        }
        if (viewData.minHeight() > 0) {
            v.setMinimumHeight(viewData.minHeight());
        }
        setLayout(viewData, v);
        setFlexAttrs(ivosContext, viewData, v);
        setBackground(ivosContext, viewData, v);
    }

    /**
     * Runs after setLayout, so it sees the params setLayout assigned; a view that had no params
     * gets plain MarginLayoutParams there and is skipped here. Setting the params again makes the
     * view request a new layout.
     */
    private void setFlexAttrs(@NonNull IVOSContext ivosContext, @NonNull D viewData, @NonNull V v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof FlexboxLayout.LayoutParams) {
            FlexboxLayout.LayoutParams fp = (FlexboxLayout.LayoutParams) layoutParams;
            fp.setFlexGrow(viewData.flexGrow());
            fp.setFlexShrink(viewData.flexShrink());
            fp.setAlignSelf(viewData.alignSelf());
            v.setLayoutParams(fp);
        }
    }

    protected void setBackground(IVOSContext ivosContext, D viewData, V v) {
        int borderWidth = viewData.borderWidth();
        int borderColor = viewData.borderColor();
        String[] backgroundColors = viewData.backgroundColors();
        String[] cornerRadii = viewData.cornerRadii();
        String backgroundImgUrl = viewData.backgroundImage();
        BackgroundUtils.apply(v, borderWidth, borderColor, backgroundColors, cornerRadii,
                viewData.tintColor(), backgroundImgUrl);
    }

    protected void setLayout(D viewData, V v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // A view not yet attached has no params, and this zero-size fallback means an auto-sized
        // view without params ends up hidden by the check below.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(0, 0);
        }
        if (!viewData.isAutoSize()) {
            layoutParams.width = viewData.width();
            layoutParams.height = viewData.height();
        }
        // Zero by zero means "don't show": width 0 and height 0 hide the view and skip the
        // margins, the padding and setLayoutParams.
        if (layoutParams.width == 0 && layoutParams.height == 0) {
            v.setVisibility(View.GONE);
            return;
        }
        if (!viewData.isMarginIgnored()) {
            // The cast requires MarginLayoutParams or a subclass such as
            // FlexboxLayout.LayoutParams.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
            mlp.topMargin = viewData.topMargin();
            mlp.rightMargin = viewData.rightMargin();
            mlp.bottomMargin = viewData.bottomMargin();
            mlp.leftMargin = viewData.leftMargin();
        }
        v.setPadding(viewData.paddingLeft(), viewData.paddingTop(),
                viewData.paddingRight(), viewData.paddingBottom());
        v.setLayoutParams(layoutParams);
    }
}
