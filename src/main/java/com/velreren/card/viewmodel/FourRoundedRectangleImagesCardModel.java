/*
 * Renders up to four ad items as rounded-rectangle images with optional titles, from the _AD list
 * held by the ad base class. bindViewData applies fixed padding, then fills slots 1 to 4 from list
 * positions 0 to 3. For each slot it loads the item's list_logo, shows or hides its title, and
 * binds click data for that position to the image. A slot is not touched when it lies beyond the
 * list size or its item is null, so it keeps whatever a previous bind left in it.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class FourRoundedRectangleImagesCardModel extends AbstractCardItemAd<FourRoundedRectangleImagesCardModel.ViewHolder> {
    /**
     * The list goes to the ad base class; bind reads it back as mAdList.
     */
    public FourRoundedRectangleImagesCardModel(CardStatistics cardStatistics, List<_AD> mBList, CardModelHolder holder) {
        super(cardStatistics, mBList, holder);
    }

    @Override
    public int getModelType() {
        return 56;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_four_rounded_rectangle_images");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // Horizontal padding of 13 and vertical padding of 5, reapplied on every bind.
        setPadding(context, holder.mRootView, 13f, 5f, 13f, 5f);
        // A null or empty list binds nothing and leaves all four slots unchanged.
        if(!CollectionUtils.isNullOrEmpty(mAdList)) {
            _AD item1 = mAdList.get(0);
            if(item1 != null) {
                // ImageLoader.loadImage takes only the view, so the logo URL travels in its tag.
                holder.mImageView1.setTag(item1.list_logo);
                ImageLoader.loadImage(holder.mImageView1);
                // The title is shown only for a non-empty ad_name and set GONE otherwise, so a
                // reused view does not keep an earlier title.
                if(!TextUtils.isEmpty(item1.ad_name)){
                    holder.mTitle1.setText(item1.ad_name);
                    holder.mTitle1.setVisibility(View.VISIBLE);
                }else{
                    holder.mTitle1.setVisibility(View.GONE);
                }
                // Click data for position 0 goes on the image only; the title has no click
                // binding.
                holder.bindClickData(holder.mImageView1, getClickData(0));
            }
            // Each later slot is guarded by the list size so that shorter lists never index past
            // the end; a size of 2 fills slots 1 and 2 and skips 3 and 4.
            if(mAdList.size()>1) {
                _AD item2 = mAdList.get(1);
                if(item2 != null) {
                    holder.mImageView2.setTag(item2.list_logo);
                    ImageLoader.loadImage(holder.mImageView2);
                    if(!TextUtils.isEmpty(item2.ad_name)){
                        holder.mTitle2.setText(item2.ad_name);
                        holder.mTitle2.setVisibility(View.VISIBLE);
                    }else{
                        holder.mTitle2.setVisibility(View.GONE);
                    }
                    holder.bindClickData(holder.mImageView2, getClickData(1));
                }
            }
            // Same steps as the first slot, for position 2 and slot 3.
            if(mAdList.size()>2) {
                _AD item3 = mAdList.get(2);
                if(item3 != null) {
                    holder.mImageView3.setTag(item3.list_logo);
                    ImageLoader.loadImage(holder.mImageView3);

                    if(!TextUtils.isEmpty(item3.ad_name)){
                        holder.mTitle3.setText(item3.ad_name);
                        holder.mTitle3.setVisibility(View.VISIBLE);
                    }else{
                        holder.mTitle3.setVisibility(View.GONE);
                    }
                    holder.bindClickData(holder.mImageView3, getClickData(2));
                }
            }
            // Same steps for position 3 and slot 4, the last slot the layout has.
            if(mAdList.size()>3) {
                _AD item4 = mAdList.get(3);
                if(item4 != null) {
                    holder.mImageView4.setTag(item4.list_logo);
                    ImageLoader.loadImage(holder.mImageView4);

                    if(!TextUtils.isEmpty(item4.ad_name)){
                        holder.mTitle4.setText(item4.ad_name);
                        holder.mTitle4.setVisibility(View.VISIBLE);
                    }else{
                        holder.mTitle4.setVisibility(View.GONE);
                    }
                    holder.bindClickData(holder.mImageView4, getClickData(3));
                }
            }
        }
    }

    /**
     * Looks up four images and four titles by resource name; image_1 to image_4 and title_1 to
     * title_4 must exist in the inflated layout.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mImageView1;
        ImageView mImageView2;
        ImageView mImageView3;
        ImageView mImageView4;

        TextView mTitle1;
        TextView mTitle2;
        TextView mTitle3;
        TextView mTitle4;

        ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);

            mImageView1 = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("image_1"));
            mImageView2 = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("image_2"));
            mImageView3 = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("image_3"));
            mImageView4 = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("image_4"));

            mTitle1 = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("title_1"));
            mTitle2 = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("title_2"));
            mTitle3 = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("title_3"));
            mTitle4 = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("title_4"));

        }

    }

    @Override
    public FourRoundedRectangleImagesCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new FourRoundedRectangleImagesCardModel.ViewHolder(convertView, resourceTool);
    }

}
