/*
 * Extends the focus-group row with a layout that has an animated header image and a static
 * background image. After the parent binds the blocks, the card's kvPair entry "oper_image_url"
 * drives the header and the URL in show_control.background drives the background. Either view is
 * made invisible when its URL is absent. setBackgroundColor uses the same background check, so the
 * row color turns transparent whenever the background image is shown.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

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

public class FocusGroupWithHeaderRowModel extends FocusGroupRowModel<FocusGroupWithHeaderRowModel.ViewHolder> {

    /**
     * Taken from the card holder once at construction and used for every later bind.
     */
    private Card mCard;

    public FocusGroupWithHeaderRowModel(CardModelHolder cardHolder, ICardMode mode, IBlockBuilderFactory factory, int position, RowModelType rowType, List blockList, CardLayout.CardRow row) {
        super(cardHolder, mode, factory, position, rowType, blockList, row);
        this.mCard = cardHolder.getCard();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_focus_group_with_header;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper helper) {
        super.onBindBlocksViewData(holder, helper);

        //动图背景
        if (mCard != null) {
            if (mCard.kvPair != null && !TextUtils.isEmpty(mCard.kvPair.get("oper_image_url"))) {
                holder.mGifHeader.setVisibility(View.VISIBLE);
                // The URL goes into the view's tag before ImageLoader.loadImage is called on that
                // view.
                holder.mGifHeader.setTag(mCard.kvPair.get("oper_image_url"));
                ImageLoader.loadImage(holder.mGifHeader);
            } else {
                // INVISIBLE rather than GONE keeps the view's space in the layout.
                holder.mGifHeader.setVisibility(View.INVISIBLE);
            }

            //静图背景
            if (mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
                String background = mCard.show_control.background.getUrl();
                holder.mBackground.setVisibility(View.VISIBLE);
                holder.mBackground.setTag(background);
                ImageLoader.loadImage(holder.mBackground);
            } else {
                holder.mBackground.setVisibility(View.INVISIBLE);
            }
        } else {
            // Without a card, both images are hidden.
            holder.mGifHeader.setVisibility(View.INVISIBLE);
            holder.mBackground.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setBackgroundColor(ViewHolder holder) {
        // Mirrors the background-image test in onBindBlocksViewData: a card with a non-empty
        // background URL gets Color.TRANSPARENT, and one without gets mBackColor.
        if (mCard != null && mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            setRowBackground(holder, Color.TRANSPARENT);
        } else {
            setRowBackground(holder, mBackColor);
        }
    }

    public static class ViewHolder extends FocusGroupRowModel.ViewHolder {
        QiyiDraweeView mGifHeader;
        QiyiDraweeView mBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both image views come from R.layout.row_focus_group_with_header, the layout returned
            // by getViewLayoutId.
            mGifHeader = (QiyiDraweeView) findViewById(R.id.header_gif);
            mBackground = (QiyiDraweeView) findViewById(R.id.focus_bg);
        }
    }

}
