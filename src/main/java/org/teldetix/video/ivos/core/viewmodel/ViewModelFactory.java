package org.teldetix.video.ivos.core.viewmodel;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.core.data.ViewData;

/**
 * Makes the view model of a view data, or null when it makes none of that kind.
 */
public interface ViewModelFactory {

    IViewModel create(@NonNull IVOSContext ivosContext, @NonNull SectionData sectionData, @NonNull ViewData viewData);
}
