/*
 * Binds one ranked entry, the first in the block list, to a single row. The row shows a rank
 * number, a trend icon, a champion image, a poster, two meta texts and an optional button. The
 * values come from the keys "trend", "rank" and "championlastweek" in the entry's other map and
 * from its "button" extra event. The class is generic over its holder type, so
 * StarListOtherVoteCardModel runs this binding with its own ViewHolder subclass and then changes
 * the result.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CardFontFamily;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarListOtherCardModel<VH extends StarListOtherCardModel.ViewHolder> extends AbstractCardItem<VH> {

    public StarListOtherCardModel(CardStatistics statistics, List<_B> blocks, CardModelHolder holder) {
        super(statistics, blocks, holder);
    }

    @Override
    public int getModelType() {
        return 307;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "star_list_other_item");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, iDependenceHandler);

        // Only index 0 is read; any further entries in the list are ignored.
        if(!CollectionUtils.isNullOrEmpty(mBList)){
            _B item = mBList.get(0);
            if(item!=null){

                // Without an other map, the rank text, trend icon and champion image keep whatever
                // an earlier bind set on this holder.
                if(item.other!=null){
                    setRankStatusImage(holder.mRankStatusMark,item.other.get("trend"),resourcesToolForPlugin);

                    // Rank text is only set when present. Otherwise it is cleared.
                    if ((String) item.other.get("rank") != null) {
                        holder.mRanking.setText(item.other.get("rank"));
                    } else {
                        holder.mRanking.setText("");
                    }

                    String championLastWeekUrl=item.other.get("championlastweek");
                    if(!StringUtils.isEmpty(championLastWeekUrl)){
                        holder.imageChampionLastWeek.setImageURI(Uri.parse(championLastWeekUrl));
                        holder.imageChampionLastWeek.setVisibility(View.VISIBLE);
                    }else {
                        // An empty URL hides the image with INVISIBLE rather than GONE, so it
                        // still takes up its space in the layout.
                        holder.imageChampionLastWeek.setVisibility(View.INVISIBLE);
                    }
                }

                setPoster(item, holder.mPoster);
                // The "impact" typeface is looked up through CardFontFamily on every bind, whether
                // or not a rank text was set.
                holder.mRanking.setTypeface(CardFontFamily.getTypeFace(holder.mRanking.getContext(), "impact"));

                setMeta(item, resourcesToolForPlugin, new TextView[]{holder.mMeta1, holder.mMeta2});
                // The whole row clicks with getClickData(0), matching the single entry that is
                // bound.
                holder.bindClickData(holder.mRootView, getClickData(0));

                if(item.extra_events!=null){
                    EVENT event=item.extra_events.get("button");
                    if(event!=null){
                        holder.mBtnHitList.setVisibility(View.VISIBLE);
                        holder.mBtnHitList.setText(event.txt);
                        EventData eventData=new EventData(this,item,event);
                        holder.bindClickData(holder.mBtnHitList,eventData);
                        // Returning early here means the GONE below applies only when there is no
                        // extra_events map or no "button" event in it.
                        return;
                    }
                }
                holder.mBtnHitList.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Maps trend text to an icon: "-1" gives decline, "0" gives flat and "1" gives rise. A null
     * trend or any other integer, such as "2", hides the view. Text that is not an integer makes
     * Integer.parseInt throw NumberFormatException after the view has already been made VISIBLE,
     * and this method does not catch it.
     */
    public void setRankStatusImage(ImageView imageView,String trend,ResourcesToolForPlugin resourcesTool){
        if (trend == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            switch (Integer.parseInt(trend)) {
                case -1:
                    imageView.setImageResource(resourcesTool.getResourceIdForDrawable("star_list_decline"));
                    break;
                case 0:
                    imageView.setImageResource(resourcesTool.getResourceIdForDrawable("star_list_flat"));
                    break;
                case 1:
                    imageView.setImageResource(resourcesTool.getResourceIdForDrawable("star_list_rise"));
                    break;
                default:
                    imageView.setVisibility(View.GONE);
            }
        }
    }


    //============================   内部实现   =====================================

    static public class ViewHolder extends AbstractCardModel.ViewHolder {

        public QiyiDraweeView mRankStatusMark;
        public QiyiDraweeView mPoster;
        public TextView mRanking;
        public TextView mMeta1;
        public TextView mMeta2;
        public OuterFrameTextView mBtnHitList;
        public QiyiDraweeView imageChampionLastWeek;

        /**
         * Each view is found by an id name resolved through resourceTool rather than through
         * generated R constants, so the layout must use these exact id names.
         */
        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            mRankStatusMark = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("rank_status_mark"));
            mPoster = (QiyiDraweeView)mRootView. findViewById(resourceTool.getResourceIdForID("poster"));
            mRanking = (TextView)mRootView.findViewById(resourceTool.getResourceIdForID("ranking"));
            mMeta1 = (TextView)mRootView. findViewById(resourceTool.getResourceIdForID("meta1"));
            mMeta2 = (TextView)mRootView. findViewById(resourceTool.getResourceIdForID("meta2"));
            mBtnHitList = (OuterFrameTextView)mRootView.findViewById(resourceTool.getResourceIdForID("btn_hit_list"));
            imageChampionLastWeek=(QiyiDraweeView)mRootView.findViewById(resourceTool.getResourceIdForID("champion_last_week"));
        }
    }
}
