/*
 * Binds a subscribe-style block whose layout is chosen from flags in the block's other map. When
 * need_blur is "1", the second image item is downloaded, blurred and masked on the conversion
 * step, then set as the root view's background. When _isorderdl is "1", a mark icon over the
 * buttons is shown only if there are exactly four button items and btn_vip_icon is non-empty;
 * otherwise it is hidden. The view holder registers two images, six metas and two buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block236Model extends BlockSubscribeModel<Block236Model.ViewHolder> {
    public Block236Model(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parent, cardRow, block, params);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Index 1 is read, so at least two image items are needed; with fewer, the background is
        // left as it is.
        if (getBlock().other != null && "1".equals(getBlock().other.get("need_blur"))) {
            if (getBlock().imageItemList.size() > 1) {
                loadBlurBackground(holder.mRootView, getBlock().imageItemList.get(1).url);
            }
        }

        if (getBlock() != null && getBlock().other != null && "1".equals(getBlock().other.get("_isorderdl"))){
            String vipIcon = getBlock().other.get("btn_vip_icon");
            // Nothing is done when there is neither an icon URL nor an icon view.
            if (vipIcon != null || holder.mBtnMarkIcon != null) {
                int buttonNum = mBlock.buttonItemList != null ? mBlock.buttonItemList.size() : 0;
                if (holder.mBtnMarkIcon != null) {
                    // For example, with three button items, or a blank icon URL, the mark icon is
                    // hidden.
                    if (buttonNum == 4 && !TextUtils.isEmpty(vipIcon)) {
                        holder.mBtnMarkIcon.setVisibility(View.VISIBLE);
                        // The icon URL is placed in the view's tag, just before loadImage is
                        // called with only the view.
                        holder.mBtnMarkIcon.setTag(vipIcon);
                        ImageLoader.loadImage(holder.mBtnMarkIcon);
                    } else {
                        // Hiding it explicitly keeps a recycled holder from showing an earlier
                        // block's icon.
                        holder.mBtnMarkIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * Fetches the image bytes through UrlBitmapFatcher. The IConvert step decodes, blurs and masks
     * the bitmap, and the callback then sets the result as the view's background.
     */
    private void loadBlurBackground(final View mBgLayout, String url) {
        UrlBitmapFatcher.getInstance().loadBitmap(mBgLayout.getContext(),
                url,
                new IQueryCallBack<Bitmap>() {
                    @Override
                    public void onResult(Exception e, Bitmap data) {
                        // When decoding or loading fails, the background is left unchanged.
                        if (data != null) {
                            Drawable drawable = new BitmapDrawable(mBgLayout.getContext().getResources(), data);
                            mBgLayout.setBackgroundDrawable(drawable);
                        }
                    }
                },
                new UrlBitmapFatcher.IConvert<Bitmap>() {
                    @Override
                    public Bitmap convert(byte[] data) {
                        Bitmap bg = null;
                        // Decoding uses the application context from CardContext, not the view's
                        // context.
                        bg = UrlBitmapFatcher.decodeBitmap(CardContext.getContext(), data);
                        if (bg != null) {
                            //模糊效果
                            bg = BitmapUtils.createBlurBitmap(bg, 30);
                            //加一层蒙版
                            BitmapUtils.addMask(bg, 0x90000000);
                        }
                        return bg;
                    }
                });
    }

    @Override
    public int getLayoutId(Block block) {
        // btn_align_left is checked before _isorderdl, so when both are "1" the result is
        // block_type_236_2; with neither set, the result is block_type_236.
        int layoutId = R.layout.block_type_236;
        if (getBlock() != null && getBlock().other != null && "1".equals(getBlock().other.get("btn_align_left"))) {
            layoutId = R.layout.block_type_236_2;
        } else if (getBlock() != null && getBlock().other != null && "1".equals(getBlock().other.get("_isorderdl"))) {
            layoutId = R.layout.block_type_236_3;
        }
        return layoutId;
    }

    public static class ViewHolder extends BlockSubscribeModel.ViewHolder {
        /**
         * Checked for null before use in onBindViewData.
         */
        QiyiDraweeView mBtnMarkIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mBtnMarkIcon = (QiyiDraweeView) findViewById(R.id.btn_mark_icon);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>(2);
            ImageView img = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img);

            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {

            // Registered in order meta1 to meta6.
            metaViewList = new ArrayList<MetaView>(6);

            MetaView meta = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta);

            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);

            MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta3);

            MetaView meta4 = (MetaView) findViewById(R.id.meta4);
            metaViewList.add(meta4);

            MetaView meta5 = (MetaView) findViewById(R.id.meta5);
            metaViewList.add(meta5);

            MetaView meta6 = (MetaView) findViewById(R.id.meta6);
            metaViewList.add(meta6);
        }

        @Override
        protected void initButtons() {
            // The initial capacity is 1, but two buttons are added; the list grows, so both are
            // registered, button first.
            buttonViewList = new ArrayList<ButtonView>(1);
            ButtonView btn = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(btn);
            ButtonView btn2 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(btn2);
        }
    }
}
