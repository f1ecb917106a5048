/*
 * Footer card that inflates one of two bottom-logo layouts, picking between them by country when
 * the view is created. It has no bindViewData override, so binding comes unchanged from the base
 * header. Its ViewHolder looks up no child views.
 */
package com.velreren.card.viewmodel.special;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import com.velreren.baselib.utils.device.LocaleUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Logo card
 */
public class VipLogoFooterCardModel extends AbstractCardHeader<VipLogoFooterCardModel.ViewHolder> {

    /**
     * Statistics and the top banner are null, so the card holder is the only data kept.
     */
    public VipLogoFooterCardModel(CardModelHolder mCardMessage) {
        super(null, null, mCardMessage);
    }

    @Override
    public int getModelType() {
        return 59;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceFinder) {
        // TW and HK get the _tw layout, and every other country gets the default one. The country
        // is read twice, once for each comparison.
        if (LocaleUtils.getCountry(QyContext.sAppContext).equals("TW")
                || LocaleUtils.getCountry(QyContext.sAppContext).equals("HK")) {
            return inflateView(parent, resourceFinder, "my_vip_bottom_logo_tw");
        } else {
            return inflateView(parent, resourceFinder, "my_vip_bottom_logo");
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceFinder) {
        return new VipLogoFooterCardModel.ViewHolder(rootView, resourceFinder);
    }

    /**
     * Wraps only the root view.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceFinder) {
            super(rootView, resourceFinder);
        }
    }
}
