/*
 * Binds a coupon-style block from a fixed layout with seven meta views and one button. After the
 * base binding, onBindViewData sets the root height to 112dp, sets a fixed background, hides the
 * first meta and fills the sixth meta from the data as plain text. It relies on initMetas adding
 * the seven views in id order, so that indexes 0 and 5 exist.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class Block137Model extends BlockModel<Block137Model.ViewHolder> {

    public Block137Model(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parent, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // The root's layout params must be margin params; the height is changed in place on the
        // existing params object.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams();
        layoutParams.height = UIUtils.dip2px(112);
        holder.mRootView.setBackgroundResource(R.drawable.coupon_gold);
        // GONE takes the first meta out of the layout, while INVISIBLE keeps the sixth meta's
        // space even though it is hidden.
        holder.metaViewList.get(0).setVisibility(View.GONE);
        holder.metaViewList.get(5).setVisibility(View.INVISIBLE);
        // Sets the sixth meta's text only when the data has a non-null entry at index 5.
        if (mBlock.metaItemList != null && mBlock.metaItemList.size() > 5 && mBlock.metaItemList.get(5) != null) {
            String s = mBlock.metaItemList.get(5).text;
            // Html.fromHtml(...).toString() strips the markup, so the meta receives only the plain
            // text.
            holder.metaViewList.get(5).setText(Html.fromHtml(s).toString());
        }


    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_137;
    }

    /**
     * A non-static inner holder whose only job is to collect views; it has no image views.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // The order of the adds sets the indexes: meta1 at 0 through meta7 at 6.
            // onBindViewData addresses index 0 and index 5 directly.
            metaViewList = new ArrayList<MetaView>(7);
            MetaView metaView1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(metaView1);
            MetaView metaView2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(metaView2);
            MetaView metaView3 = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(metaView3);
            MetaView metaView4 = (MetaView) findViewById(R.id.meta4);
            metaViewList.add(metaView4);
            MetaView metaView5 = (MetaView) findViewById(R.id.meta5);
            metaViewList.add(metaView5);
            MetaView metaView6 = (MetaView) findViewById(R.id.meta6);
            metaViewList.add(metaView6);
            MetaView metaView7 = (MetaView) findViewById(R.id.meta7);
            metaViewList.add(metaView7);

        }

        @Override
        protected void initButtons() {
            // A single button view, btn1, used by the base button binding.
            buttonViewList = new ArrayList<ButtonView>(1);
            ButtonView btn1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList.add(btn1);
        }
    }
}
