/*
 * Builds its block in code instead of from a layout: an image with up to four meta views overlaid
 * along its bottom edge. It uses MetaView when the block's metas carry an icon URL and plain
 * TextView otherwise. The constructor makes that choice once, and getViewTypeString folds it into
 * the view type. onCreateView stores the holder as the root's tag for onCreateViewHolder to fetch.
 * At bind time the row height is captured first, then used for meta binding and for binding the
 * TextViews.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;

public class Block35Model extends BlockModel<Block35Model.ViewHolder> implements IViewType {

    /**
     * Base id for the image. The four meta views take VIEW_ID + 1 to VIEW_ID + 4 so the
     * RelativeLayout rules can refer to them.
     */
    private static final int VIEW_ID = 0xffff00;
    private boolean hasIcon;

    public Block35Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
        // Each present meta among the first four overwrites hasIcon, so only the last existing one
        // decides. With metas 0 and 1 present, meta 0 with an icon and meta 1 without gives false.
        Meta meta = CollectionUtils.get(mBlock.metaItemList, 0);
        if (meta != null) {
            hasIcon = meta.getIconUrl() != null;
        }
        meta = CollectionUtils.get(mBlock.metaItemList, 1);
        if (meta != null) {
            hasIcon = meta.getIconUrl() != null;
        }
        meta = CollectionUtils.get(mBlock.metaItemList, 2);
        if (meta != null) {
            hasIcon = meta.getIconUrl() != null;
        }
        meta = CollectionUtils.get(mBlock.metaItemList, 3);
        if (meta != null) {
            hasIcon = meta.getIconUrl() != null;
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout itemRoot = new RelativeLayout(context);
        ViewHolder holder = new ViewHolder(itemRoot);
        // The holder is stored as the root's tag because onCreateViewHolder reads it back from
        // there instead of creating a new one.
        itemRoot.setTag(holder);
        ImageView imageView = new QiyiDraweeView(context);
        imageView.setId(VIEW_ID);
        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        itemRoot.addView(imageView, imgParam);

        RelativeLayout metaLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams metaLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The meta overlay is bounded by the image's bottom, left and right edges, so it spans the
        // image width and sits on its lower part.
        metaLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, VIEW_ID);
        metaLayoutParam.addRule(RelativeLayout.ALIGN_LEFT, VIEW_ID);
        metaLayoutParam.addRule(RelativeLayout.ALIGN_RIGHT, VIEW_ID);
        metaLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Both branches build the same arrangement; only the view class differs. View 1 sits on
        // the right, view 2 fills the left up to view 1, view 3 sits below view 2 on the left, and
        // view 4 sits right of view 3.
        if (hasIcon) {
            MetaView meta1View = new MetaView(context);
            meta1View.setId(VIEW_ID + 1);
            RelativeLayout.LayoutParams meta1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            meta1Layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            metaLayout.addView(meta1View, meta1Layout);

            MetaView meta2View = new MetaView(context);
            meta2View.setId(VIEW_ID + 2);
            RelativeLayout.LayoutParams meta2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            meta2Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            meta2Layout.addRule(RelativeLayout.LEFT_OF, VIEW_ID + 1);
            metaLayout.addView(meta2View, meta2Layout);

            MetaView meta3View = new MetaView(context);
            meta3View.setId(VIEW_ID + 3);
            RelativeLayout.LayoutParams meta3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            meta3Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            meta3Layout.addRule(RelativeLayout.BELOW, VIEW_ID + 2);
            metaLayout.addView(meta3View, meta3Layout);

            MetaView meta4View = new MetaView(context);
            meta4View.setId(VIEW_ID + 4);
            RelativeLayout.LayoutParams meta4Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            meta4Layout.addRule(RelativeLayout.RIGHT_OF, VIEW_ID + 3);
            meta4Layout.addRule(RelativeLayout.BELOW, VIEW_ID + 2);
            metaLayout.addView(meta4View, meta4Layout);

            // meta2View goes first, so position 0 in the holder's list is the left-hand view and
            // position 1 the right-hand one.
            holder.setViews(imageView, meta2View, meta1View, meta3View, meta4View);
        } else {
            TextView meta1View = new TextView(context);
            meta1View.setId(VIEW_ID + 1);
            RelativeLayout.LayoutParams meta1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            meta1Layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            metaLayout.addView(meta1View, meta1Layout);

            TextView meta2View = new TextView(context);
            meta2View.setId(VIEW_ID + 2);
            RelativeLayout.LayoutParams meta2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            meta2Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            meta2Layout.addRule(RelativeLayout.LEFT_OF, VIEW_ID + 1);
            metaLayout.addView(meta2View, meta2Layout);

            TextView meta3View = new TextView(context);
            meta3View.setId(VIEW_ID + 3);
            RelativeLayout.LayoutParams meta3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            meta3Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            meta3Layout.addRule(RelativeLayout.BELOW, VIEW_ID + 2);
            metaLayout.addView(meta3View, meta3Layout);

            TextView meta4View = new TextView(context);
            meta4View.setId(VIEW_ID + 4);
            RelativeLayout.LayoutParams meta4Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            meta4Layout.addRule(RelativeLayout.RIGHT_OF, VIEW_ID + 3);
            meta4Layout.addRule(RelativeLayout.BELOW, VIEW_ID + 2);
            metaLayout.addView(meta4View, meta4Layout);

            holder.setViews(imageView, meta2View, meta1View, meta3View, meta4View);
        }

        itemRoot.addView(metaLayout, metaLayoutParam);

        // The root gets its layout params here because it is created in code; mLeftBlockViewId
        // fills the third argument of getParams.
        int blockWidth = getBlockWidth(parent.getContext(), mPosition);
        ViewGroup.LayoutParams lp = getParams(parent, blockWidth, mLeftBlockViewId);
        itemRoot.setLayoutParams(lp);

        return itemRoot;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        return holder;
    }

    @Override
    public String getViewTypeString() {
        // Appending hasIcon gives blocks of the same type but different view classes distinct
        // strings. For example, a block type of 35 yields 35_true or 35_false.
        return mBlock.block_type + "_" + hasIcon;
    }

    private int mRowHeight;

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper adapter) {
        // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT and is kept when there is no row root
        // view. Otherwise the row root's current height is used, which is 0 before that view is
        // first laid out.
        mRowHeight = -2;
        if (rowViewHolder != null && rowViewHolder.mRootView != null) {
            mRowHeight = rowViewHolder.mRootView.getHeight();
        }

        // mRowHeight is assigned before the base bind, so bindMetaList sees this bind's value if
        // it is reached from there.
        super.onBindViewData(rowViewHolder, viewHolder, adapter);

        if (mBlock != null && CollectionUtils.size(mBlock.imageItemList) > 0) {
            Image image = mBlock.imageItemList.get(0);
            // Only the first image is checked. When its default_image is 7 and the card type is 7,
            // 21 or 26, the first image view gets the focus-card placeholder from ImageViewUtils.
            if (image != null && image.default_image == 7 &&
                    mBlock.card != null&&(mBlock.card.card_Type==7||mBlock.card.card_Type==21||mBlock.card.card_Type==26)) {
                //FocusCard
                if (CollectionUtils.size(viewHolder.imageViewList) > 0) {
                    ImageViewUtils.bindPlaceHolderImageForFocusCard(viewHolder.imageViewList.get(0));
                }
            }
        }

        // 无图标时，用TextView绑定文本
        if (mBlock != null && viewHolder.metaTextViewList != null) {
            // metaTextViewList is only set in the no-icon case, so this loop runs just for
            // TextView trees. Entry i gets metaItemList entry i, which may be null when the block
            // has fewer metas than the four views.
            for (int i = 0; i < viewHolder.metaTextViewList.size(); i++) {
                TextView textView = viewHolder.metaTextViewList.get(i);
                Meta meta = CollectionUtils.get(mBlock.metaItemList, i);
                BlockRenderUtils.bindTextView(Block35Model.this, viewHolder, meta, textView, theme, adapter, getBlockWidth(), mRowHeight);
            }
        }
    }

    @Override
    protected void bindMetaList(ViewHolder holder, Block block, int blockPadding, ICardHelper adapter) {
        // Forwards mRowHeight in place of blockPadding, so the padding argument handed in here
        // does not reach the base method.
        super.bindMetaList(holder, block, mRowHeight, adapter);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        List<TextView> metaTextViewList;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * The three init methods stay empty because the views are created in onCreateView and
         * handed over through setViews, not looked up by id.
         */
        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        public void setViews(ImageView imageView, MetaView meta2View, MetaView meta1View, MetaView meta3View, MetaView meta4View) {
            imageViewList = new ArrayList<>(1);
            imageViewList.add(imageView);
            metaViewList = new ArrayList<>(4);
            metaViewList.add(meta2View);
            metaViewList.add(meta1View);
            metaViewList.add(meta3View);
            metaViewList.add(meta4View);
        }

        /**
         * The TextView variant fills metaTextViewList instead of metaViewList; onBindViewData
         * checks that list to pick the TextView binding.
         */
        public void setViews(ImageView imageView, TextView meta2View, TextView meta1View, TextView meta3View, TextView meta4View) {
            imageViewList = new ArrayList<>(1);
            imageViewList.add(imageView);
            metaTextViewList = new ArrayList<>(4);
            metaTextViewList.add(meta2View);
            metaTextViewList.add(meta1View);
            metaTextViewList.add(meta3View);
            metaTextViewList.add(meta4View);
        }
    }
}
