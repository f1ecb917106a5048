package org.velreren.basecard.v3.style.viewrender;

import android.view.View;

import androidx.annotation.NonNull;

import org.velreren.basecard.v3.style.StyleSet;

/**
 * Applies a style set to a view of its kind, within the room its parent leaves
 * (parentPaddingWidth, parentPaddingHeight).
 */
public interface IViewRender<V extends View> {

    void render(@NonNull V view, @NonNull StyleSet styleSet, int parentPaddingWidth, int parentPaddingHeight);
}
