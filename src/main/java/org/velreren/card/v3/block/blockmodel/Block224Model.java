/*
 * Reuses the block_type_177 layout and Block177Model's player holder, changing only what is shown
 * around playback.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.video.card.R;

public class Block224Model extends Block177Model<Block224Model.ViewHolder> {
    public Block224Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_177;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view, getLayoutId(mBlock));
    }

    public static class ViewHolder extends Block177Model.ViewHolder {
        public ViewHolder(View view, int layoutId) {
            super(view, layoutId);
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            // Unless arg1 is 1, starting playback hides the play button and shows the poster with
            // a loading indicator; the complete layer is hidden in every case.
            if (action.arg1 != 1) {
                goneView(btnPlay);
                showPoster();
                showLoading();
            }
            goneCompleteLayer();
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean jumpToNext, CardVideoWindowMode windowMode) {
            // When playback finishes, the complete layer and poster come back and the head and
            // foot views are hidden, whatever jumpToNext or the window mode is.
            showCompleteLayer();
            showPoster();
            goneFootView();
            goneHeadView();
        }
    }
}
