/*
 * Card item of type 302 with a poster on the left and text on the right. The first block fills the
 * poster, three text slots and marks. A fourth meta entry, if present, becomes the label of a
 * button. The root and the button share the same click data. On search pages both also carry a
 * bundle of ptype strings built from the block's "p_type" value and the page's ptype.
 */
package com.velreren.card.viewmodel.sub;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HorizontalImageLeftTwoMetaRightModel extends AbstractCardItem<HorizontalImageLeftTwoMetaRightModel.ViewHolder> {
    /**
     * Stays null until a bind on a search page builds it.
     */
    Bundle bundle1 = null;
    public HorizontalImageLeftTwoMetaRightModel(CardStatistics cardStatistics, List<_B> mBList, CardModelHolder mCard) {
        super(cardStatistics, mBList, mCard);
    }

    @Override
    public int getModelType() {
        return 302;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        return inflateView(viewGroup, resourceTool, "unit_hori_image_left_two_text");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        if (mBList == null || mBList.isEmpty())
            return;

        _B block = mBList.get(0);
        if (block != null) {
            setPoster(block, viewHolder.poster);
            // The views are listed in the order setMeta is given them: meta1, then rank, then
            // meta2. Meta index 3 is handled separately below as the button label.
            setMeta(block, resourceTool, new TextView[]{viewHolder.meta1, viewHolder.mRankText, viewHolder.meta2});
            // The root view is cast to RelativeLayout, so the layout's root must be that type.
            setMarks(this, viewHolder, block, (RelativeLayout) viewHolder.mRootView, viewHolder.poster, resourceTool, dependence);

            viewHolder.poster.setVisibility(View.VISIBLE);

            // The button is shown only when there are at least four meta entries, and it uses the
            // fourth one.
            if(block.meta != null && block.meta.size() > 3){
                viewHolder.mButton.setText(block.meta.get(3).text);
                viewHolder.mButton.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mButton.setVisibility(View.GONE);
            }

            if (isInSearchPage) {
                String blockPtype = "";
                String mBlock = "";
                // The assignment inside the condition stores the "p_type" value in blockPtype. A
                // missing or empty value leaves mBlock empty.
                if(block.other!= null && !StringUtils.isEmpty(blockPtype = block.other.get("p_type"))){
                    mBlock = "-" + blockPtype;
                }
                bundle1 = new Bundle();
                // Example: with p_type "5" and ptype 3, CLICK_PTYPE becomes "1-19-5-1" and s_ptype
                // becomes "1-3-1-5". Without p_type they become "1-19-1" and "1-3-1".
                bundle1.putString("CLICK_PTYPE", "1-19" + mBlock + "-1");
                bundle1.putString("s_ptype", "1-" + ptype + "-1" + mBlock);
            }
            // The root and the button both use click data 0 and the same bundle, so tapping either
            // one acts the same way.
            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle1);
            viewHolder.bindClickData(viewHolder.mButton, getClickData(0), bundle1);
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        private QiyiDraweeView poster;
        private TextView meta1;
        private OuterFrameTextView mRankText;
        private TextView meta2;
        private OuterFrameTextView mButton;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            poster = (QiyiDraweeView) mRootView.findViewById(mResourceTool.getResourceIdForID("poster"));
            meta1 = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("meta1"));
            meta2 = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("meta2"));
            mRankText = (OuterFrameTextView) mRootView.findViewById(mResourceTool.getResourceIdForID("rank"));
            mButton = (OuterFrameTextView) mRootView.findViewById(mResourceTool.getResourceIdForID("button"));
        }
    }
}
