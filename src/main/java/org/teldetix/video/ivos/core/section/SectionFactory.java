package org.teldetix.video.ivos.core.section;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.ViewModelRoot;
import org.teldetix.video.ivos.core.data.SectionData;

/**
 * Makes the section of a section data, or null when it makes none of that kind.
 */
public interface SectionFactory {

    ISection create(@NonNull IVOSContext ivosContext, @NonNull SectionData sectionData,
                    @NonNull ViewModelRoot viewModelRoot);
}
