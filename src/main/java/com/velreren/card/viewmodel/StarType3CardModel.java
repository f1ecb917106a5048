/*
 * Binds the first block of a card into the "card_star_type3" layout: it loads the poster, binds
 * the root and face-image clicks to click data 0, and fills up to three titles from the block's
 * meta list. Text containing "<<<" is rendered as a highlighted span, in a per-meta color or a
 * default green. A Lottie view is exposed to the base class by id.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarType3CardModel extends AbstractCardItem<StarType3CardModel.ViewHolder> {
    /**
     * Extra click parameters, built only when isInSearchPage is set and otherwise null: bundle1
     * goes with the root view, bundle2 with the face image.
     */
    Bundle bundle1 = null;
    Bundle bundle2 = null;

    public StarType3CardModel(CardStatistics mStatistics, List<_B> blocks, CardModelHolder modelHolder) {
        super(mStatistics, blocks, modelHolder);
        initExtra();
    }

    protected void initExtra(){
        if(isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "1-1");
            bundle1.putString("s_ptype", "1-"+ptype+"-2");
            bundle1.putString("CLICK_CPOS", "1");
            bundle2 = new Bundle();
            bundle2.putString("CLICK_PTYPE", "1-1");
            bundle2.putString("CLICK_CPOS", "1");
            bundle2.putString("s_ptype", "1-"+ptype+"-1");
        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        setPadding(context, holder.mRootView,
                0.0f, 0.0f, 0.0f, 0.0f);

        if (CollectionUtils.valid(mBList)) {
            _B block = mBList.get(0);
            setPoster(block, holder.faceImage);

            // Both views open the same target and differ only in their bundles.
            holder.bindClickData(holder.mRootView, getClickData(0), bundle1);
            holder.bindClickData(holder.faceImage, getClickData(0), bundle2);

            // Holders are reused, so all three titles are cleared before the current meta is
            // written.
            for (TextView title : holder.titles) {
                title.setText("");
            }
            if (block.meta != null) {
                // Meta j fills titles[j], and entries after the third are ignored; with two meta
                // entries, the third title stays empty.
                for (int j = 0; j < block.meta.size() && j < 3; j++) {
                    String text = block.meta.get(j).text;
                    // A highlight_color from the meta extra replaces this default and goes through
                    // Color.parseColor, which throws IllegalArgumentException on a string it
                    // cannot parse.
                    int colorHighlight = 0xff0bbe06;
                    if((block.meta.get(j).extra != null) && (block.meta.get(j).extra.highlight_color != null))
                        colorHighlight =  Color.parseColor(block.meta.get(j).extra.highlight_color);
                    // Empty text leaves that title blank.
                    if (!StringUtils.isEmpty(text)) {
                        if (text.contains("<<<")) {
                            SpannableString sp = TitleFlashLightTool.getTitleFlashLightSp(text, colorHighlight);
                            holder.titles[j].setText(sp);
                        } else {
                            holder.titles[j].setText(text);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the holder or its root is missing, and otherwise the view with id
     * "lottieView" from the layout.
     */
    @Override
    protected LottieAnimationView getSpeechLottieView(ViewHolder holder, ResourcesToolForPlugin resourceTool){
        if (holder != null && holder.mRootView != null) {
            return (LottieAnimationView)holder.mRootView.findViewById(resourceTool.getResourceIdForID("lottieView"));
        }
        return null;
    }

    @Override
    public int getModelType() {
        return 176;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        return inflateView(viewGroup, resourceTool, "card_star_type3");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new StarType3CardModel.ViewHolder(rootView, resourceTool);
    }

    /**
     * titles holds title1, title2 and title3 in that order, matching the meta index order used in
     * bindViewData.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView faceImage;
        TextView[] titles = new TextView[3];

        ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            faceImage = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("faceimage"));
            titles[0] = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title1"));
            titles[1] = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title2"));
            titles[2] = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title3"));
        }
    }


}
