/*
 * Shows up to three ad entries, each with a logo, a name and a price, in the card inflated from
 * "card_three_vertical_images2". The ViewHolder looks up the three slot layouts and their poster
 * and two text views once. bindViewData then fills slot 1 from ad 0, slot 2 from ad 1 and slot 3
 * from ad 2, repeating the same steps for each slot. This pass does not touch a slot whose ad is
 * absent, and an empty or null ad list binds nothing beyond the base class.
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
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItemAd;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ThreeTicketsCardModel extends AbstractCardItemAd<ThreeTicketsCardModel.ViewHolder> {

    public ThreeTicketsCardModel(CardStatistics statistics, List<_AD> adList,
                               CardModelHolder holder) {
        super(statistics, adList, holder);
    }
    @Override
    public int getModelType() {
        // Fixed type constant of this card, distinct from the 104 and 61 returned by the other
        // models here.
        return 60;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        View view = this.inflateView(parent, resourceTool, "card_three_vertical_images2");
        return view;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {

        super.bindViewData(context, holder, resourceTool, dependence);

        setPadding(context, holder.mRootView, -23, -23, -23, -23);
        // Slot 1 is bound only when the list holds at least one ad. Slots 2 and 3 need sizes above
        // 1 and 2, so with 2 ads the third slot is left as it was.
        if(!CollectionUtils.isNullOrEmpty(mAdList)){
            _AD ad1 = mAdList.get(0);
            // ImageLoader.loadImage receives only the view, so the logo reference travels in the
            // view's tag, which has to be set before the load call.
            holder.mPoster1.setTag(ad1.list_logo);
            ImageLoader.loadImage(holder.mPoster1);
            // An empty name hides the first text line with GONE, so it takes no space; a present
            // name is held to exactly one line.
            if (!StringUtils.isEmptyStr(ad1.ad_name)) {
                holder.mMeta11.setText(ad1.ad_name);
                holder.mMeta11.setLines(1);
                holder.mMeta11.setVisibility(View.VISIBLE);
            } else {
                holder.mMeta11.setVisibility(View.GONE);
            }
            // The price line needs both a data object and a non-empty now_price. Its text is
            // now_price followed directly by the string resources card_ticket_price_unit and
            // card_ticket_price_base, with nothing between them. For example, now_price "35" gives
            // "35", then the unit text, then the base text.
            if (ad1.data != null
                    && !StringUtils.isEmptyStr(ad1.data.now_price)) {
                holder.mMeta12.setText(ad1.data.now_price
                        + context.getString(resourceTool
                        .getResourceIdForString("card_ticket_price_unit"))
                        + context
                        .getString(resourceTool
                                .getResourceIdForString("card_ticket_price_base")));
                holder.mMeta12.setVisibility(View.VISIBLE);
            } else {
                holder.mMeta12.setVisibility(View.GONE);
            }
            // Slot 1's click data is index 0, matching the ad shown in it; slots 2 and 3 use 1 and
            // 2 in the same way.
            holder.bindClickData(holder.mPosterLayout1, getClickData(0));
            if(mAdList.size() > 1){
                _AD ad2 = mAdList.get(1);
                // Same steps as slot 1, applied to the second ad and the second slot's views.
                holder.mPoster2.setTag(ad2.list_logo);
                ImageLoader.loadImage(holder.mPoster2);
                if (!StringUtils.isEmptyStr(ad2.ad_name)) {
                    holder.mMeta21.setText(ad2.ad_name);
                    holder.mMeta21.setLines(1);
                    holder.mMeta21.setVisibility(View.VISIBLE);
                } else {
                    holder.mMeta21.setVisibility(View.GONE);
                }
                if (ad2.data != null
                        && !StringUtils.isEmptyStr(ad2.data.now_price)) {
                    holder.mMeta22.setText(ad2.data.now_price
                            + context.getString(resourceTool
                            .getResourceIdForString("card_ticket_price_unit"))
                            + context
                            .getString(resourceTool
                                    .getResourceIdForString("card_ticket_price_base")));
                    holder.mMeta22.setVisibility(View.VISIBLE);
                } else {
                    holder.mMeta22.setVisibility(View.GONE);
                }
                holder.bindClickData(holder.mPosterLayout2, getClickData(1));
            }
            if(mAdList.size() > 2){
                _AD ad3 = mAdList.get(2);
                // Third ad into the third slot, again with the logo placed in the tag before
                // loading.
                holder.mPoster3.setTag(ad3.list_logo);
                ImageLoader.loadImage(holder.mPoster3);
                if (!StringUtils.isEmptyStr(ad3.ad_name)) {
                    holder.mMeta31.setText(ad3.ad_name);
                    holder.mMeta31.setLines(1);
                    holder.mMeta31.setVisibility(View.VISIBLE);
                } else {
                    holder.mMeta31.setVisibility(View.GONE);
                }
                if (ad3.data != null
                        && !StringUtils.isEmptyStr(ad3.data.now_price)) {
                    holder.mMeta32.setText(ad3.data.now_price
                            + context.getString(resourceTool
                            .getResourceIdForString("card_ticket_price_unit"))
                            + context
                            .getString(resourceTool
                                    .getResourceIdForString("card_ticket_price_base")));
                    holder.mMeta32.setVisibility(View.VISIBLE);
                } else {
                    holder.mMeta32.setVisibility(View.GONE);
                }
                holder.bindClickData(holder.mPosterLayout3, getClickData(2));
            }
        }
    }

    /**
     * Holds the views of all three slots by number: mMetaXY is text line Y of slot X.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RelativeLayout mPosterLayout1, mPosterLayout2, mPosterLayout3;
        ImageView mPoster1, mPoster2, mPoster3;
        TextView mMeta11, mMeta12, mMeta21, mMeta22, mMeta31, mMeta32;

        ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);

            // The three slot layouts are found in the whole card. The view must contain all of
            // them, because each one is dereferenced below without a null check.
            mPosterLayout1 = (RelativeLayout) mRootView
                    .findViewById(resourceTool.getResourceIdForID("poster_layout_1"));
            mPosterLayout2 = (RelativeLayout) mRootView
                    .findViewById(resourceTool.getResourceIdForID("poster_layout_2"));
            mPosterLayout3 = (RelativeLayout) mRootView
                    .findViewById(resourceTool.getResourceIdForID("poster_layout_3"));

            // Every slot uses the same ids "poster", "meta_1" and "meta_2", so each lookup is made
            // inside that slot's layout to get its own views.
            mPoster1 = (ImageView) mPosterLayout1
                    .findViewById(resourceTool.getResourceIdForID("poster"));
            mMeta11 = (TextView) mPosterLayout1
                    .findViewById(resourceTool.getResourceIdForID("meta_1"));
            mMeta12 = (TextView) mPosterLayout1
                    .findViewById(resourceTool.getResourceIdForID("meta_2"));

            mPoster2 = (ImageView) mPosterLayout2
                    .findViewById(resourceTool.getResourceIdForID("poster"));
            mMeta21 = (TextView) mPosterLayout2
                    .findViewById(resourceTool.getResourceIdForID("meta_1"));
            mMeta22 = (TextView) mPosterLayout2
                    .findViewById(resourceTool.getResourceIdForID("meta_2"));

            mPoster3 = (ImageView) mPosterLayout3
                    .findViewById(resourceTool.getResourceIdForID("poster"));
            mMeta31 = (TextView) mPosterLayout3
                    .findViewById(resourceTool.getResourceIdForID("meta_1"));
            mMeta32 = (TextView) mPosterLayout3
                    .findViewById(resourceTool.getResourceIdForID("meta_2"));

        }
    }

}
