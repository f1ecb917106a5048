/*
 * Renders a horizontally scrolling row of star avatars from the card's block list, with an
 * optional header block before it and an optional "more" block after it. The first and last blocks
 * are tested for an item_type of "header" or "more" in their other map. Each remaining block fills
 * one inflated item view held in the ViewHolder's scrollItems. The count computed at construction
 * sizes the holder's items, and bindViewData rebuilds them when a reused holder has a different
 * count. While binding, the screen width left after the header and more widths decides whether the
 * more view scrolls with the items or is pinned to the root's right edge.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.view.AverageHorizontalView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarRankEntranceBigAvatarCardModel extends AbstractCardItem<StarRankEntranceBigAvatarCardModel.ViewHolder> {

    /**
     * Number of avatar blocks, meaning the block count without a leading header or trailing more
     * block; it sizes the item views when the holder is first created.
     */
    private int starCount;

    public StarRankEntranceBigAvatarCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardEntityHolder) {
        super(cardStatistics, list, cardEntityHolder);

        starCount = getStarCount(mBList);
    }

    @Override
    public int getModelType() {
        return 212;
    }

    @Override
    public View createView(ViewGroup vg, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(vg, resourcesToolForPlugin, "card_star_rank_entrance_big_avatar");
    }

    @Override
    public ViewHolder onCreateViewHolder(View contentView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(contentView, resourcesToolForPlugin, starCount);
    }

    /**
     * Counts avatar blocks by dropping a header at index 0 and a more block at the last index; 7
     * blocks with both give 5. A null or empty list gives 0, and a lone header block also gives 0,
     * since one block cannot pass both tests.
     */
    private int getStarCount(List<_B> blocks) {
        int count = 0;
        if (CollectionUtils.valid(blocks)) {
            count = blocks.size();
            if (isHasHeader(blocks.get(0))) {
                count--;
            }

            if (isHasMore(blocks.get(blocks.size() - 1))) {
                count--;
            }
        }
        return count;
    }

    /**
     * True only when the block and its other map both exist and other maps "item_type" to
     * "header".
     */
    private boolean isHasHeader(_B block) {
        boolean isHasHeader = block != null && block.other != null && "header".equals(block.other.get("item_type"));

        return isHasHeader;
    }

    /**
     * Same test as isHasHeader, but for the value "more"; a null block or null map gives false.
     */
    private boolean isHasMore(_B block) {
        boolean isHasMore = block != null && block.other != null && "more".equals(block.other.get("item_type"));

        return isHasMore;
    }


    @Override
    public void bindViewData(final Context context, final ViewHolder holder, final ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            setPadding(context, holder.mRootView, 0f, 0f, 0, 0);

            // Recounted here because a reused holder may have been built for another model; on a
            // mismatch the item views are rebuilt so the loop below has exactly one view per
            // avatar block.
            int filledScrollCount = getStarCount(mBList);
            if (filledScrollCount != holder.scrollItems.size()) {
                holder.createScrollItems(resourceTool, filledScrollCount);
            }

            // 73dp is the width reserved for the header, 50dp the width reserved for the more
            // view, and 130dp the per-item width used in the fit test below.
            int dip73 = UIUtils.dip2px(73f);
            int dip50 = UIUtils.dip2px(50f);
            int dip130 = UIUtils.dip2px(130f);

            // Starts from the full screen width; the header and more widths are subtracted below
            // to leave the width available to the avatars.
            int scrollViewWidth = context.getResources().getDisplayMetrics().widthPixels;

            int firstIndex = 0;
            boolean isHasHeader = false;
            boolean isHasMore = false;
            // With a header, avatar blocks start at index 1, and click data 0 goes to the header
            // background.
            if (isHasHeader(mBList.get(0))) {
                firstIndex = 1;
                isHasHeader = true;
                scrollViewWidth = scrollViewWidth - dip73;
                holder.mHeadBg.setVisibility(View.VISIBLE);
                bindHeaderView(context, mBList.get(0), holder, resourceTool);
                holder.bindClickData(holder.mHeadBg, getClickData(0));
            } else {
                holder.mRankHeader.setVisibility(View.GONE);
                holder.mHeadBg.setVisibility(View.GONE);
            }

            // Block i fills item i - firstIndex, so with a header block 1 goes to item 0; the loop
            // is bounded by the item count, not by the size of mBList.
            for (int i = firstIndex; i < firstIndex + holder.scrollItems.size(); i++) {
                final SubViewHolder subViewHolder = holder.scrollItems.get(i - firstIndex);
                _B blockItem = mBList.get(i);
                setPoster(blockItem, subViewHolder.mStarAvatar);
                setMeta(blockItem, resourceTool, subViewHolder.mName, subViewHolder.mRankText, subViewHolder.mScore);

                // When the second meta entry has extra, its image is loaded asynchronously and set
                // as the rank text's background in the callback, and the rank text is set to
                // extra.txt after setMeta has run.
                if (!StringUtils.isEmpty(blockItem.meta, 1)) {
                    TEXT text = blockItem.meta.get(1);
                    if (text.extra != null) {
                        ImageLoader.loadImage(QyContext.sAppContext, text.extra.img, new AbstractImageLoader.SimpleImageListener() {
                            @Override
                            public void onSuccessResponse(Bitmap arg0, String arg1) {
                                subViewHolder.mRankText.setBackgroundDrawable(new BitmapDrawable(arg0));
                            }
                        }, true);
                        subViewHolder.mRankText.setText(text.extra.txt);
                    }
                }
                // Only the last item shows its right padding view; the others hide theirs, which
                // also resets items reused from an earlier bind.
                if (i == firstIndex + holder.scrollItems.size() - 1) {
                    subViewHolder.mPaddingRight.setVisibility(View.VISIBLE);
                } else {
                    subViewHolder.mPaddingRight.setVisibility(View.GONE);
                }

                // Click data is looked up by the block's index in mBList, not by the item index.
                holder.bindClickData(subViewHolder.layout, getClickData(i));
            }


            // A trailing more block reserves 50dp, and its text and click data go to the
            // separately inflated more view.
            if (isHasMore(mBList.get(mBList.size() - 1))) {
                isHasMore = true;
                scrollViewWidth = scrollViewWidth - dip50;
                setMeta(mBList.get(mBList.size() - 1), resourceTool, holder.mRankMore);
                holder.bindClickData(holder.mRankMore, getClickData(mBList.size() - 1));
            } else {
                holder.mMoreLayout.setVisibility(View.GONE);
            }

            holder.mScrollView.setMargin(0);
            // True when the remaining width cannot hold every item at 130dp; integer division
            // rounds down. At density 3 on a 1080px screen with header and more, 1080 - 219 - 150
            // = 711, and 711 / 390 = 1, so 5 items give true.
            boolean isSetMargins = scrollViewWidth / dip130 >= holder.scrollItems.size() ? false : true;

            // views stays null when there are no items, and the scroll view is then not given a
            // new list.
            List<View> views = null;
            if (!holder.scrollItems.isEmpty()) {
                views = new ArrayList<>();
                // Leading spacer that is zero wide without a header and 73dp wide with one, so the
                // first avatar starts after the header area.
                View view = new View(context);
                LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                if (isHasHeader) {
                    headParams.width = UIUtils.dip2px(73f);
                }
                view.setLayoutParams(headParams);
                views.add(view);
                for (SubViewHolder subItem : holder.scrollItems) {
                    views.add(subItem.layout);
                }

                if (isHasMore) {
                    holder.mMoreLayout.setVisibility(View.VISIBLE);
                    // When the items do not fit, the more view becomes the last child of the
                    // scrolling row and scrolls with them.
                    if (isSetMargins) {
                        LinearLayout.LayoutParams normalParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        holder.mMoreLayout.setLayoutParams(normalParam);

                        views.add(holder.mMoreLayout);
                    } else {
                        // When the items fit, the more view is pinned to the right edge and
                        // centred vertically in the root; this happens only when the root is a
                        // RelativeLayout.
                        if (holder.mRootView instanceof RelativeLayout) {
                            RelativeLayout.LayoutParams moreParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            moreParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            moreParam.addRule(RelativeLayout.CENTER_VERTICAL);

                            // An Android view can have only one parent, so the more view is
                            // detached from wherever an earlier bind put it before being added
                            // again; adding an attached view throws.
                            if (holder.mMoreLayout.getParent() != null) {
                                ((ViewGroup) holder.mMoreLayout.getParent()).removeView(holder.mMoreLayout);
                            }

                            holder.mMoreLayout.setLayoutParams(moreParam);
                            ((RelativeLayout) holder.mRootView).addView(holder.mMoreLayout);
                        }
                    }
                }
                // Hands the spacer, the items and the optional more view to the scroll view in
                // display order.
                holder.mScrollView.setAverageAndViews(-1, views);
            }
        }
    }

    /**
     * The header background image comes from block.img. The week number and title row is shown,
     * together with the icon, only when the block has meta entries. A null block leaves all header
     * views unchanged.
     */
    private void bindHeaderView(Context context, _B block, ViewHolder holder, ResourcesToolForPlugin resourceTool) {
        if (block != null) {
            holder.mHeadBg.setImageURI(Uri.parse(block.img));
            if (CollectionUtils.isNullOrEmpty(block.meta)) {
                holder.mRankHeader.setVisibility(View.GONE);
            } else {
                holder.mRankHeader.setVisibility(View.VISIBLE);
                setMeta(block, resourceTool, holder.mWeekNo, holder.mRankTitle);
                holder.mIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the fixed header and scroll views in the card layout, inflates the more view
     * separately, then builds the initial avatar items.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        AverageHorizontalView mScrollView;

        View mRankHeader;
        QiyiDraweeView mHeadBg;
        TextView mWeekNo;
        TextView mRankTitle;
        ImageView mIcon;

        LinearLayout mMoreLayout;
        TextView mRankMore;

        List<SubViewHolder> scrollItems;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool, int filledViewCount) {
            super(rootView, resourceTool);
            mScrollView = (AverageHorizontalView) mRootView.findViewById(resourceTool.getResourceIdForID("scroll_star_view"));

            mRankHeader = mRootView.findViewById(resourceTool.getResourceIdForID("rank_header"));
            mHeadBg = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("head_bg"));
            mWeekNo = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("week_no"));
            mRankTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("rank_title"));
            mIcon = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("icon"));
            // Inflated with a null parent, so it is not attached anywhere until bindViewData adds
            // it to the scroll row or the root.
            mMoreLayout = (LinearLayout) LayoutInflater.from(ContextUtils.getOriginalContext(mRootView.getContext())).inflate(resourceTool.getResourceIdForLayout("card_star_rank_entrance_more_layout"), null);
            mRankMore = (TextView) mMoreLayout.findViewById(resourceTool.getResourceIdForID("more"));
            createScrollItems(resourceTool, filledViewCount);
        }

        /**
         * Discards the previous items and scroll view children, then inflates one item layout per
         * count. A count of zero or less leaves the list empty, and layouts that inflate to null
         * are skipped, so the list can end up shorter than the count.
         */
        protected void createScrollItems(ResourcesToolForPlugin resourceTool, int scrollViewCount) {
            if (scrollItems == null) {
                scrollItems = new ArrayList<>();
            }

            scrollItems.clear();
            if (mScrollView.getChildCount() > 0) {
                mScrollView.removeAllViews();
            }

            if (scrollViewCount > 0) {
                for (int i = 0; i < scrollViewCount; i++) {
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(ContextUtils.getOriginalContext(mRootView.getContext())).inflate(resourceTool.getResourceIdForLayout("card_star_entrance_big_avatar_adapter_layout"), null);
                    if (layout != null) {
                        scrollItems.add(createItem(layout, resourceTool));
                    }
                }
            }
        }

        /**
         * Wraps one inflated item layout, keeping direct references to its avatar, rank, score,
         * name and right padding views.
         */
        private SubViewHolder createItem(RelativeLayout layout, ResourcesToolForPlugin resourceTool) {
            SubViewHolder item = new SubViewHolder();

            item.layout = layout;
            item.mStarAvatar = (ImageView) layout.findViewById(resourceTool.getResourceIdForID("star_avatar"));
            item.mRankText = (TextView) layout.findViewById(resourceTool.getResourceIdForID("star_rank"));
            item.mScore = (TextView) layout.findViewById(resourceTool.getResourceIdForID("star_score"));
            item.mName = (TextView) layout.findViewById(resourceTool.getResourceIdForID("star_name"));

            item.mPaddingRight = layout.findViewById(resourceTool.getResourceIdForID("padding_right"));

            return item;
        }
    }


    /**
     * Holds the views of one avatar item; bindViewData fills them and registers layout as the
     * item's click target.
     */
    public static final class SubViewHolder {
        RelativeLayout layout;
        ImageView mStarAvatar;
        TextView mRankText;
        TextView mScore;
        TextView mName;
        View mPaddingRight;
    }
}
