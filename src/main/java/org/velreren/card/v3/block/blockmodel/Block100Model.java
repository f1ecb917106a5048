/*
 * Builds the view for one block in code. The view is a RelativeLayout with an icon pinned to the
 * right and two MetaViews stacked on its left. Each child gets a resource id. ViewHolder finds the
 * children again by those ids and fills the image and meta lists in the index order that data
 * binding expects. The block's width and layout params come from getParams and getBlockWidth,
 * which use the block's position.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block100Model extends BlockModel<Block100Model.ViewHolder> {

    public Block100Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();

        RelativeLayout layout = new RelativeLayout(context);
        QiyiDraweeView imgLocalSiteIcon = new QiyiDraweeView(context);
        int id1 = R.id.local_site_icon;
        imgLocalSiteIcon.setId(id1);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon is pinned to the right edge first, so the two metas can be placed relative to
        // its id.
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(imgLocalSiteIcon, layoutParams1);

        MetaView meta1 = new MetaView(context);
        int id2 = R.id.text1;
        meta1.setId(id2);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first meta fills the width that remains to the left of the icon.
        layoutParams2.addRule(RelativeLayout.LEFT_OF, id1);
        layout.addView(meta1, layoutParams2);

        MetaView meta2 = new MetaView(context);
        int id3 = R.id.text2;
        meta2.setId(id3);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.LEFT_OF, id1);
        // The second meta sits below the first one and also stays left of the icon.
        layoutParams3.addRule(RelativeLayout.BELOW, id2);
        layout.addView(meta2, layoutParams3);

        // The root's layout params depend on the parent, the width calculated for mPosition, and
        // mLeftBlockViewId, which is the block to its left.
        ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        layout.setLayoutParams(params);

        return layout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(3);
            //顺序不能变
            imageViewList.add((ImageView) findViewById(R.id.local_site_icon));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            //顺序不能变
            metaViewList.add((MetaView) findViewById(org.velreren.video.card.R.id.text1));
            metaViewList.add((MetaView) findViewById(org.velreren.video.card.R.id.text2));
        }

        @Override
        protected void initButtons() {

        }
    }
}
