package org.teldetix.video.ivos.core;

import org.teldetix.video.ivos.core.section.SectionFactory;
import org.teldetix.video.ivos.core.viewholder.ViewHolderFactory;
import org.teldetix.video.ivos.core.viewmodel.ViewModelFactory;

/**
 * Gives the factories that build a section, its view models and their view holders (an engine).
 */
public interface FactoryProvider {

    SectionFactory getSectionFactory();

    ViewHolderFactory getViewHolderFactory();

    ViewModelFactory getViewModelFactory();
}
