/*
 * Supplies a block from layout block_type_318 with one image, one button and three metas. After
 * the base BlockModel binding, it marks the meta text as selected when BlockSelectionUtils reports
 * the block as selected. It also overlays a bottom-right download-finished icon when
 * DownloadHelper reports the block's download as done. The icon is an ImageView added to the
 * RelativeLayout root and remembered in a view tag, so the next bind can remove it before deciding
 * again.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import androidx.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.BlockSelectionUtils;
import com.iqiyi.qyplayercardview.portraitv3.download.DownloadHelper;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block318Model extends BlockModel<Block318Model.ViewHolder> {

    @Override
    public Block318Model.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resource) {
        // This overload takes the plugin resource tool and passes it to the holder constructor.
        return new Block318Model.ViewHolder(view, resource);
    }

    public Block318Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_318;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block318Model.ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        // The block's position comes from its card's blockList. indexOf returns -1 if mBlock is
        // not in that list, and isSelected then receives -1.
        if (BlockSelectionUtils.isSelected(mBlock, mBlock.card.blockList.indexOf(mBlock))) {
            if (!CollectionUtils.isNullOrEmpty(holder.metaViewList)) {
                for (MetaView metaView : holder.metaViewList) {
                    metaView.getTextView().setSelected(true);
                }
            }
        } else {
            // Clearing the selected state explicitly undoes a state set by an earlier bind of the
            // same holder. A null or empty meta list is skipped in both branches.
            if (!CollectionUtils.isNullOrEmpty(holder.metaViewList)) {
                for (MetaView metaView : holder.metaViewList) {
                    metaView.getTextView().setSelected(false);
                }
            }
        }

        // Runs on every bind, so the corner mark follows the block now being bound.
        refreshCornerMark(mBlock, holder);
    }


    private void refreshCornerMark(org.velreren.basecard.v3.data.component.Block block, ViewHolder helper) {
        // 清除角标
        Object tag = helper.mRootView.getTag(R.id.episode_bottom_right_corner_mark);
        // instanceof is false for a null tag, so a root with no earlier mark skips removal; the
        // cast below assumes the root is a RelativeLayout.
        if (tag instanceof ImageView) {
            ImageView cornerMark = (ImageView) tag;
            ((RelativeLayout) helper.mRootView).removeView(cornerMark);
        }

        // Removal above comes first, so after a bind the root holds at most one mark added here.
        if (DownloadHelper.isDownloadFinished(block)) {
            addCornerMark((RelativeLayout) helper.mRootView, R.drawable.player_download_finish);
        }
    }


    private void addCornerMark(RelativeLayout root, @DrawableRes int id) {
        // A null root adds nothing and leaves the tag unchanged.
        if (root != null) {
            ImageView img = new ImageView(root.getContext());
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            img.setImageResource(id);
            root.addView(img, layoutParam);
            // Storing the ImageView under this tag key is what lets refreshCornerMark find it and
            // remove it on the next bind.
            root.setTag(R.id.episode_bottom_right_corner_mark, img);
        }
    }


    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);

        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            ButtonView button = (ButtonView) findViewById(R.id.btn1);
            buttonViewList.add(button);

        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            // The meta views use the _layout ids, and their order here fixes indexes 0 to 2 in
            // metaViewList.
            MetaView meta1 = (MetaView) findViewById(R.id.meta1_layout);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2_layout);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3_layout);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);

        }
    }
}
