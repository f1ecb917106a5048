/*
 * Binds one ranked item, the first entry of mBList, into a top-three ranking card. The card shows
 * a rank number, crown and trophy overlays, a last-week-champion badge, a trend mark, a poster, up
 * to three meta lines and an optional action button. The class is generic over its holder so a
 * subclass can reuse bindViewData with an extended ViewHolder, as StarListTopThreeVoteCardModel
 * does. createView inflates the layout, onCreateViewHolder looks up each child view once by
 * resource name, and bindViewData then fills them from the item's other map, meta list and
 * extra_events map.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 明星榜前三名卡片
 */
public class StarListTopThreeCardModel<VH extends StarListTopThreeCardModel.ViewHolder> extends AbstractCardItem<VH> {

    /**
     * All three arguments go unchanged to AbstractCardItem; this model adds no state of its own.
     */
    public StarListTopThreeCardModel(CardStatistics cardStatistics, List<_B> blockItemList,
            CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItemList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 306;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // Subclasses override this to inflate their own layout, which must still contain every id
        // the ViewHolder looks up.
        return inflateView(parent, resourceTool, "star_list_top_three_item");
    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin resourceTool,
            IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        // Only index 0 is ever read. A null or empty list, or a null first element, returns before
        // any of this card's views are touched.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        _B item = mBList.get(0);
        if (item == null) {
            return;
        }

        // When item.other is null, the rank, crown, cup, badge and trend views are all left
        // exactly as a previous bind set them.
        if (item.other != null) {
            // Rank text, typeface and color are set only when "rank" is present. Otherwise
            // the rank text is cleared.
            if (item.other.get("rank") != null) {

                holder.mRanking.setText(item.other.get("rank"));

                // The rank digits use the "impact" face from CardFontFamily, fetched with the rank
                // view's own context.
                holder.mRanking.setTypeface(CardFontFamily.getTypeFace(holder.mRanking.getContext(), "impact"));

                // The rank color comes from the first meta entry's extra.color. It falls back to
                // the fixed default when meta is empty, its first entry has no extra, or that
                // color string is empty.
                if (CollectionUtils.isNullOrEmpty(item.meta) || item.meta.get(0).extra == null || TextUtils
                        .isEmpty(item.meta.get(0).extra.color)) {
                    holder.mRanking.setTextColor(0xff333333);
                } else {
                    int rankingColor = ColorUtil.parseColor(item.meta.get(0).extra.color);
                    holder.mRanking.setTextColor(rankingColor);
                }
            } else {
                holder.mRanking.setText("");
            }

            // Unlike the cup and badge below, an empty crown URL changes neither the image nor the
            // visibility of the mask.
            String rankingMaskUrl = item.other.get("crown");
            if (!StringUtils.isEmpty(rankingMaskUrl)) {
                holder.rankingMask.setImageURI(Uri.parse(rankingMaskUrl));
            }

            String cupUrl = item.other.get("jiangbei");
            if (!StringUtils.isEmpty(cupUrl)) {
                holder.mCupIcon.setImageURI(Uri.parse(cupUrl));
                holder.mCupIcon.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the cup from layout, whereas the last-week badge below is only made
                // INVISIBLE and so keeps its space.
                holder.mCupIcon.setVisibility(View.GONE);
            }

            String championLastWeekUrl = item.other.get("championlastweek");
            if (!StringUtils.isEmpty(championLastWeekUrl)) {
                holder.imageChampionLastWeek.setImageURI(Uri.parse(championLastWeekUrl));
                holder.imageChampionLastWeek.setVisibility(View.VISIBLE);
            } else {
                // 如果没有"上周冠军"的占位，则隐藏
                holder.imageChampionLastWeek.setVisibility(View.INVISIBLE);
            }

            // A missing "trend" key passes null, which hides the mark; see setRankStatusImage.
            String compareRankingUrl = item.other.get("trend");
            setRankStatusImage(holder.mRankStatusMark, compareRankingUrl, resourceTool);
        }

        setPoster(item, holder.poster);
        // Array order decides which meta entry lands in which view: meta1, then meta2, then meta3.
        TextView[] textView = {holder.meta1, holder.meta2, holder.meta3};
        setMeta(item, resourceTool, textView);

        // 没有3个meta，meta减少的时候间距变大
        if (StringUtils.isEmpty(item.meta, 3)) {
            ((LinearLayout.LayoutParams) holder.meta2.getLayoutParams()).topMargin = UIUtils.dip2px(14);
        } else {
            ((LinearLayout.LayoutParams) holder.meta2.getLayoutParams()).topMargin = UIUtils.dip2px(10);
        }

        // Forced visible on every bind, whatever setPoster or an earlier bind left.
        holder.poster.setVisibility(View.VISIBLE);

        // A tap anywhere on the card uses the click data at index 0.
        holder.bindClickData(holder.mRootView, getClickData(0));

        // Hidden first so that a recycled holder shows no button left over from an earlier item
        // when this item has no "button" event.
        holder.btnHitList.setVisibility(View.GONE);
        if (item.extra_events != null) {
            EVENT btn = item.extra_events.get("button");
            if (btn != null) {
                holder.btnHitList.setVisibility(View.VISIBLE);
                holder.btnHitList.setText(btn.txt);

                // The EventData carries this model, the item and the event. The vote subclass's
                // update later casts data.cardModel back to reach the item's score.
                EventData data = new EventData(this, item, btn);
                holder.bindClickData(holder.btnHitList, data);
            }
        }
    }

