/*
 * Horizontal scrolling row inflated from a layout that adds a top banner image and a background
 * image to the scrolling blocks. Binding first runs the inherited block binding. It then loads the
 * banner from the card's oper_image_url key and the background from show_control. Whenever that
 * background URL exists, setBackgroundColor passes 0 instead of the row colour.
 */
package org.velreren.basecard.v3.viewmodel.row;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

/**
 * Description:横向滑动的卡片-带header
 */
public class HorizontalScrollWithHeadRowModel extends HorizontalScrollRowModel<HorizontalScrollWithHeadRowModel.ViewHolder> {
    /**
     * The card is read once from the holder at construction. Both binding and the background
     * choice use it.
     */
    private Card mCard;

    public HorizontalScrollWithHeadRowModel(CardModelHolder modelHolder, ICardMode cardMode, IBlockBuilderFactory builderFactory, int index, RowModelType rowType, List blockList, CardLayout.CardRow row) {
        super(modelHolder, cardMode, builderFactory, index, rowType, blockList,row);
        mCard = modelHolder.getCard();
    }

    /**
     * No view is created for a row without blocks.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        return CollectionUtils.isNullOrEmpty(mBlockList) ? null : createViewFromLayoutFile(parent, getViewLayoutId());
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_horizontal_scroll_with_header;
    }

    @Override
    public HorizontalScrollWithHeadRowModel.ViewHolder onCreateViewHolder(View itemView) {
        return new HorizontalScrollWithHeadRowModel.ViewHolder(itemView);
    }

    @Override
    protected void onBindBlocksViewData(HorizontalScrollWithHeadRowModel.ViewHolder holder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(holder, cardHelper);
        if (mCard != null) {
            // The URL is put on the view's tag, and loadImage is then called with only the view.
            if (mCard.kvPair != null && !TextUtils.isEmpty(mCard.kvPair.get("oper_image_url"))) {
                holder.mGifHeader.setTag(mCard.kvPair.get("oper_image_url"));
                ImageLoader.loadImage(holder.mGifHeader);
            } else {
                // Clearing the tag and the drawable stops a reused view from keeping the previous
                // banner.
                holder.mGifHeader.setTag(null);
                holder.mGifHeader.setImageDrawable(null);
            }
            // There is no else branch, so the background view changes only when a URL is present.
            if (mCard.show_control != null && mCard.show_control.background != null&& !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
                String url = mCard.show_control.background.getUrl();
                holder.mBackground.setTag(url);
                ImageLoader.loadImage(holder.mBackground);
            }
        }
    }

    /**
     * Same condition as the background check in onBindBlocksViewData, so the colour choice matches
     * whether the image is loaded.
     */
    @Override
    protected void setBackgroundColor(HorizontalScrollWithHeadRowModel.ViewHolder holder) {
        if (mCard != null && mCard.show_control != null && mCard.show_control.background != null&& !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            setRowBackground(holder, 0);
        } else {
            setRowBackground(holder, mBackColor);
        }
    }

    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {
        QiyiDraweeView mGifHeader;
        QiyiDraweeView mBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            // Sets a horizontal, non-reversed LinearLayoutManager on the recycler view, then finds
            // the banner and background views by id.
            layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            mGifHeader = (QiyiDraweeView)findViewById(R.id.top_banner);
            mBackground = (QiyiDraweeView)findViewById(R.id.focus_bg);
        }
    }

}
