/*
 * Binds a fixed grid of six category cells to the card's _B entries, one entry per cell. The
 * ViewHolder finds the six cell layouts by ids built from "layout" plus 1 to 6, finds a poster
 * view and a "meta" text view inside each, and keeps them in three index-aligned lists.
 * bindViewData then walks entries and cells together, filling the poster and text and attaching
 * click data for the same index.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * PpsCategoryNavigationCardModel
 * 分类导航(for pps)
 * 1 * 6
 * block --> 每个分类
 * card_pps_category_navigation_layout.xml
 */
@SuppressWarnings("rawtypes")
public class PpsCategoryNavigationCardModel extends BaseCardItem<PpsCategoryNavigationCardModel.ViewHolder>
{
    public PpsCategoryNavigationCardModel(CardStatistics statistics,
                                          List list,
                                          CardModelHolder holder)
    {
        super(statistics, list, holder);
    }

    @Override
    @NonNull
    public String getViewLayoutString()
    {
        return "card_pps_category_navigation_layout";
    }


    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourcesTool)
    {
        return new ViewHolder(view, mResourcesTool);
    }

    @Override
    public void bindViewData(Context context,
                             ViewHolder holder,
                             ResourcesToolForPlugin mResourcesTool,
                             IDependenceHandler dependence)
    {
        super.bindViewData(context, holder, mResourcesTool, dependence);
        // With no entries the base binding still runs, but no cell is touched, so the cells are
        // left as they are.
        if (CollectionUtils.isNullOrEmpty(mBList))
        {
            return;
        }
        //每个block类代表一个分类
        for (int i = 0; i < mBList.size() && i < holder.mLayoutList.size(); i++)
        {
            _B blockItem = mBList.get(i);

            setPoster(blockItem, holder.mPosterList.get(i));
            setMeta(blockItem, mResourcesTool, holder.mTextList.get(i));
            // getClickData(i) uses the entry's own index, so a tap on cell i is tied to entry i.
            holder.bindClickData(holder.mLayoutList.get(i), getClickData(i));
        }
    }

    public class ViewHolder extends AbstractCardModel.ViewHolder
    {
        List<LinearLayout> mLayoutList = new ArrayList<>();
        List<QiyiDraweeView> mPosterList = new ArrayList<>();
        List<TextView> mTextList = new ArrayList<>();

        public ViewHolder(View convertView, ResourcesToolForPlugin plugin)
        {
            super(convertView, plugin);
            // The count is fixed, so the layout must define ids layout1 through layout6, each with
            // "poster" and "meta" children, because the nested lookups run on the layout found
            // here.
            int viewCount = 6;
            for (int i = 0; i < viewCount; i++)
            {
                // Ids are resolved by name through the plugin resource tool, so i = 0 looks up
                // "layout1" and i = 5 looks up "layout6".
                LinearLayout layout = (LinearLayout) mRootView.findViewById(plugin.getResourceIdForID("layout" + (1 + i)));
                mLayoutList.add(layout);

                mPosterList.add((QiyiDraweeView) layout.findViewById(plugin.getResourceIdForID("poster")));
                mTextList.add((TextView) layout.findViewById(plugin.getResourceIdForID("meta")));
            }
        }
    }
}
