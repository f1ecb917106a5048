/*
 * Applies an AdElement's shared styling to a view. It sets minimum sizes, then size, margins and
 * padding, then flex grow, shrink and basis when the view holds FlexboxLayout params, and finally
 * the gradient, image and corner background.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.video.adview.flexbox.engine.util.AdStyleUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdElement;

public class AdBaseViewRender<D extends AdElement, V extends View> implements IAdViewRender<D, V> {

    private void setBackground(Context context, D data, V view) {
        int gradientType = data.getGradientType();
        int gradientAngle = data.getGradientAngle();
        String[] gradientColors = data.getGradientColors();
        String[] gradientPositions = data.getGradientPositions();
        String imageUrl = data.getImageUrl();
        int cornerRadius = data.getCornerRadius();
        String borderColor = "";
        AdStyleUtils.applyBackground(view, gradientType, gradientAngle, gradientColors, gradientPositions,
                cornerRadius, imageUrl, borderColor);
    }

    /**
     * Acts only when the view's params are FlexboxLayout.LayoutParams. The element's grow, shrink
     * and basis-percent values are written into them and set back on the view so the change takes
     * effect.
     */
    private void setFlexAttrs(Context context, D adElement, V videoVm) {
        ViewGroup.LayoutParams layoutParams = videoVm.getLayoutParams();
        if (layoutParams instanceof FlexboxLayout.LayoutParams) {
            FlexboxLayout.LayoutParams flexLayoutParams = (FlexboxLayout.LayoutParams) layoutParams;
            flexLayoutParams.b(adElement.getFlexGrow());
            flexLayoutParams.c(adElement.getFlexShrink());
            flexLayoutParams.a(adElement.getFlexBasisPercent());
            videoVm.setLayoutParams(flexLayoutParams);
        }
    }

    private void setLayout(D data, V view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view with no params gets FlexboxLayout params sized 0 by 0. A wrap-content element on
        // such a view therefore stays at 0 by 0 and is hidden below.
        if (layoutParams == null) {
            layoutParams = new FlexboxLayout.LayoutParams(0, 0);
        }

        if (!data.isWrapContent()) {
            layoutParams.width = data.getWidth();
            layoutParams.height = data.getHeight();
        }
        // A zero-by-zero size skips margins, padding and setting params, so setFlexAttrs then sees
        // the params the view had before.
        if (layoutParams.width == 0 && layoutParams.height == 0) {
            view.setVisibility(View.GONE);
            return;
        }

        // Margins are written only when auto margin is off; otherwise the existing margins are
        // kept.
        if (!data.isAutoMargin()) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = data.getTopMargin();
            marginLayoutParams.rightMargin = data.getRightMargin();
            marginLayoutParams.bottomMargin = data.getBottomMargin();
            marginLayoutParams.leftMargin = data.getLeftMargin();
        }
        view.setPadding(data.getPaddingLeft(), data.getPaddingTop(), data.getPaddingRight(), data.getPaddingBottom());
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void render(@NonNull Context context,
                             @NonNull D data,
                             @NonNull V view) {
        if (data.getMinWidth() > 0) {
            view.setMinimumWidth(data.getMinWidth());
        }
        if (data.getMinHeight() > 0) {
            view.setMinimumHeight(data.getMinHeight());
        }

        // setLayout runs before setFlexAttrs because it may attach the flex params that
        // setFlexAttrs reads.
        setLayout(data, view);
        setFlexAttrs(context, data, view);
        setBackground(context, data, view);
    }
}
