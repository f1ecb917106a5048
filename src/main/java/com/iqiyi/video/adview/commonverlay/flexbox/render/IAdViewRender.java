/*
 * Contract for drawing one AdElement's data onto a given view; AdBaseViewRender applies the common
 * style attributes.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.render;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdElement;

public interface IAdViewRender<D extends AdElement, V extends View> {
    void render(@NonNull Context context,
                @NonNull D data,
                @NonNull V view);
}
