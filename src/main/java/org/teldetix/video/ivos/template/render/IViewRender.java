/*
 * Contract for binding one parsed template element of type D onto a view of type V, given the
 * context and the section the element belongs to.
 */
package org.teldetix.video.ivos.template.render;

import android.view.View;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivos.template.data.ui.element.BaseElement;

public interface IViewRender<D extends BaseElement, V extends View> {

    void render(@NonNull IVOSContext ivosContext, @NonNull ISection<?, ?> section, @NonNull D viewData, @NonNull V v);
}
