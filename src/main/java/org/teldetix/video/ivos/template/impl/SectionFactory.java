package org.teldetix.video.ivos.template.impl;

import org.teldetix.video.ivos.core.section.SectionFactoryRegistry;

/**
 * The template engine's section factories: those its config registers (each places its sections
 * in its own container).
 */
public class SectionFactory extends SectionFactoryRegistry {
}
