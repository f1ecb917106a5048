/*
 * Shows one search feed row from the first block item: an optional left icon, a title and a
 * right-hand text, with a click on the whole row. When the item names an image, the icon is shown,
 * resized from img_type if that is set, and loaded through setPoster; otherwise the icon is
 * hidden. On the search page the click carries an s_ptype built from ptype and the public position
 * field.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchGameFeedCardModel extends AbstractCardItem<SearchGameFeedCardModel.ViewHolder> {
    public SearchGameFeedCardModel(CardStatistics statistics, List list, CardModelHolder cardModelHolder) {
        super(statistics, list, cardModelHolder);
    }

    public int getModelType()
    {
        return 326;
    }

    /**
     * Zero-based position of this row; bindViewData adds one when it builds s_ptype.
     */
    public int position = 0;

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesToolForPlugin) {
        return inflateView(parent, mResourcesToolForPlugin, "search_topic_layout");
    }

    /**
     * Kept in a field rather than a local variable, so a bundle made on a search-page bind stays
     * set for later binds of this model.
     */
    private Bundle bundle1 = null;

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resource, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resource, dependence);
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            if (isInSearchPage) {
                bundle1 = new Bundle();
                // Example: position 2 with a ptype of 7 gives "1-7-3-3".
                bundle1.putString("s_ptype", "1-" + ptype + "-3-" + (position + 1));
            }
            _B blockItem = mBList.get(0);
            // The icon is shown only when the item has a non-empty image; a null item or an empty
            // image hides it.
            if (blockItem != null && !TextUtils.isEmpty(blockItem.img)) {
                viewHolder.mLeftIcon.setVisibility(View.VISIBLE);
                String img_type = blockItem.img_type;
                if(!TextUtils.isEmpty(img_type)){
                    // img_type is "width_height"; the icon is shown at half that size in dp
                    ViewGroup.LayoutParams layoutParams = viewHolder.mLeftIcon.getLayoutParams();
                    // For "120_80", the icon becomes 60 by 40 dp, converted to pixels.
                    String[] widthHeight = img_type.split("_");
                    int width = Integer.parseInt(widthHeight[0]);
                    int height = Integer.parseInt(widthHeight[1]);
                    layoutParams.width = UIUtils.dip2px(context, width/2f);
                    layoutParams.height = UIUtils.dip2px(context, height/2f);
                    viewHolder.mLeftIcon.setLayoutParams(layoutParams);
                }
                setPoster(blockItem, viewHolder.mLeftIcon);
            } else {
                // GONE rather than INVISIBLE, so the missing icon takes up no space.
                viewHolder.mLeftIcon.setVisibility(View.GONE);
            }
            setMeta(blockItem, resource, new TextView[]{viewHolder.mTitle, viewHolder.mRightText});
            // Off the search page bundle1 can be null, and the click is then bound without extra
            // fields.
            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle1);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcetool) {
        return new ViewHolder(rootView, resourcetool);
    }


    /**
     * Non-static inner class holding the three views looked up by id from search_topic_layout.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView mTitle;
        TextView mRightText;
        QiyiDraweeView mLeftIcon;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            mLeftIcon = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("left_icon"));
            mRightText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("right_text"));
            mTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title"));
        }
    }


}
