/*
 * Builds a live block in code: a poster at the top, a number and a name laid over its bottom edge,
 * and a title and a smaller title stacked below it. Each view gets a fixed id that both the
 * RelativeLayout rules and the holder's lookups use. The ids set in onCreateView must match those
 * in initImages and initMetas. The holder collects one image and four metas, and turns off font
 * padding on all four metas.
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

/**
 * <!-- 直播 -->
 */

public class Block112Model extends BlockModel<Block112Model.ViewHolder> {

    public Block112Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        RelativeLayout bodyView = new RelativeLayout(context);
        QiyiDraweeView poster = new QiyiDraweeView(context);
        poster.setId(R.id.poster);
        bodyView.addView(poster, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MetaView peopleNum = new MetaView(context);
        peopleNum.setId(R.id.people_num);
        RelativeLayout.LayoutParams peopleNumParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligned to the poster's bottom and right edges, the number sits in the poster's
        // bottom-right corner.
        peopleNumParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster);
        peopleNumParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.poster);
        bodyView.addView(peopleNum, peopleNumParam);
        MetaView peopleName = new MetaView(context);
        peopleName.setId(R.id.people_name);
        RelativeLayout.LayoutParams peopleNameParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The name starts at the poster's bottom-left corner. LEFT_OF people_num ends it where the
        // number begins, so a long name does not run under the number.
        peopleNameParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster);
        peopleNameParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.poster);
        peopleNameParam.addRule(RelativeLayout.LEFT_OF, R.id.people_num);
        bodyView.addView(peopleName, peopleNameParam);
        MetaView title = new MetaView(context);
        title.setId(R.id.title);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // title sits right below the poster and small_title sits below title, forming a column
        // under the image.
        titleParam.addRule(RelativeLayout.BELOW, R.id.poster);
        bodyView.addView(title, titleParam);
        MetaView smallTitle = new MetaView(context);
        smallTitle.setId(R.id.small_title);
        RelativeLayout.LayoutParams smallTitleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        smallTitleParam.addRule(RelativeLayout.BELOW, R.id.title);
        bodyView.addView(smallTitle, smallTitleParam);
        // Sizes the whole block with the width getBlockWidth gives for this block's position and
        // the id of the block to its left.
        bodyView.setLayoutParams(getParams(viewGroup, getBlockWidth(viewGroup.getContext(), mPosition), mLeftBlockViewId));
        return bodyView;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.poster));
        }

        @Override
        protected void initMetas() {
            // The order title, small_title, people_name, people_num sets indexes 0 to 3. This
            // differs from the order in which onCreateView added the views.
            metaViewList = new ArrayList<>(4);
            metaViewList.add((MetaView) findViewById(R.id.title));
            metaViewList.add((MetaView) findViewById(R.id.small_title));
            metaViewList.add((MetaView) findViewById(R.id.people_name));
            metaViewList.add((MetaView) findViewById(R.id.people_num));
            // Turns off font padding on every meta in the list, so its text sits closer to the
            // view's top and bottom edges.
            for (MetaView metaView : metaViewList) {
                metaView.setIncludeFontPadding(false);
            }
        }

        @Override
        protected void initButtons() {

        }
    }

}
