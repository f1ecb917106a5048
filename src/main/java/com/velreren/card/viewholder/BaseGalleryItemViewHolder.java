/*
 * Abstract base for card view holders used as gallery items; it passes the root view and resource
 * tool to the card holder and leaves the gallery transformer callbacks to subclasses.
 */
package com.velreren.card.viewholder;

import android.view.View;

import org.velreren.basecard.common.widget.GalleryView;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class BaseGalleryItemViewHolder extends AbstractCardModel.ViewHolder implements GalleryView.GalleryTransformerListener
{

    public BaseGalleryItemViewHolder(View view, ResourcesToolForPlugin mResourcesTool)
    {
        super(view, mResourcesTool);
    }

}
