package org.teldetix.video.ivos.core.viewholder;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.core.data.ViewData;

/**
 * The registered view holder factories, asked in their order: the first view holder made is the one.
 */
public class ViewHolderFactoryRegistry implements ViewHolderFactory {

    private final List<ViewHolderFactory> mFactories = new ArrayList<>();

    public void register(List<ViewHolderFactory> factories) {
        if (factories != null) {
            mFactories.addAll(factories);
        }
    }

    @Override
    public CoreViewHolder create(@NonNull IVOSContext ivosContext, @NonNull SectionData sectionData, @NonNull ViewData viewData) {
        for (ViewHolderFactory factory : mFactories) {
            CoreViewHolder holder = factory.create(ivosContext, sectionData, viewData);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }
}
