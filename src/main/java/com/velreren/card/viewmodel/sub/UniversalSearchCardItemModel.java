/*
 * Binds the first item of a card's list into a search-result row with a poster, meta text, rank,
 * score, button and marks. The poster's aspect ratio comes from the item's "img_ratio" extra when
 * that value parses as a float. Otherwise it comes from the loaded image's own width and height,
 * and the ratio also picks the poster's corner radius. Clicks on both the root view and the button
 * use the first click data. On a search page whose item has a "block_ptype" extra, a shared bundle
 * of ptype strings built from that extra goes along with them.
 */
package com.velreren.card.viewmodel.sub;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.FloatUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.KeepHeightRatioImageView;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class UniversalSearchCardItemModel extends AbstractCardItem<UniversalSearchCardItemModel.ViewHolder> {
    /**
     * Reused on every bind of this model, so the two ptype keys are overwritten each time rather
     * than accumulated.
     */
    private Bundle mBundle = new Bundle();
    public UniversalSearchCardItemModel(CardStatistics statistics, List<_B> bList,CardModelHolder holder) {
        super(statistics, bList,holder);
    }
    @Override
    public int getModelType() {
        // Identifier that tells this model apart from its siblings, which return 157 and 158.
        return 166;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "universal_search_item");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new UniversalSearchCardItemModel.ViewHolder(itemView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, mResourceTool, dependence);
        // Only element 0 is bound, and an empty list leaves the views untouched.
        if (!StringUtils.isEmpty(mBList)) {
            _B bItem = mBList.get(0);
            if(bItem != null){
                // A declared ratio sizes the poster before its image loads, so a value of "0.75"
                // makes the poster 0.75 wide per unit of height without waiting for the image.
                if(bItem.other != null && bItem.other.containsKey("img_ratio")){
                    try {
                        String ratioStr = bItem.other.get("img_ratio");
                        float ratio = Float.parseFloat(ratioStr);
                        setPosterRatio(holder.poster,ratio);
                        setPoster(bItem, holder.poster);
                    } catch (Exception e) {
                        setPosterCustom(bItem,holder);
                    }
                }else{
                    setPosterCustom(bItem,holder);
                }
                setMeta(bItem, mResourceTool, holder.meta1,holder.mRankText,holder.score, holder.meta2, holder.mButton);
                // The button is drawn without its outer frame.
                holder.mButton.setNeedOutFrame(false);
                setMarks(this, holder, bItem, (RelativeLayout)holder.mRootView, holder.poster, mResourceTool, dependence);

                // If the extra is "5", the bundle gets CLICK_PTYPE "1-19-5-1" and s_ptype
                // "1-9-1-5", and both clickable views carry it.
                if(isInSearchPage && bItem.other != null){
                    String strBlockPtype = bItem.other.get("block_ptype");
                    if(!StringUtils.isEmpty(strBlockPtype)){
                        mBundle.putString("CLICK_PTYPE","1-19-"+strBlockPtype+"-1");
                        mBundle.putString("s_ptype","1-9-1-"+strBlockPtype);
                        holder.bindClickData(holder.mRootView, getClickData(0),mBundle);
                        holder.bindClickData(holder.mButton, getClickData(0),mBundle);
                        // Returning here keeps the plain bindings below from replacing the ones
                        // that carry the bundle.
                        return;

                    }
                }
                holder.bindClickData(holder.mRootView, getClickData(0));
                holder.bindClickData(holder.mButton, getClickData(0));
            }
        }
    }

    /**
     * An empty img leaves the poster without an image and keeps its current ratio.
     */
    private void setPosterCustom(_B bItem,ViewHolder viewHolder){
        if (!StringUtils.isEmpty(bItem.img)) {
            viewHolder.poster.setImageURI(Uri.parse(bItem.img), new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id,imageInfo,anim);
                    int width = imageInfo.getWidth();
                    int height = imageInfo.getHeight();
                    // The ratio is width over height, so a 300x400 image gives 0.75.
                    float ratio = width * 1.0f / height;
                    setPosterRatio(viewHolder.poster,ratio);
                }
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // A failed load falls back to a square ratio, which also selects the 10dp
                    // corner radius.
                    setPosterRatio(viewHolder.poster,1f);
                }
            });
        }
    }
    /**
     * 设置海报图片比例
     */
    private void setPosterRatio(KeepHeightRatioImageView poster,float ratio){
        // Only a ratio of exactly 1 (compared through FloatUtils) gets 10dp corners, and every
        // other ratio gets 5dp. Rounding is changed only when the hierarchy already has rounding
        // params, and any exception leaves the poster as it is.
        try {
            poster.setRatio(ratio);
            RoundingParams roundingParams = poster.getHierarchy().getRoundingParams();
            if(roundingParams != null){
                if(FloatUtils.floatsEqual(ratio,1f)){
                    roundingParams.setCornersRadius(UIUtils.dip2px(10f));
                }else{
                    roundingParams.setCornersRadius(UIUtils.dip2px(5f));
                }
                // The modified params are set back so the hierarchy applies the new radius.
                poster.getHierarchy().setRoundingParams(roundingParams);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Views are looked up by resource name, and the casts assume the "universal_search_item"
     * layout uses these widget types.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        private KeepHeightRatioImageView poster;
        private TextView meta1;
        private TextView meta2;
        private TextView score;
        private OuterFrameTextView mRankText;
        private OuterFrameTextView mButton;

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(convertView, resourceToolForPlugin);
            poster = (KeepHeightRatioImageView)findViewById("poster");
            meta1 = (TextView)findViewById("meta1");
            meta2 = (TextView)findViewById("meta2");
            score = (TextView)findViewById("score");
            mRankText = (OuterFrameTextView) findViewById("rank");
            mButton = (OuterFrameTextView) findViewById("button");
        }
    }
}
