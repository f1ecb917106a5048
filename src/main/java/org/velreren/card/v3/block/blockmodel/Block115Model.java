/*
 * Lays out a block's meta list as tags in a flow layout. Each bind gives the TagFlowLayout a new
 * TagAdapter over metaItemList, and the adapter builds one MetaView per meta and fills it through
 * the block model's bindMeta. The adapter reads the context cached in mContext only later, when
 * the flow layout asks it for views, so that field is set before the adapter is installed.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.flowlayout.FlowLayout;
import org.velreren.basecore.widget.flowlayout.TagAdapter;
import org.velreren.basecore.widget.flowlayout.TagFlowLayout;
import org.velreren.video.card.R;

public class Block115Model extends BlockModel<Block115Model.ViewHolder>{

    /**
     * Set from the container on every bind and read by the adapter's getView. It stays null until
     * the first bind that finds a container.
     */
    protected Context mContext;

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_115;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public Block115Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams param){
        super(rowModel, cardRow, block, param);
    }

    @Override
    public View onCreateView(ViewGroup group) {
        return super.onCreateView(group);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, final Block115Model.ViewHolder viewHolder, final ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);

        // If the layout lacks the flow_layout id, mContainer is null and the block shows only what
        // the base bind drew.
        if(viewHolder.mContainer!=null) {
            mContext = viewHolder.mContainer.getContext();

            // When metaItemList is null, tag views left by an earlier bind are cleared from the
            // recycled container.
            if (mBlock != null && mBlock.metaItemList != null) {
                // A new adapter is made on each bind instead of reusing the old one, so the tags
                // follow the current list and each tag view is built fresh.
                viewHolder.mContainer.setAdapter(new TagAdapter<Meta>(mBlock.metaItemList) {
                                          @Override
                                          public View getView(FlowLayout parent, int position, Meta meta) {
                                              MetaView metaView = new MetaView(mContext);
                                              // Each tag is bound with WRAP_CONTENT width and
                                              // height, so its size comes from its own content.
                                              bindMeta(viewHolder, meta, metaView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, iCardHelper);
                                              return metaView;
                                          }
                                      }
                );
            } else {
                viewHolder.mContainer.removeAllViews();
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public TagFlowLayout mContainer;

        public ViewHolder(View v) {
            super(v);
             mContainer = (TagFlowLayout) findViewById(R.id.flow_layout);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }
    }
}
