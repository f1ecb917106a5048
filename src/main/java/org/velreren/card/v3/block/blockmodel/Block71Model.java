/*
 * Binds a block with one image and five meta slots, where the last data meta always fills the last
 * slot. The remaining slots take the leading data metas in order, and any slot left without data
 * is hidden. Each meta is bound with the root view's layout width.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block71Model extends BlockModel<Block71Model.ViewHolder> {
    public Block71Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams params) {
        super(model, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_71;
    }

    @Override
    protected void bindMetaList(ViewHolder holder, Block block, int position, ICardHelper helper) {
        // With no meta views in the layout there is nothing to bind or hide.
        int metas = CollectionUtils.size(holder.metaViewList);
        if (metas == 0) {
            return;
        }

        int blockMetaSize = CollectionUtils.size(block.metaItemList);
        //绑定meta元素
        for (int i = 0; i < metas - 1; i++) {
            MetaView metaView = holder.metaViewList.get(i);
            // The first metas-1 slots take data metas 0 to blockMetaSize-2. With 5 slots and 3
            // data metas, slots 0 and 1 get metas 0 and 1, and slots 2 and 3 are hidden. With 7
            // data metas, slots 0 to 3 get metas 0 to 3, and metas 4 and 5 are not shown.
            if (i < blockMetaSize - 1) {
                bindMeta(holder, mBlock.metaItemList.get(i), metaView, holder.mRootView.getLayoutParams().width, position, helper);
            } else {
                ViewUtils.goneView(metaView);
            }
        }
        // 继续给最后一行绑定meta数据。
        if (blockMetaSize > 0) {
            // With no data metas the last slot is hidden.
            bindMeta(holder, block.metaItemList.get(blockMetaSize - 1), holder.metaViewList.get(metas - 1), holder.mRootView.getLayoutParams().width, position, helper);
        } else {
            ViewUtils.goneView(holder.metaViewList.get(metas - 1));
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView constructImage = (ImageView) findViewById(R.id.img);
            imageViewList.add(constructImage);
        }

        @Override
        protected void initMetas() {
            // Five slots are created, and the last one is reserved by bindMetaList for the block's
            // final data meta.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
        }

        @Override
        protected void initButtons() {
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }
}
