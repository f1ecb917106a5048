/*
 * Describes layout type 195, with a poster image and six meta views and no buttons. Binding is
 * inherited unchanged from BlockModel, and this class only supplies the layout id and the view
 * lists.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block195Model extends BlockModel<Block195Model.ViewHolder> {

    public Block195Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams){
        super(model, row, block, blockParams);
    }
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_195;
    }

    @Override
    public Block195Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block195Model.ViewHolder(convertView);
    }

    /**
     * Package-private and non-static, so only code in this package can name the type, and each
     * holder keeps a reference to the model that created it.
     */
    class ViewHolder extends BlockModel.ViewHolder{

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // The poster is the only image view.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.poster));
        }

        @Override
        protected void initMetas() {
            // Six metas, meta1 to meta6, in list order.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
        }

        /**
         * No buttons, so buttonViewList is not assigned here.
         */
        @Override
        protected void initButtons() {
        }
    }
}
