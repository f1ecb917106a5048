package org.teldetix.video.ivos.template.impl.viewmodel;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.core.data.ViewData;
import org.teldetix.video.ivos.core.viewmodel.IViewModel;
import org.teldetix.video.ivos.core.viewmodel.ViewModelFactoryRegistry;
import org.teldetix.video.ivos.template.data.ui.TemplateData;

/**
 * The template engine's view models: a registered factory's first, else the template view model
 * of the template's UI type ("28" ... "40", "flexLayout", "flexItem"; any other the plain one).
 */
public class ViewModelFactory extends ViewModelFactoryRegistry {

    public static final String TYPE_FLEX_LAYOUT = "flexLayout";
    public static final String TYPE_FLEX_ITEM = "flexItem";

    @Override
    public IViewModel create(@NonNull IVOSContext ivosContext, @NonNull SectionData sectionData, @NonNull ViewData viewData) {
        IViewModel viewModel = super.create(ivosContext, sectionData, viewData);
        if (viewModel != null || !(viewData instanceof TemplateData)) {
            return viewModel;
        }
        String type = ((TemplateData) viewData).getUiType();
        if (type == null) {
            type = "";
        }
        switch (type) {
            case "28":
                return new TemplateVM28(ivosContext);
            case "29":
                return new TemplateVM29(ivosContext);
            case "30":
                return new TemplateVM30(ivosContext);
            case "31":
                return new TemplateVM31<>(ivosContext);
            case "32":
                return new TemplateVM32<>(ivosContext);
            case "36":
                return new TemplateVM36<>(ivosContext);
            case "40":
                return new TemplateVM40(ivosContext);
            case TYPE_FLEX_LAYOUT:
                return new TemplateVMFlexLayout(ivosContext);
            case TYPE_FLEX_ITEM:
                return new TemplateVMFlexItem(ivosContext);
            default:
                return new TemplateViewModel<>(ivosContext);
        }
    }
}
