package org.teldetix.video.ivos.template.event.impl;

import org.teldetix.video.ivos.template.event.ClickEvent;

/**
 * The click event of a template view model.
 */
public class TemplateEventImpl extends ClickEvent {
}
