package org.teldetix.video.ivos.core.viewholder;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.core.data.ViewData;

/**
 * Makes the view holder of a view data, or null when it makes none of that kind.
 */
public interface ViewHolderFactory {

    CoreViewHolder create(@NonNull IVOSContext ivosContext, @NonNull SectionData sectionData, @NonNull ViewData viewData);
}
