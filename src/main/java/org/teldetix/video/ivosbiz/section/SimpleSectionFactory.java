package org.teldetix.video.ivosbiz.section;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.ViewModelRoot;
import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivos.core.section.SectionConfig;
import org.teldetix.video.ivos.core.section.SectionFactory;
import org.teldetix.video.ivosbiz.AnchorViewGetter;
import org.teldetix.video.ivosbiz.impl.SimpleTemplateSection;

/**
 * Makes the simple template section (the one that takes the client's player events) of a section data, placed in the anchor view that the provider gives
 * for the data's type. No anchor view yet: no section.
 */
public class SimpleSectionFactory implements SectionFactory {

    /** Gives the anchor view getter of a section type. */
    public interface AnchorViewGetterProvider {
        AnchorViewGetter getAnchorViewGetter(String sectionType);
    }

    private final AnchorViewGetterProvider mProvider;

    public SimpleSectionFactory(AnchorViewGetterProvider provider) {
        mProvider = provider;
    }

    @Override
    public ISection create(@NonNull IVOSContext ivosContext, @NonNull SectionData sectionData,
                           @NonNull ViewModelRoot viewModelRoot) {
        AnchorViewGetter getter = mProvider.getAnchorViewGetter(sectionData.getType());
        ViewGroup container = getter != null ? getter.getAnchorView() : null;
        if (container == null) {
            return null;
        }
        return new SimpleTemplateSection(ivosContext, viewModelRoot, new SectionConfig(container));
    }
}
