package org.teldetix.video.ivos.core.viewmodel;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.core.data.ViewData;

/**
 * The registered view model factories, asked in their order: the first view model made is the one.
 */
public class ViewModelFactoryRegistry implements ViewModelFactory {

    private final List<ViewModelFactory> mFactories = new ArrayList<>();

    public void register(List<ViewModelFactory> factories) {
        if (factories != null) {
            mFactories.addAll(factories);
        }
    }

    @Override
    public IViewModel create(@NonNull IVOSContext ivosContext, @NonNull SectionData sectionData, @NonNull ViewData viewData) {
        for (ViewModelFactory factory : mFactories) {
            IViewModel viewModel = factory.create(ivosContext, sectionData, viewData);
            if (viewModel != null) {
                return viewModel;
            }
        }
        return null;
    }
}
