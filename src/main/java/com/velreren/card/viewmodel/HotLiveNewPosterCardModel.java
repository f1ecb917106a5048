/*
 * Shows a live poster card in a square or rectangle form, chosen by the isSquare flag fixed at
 * construction. That flag picks both the model type (73 or 72) and the inflated layout.
 * bindViewData uses the first block only: it sets the poster, draws its marks over the root
 * RelativeLayout, binds click data 0 to the poster, and shows the title with its dimming layer
 * only when the first meta entry has text.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 直播Poster类型模板
 *
 */
public class HotLiveNewPosterCardModel extends AbstractCardItem<HotLiveNewPosterCardModel.ViewHolder> {
    /**
     * Fixed for the life of the model; both getModelType and createView branch on it.
     */
    private boolean isSquare;

    public HotLiveNewPosterCardModel(CardStatistics mStatistics, List<_B> mBList, CardModelHolder modelHolder, boolean isSquare) {
        super(mStatistics, mBList, modelHolder);
        this.isSquare = isSquare;
        // Assigned after isSquare is stored, because getModelType reads the flag.
        mModelType = getModelType();
    }



    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool,
                             IDependenceHandler cardAdapterHelper) {
        super.bindViewData(context, holder, mResourceTool, cardAdapterHelper);

        setPadding(context, holder.mRootView, -23, -23, -23, -23);
        // Only the first block is shown; the others in the list are not read here.
        _B b = mBList.get(0);
        if (b != null) {
            setPoster(b, holder.mLivePoster);
            // The root is cast to RelativeLayout, so both poster layouts must have a
            // RelativeLayout root. The marks are laid out in it against the poster view.
            setMarks(this, holder, b, (RelativeLayout) holder.mRootView, holder.mLivePoster, mResourceTool,
                    cardAdapterHelper);

            //绑定事件
            holder.bindClickData(holder.mLivePoster, getClickData(0));

            //添加标题内容
            if (CollectionUtils.valid(b.meta) && !TextUtils.isEmpty(b.meta.get(0).text)) {
                // The layer and the title are shown or hidden together, so the layer covers only
                // posters that carry a title.
                holder.mLivePosterLayer.setVisibility(View.VISIBLE);
                holder.mLiveTitle.setText(b.meta.get(0).text);
                holder.mLiveTitle.setVisibility(View.VISIBLE);
            } else {
                holder.mLivePosterLayer.setVisibility(View.GONE);
                holder.mLiveTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getModelType() {
        return isSquare ? 73 : 72;
    }

    @Override
    public View createView(ViewGroup mViewGroup, ResourcesToolForPlugin mResourceManager) {
        // Square and rectangle layouts must both define live_poster, image_layer and live_title
        // for the ViewHolder lookups.
        View view = isSquare ? inflateView(mViewGroup, mResourceManager, "card_hot_live_poster_square") : inflateView(mViewGroup, mResourceManager, "card_hot_live_poster_rectangle");
        return view;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView,ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView,resourceTool);
    }

    /*
    <RelativeLayout>
        <Imageview id="live_poster"/>  全卡片占位
        <Imageview id="image_layer"/>  图片蒙层
        <TextView id="live_title"/>
    </RelativeLayout>
    */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mLivePoster;
        ImageView mLivePosterLayer;
        TextView mLiveTitle;

        public ViewHolder(View convertView,ResourcesToolForPlugin resourceTool) {
            super(convertView, resourceTool);
            mLivePoster = (ImageView) findViewById("live_poster");
            mLivePosterLayer = (ImageView) findViewById("image_layer");
            mLiveTitle = (TextView) findViewById("live_title");
        }
    }

}
