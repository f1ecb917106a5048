/*
 * Block model for layout block_type_159, with five metas, two buttons and a fixed height. The
 * model overrides setBackground to force the root view's height after the base background is
 * applied. The ViewHolder collects five meta views and two button views.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class Block159Model extends BlockModel<Block159Model.ViewHolder> {
    public Block159Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(parentModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_159;
    }

    @Override
    public Block159Model.ViewHolder onCreateViewHolder(View view) {
        return new Block159Model.ViewHolder(view);
    }

    @Override
    protected void setBackground(Block159Model.ViewHolder holder, int position, Block block) {
        super.setBackground(holder, position, block);
        // The height is set after super so the base call cannot undo it. The 96 dp are converted
        // to pixels for the screen density, for example 288 px at density 3.
        holder.mRootView.getLayoutParams().height = UIUtils.dip2px(96.0F);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {


        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            // Metas are added meta1 through meta5, so list index i holds meta number i plus one.
            metaViewList = new ArrayList<>(5);
            metaViewList.add((MetaView)findViewById(R.id.meta1));
            metaViewList.add((MetaView)findViewById(R.id.meta2));
            metaViewList.add((MetaView)findViewById(R.id.meta3));
            metaViewList.add((MetaView)findViewById(R.id.meta4));
            metaViewList.add((MetaView)findViewById(R.id.meta5));
        }

        @Override
        protected void initButtons() {
            // button1 goes at index 0 and button2 at index 1.
            buttonViewList = new ArrayList<>(2);
            ButtonView btn1 = (ButtonView)findViewById(R.id.button1);
            buttonViewList.add(btn1);
            ButtonView btn2 = (ButtonView)findViewById(R.id.button2);
            buttonViewList.add(btn2);
        }
    }
}
