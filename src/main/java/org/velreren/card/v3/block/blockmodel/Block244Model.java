/*
 * Shows the block's buttons in one or two horizontal rows, then expands the block with a height
 * animation. Each bind first hides the root at zero height and clears both rows. It then rebuilds
 * the button views, records the target height and the root in fields, and posts a runnable that
 * reads those fields 100 ms later to grow the root from 0 to that height. Because the runnable
 * reads rootView and totalHeight only when it runs, it animates with the values from the latest
 * bind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class Block244Model extends BlockModel<Block244Model.ViewHolder> {
    private View rootView;
    private int totalHeight;
    /**
     * With more buttons than this, they are split across a second row; at this count or fewer, all
     * buttons share one row.
     */
    private static final int LINE_NUMBER = 5;
    /**
     * Posted by onBindViewData. On each animation frame it makes the root visible and sets its
     * height to the animated value, rising from 0 to totalHeight over 400 ms. Because visibility
     * is set inside the frame callback, the root stays GONE until the first frame arrives.
     */
    private Runnable showAnimator = new Runnable() {
        @Override
        public void run() {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, totalHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (rootView != null) {
                        rootView.setVisibility(View.VISIBLE);
                        if (rootView.getLayoutParams() != null) {
                            // The height changes only when the root already has layout params, and
                            // requestLayout is needed for the new height to take effect.
                            rootView.getLayoutParams().height = (int) animation.getAnimatedValue();
                            rootView.requestLayout();
                        }
                    }
                }
            });
            valueAnimator.setDuration(400);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.start();
        }
    };

    public Block244Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        // The block's views come from this layout; the holder looks up the scroll view and both
        // rows inside it.
        return R.layout.block_type_244;
    }


    public static class ViewHolder extends BlockModel.ViewHolder {
        HorizontalScrollView scroll_view;
        LinearLayout listView1;
        LinearLayout listView2;

        public ViewHolder(View itemView) {
            super(itemView);
            scroll_view = (HorizontalScrollView) findViewById(R.id.scroll_view);
            listView1 = (LinearLayout) findViewById(R.id.linearlayout1);
            listView2 = (LinearLayout) findViewById(R.id.linearlayout2);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        if (mBlock == null) {
            return;
        }

        // Resetting to hidden and zero height stops a recycled holder from showing the previous
        // expansion before the animation runs again.
        holder.mRootView.setVisibility(View.GONE);

        if (holder.mRootView.getLayoutParams() != null) {
            holder.mRootView.getLayoutParams().height = 0;
            holder.mRootView.requestLayout();
        }
        holder.listView1.setVisibility(View.GONE);
        // Views from the previous bind are removed so that buttons are not added twice.
        holder.listView1.removeAllViews();
        holder.listView2.setVisibility(View.GONE);
        holder.listView2.removeAllViews();

        // A missing buttonItemList is treated as an empty list.
        List<Button> buttonItemList = mBlock.buttonItemList != null ? mBlock.buttonItemList : new ArrayList<Button>();
        int size = buttonItemList.size();

        // Example: with 7 buttons, the split follows index parity, so indices 0, 2, 4 and 6 go
        // into the first row and 1, 3 and 5 into the second, giving 135 dp. With 5 buttons,
        // everything goes into the first row and the height is 95 dp.
        if (size > LINE_NUMBER) {
            List<Button> buttonLine1 = new ArrayList<>();
            List<Button> buttonLine2 = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (i % 2 == 0) {
                    // mBlock.buttonItemList is non-null here, because the empty fallback list has
                    // size 0 and never passes the LINE_NUMBER test.
                    buttonLine1.add(mBlock.buttonItemList.get(i));
                } else {
                    buttonLine2.add(mBlock.buttonItemList.get(i));
                }
            }
            addChildrenViews(holder.listView1, buttonLine1, holder, cardHelper);
            addChildrenViews(holder.listView2, buttonLine2, holder, cardHelper);

            totalHeight = UIUtils.dip2px(135);

        } else {
            // Only the first row is made visible; the second stays GONE from the reset above.
            addChildrenViews(holder.listView1, buttonItemList, holder, cardHelper);
            totalHeight = UIUtils.dip2px(95);
        }

        // Stored so that the posted runnable, which holds no holder reference, knows which view to
        // expand.
        rootView = holder.mRootView;

        // The runnable runs after a 100 ms delay on the root's message queue rather than at once.
        rootView.postDelayed(showAnimator, 100);


    }


    /**
     * Makes the row visible even when buttonLine is empty, then appends a newly built ButtonView
     * for each button in list order, binding each one through bindButton.
     */
    private void addChildrenViews(LinearLayout parentLayout, List<Button> buttonLine, AbsViewHolder holder, ICardHelper cardHelper) {
        parentLayout.setVisibility(View.VISIBLE);
        for (Button button : buttonLine) {
            ButtonView buttonView = new ButtonView(parentLayout.getContext());
            bindButton(holder, button, buttonView, cardHelper, false);
            parentLayout.addView(buttonView);
        }
    }

}
