/*
 * Binds the first block of the inherited block list into the "card_ad_two_images" layout. The
 * layout shows two images named in the block's other map under "img1" and "img2", a meta text
 * area, and an optional download button. The constructor builds the two click bundles before any
 * bind. bindViewData attaches the graphic bundle to the root view and the button bundle to the
 * download text, and ViewHolder finds the child views by name.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class AdTwoImagesCardModel extends AbstractCardItem<AdTwoImagesCardModel.ViewHolder> {
    /**
     * Both bundles are filled once in the constructor and reused on every bind, with clickArea 5
     * for root-view clicks and 1 for the download button.
     */
    private Bundle bundleGraphic = null;
    private Bundle bundleButton = null;

    private static final String FIRST_IMAGE_KEY = "img1";
    private static final String SECOND_IMAGE_KEY = "img2";

    class ViewHolder extends AbstractCardModel.ViewHolder {
        private ImageView mFirstImageView;
        private ImageView mSecondImageView;
        private TextView mMetaTextView;
        private OuterFrameTextView mMetaRoundTextView;
        private OuterFrameTextView mDownLoadText;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            mFirstImageView = (ImageView) findViewById("ad_two_first_image");
            mSecondImageView = (ImageView) findViewById("ad_two_second_image");
            mMetaTextView = (TextView) findViewById("ad_two_meta_text");
            mMetaRoundTextView = (OuterFrameTextView) findViewById("ad_two_meta_round_text");
            mDownLoadText = (OuterFrameTextView) findViewById("download_text");
        }
    }

    public AdTwoImagesCardModel(CardStatistics statistics, List<_B> blockList, CardModelHolder modelHolder) {
        super(statistics, blockList, modelHolder);
        initExtra();
    }

    protected void initExtra() {
        bundleGraphic = new Bundle();
        bundleButton = new Bundle();
        bundleGraphic.putInt("clickArea", 5);
        bundleButton.putInt("clickArea", 1);
    }

    @Override
    public int getModelType() {
        return 31;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        return inflateView(viewGroup, resourceTool, "card_ad_two_images");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(itemView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // Padding is applied before the checks below, so it is set even when the method returns
        // early.
        setPadding(context, holder.mRootView, 0f, 22f, 0f, 0f);

        if (StringUtils.isEmpty(mBList)) {
            return;
        }
        _B blockItem = mBList.get(0);
        // Missing image views or a null first block end the bind before anything else, including
        // click binding, is set.
        if (holder.mFirstImageView == null
                || holder.mSecondImageView == null
                || blockItem == null) {
            return;
        }

        // When the key is absent or empty, both the tag and the bitmap are cleared, so the view
        // shows no image instead of what it held before. Otherwise the URL is set as the tag and
        // the view is passed to ImageLoader.
        if ((blockItem.other != null) && (!StringUtils.isEmpty(blockItem.other.get(FIRST_IMAGE_KEY)))) {
            holder.mFirstImageView.setTag(blockItem.other.get(FIRST_IMAGE_KEY));
            ImageLoader.loadImage(holder.mFirstImageView);
        } else {
            holder.mFirstImageView.setTag(null);
            holder.mFirstImageView.setImageBitmap(null);
        }

        if ((blockItem.other != null) && (!StringUtils.isEmpty(blockItem.other.get(SECOND_IMAGE_KEY)))) {
            holder.mSecondImageView.setTag(blockItem.other.get(SECOND_IMAGE_KEY));
            ImageLoader.loadImage(holder.mSecondImageView);
        } else {
            holder.mSecondImageView.setTag(null);
            holder.mSecondImageView.setImageBitmap(null);
        }

        // getClickData(0) is bound to the root without a null check, unlike the ticket cards,
        // which skip binding when their click data is null.
        holder.bindClickData(holder.mRootView, getClickData(0), bundleGraphic);

        //填充Meta区域
        setMeta(mBList.get(0), resourceTool, new TextView[]{holder.mMetaTextView, holder.mMetaRoundTextView});
        // The download button appears only when the block has an extra event under "button". Its
        // EventData is built here from this model, the block and that event, and is given the card
        // statistics.
        if (blockItem.extra_events == null || blockItem.extra_events.get("button") == null) {
            holder.mDownLoadText.setVisibility(View.GONE);
        } else {
            holder.mDownLoadText.setVisibility(View.VISIBLE);
            EVENT downLoadEvent = blockItem.extra_events.get("button");
            EventData downLoadEventData = new EventData(this, blockItem, downLoadEvent);
            downLoadEventData.setCardStatistics(mStatistics);
            // An empty event txt keeps the button's existing text rather than blanking it.
            if (!TextUtils.isEmpty(downLoadEvent.txt)) {
                holder.mDownLoadText.setText(downLoadEvent.txt);
            }
            holder.bindClickData(holder.mDownLoadText, downLoadEventData, bundleButton);
        }
    }
}
