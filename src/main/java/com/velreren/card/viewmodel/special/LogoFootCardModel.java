/*
 * Builds a footer card that shows only a logo image. createView and getModelType both branch on
 * QYProperties.isClientPad(), so the pad and phone clients get separate views and model types.
 * Both views are built in code rather than inflated from a layout. The image is fixed when the
 * view is created, so nothing is bound later and the ViewHolder keeps no child views.
 */
package com.velreren.card.viewmodel.special;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.ModelHelper;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import com.velreren.baselib.utils.device.LocaleUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Logo card
 */
public class LogoFootCardModel extends AbstractCardHeader<LogoFootCardModel.ViewHolder> {

    /**
     * Passes null statistics and a null top banner to the base class, so the card holder is the
     * only data given.
     */
    public LogoFootCardModel(CardModelHolder mCardMessage) {
        super(null, null, mCardMessage);
    }

    @Override
    public int getModelType() {
        // Pad clients report the inherited pad model type instead of the fixed phone value, which
        // matches the pad-only view that createView builds.
        if (QYProperties.isClientPad()) {
            return getPadModeType();
        }
        return 58;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceFinder) {
        if (QYProperties.isClientPad()) {
            return createPadView(parent, resourceFinder);
        } else {
            return createPhoneView(parent, resourceFinder);
        }
    }

    private View createPhoneView(ViewGroup parent, ResourcesToolForPlugin resourceFinder) {
        QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(parent.getContext());
        // The country codes TW and HK select the alternate logo drawable. Every other country,
        // including an empty value, gets the default logo.
        if (LocaleUtils.getCountry(QyContext.sAppContext).equals("TW")
                || LocaleUtils.getCountry(QyContext.sAppContext).equals("HK")) {
            qiyiDraweeView.setImageResource(resourceFinder.getResourceIdForDrawable("qiyi_banner_logo_tw"));
        } else {
            qiyiDraweeView.setImageResource(resourceFinder.getResourceIdForDrawable("qiyi_banner_logo"));
        }
        qiyiDraweeView.setAspectRatio(3.7533333f);
        ViewGroup.LayoutParams layoutParams = qiyiDraweeView.getLayoutParams();
        // A view created a moment ago has no layout params yet, so this branch normally runs.
        // AbsListView.LayoutParams are the type a list view expects from its item views.
        if (layoutParams == null) {
            qiyiDraweeView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            qiyiDraweeView.requestLayout();
        }
        return qiyiDraweeView;
    }

    private View createPadView(ViewGroup parent, ResourcesToolForPlugin resourceFinder) {
        DisplayMetrics dm = parent.getResources().getDisplayMetrics();
        // The width is the full screen width in pixels, not the parent's width, so the logo row
        // spans the display even inside a narrower parent.
        float radio = (float) dm.widthPixels;
        int height = ModelHelper.parse(80);
        final ImageView imageView = new ImageView(parent.getContext());
        // CENTER_INSIDE keeps the logo's proportions, shrinks it only when it is larger than the
        // view, and centres it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Unlike the phone view, this makes no country check, so pad shows the default logo in
        // every locale.
        imageView.setImageResource(resourceFinder.getResourceIdForDrawable("qiyi_banner_logo"));
        ViewGroup.LayoutParams layoutParam = imageView.getLayoutParams();
        if (layoutParam == null) {
            layoutParam = new AbsListView.LayoutParams((int) radio, height);
        } else {
            layoutParam.width = (int) radio;
            layoutParam.height = height;
        }
        imageView.setLayoutParams(layoutParam);
        return imageView;
    }

    /**
     * Left empty because the logo is set in createView and there is no per-item data to bind.
     */
    @Override
    public void bindViewData(Context context, LogoFootCardModel.ViewHolder holder, ResourcesToolForPlugin resourceFinder,
                             IDependenceHandler dependenceHandler) {
    }

    /**
     * Wraps only the root view; it looks up no child views.
     */
    static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceFinder) {
            super(rootView, resourceFinder);
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceFinder) {
        return new LogoFootCardModel.ViewHolder(rootView, resourceFinder);
    }
}
