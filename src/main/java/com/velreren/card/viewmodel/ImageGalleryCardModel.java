/*
 * Builds a gallery card whose pages come from a sub-card builder chosen by the first item's card
 * show type and subshow type. The selected page's meta text goes into a separate text view. The
 * overridden hooks feed the base gallery model: getGalleryDataSource supplies the page models,
 * getGalleryItemWidth the page width, and onPageSelected receives the selected position. The view
 * holder names the gallery view and finds the meta view.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.card.SubBuilderFactory;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.ISubCardBuilder;
import org.velreren.basecore.card.tool.ISubCardBuilderFactory;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ImageGalleryCardModel extends BaseGalleryCardModel<ImageGalleryCardModel.ViewHolder> {

    public ImageGalleryCardModel(CardStatistics statistics, List<_B> BList, CardModelHolder holder) {
        super(statistics, BList, holder);
    }

    @Override
    protected List<AbstractCardModel> getGalleryDataSource(List<_B> BlockItemList) {

        // Only the first item decides which builder is used, but the whole list goes to that
        // builder, so the other items' show types are never consulted.
        ISubCardBuilderFactory factory = SubBuilderFactory.INSTANCE;
        _B item = BlockItemList.get(0);
        if (item != null && item.card != null) {
            ISubCardBuilder builder = factory.getBuilder(item.card.show_type, item.card.subshow_type, CardMode.DEFAULT());
            if (builder != null) {
                // mBaseCard is cast to Card for the builder, and the returned holder's model list
                // becomes the gallery pages.
                CardModelHolder galleryCardModelHolder = builder.build((Card) mBaseCard, BlockItemList, CardMode.DEFAULT());
                if (galleryCardModelHolder != null) {
                    return galleryCardModelHolder.getModelList();
                }
            }
        }
        // Null is returned when the first item, its card, the builder or the built holder is
        // missing, which leaves the base model with no page models.
        return null;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_gallery_simple2");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    @Override
    protected void onPageSelected(int position, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        // The position indexes mBList directly, so the meta shown belongs to the item at the same
        // index as the selected page.
        _B BlockItem = mBList.get(position);
        setMeta(BlockItem, resourceToolForPlugin, viewHolder.meta);
    }


    @Override
    protected int getGalleryItemWidth(Context context) {
        // Each gallery page is 120 dp wide, converted to pixels for the context's display density.
        return UIUtils.dip2px(context, 120);
    }

    @Override
    public int getModelType() {
        return 204;
    }

    public static class ViewHolder extends BaseGalleryCardModel.ViewHolder {
        public TextView meta;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            // The meta view is found by its resource name through the base holder's helper.
            meta = (TextView) findViewById("meta1");
        }

        @Override
        protected String getGalleryViewId() {
            // Names the gallery view in the card layout so the base holder can look it up.
            return "gallery";
        }
    }


}
