/*
 * Shows the card's entries as a horizontal row of cells, each with a poster and a name, inside an
 * AverageHorizontalView. The ViewHolder inflates one cell per entry when it is created. It
 * rebuilds all cells whenever the entry count at bind time differs, which keeps cells and entries
 * index-aligned. bindViewData fills each cell, sets the row's sizes from the screen width, and
 * then passes every cell view to the container.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.view.AverageHorizontalView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Block:热门+最新
 * 热门+最新  排版方式
 */
@SuppressWarnings("rawtypes")
public class RecentHotVideoCardModel extends AbstractCardItem<RecentHotVideoCardModel.ViewHolder>
{
    public RecentHotVideoCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder)
    {
        super(statistics, list, holder);
    }

    @Override
    public int getModelType()
    {
        return 315;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesTool)
    {
        return inflateView(parent, mResourcesTool, "card_recent_hot_video_layout");
    }

    @Override
    public void bindViewData(Context context,
                             ViewHolder holder,
                             ResourcesToolForPlugin mResourcesTool,
                             IDependenceHandler dependence)
    {
        super.bindViewData(context, holder, mResourcesTool, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList))
        {
            return;
        }

        setPadding(context, holder.mRootView, 0, 0, 0, 0);

        int blockCount = mBList.size();
        // A holder recycled from a card with a different number of entries is rebuilt. For
        // example, 5 cells and 7 entries give 7 new cells, and the old cell views are removed from
        // the container.
        if (blockCount != holder.scrollItems.size())
        {
            holder.createScrollItems(mResourcesTool, blockCount);
        }

        // Both bounds are checked because createScrollItems skips any cell whose inflation
        // returned null.
        for (int i = 0; i < blockCount && i < holder.scrollItems.size(); i++)
        {
            SubViewHolder cell = holder.scrollItems.get(i);
            _B block = mBList.get(i);

            setPoster(block, cell.mImage);

            // Defaults to an empty string, so a recycled cell without a first meta text does not
            // keep its previous name.
            String txtName = "";
            if (CollectionUtils.valid(block.meta) && !TextUtils.isEmpty(block.meta.get(0).text))
            {
                txtName = block.meta.get(0).text;
            }
            cell.mName.setText(txtName);
            holder.bindClickData(cell.layout, getClickData(i));
        }

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Each cell is the screen width divided by 2.6. On a 1080 px screen that is (int) 415.38 =
        // 415 px.
        holder.mHotVideos.setChildWidth((int) (screenWidth / 2.6));
        holder.mHotVideos.setLastShowRatio(0.6f);
        holder.mHotVideos.setMargin(0);
        holder.mHotVideos.setShowWidth(screenWidth);
        // The cell layouts are passed in list order with 2 as the first argument. This runs on
        // every bind, not only after a rebuild.
        if (CollectionUtils.valid(holder.scrollItems))
        {
            List<View> views = new ArrayList<>();
            for (SubViewHolder cell : holder.scrollItems)
            {
                views.add(cell.layout);
            }
            holder.mHotVideos.setAverageAndViews(2, views);
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourcesTool)
    {
        // The first cell count comes from the entry list when the holder is created, and
        // bindViewData corrects it later if the count differs.
        return new ViewHolder(view, mResourcesTool, mBList.size());
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder
    {
        AverageHorizontalView mHotVideos;
        List<SubViewHolder> scrollItems;

        public ViewHolder(View convertView, ResourcesToolForPlugin mResourcesTool, int count)
        {
            super(convertView, mResourcesTool);
            mHotVideos = (AverageHorizontalView) mRootView.findViewById(mResourcesTool.getResourceIdForID("card_recent_hot_video"));
            createScrollItems(mResourcesTool, count);
        }

        void createScrollItems(ResourcesToolForPlugin mResourcesTool, int count)
        {
            // scrollItems has no initializer and the constructor calls this method, so the list is
            // created here on the first call.
            if (scrollItems == null)
            {
                scrollItems = new ArrayList<SubViewHolder>();
            }
            scrollItems.clear();
            // Old cells are removed before new ones are inflated. The new cells are not added
            // here; they reach the container only in bindViewData.
            if (mHotVideos.getChildCount() > 0)
            {
                mHotVideos.removeAllViews();
            }
            // A count of zero or less leaves both the list and the container empty.
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    // Each cell is inflated with the context from ContextUtils.getOriginalContext
                    // and a null parent, so the attributes on the cell's root layout are not
                    // applied during inflation.
                    RelativeLayout cell = (RelativeLayout) LayoutInflater.from(
                            ContextUtils.getOriginalContext(mRootView.getContext())).inflate(mResourcesTool.getResourceIdForLayout("card_recent_hot_video_adapter_layout"), null);
                    if (cell != null)
                    {
                        scrollItems.add(createItem(cell, mResourcesTool));
                    }
                }
            }
        }

        /**
         * The poster and name views are found by id name inside the given cell layout.
         */
        private SubViewHolder createItem(RelativeLayout layout, ResourcesToolForPlugin mResourcesTool)
        {
            SubViewHolder holder = new SubViewHolder();
            holder.layout = layout;
            holder.mImage = (ImageView) layout.findViewById(mResourcesTool.getResourceIdForID("hot_video_img"));
            holder.mName = (TextView) layout.findViewById(mResourcesTool.getResourceIdForID("hot_video_name"));
            return holder;
        }
    }

    public final static class SubViewHolder
    {
        RelativeLayout layout;
        ImageView mImage;
        TextView mName;
    }
}
