package org.teldetix.video.ivosbiz.impl;

import org.teldetix.video.ivos.core.event.IVOSEvent;

/**
 * The outside control of a {@link SimpleTemplateSection}: whether it may show and is in its show
 * time, the events it takes over, its show and hide, and the countdown speed (null: 1).
 */
public interface SectionCallback {

    boolean canShow(SimpleTemplateSection<?> section);

    boolean isInShowTime(SimpleTemplateSection<?> section, long progress, long duration);

    /** True: the event is handled here and the section does nothing more with it. */
    boolean handleEvent(SimpleTemplateSection<?> section, IVOSEvent event);

    void onShow(SimpleTemplateSection<?> section);

    void onHide(SimpleTemplateSection<?> section);

    Float getSpeed(SimpleTemplateSection<?> section);
}
