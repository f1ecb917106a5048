package org.teldetix.video.ivos.template.impl.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;

import org.teldetix.video.ivos.R;
import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.core.data.ViewData;
import org.teldetix.video.ivos.core.viewholder.CoreViewHolder;
import org.teldetix.video.ivos.core.viewholder.ViewHolderFactoryRegistry;
import org.teldetix.video.ivos.template.data.ui.TemplateData;
import org.teldetix.video.ivos.template.impl.holder.FlexLayoutViewHolder;
import org.teldetix.video.ivos.template.impl.holder.TemplateViewHolder;
import org.teldetix.video.ivos.template.impl.holder.Vm28ViewHolder;
import org.teldetix.video.ivos.template.impl.holder.Vm29ViewHolder;
import org.teldetix.video.ivos.template.impl.holder.Vm30ViewHolder;
import org.teldetix.video.ivos.template.impl.holder.Vm31ViewHolder;
import org.teldetix.video.ivos.template.impl.holder.Vm32ViewHolder;
import org.teldetix.video.ivos.template.impl.view.TemplateButtonView;
import org.teldetix.video.ivos.template.impl.view.TemplateImageView;
import org.teldetix.video.ivos.template.impl.view.TemplateMetaView;
import org.teldetix.video.ivos.template.impl.viewmodel.ViewModelFactory;

/**
 * The template engine's view holders: a registered factory's first, else the template's views
 * made from its data: a root (a FlexboxLayout for a flex layout, else a RelativeLayout that places
 * child templates by their corners) holding one image view per image, one text view per meta and
 * one button per button, in a column. The elements that a template's view model singles out carry
 * their ids (template 31's first meta and second button, 32's first meta and second and third
 * buttons, 36's first image).
 */
public class ViewHolderFactory extends ViewHolderFactoryRegistry {

    @Override
    public CoreViewHolder create(@NonNull IVOSContext ivosContext, @NonNull SectionData sectionData, @NonNull ViewData viewData) {
        CoreViewHolder holder = super.create(ivosContext, sectionData, viewData);
        if (holder != null || !(viewData instanceof TemplateData)) {
            return holder;
        }
        TemplateData data = (TemplateData) viewData;
        Context context = ivosContext.getContext();
        String type = data.getUiType() == null ? "" : data.getUiType();

        ViewGroup root;
        ViewGroup elements;
        if (ViewModelFactory.TYPE_FLEX_LAYOUT.equals(type)) {
            root = new FlexboxLayout(context);
            elements = root;
        } else {
            root = new RelativeLayout(context);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            root.addView(column, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            elements = column;
        }

        TemplateViewHolder templateHolder;
        switch (type) {
            case "28":
                templateHolder = new Vm28ViewHolder(root, elements);
                break;
            case "29":
                templateHolder = new Vm29ViewHolder(root);
                break;
            case "30":
                templateHolder = new Vm30ViewHolder(root);
                break;
            case "31":
                templateHolder = new Vm31ViewHolder(root);
                break;
            case "32":
                templateHolder = new Vm32ViewHolder(root);
                break;
            case ViewModelFactory.TYPE_FLEX_LAYOUT:
                templateHolder = new FlexLayoutViewHolder((FlexboxLayout) root);
                break;
            default:
                templateHolder = new TemplateViewHolder(root);
                break;
        }

        for (int i = 0; i < data.getImages().size(); i++) {
            TemplateImageView imageView = new TemplateImageView(context);
            if ("36".equals(type) && i == 0) {
                imageView.setId(R.id.template_vh36_image1);
            }
            addElement(elements, imageView);
            templateHolder.getImageViews().add(imageView);
        }
        for (int i = 0; i < data.getMetas().size(); i++) {
            TemplateMetaView metaView = new TemplateMetaView(context, null);
            if (i == 0 && "31".equals(type)) {
                metaView.setId(R.id.template_vh31_meta1);
            } else if (i == 0 && "32".equals(type)) {
                metaView.setId(R.id.template_vh32_meta1);
            }
            addElement(elements, metaView);
            templateHolder.getMetaViews().add(metaView);
        }
        for (int i = 0; i < data.getButtons().size(); i++) {
            TemplateButtonView buttonView = new TemplateButtonView(context, null);
            if (i == 1 && "31".equals(type)) {
                buttonView.setId(R.id.template_vh31_button2);
            } else if (i == 1 && "32".equals(type)) {
                buttonView.setId(R.id.template_vh32_button2);
            } else if (i == 2 && "32".equals(type)) {
                buttonView.setId(R.id.template_vh32_button3);
            }
            addElement(elements, buttonView);
            templateHolder.getButtonViews().add(buttonView);
        }
        return templateHolder;
    }

    private static void addElement(ViewGroup elements, View view) {
        elements.addView(view, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
