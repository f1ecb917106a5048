/*
 * Renders up to four vertical poster slots, each with a poster, marks, a main meta line and a
 * framed sub-title, inside negative padding. The ViewHolder takes posters from the poster_layout_N
 * containers and the text views from two shared row layouts. bindViewData fills one slot per list
 * item, sets its text and click data, and hides the unused slots. The click bundle is built by
 * initExtra only on the search page and is null otherwise.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class FourVerticalImageCardModel extends AbstractCardItem<FourVerticalImageCardModel.ViewHolder> {
    /**
     * Extra click parameters shared by a slot's poster container, meta1 and meta2.
     */
    Bundle bundle = null;

    public FourVerticalImageCardModel(CardStatistics cardStatistics, List<_B> mBList, CardModelHolder holder) {
        super(cardStatistics, mBList, holder);
    }

    protected void initExtra() {
        if (isInSearchPage) {
            bundle = new Bundle();
            bundle.putString("CLICK_PTYPE", "1-16-1");
            // For example, a ptype of 3 gives "1-3-1".
            bundle.putString("s_ptype", "1-" + ptype + "-1");
            bundle.putString("CLICK_CPOS", "1");
        }
    }

    @Override
    public int getModelType() {
        return 47;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_four_vertical_images");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new FourVerticalImageCardModel.ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, FourVerticalImageCardModel.ViewHolder holder,
                             ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // Negative padding of 23 on every side, reapplied on each bind.
        setPadding(context, holder.mRootView, -23f, -23f, -23f, -23f);
        // A null list returns early and leaves all slots as a previous bind left them.
        if (mBList == null) {
            return;
        }
        // Bounded by both the slot count and the list: six items fill the four slots, while two
        // items fill slots 1 and 2 and the loop below hides 3 and 4.
        int dataSize = Math.min(holder.subViewHolderArray.length, mBList.size());
        for (int i = 0; i < dataSize; i++) {
            SubViewHolder viewHolder = holder.subViewHolderArray[i];
            _B blockItem = mBList.get(i);
            // Made visible again because an earlier bind with fewer items may have hidden this
            // slot.
            viewHolder.posterLayout.setVisibility(View.VISIBLE);
            setPoster(blockItem, viewHolder.poster);
            TextView[] textViews = new TextView[] {viewHolder.meta1, viewHolder.meta2};
            setMeta(blockItem, resourceTool, textViews);

            // Marks are drawn over the poster inside its container, using this card and the
            // holder.
            setMarks(this, holder, blockItem, viewHolder.posterLayout, viewHolder.poster,
                    resourceTool, dependence);

            holder.bindClickData(viewHolder.posterLayout, getClickData(i), bundle);
            holder.bindClickData(viewHolder.meta1, getClickData(i), bundle);
            holder.bindClickData(viewHolder.meta2, getClickData(i), bundle);

            // The sub-title keeps its styling only when there are at least two meta entries and
            // the second one has text; in every other case meta1 gets two lines and meta2 is set
            // GONE.
            if (CollectionUtils.equalOrMoreThanSize(blockItem.meta, 2)) {
                if (!TextUtils.isEmpty(blockItem.meta.get(1).text)) {
                    setMaxLine(viewHolder.meta1, 2);
                    viewHolder.meta2.setTextColor(-1307853306);
                    viewHolder.meta2.setOuterFrameColor(1275837958);
                    // Five dip converted to pixels for the current screen density.
                    viewHolder.meta2.setCompoundDrawablePadding(UIUtils.dip2px(context, 5f));
                } else {
                    setMaxLine(viewHolder.meta1, 2);
                    viewHolder.meta2.setVisibility(View.GONE);
                }
            } else {
                setMaxLine(viewHolder.meta1, 2);
                viewHolder.meta2.setVisibility(View.GONE);
            }
        }

        // Leftover posters become INVISIBLE so they still take up their share of the row, while
        // their text views are set GONE.
        if (dataSize < holder.subViewHolderArray.length) {
            for (int i = dataSize; i < holder.subViewHolderArray.length; i++) {
                SubViewHolder viewHolder = holder.subViewHolderArray[i];
                viewHolder.posterLayout.setVisibility(View.INVISIBLE);
                viewHolder.meta1.setVisibility(View.GONE);
                viewHolder.meta2.setVisibility(View.GONE);
            }
        }
    }

    static class SubViewHolder {
        public RelativeLayout posterLayout;
        public QiyiDraweeView poster;
        public TextView meta1;
        public OuterFrameTextView meta2;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Fixed at four slots; this array length bounds both the lookups here and the loops in
         * bindViewData.
         */
        public SubViewHolder[] subViewHolderArray = new SubViewHolder[4];

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            // Each poster is capped at a quarter of the screen width; a 1080 px wide screen gives
            // 270.
            int maxWidth = ScreenUtils.getScreenWidth()/4;
            // These two rows are shared by all slots and hold meta1 to meta4 and sub_title1 to
            // sub_title4.
            View metaLayout = (View) findViewById("four_meta_layout");
            View subMetaLayout = (View) findViewById("four_sub_meta_layout");
            for (int i = 0; i < subViewHolderArray.length; i++) {
                subViewHolderArray[i] = new SubViewHolder();
                String suffix = String.valueOf(i + 1);
                RelativeLayout posterLayout = (RelativeLayout) findViewById("poster_layout_" + suffix);
                // When a container or row is not found, the matching fields of that slot stay
                // null.
                if (posterLayout != null) {
                    subViewHolderArray[i].posterLayout = posterLayout;
                    subViewHolderArray[i].poster = (QiyiDraweeView) findViewById(posterLayout, "poster");
                    subViewHolderArray[i].poster.setMaxWidth(maxWidth);
                }
                if (metaLayout != null) {
                    subViewHolderArray[i].meta1 = (TextView) findViewById(metaLayout, "meta" + suffix);
                }
                if (subMetaLayout != null) {
                    subViewHolderArray[i].meta2 = (OuterFrameTextView) findViewById(subMetaLayout, "sub_title" + suffix);
                }
            }
        }
    }
}
