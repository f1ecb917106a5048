/*
 * Binds a block with two metas, four buttons and no images. At every bind it restyles the second
 * and third buttons' text with a shared background and a 5 dp bottom margin. The holder forces its
 * root to full width and content height. It keeps direct references to the second and third
 * buttons so binding can reach them without indexing the list.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class Block178Model extends BlockModel<Block178Model.ViewHolder> {
    /**
     * Converted from dp to pixels once per model instance.
     */
    private int mBottomMargin = UIUtils.dip2px(5.0F);

    public Block178Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_178;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        int btnBg = R.drawable.card_video_interaction_number;
        // The check is on the list, and buttonView2 and buttonView3 are assigned in initButtons
        // together with it.
        if (holder.buttonViewList != null) {
            TextView tv = holder.buttonView2.getTextView();
            tv.setBackgroundResource(btnBg);
            ViewGroup.MarginLayoutParams tvLp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();


            // Changes the existing layout params object in place; no new params object is set on
            // the view.
            tvLp.bottomMargin = mBottomMargin;
            TextView tv1 = holder.buttonView3.getTextView();
            ViewGroup.MarginLayoutParams tv1Lp = (ViewGroup.MarginLayoutParams) tv1.getLayoutParams();
            tv1.setBackgroundResource(btnBg);
            tv1Lp.bottomMargin = mBottomMargin;
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        ButtonView buttonView2;
        ButtonView buttonView3;
        MetaView ppyName;

        public ViewHolder(View view) {
            super(view);

            // Replaces whatever params the inflated root had with full width and content height.
            ViewGroup.LayoutParams lp0 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mRootView.setLayoutParams(lp0);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            ppyName = (MetaView) findViewById(R.id.meta2);
            // The second meta is capped at 10 ems and is also kept in ppyName as list index 1.
            ppyName.setMaxEms(10);
            metaViewList.add(ppyName);
        }

        @Override
        protected void initButtons() {
            // The order btn1 to btn4 gives list indexes 0 to 3; buttonView2 and buttonView3 are
            // the same objects as indexes 1 and 2.
            buttonViewList = new ArrayList<>(4);
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
            buttonView2 = (ButtonView) findViewById(R.id.btn2);
            buttonViewList.add(buttonView2);
            buttonView3 = ((ButtonView) findViewById(R.id.btn3));
            buttonViewList.add(buttonView3);
            buttonViewList.add(((ButtonView) findViewById(R.id.btn4)));
        }
    }
}
