/*
 * Builds a row with two meta views on the left and four buttons on the right, either from
 * block_type_116 or from a view tree assembled in code. The code-built tree uses the same ids that
 * initMetas and initButtons look up, so the ViewHolder fills its lists the same way from either
 * source. onCreateViewHolder chooses between a new holder and one stored as the view's tag, based
 * on the online-layout switch and isPassiveLoadLocalData.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block116Model extends BlockModel<Block116Model.ViewHolder> {
    /**
     * Read by isLoadLocalData. While it is true, local data is used whatever the online-layout
     * switch says.
     */
    private boolean isPassiveLoadLocalData = true;

    public Block116Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams param) {
        super(rowModel, cardRow, block, param);
    }


    boolean isLoadLocalData() {
        // Returns false only when the online layout is switched on and the passive flag is false;
        // every other case uses local data.
        return (!CardSwitch.loadOnlineLayout() || isPassiveLoadLocalData);
    }

    @Override
    public View onCreateView(ViewGroup group) {
        // The parent group is passed as the View argument and is used only for its context and for
        // the base class's layout params.
        View createview = createViewByHardCode(group);
        return createview == null ? super.createView(group) : createview;
    }

    View createViewByHardCode(@NonNull final View view) {
        Context mContext = view.getContext();
        RelativeLayout.LayoutParams layoutParams;

        RelativeLayout mContainer = new RelativeLayout(mContext);
        mContainer.setId(R.id.rl_container);
        //left
        LinearLayout mMetasLayout = new LinearLayout(mContext);
        mMetasLayout.setGravity(Gravity.CENTER_VERTICAL);
        mMetasLayout.setId(R.id.layout1);
        MetaView metaView1 = new MetaView(mContext);
        metaView1.setTextLayoutWeight(1);
        metaView1.setId(R.id.meta1);
        mMetasLayout.addView(metaView1);
        MetaView metaView2 = new MetaView(mContext);
        metaView2.setEllipsize(3);
        metaView2.setMaxEms(6);
        metaView2.setId(R.id.meta2);
        mMetasLayout.addView(metaView2);
        layoutParams = new RelativeLayout .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // LEFT_OF layout2 ends the meta column before the button column, so long metas stop at the
        // buttons instead of running under them. The rule names an id added later, which
        // RelativeLayout resolves when it lays out.
        layoutParams.addRule(RelativeLayout.LEFT_OF,R.id.layout2);
        mContainer.addView(mMetasLayout,layoutParams);

        ButtonView buttonView4 = new ButtonView(mContext);
        buttonView4.setGravity(Gravity.CENTER_VERTICAL);
        buttonView4.setId(R.id.btn4);
        ButtonView buttonView3 = new ButtonView(mContext);
        buttonView3.setGravity(Gravity.CENTER_VERTICAL);
        buttonView3.setId(R.id.btn3);
        ButtonView buttonView2 = new ButtonView(mContext);
        buttonView2.setGravity(Gravity.CENTER_VERTICAL);
        buttonView2.setId(R.id.btn2);
        ButtonView buttonView1 = new ButtonView(mContext);
        buttonView1.setGravity(Gravity.CENTER_VERTICAL);
        buttonView1.setId(R.id.btn1);

        LinearLayout buttonLayout =new LinearLayout(mContext);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonLayout.setId(R.id.layout2);
        // The add order, not the creation order above, sets the order on screen: btn1 first
        // through btn4 at the right edge, matching indices 0 to 3 in initButtons.
        buttonLayout.addView(buttonView1);
        buttonLayout.addView(buttonView2);
        buttonLayout.addView(buttonView3);
        buttonLayout.addView(buttonView4);
        mContainer.addView(buttonLayout,layoutParams);

        // The container's params come from the base class, worked out from the block width at
        // mPosition and from mLeftBlockViewId.
        mContainer.setLayoutParams(getParams(view, getBlockWidth(view.getContext(), mPosition), mLeftBlockViewId));

        return mContainer;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);

    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_116;
    }

    @Override
    public Block116Model.ViewHolder onCreateViewHolder(View view) {

        ViewHolder mViewHolder = null;
        // With the online layout on, the holder stored as the view's tag is taken, and the cast
        // throws if the tag holds some other type. With the switch off, the tag is ignored.
        if (CardSwitch.loadOnlineLayout()) {
            mViewHolder = (ViewHolder) view.getTag();
        } else {
            mViewHolder = null;
        }
        // When isLoadLocalData is true, a new holder is built with true passed as isLoadLayoutId;
        // otherwise the tag holder is returned, and it may be null.
        return isLoadLocalData() ? new ViewHolder(view, true) : mViewHolder;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view, boolean isLoadLayoutId) {
            super(view, isLoadLayoutId);

        }

        /**
         * This setter and setButtonViews let a caller replace the lists that initMetas and
         * initButtons fill.
         */
        public void setMetas(ArrayList<MetaView> metas) {
            this.metaViewList = metas;
        }

        public void setButtonViews(ArrayList<ButtonView> buttonViews) {
            this.buttonViewList = buttonViews;
        }


        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }


        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(4);
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
            buttonViewList.add((ButtonView) findViewById(R.id.btn2));
            buttonViewList.add((ButtonView) findViewById(R.id.btn3));
            buttonViewList.add((ButtonView) findViewById(R.id.btn4));
        }
    }
}
