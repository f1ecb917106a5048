/*
 * Adds a blank, full-width spacer row to a portrait feed, with fixed model type 336 and no bound
 * data or events.
 */
package com.iqiyi.qyplayercardview.builder.feed;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedCommentSpaceModel extends AbstractCardModel<PortraitFeedCommentSpaceModel.ViewHolder>
{
    @Override
    protected void initEventData()
    {

    }

    @Override
    protected void initEventExtra()
    {

    }

    @Override
    public int getModelType()
    {
        // Fixed type number rather than one registered through ViewTypeContainer.
        return 336;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool)
    {
        View view = new View(parent.getContext());
        // The height comes from UIUtils.dip2px(25.0F) and the width matches the parent, giving an
        // empty strip.
        int space = UIUtils.dip2px(25.0F);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,space));
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool)
    {
        return new PortraitFeedCommentSpaceModel.ViewHolder(view,resourcesTool);
    }

    /**
     * The constructor is protected, so only this package or subclasses can create the spacer, and
     * it passes null for both base arguments.
     */
    protected PortraitFeedCommentSpaceModel()
    {
        super(null, null);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder
    {
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool)
        {
            super(rootView,resourceTool);
        }
    }
}
