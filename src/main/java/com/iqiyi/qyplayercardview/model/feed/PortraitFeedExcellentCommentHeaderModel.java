/*
 * Binds the title header of the excellent-comments section. createView inflates the layout, and
 * the ViewHolder finds the single title TextView. bindView runs the base feed binding, then sets
 * that title from the first meta entry of cardData; no click is attached.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 精彩评论部分的header
 * 
 */
public class PortraitFeedExcellentCommentHeaderModel extends AbstractFeedCardModel 
{
    private _B cardData;

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder,
                             ResourcesToolForPlugin mResourceTool, org.velreren.basecore.card.channel.IDependenceHandler dependence) 
    {
        // Casts to this class's ViewHolder, so the holder must come from onCreateViewHolder.
        bindView(context, (ViewHolder) holder, mResourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, org.velreren.basecore.card.view.AbstractCardModel.ViewHolder holder,
                             ResourcesToolForPlugin mResourceTool, org.velreren.basecore.card.channel.IDependenceHandler dependence)
    {
        bindView(context, (ViewHolder) holder, mResourceTool, dependence);
    }

    @Override
    protected void initEventData() {}

    @Override
    protected void initEventExtra() {}

    @Override
    public int getModelType()
    {
        // Fixed identifier for this model, distinct from the other feed models here.
        return 290;
    }

    public void bindView(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) 
    {
        super.bindFeedData(context, holder, mResourceTool, dependence);
        // A null cardData, a null meta list or an empty meta list leaves the title text unchanged.
        if (cardData != null) 
        {
            if (cardData.meta != null)
            {
                int mSize = cardData.meta.size();
                if (mSize > 0) 
                {
                    // Only index 0 is used; any further meta entries are ignored.
                    TEXT text = cardData.meta.get(0);
                    String checkData = "";
                    // A null entry yields an empty title rather than keeping the old text.
                    if (text != null) 
                    {
                        checkData = text.text;
                    }
                    holder.mTextView.setText(checkData);
                }
            }
        }
            
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) 
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        int rid = R.layout.player_portrait_feed_detail_comment_title_header_model;
        // Inflating with a null root gives the view no parent layout params, so layout_*
        // attributes on the XML root are not applied. The other feed models pass the parent with
        // attachToRoot false instead.
        View root = inflater.inflate(rid, null);
        return root;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) 
    {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder 
    {
        public TextView mTextView;
        public ViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) 
        {
            super(view, resourceToolForPlugin);
            mTextView = (TextView) view.findViewById(R.id.comment_flag_title);
        }
    }
}
