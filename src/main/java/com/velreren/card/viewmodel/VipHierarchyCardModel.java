/*
 * Binds a single-row card from the first entry: two meta texts, an optional arrow image, the click
 * event's text in a third view, and a click target on the whole card. meta2 switches between a
 * fixed grey and the colour the layout gave it. The ViewHolder captures that layout colour once,
 * when it is built, so bindViewData can restore it on later binds.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.R;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipHierarchyCardModel extends AbstractCardItem<VipHierarchyCardModel.ViewHolder> {
    public VipHierarchyCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(cardStatistics, list, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 122;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_vip_hierarchy");
    }


    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resource, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resource, iDependenceHandler);

        if (CollectionUtils.valid(mBList)) {
            _B bItem = mBList.get(0);
            // taskComplete stays empty when the entry has no extra map, which keeps meta2 at its
            // default colour; the arrow's visibility is then left as it was.
            String taskComplete = "";
            if (bItem.other != null) {
                taskComplete = bItem.other.get("task_complete");
                String jumpArrow = bItem.other.get("jump_arrow");
                // The "jump_arrow" value is an image URL handed to ImageLoader through the tag; an
                // empty value hides the arrow.
                if (TextUtils.isEmpty(jumpArrow)) {
                    holder.img.setVisibility(View.GONE);
                } else {
                    holder.img.setVisibility(View.VISIBLE);
                    holder.img.setTag(jumpArrow);
                    ImageLoader.loadImage(holder.img);
                }
            }
            // Only the value "1" sets the grey colour. Otherwise meta2 gets back its layout colour.
            if(!TextUtils.isEmpty(taskComplete) && taskComplete.equals("1")){
                holder.meta2.setTextColor(Color.parseColor("#999999"));
            } else if (holder.meta2DefaultColors != null) {
                holder.meta2.setTextColor(holder.meta2DefaultColors);
            }
            // The base setMeta fills both meta texts from this entry.
            setMeta(bItem, resource, holder.meta1,holder.meta2);
            holder.bindClickData(holder.mRootView, getClickData(0));
            // meta3 shows the click event's txt only when entry 0 has click data; otherwise it
            // keeps its earlier text.
            if (getClickData(0) != null) {
                holder.meta3.setText(getClickData(0).event.txt);
            }
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta1;
        TextView meta2;
        TextView meta3;
        ImageView img;
        ColorStateList meta2DefaultColors;

        public ViewHolder(View view, ResourcesToolForPlugin resources) {
            super(view, resources);
            // All four views are searched inside "layout1". If that container is missing, every
            // field, including the saved colours, stays null.
            RelativeLayout relativeLayout = (RelativeLayout) mRootView.findViewById(resources.getResourceIdForID("layout1"));
            if (relativeLayout != null) {
                meta1 = (TextView) relativeLayout.findViewById(resources.getResourceIdForID("meta1"));
                meta2 = (TextView) relativeLayout.findViewById(resources.getResourceIdForID("meta2"));
                if (meta2 != null) {
                    meta2DefaultColors = meta2.getTextColors();
                }
                meta3 = (TextView) relativeLayout.findViewById(resources.getResourceIdForID("meta3"));
                // The arrow is found by its compiled R id, while the other views resolve their
                // names through the plugin resource tool.
                img = (ImageView) relativeLayout.findViewById(R.id.arrow);
            }

        }
    }
}
