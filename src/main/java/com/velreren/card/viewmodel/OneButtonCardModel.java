/*
 * Shows one meta text and an optional button for the first _B in mBList. bindViewData fills the
 * meta view through the inherited setMeta. It then either shows the button with the click event's
 * txt and binds the first click data to the whole root view, or hides the button when the item has
 * no click event.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OneButtonCardModel extends AbstractCardItem<OneButtonCardModel.ViewHolder> {

    public OneButtonCardModel(CardStatistics staticstics, List<_B> mList, CardModelHolder holder) {
        super(staticstics, mList, holder);

    }

    @Override
    public int getModelType() {
        return 130;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_one_btn_banner");

    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);

        // With a null or empty list nothing is bound and the views keep whatever they showed
        // before.
        if (!StringUtils.isEmpty(mBList)) {
            _B mBlock = mBList.get(0);

            setMeta(mBlock, resourceTool, viewHolder.meta);

            //按钮
            if (mBlock.click_event != null) {
                viewHolder.button.setText(mBlock.click_event.txt);
                viewHolder.button.setVisibility(View.VISIBLE);
                // The click data goes on the root view, not the button, so a tap anywhere on the
                // card fires it; when there is no click_event, this method binds nothing new to
                // the root.
                viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));
            } else {
                viewHolder.button.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(itemView, resourceTool);
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta;
        TextView button;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            // Both ids are looked up in the "card_one_btn_banner" layout inflated by createView.
            meta = (TextView) findViewById("meta");
            button = (TextView) findViewById("button");
        }

    }
}
