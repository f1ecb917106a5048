/*
 * Renders one row of a vertical time axis from the first item: its meta texts fill three title
 * lines and the time title, its image goes into the left thumbnail, and a vertical line view joins
 * the row to the next. The public isLastB flag, set from outside, hides that line and changes the
 * row's padding for the final row.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class VerticalTimeAxisCardModel extends AbstractCardItem<VerticalTimeAxisCardModel.ViewHolder>{
    /**
     * False by default, so every row shows its line unless the caller marks it as the last.
     */
    public boolean isLastB;
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * 时间轴标题
         */
        TextView timeTitle;
        /**
         * 左侧小图
         */
        ImageView imageview;
        /**
         * 节目名称(最上）
         */
        TextView title1;
        /**
         * 节目名称(中间）
         */
        TextView title2;
        /**
         * 节目名称（最下）
         */
        TextView title3;
        /**
         * 垂直时间线
         */
        TextView lineText;
        RelativeLayout rootLayout;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            timeTitle = (TextView)mRootView.findViewById(mResourceTool.getResourceIdForID("timeTitle"));
            imageview = (ImageView)mRootView.findViewById(mResourceTool.getResourceIdForID("imageview"));
            title1 = (TextView)mRootView.findViewById(mResourceTool.getResourceIdForID("title1"));
            title2 = (TextView)mRootView.findViewById(mResourceTool.getResourceIdForID("title2"));
            title3 = (TextView)mRootView.findViewById(mResourceTool.getResourceIdForID("title3"));
            lineText = (TextView)mRootView.findViewById(mResourceTool.getResourceIdForID("lineText"));
            rootLayout = (RelativeLayout)mRootView.findViewById(mResourceTool.getResourceIdForID("rootLayout"));
        }
    }

    public VerticalTimeAxisCardModel(CardStatistics statistics,  List<_B> bList, CardModelHolder cardModelHolder) {
        super(statistics, bList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 38;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_vertical_time_axis");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
            IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // Texts, image, line and marks are bound only when CollectionUtils.valid accepts the list;
        // padding and click data below are applied in every case.
        if(CollectionUtils.valid(mBList)){
            // The order of this array decides which view receives each meta text of the first
            // item.
            setMeta(mBList.get(0), resourceTool, new TextView[]{holder.title1,holder.title2,holder.title3,holder.timeTitle});

            if(holder.imageview != null) {
                // ImageLoader.loadImage is given only the view, so the image address is put in its
                // tag first.
                holder.imageview.setTag(mBList.get(0).img);
                ImageLoader.loadImage(holder.imageview);
            }

            if(isLastB){
                holder.lineText.setVisibility(View.GONE);
            }else{
                holder.lineText.setVisibility(View.VISIBLE);
            }

            setMarks(this, holder, mBList.get(0), holder.rootLayout, holder.imageview, resourceTool, dependence);
        }
        // Only the last argument differs: 8.0f for the final row against -23.0f for every other
        // row, matching the -23.0f of the second argument.
        if(isLastB){
            setPadding(context,holder.mRootView, 5.5f, -23.0f, 15.0f, 8.0f);
        }else{
            setPadding(context,holder.mRootView, 5.5f, -23.0f, 15.0f, -23.0f);
        }
        // The whole row opens the first item's click data.
        holder.bindClickData(holder.mRootView, getClickData(0));
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }
}