    /**
     * Holds every view bindViewData writes to. Fields are public so subclasses and their holders
     * can restyle them.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public TextView mRanking;
        public QiyiDraweeView poster;
        public TextView meta1;
        public TextView meta2;
        public TextView meta3;
        public OuterFrameTextView btnHitList;
        public QiyiDraweeView rankingMask;
        public QiyiDraweeView mCupIcon;
        public QiyiDraweeView mRankStatusMark;

        // 上周冠军的占位
        public QiyiDraweeView imageChampionLastWeek;

        /**
         * Each view is resolved by name through the plugin resource tool, so the layout must
         * define all of these ids for the casts to match.
         */
        public ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);

            mRanking = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("ranking"));

            poster = (QiyiDraweeView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("poster"));
            rankingMask = (QiyiDraweeView) mRootView
                    .findViewById(resourceToolForPlugin.getResourceIdForID("ranking_mask"));

            meta1 = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("meta1"));
            meta2 = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("meta2"));
            meta3 = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("meta3"));
            btnHitList = (OuterFrameTextView) mRootView
                    .findViewById(resourceToolForPlugin.getResourceIdForID("btn_hit_list"));

            mCupIcon = (QiyiDraweeView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("cup_icon"));
            imageChampionLastWeek = (QiyiDraweeView) mRootView
                    .findViewById(resourceToolForPlugin.getResourceIdForID("champion_last_week"));

            mRankStatusMark = (QiyiDraweeView) mRootView
                    .findViewById(resourceToolForPlugin.getResourceIdForID("rank_status_mark"));
        }
    }


    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
        // Returns this class's holder. A subclass that needs more views overrides this as well as
        // createView.
        return new ViewHolder(itemView, resourceToolForPlugin);
    }

    /**
     * 设置榜单状态
     * @param iv holder中的ImageView，用于显示排名变化趋势
     * @param text 排名变化趋势：-1 下降，0 持平，1 上升
     * @param mResourceTool 用于查找图片资源
     */
    public void setRankStatusImage(ImageView iv, String text, ResourcesToolForPlugin mResourceTool) {
        // Cases -1, 0 and 1 swap the drawable and leave the mark visible. Other values hide it.
        if (text == null) {
            // A null trend hides the mark, so an item without "trend" never shows a stale arrow.
            iv.setVisibility(View.GONE);
            return;
        }

        // Example: "1" selects star_list_rise; "-1" selects star_list_decline; "2" reaches the
        // default and hides the mark.
        int trend = Integer.parseInt(text);
        // Made visible before the switch so the three known cases only need to swap the drawable,
        // while the default case hides it again.
        iv.setVisibility(View.VISIBLE);
        switch (trend) {
            case -1:
                iv.setImageResource(mResourceTool.getResourceIdForDrawable("star_list_decline"));
                break;
            case 0:
                iv.setImageResource(mResourceTool.getResourceIdForDrawable("star_list_flat"));
                break;
            case 1:
                iv.setImageResource(mResourceTool.getResourceIdForDrawable("star_list_rise"));
                break;
            default:
                iv.setVisibility(View.GONE);
                break;
        }
    }

}
