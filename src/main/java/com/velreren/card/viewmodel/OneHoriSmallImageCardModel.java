/*
 * Shows the first block as a small horizontal poster with up to three meta lines. initExtra runs
 * in the constructor and, on the search page, builds two bundles that give different click ptypes
 * to the root view and the poster. bindViewData picks how the meta lines are laid out based on how
 * many entries there are, then binds the clicks. The generic VH lets a subclass supply its own
 * holder that extends ViewHolder.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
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

public class OneHoriSmallImageCardModel<VH extends OneHoriSmallImageCardModel.ViewHolder>
        extends AbstractCardItem<VH> {

    /**
     * bundle1 goes with root clicks and bundle2 with poster clicks. Off the search page both stay
     * null, so clicks carry no extra.
     */
    Bundle bundle1 = null;
    Bundle bundle2 = null;

    public OneHoriSmallImageCardModel(CardStatistics cardStatistics, List<_B> blocks, CardModelHolder cardModelHolder) {
        super(cardStatistics, blocks, cardModelHolder);
        // isInSearchPage and ptype are read here, so the base constructor must have set them. An
        // override of initExtra in a subclass runs before that subclass's own field initializers.
        initExtra();
    }

    protected void initExtra(){
        if (isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "1-2");
            // Both bundles share this s_ptype and differ only in CLICK_PTYPE; for example, ptype 2
            // gives "1-2-5".
            bundle1.putString("s_ptype", "1-"+ptype+"-5");

            bundle2 = new Bundle();
            bundle2.putString("CLICK_PTYPE", "1-1");
            bundle2.putString("s_ptype", "1-"+ptype+"-5");
        }
    }

    @Override
    public int getModelType() {
        return 44;
    }

    @Override
    public View createView(ViewGroup viewGroup,ResourcesToolForPlugin resourcesTool) {
        return inflateView(viewGroup, resourcesTool, "card_one_hori_small_image");
    }

    @Override
    public void bindViewData(Context context, VH holder,
                                ResourcesToolForPlugin resourcesTool,
                                IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourcesTool, dependenceHandler);

        setPadding(context, holder.mRootView, 12f, 0f, 12f, 0f);

        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B block = mBList.get(0);

            setPoster(block, holder.mPoster);
            setMarks(this, holder, block, (RelativeLayout)holder.mRootView, holder.mPoster, resourcesTool, dependenceHandler);
            if (block.meta != null) {
                // With exactly two meta entries, the second goes to mMeta3 and mMeta2 is skipped.
                // Any other count uses all three views. Null meta leaves all three untouched.
                if (block.meta.size() == 2) {
                    setMeta(block, resourcesTool, holder.mMeta1, holder.mMeta3);
                } else {
                    setMeta(block, resourcesTool, holder.mMeta1, holder.mMeta2, holder.mMeta3);
                }
            }

            // Root and poster use the same click data and differ only in their bundle.
            holder.bindClickData(holder.mRootView, getClickData(0), bundle1);
            holder.bindClickData(holder.mPoster, getClickData(0), bundle2);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(rootView, resourcesTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mPoster;
        TextView  mMeta1;
        TextView  mMeta2;
        TextView  mMeta3;

        ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            mPoster = (ImageView)mRootView.findViewById(resourcesTool.getResourceIdForID("poster"));
            mMeta1 = (TextView)mRootView.findViewById(resourcesTool.getResourceIdForID("meta_1"));
            mMeta2 = (TextView)mRootView.findViewById(resourcesTool.getResourceIdForID("meta_2"));
            mMeta3 = (TextView)mRootView.findViewById(resourcesTool.getResourceIdForID("meta_3"));
        }
    }
}
