package org.teldetix.video.ivos.core.section;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.ViewModelRoot;
import org.teldetix.video.ivos.core.data.SectionData;

/**
 * The registered section factories, asked in their order: the first section made is the one.
 */
public class SectionFactoryRegistry implements SectionFactory {

    private final List<SectionFactory> mFactories = new ArrayList<>();

    public void register(List<SectionFactory> factories) {
        if (factories != null) {
            mFactories.addAll(factories);
        }
    }

    @Override
    public ISection create(@NonNull IVOSContext ivosContext, @NonNull SectionData sectionData,
                           @NonNull ViewModelRoot viewModelRoot) {
        for (SectionFactory factory : mFactories) {
            ISection section = factory.create(ivosContext, sectionData, viewModelRoot);
            if (section != null) {
                return section;
            }
        }
        return null;
    }
}
