/*
 * Shows a row whose blocks cycle one at a time inside a looping roll view. The view is built in
 * code with each block view added to the roll. Binding restores the last shown index, sends a show
 * pingback for it and stores its block id in shared preferences. The holder's selection callback
 * keeps the model's loop index, pingback and stored id in step as the roll moves, and event bus
 * messages start or stop the loop. Cycling starts only when there is more than one block.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.widget.AutoLoopRollView;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.AutoLoopRollMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.card.v3.R;

public class LoopRollNewRowModel extends CommonRowModel<LoopRollNewRowModel.ViewHolder> {

    /**
     * Preference key under which the block id of the currently shown block is saved.
     */
    public static final String RECOMMEND_PAO_PAO_MESSAGE_ID = "recommend_pao_pao_message_id";
    /**
     * Index of the block currently shown; the selection callback writes it and each bind reads it
     * back, so a rebound row resumes where it was.
     */
    protected int mLoopIndex;
    /**
     * True until the first bind, which is the only time mLoopIndex is forced to 0.
     */
    private boolean isFirstBind = true;

    public LoopRollNewRowModel(CardModelHolder holder, ICardMode mode, IBlockBuilderFactory factory,
                               int cardHeight, RowModelType type, List blockList, CardLayout.CardRow row) {
        super(holder, mode, factory, cardHeight, type, blockList, row);
    }

    /**
     * The roll view gets the scroll_text id so the holder can find it with findViewById.
     */
    @Override
    public View onCreateView(ViewGroup parentView) {
        Context context = parentView.getContext();
        FrameLayout frameLayout = new FrameLayout(context);
        AutoLoopRollView view = new AutoLoopRollView(context);
        view.setId(R.id.scroll_text);
        view.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.addView(view, lp);
        createBlockViews(parentView.getContext(), frameLayout, view);
        return frameLayout;
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }


    /**
     * For each block model whose view and holder are both created, gives the view an id from its
     * index, tags it with its holder and adds it to the roll; models without a view or holder are
     * skipped. The collected holders are then tagged on the frame.
     */
    private void createBlockViews(Context context, ViewGroup parent, AutoLoopRollView view) {
        if (!CollectionUtils.isNullOrEmpty(mAbsBlockModelList)) {
            List<BlockViewHolder> blockHolderList = null;
            for (int i = 0; i < mAbsBlockModelList.size(); i++) {
                AbsBlockModel model = mAbsBlockModelList.get(i);
                // 通过Model创建View
                View blockView = model.createView(view);
                if (blockView != null) {

                    // 通过Model，View创建ViewHolder
                    BlockViewHolder holder = model.createViewHolder(blockView);
                    if (holder != null) {
                        blockView.setId(ViewIdUtils.createBlockId(i));
                        //将holder和view进行绑定
                        blockView.setTag(holder);
                        if (blockHolderList == null) {
                            blockHolderList = new ArrayList<>();
                        }
                        blockHolderList.add(holder);
                        // Skips adding when the block view is the frame itself.
                        if (parent != blockView) {
                            view.addChildView(blockView);
                        }
                    }
                }
            }
            if (!CollectionUtils.isNullOrEmpty(blockHolderList)) {
                ViewTagUtils.setBlockHolderListTag(parent, blockHolderList);
            }
        }
    }

    /**
     * Saves the block id at index; an index at or past the block count, or a null block, saves
     * nothing.
     */
    protected void setCurrentMessageId(int index) {
        Block block = null;
        if (mBlockList != null && index < mBlockList.size()) {
            block = mBlockList.get(index);
        }
        if (block != null) {
            SharedPreferencesFactory.set(CardContext.getContext(), RECOMMEND_PAO_PAO_MESSAGE_ID, block.block_id, true);
        }
    }

    /**
     * Always records index as the batch index, but sends the show pingback only while the holder's
     * pingback cache flag is false. It then sets the flag, so later calls skip sending while it
     * stays true.
     */
    protected void sendBlockPingback(int index) {
        // 记录卡片上次曝光的位置
        mCardHolder.setBatchIndex(index);
        if (!mCardHolder.getPingbackCache()) {

            Block block = null;
            if (mBlockList != null && index < mBlockList.size()) {
                block = mBlockList.get(index);
            }
            if (block != null) {
                CardV3PingbackHelper.sendBlockSectionShowPingback(block, null);
            }
            CardLog.d("sendCardShowSection", " sendCardShowSection onItemSelected ", index);
        }

        mCardHolder.setPingbackCache(true);
    }

    /**
     * After the parent binds, restores the roll to mLoopIndex and reports that block. For example,
     * with three blocks last shown at index 2, a rebind shows block 2, runs the pingback logic for
     * it and restarts cycling from there.
     */
    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(holder, cardHelper);
        if (isFirstBind) {
            isFirstBind = false;
            mLoopIndex = 0;
        }
        holder.mLoopView.setCurrentIndex(mLoopIndex);
        sendBlockPingback(mLoopIndex);
        setCurrentMessageId(mLoopIndex);

        // A single block stays still, with no cycling.
        if (mBlockList.size() > 1) {
            holder.startEffect(mLoopIndex);
        }
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {

        private Animation anim_in, anim_out;
        public AutoLoopRollView mLoopView;

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        public ViewHolder(View view) {
            super(view);

            mLoopView = (AutoLoopRollView) findViewById(R.id.scroll_text);
            anim_in = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_in);
            anim_out = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_out);

            mLoopView.setAnim_in(anim_in);
            mLoopView.setAnim_out(anim_out);
            // When next is true, the index is shown and becomes the model's loop index, with its
            // pingback and saved id. When next is false, the block at that index is only hidden.
            mLoopView.setItemShowCallBack(new AutoLoopRollView.IItemSelectedCallback() {
                @Override
                public void onItemSelected(int index, boolean next) {
                    setBlockViewVisible(index, next);
                    if (mCurrentModel instanceof LoopRollNewRowModel) {
                        if (next){
                            ((LoopRollNewRowModel) mCurrentModel).setCurrentMessageId(index);
                            ((LoopRollNewRowModel) mCurrentModel).sendBlockPingback(index);
                            ((LoopRollNewRowModel) mCurrentModel).mLoopIndex = index;
                        }
                    }
                }

                @Override
                public int getCurrentIndex() {
                    // Returns -1 when the bound model is not a LoopRollNewRowModel.
                    return mCurrentModel instanceof LoopRollNewRowModel ? ((LoopRollNewRowModel)mCurrentModel).mLoopIndex : -1;
                }
            });
        }

        /**
         * Acts only when the list holds index, e.g. index 2 needs at least three views; otherwise
         * nothing changes.
         */
        void setBlockViewVisible(int index, boolean next) {
            if (CollectionUtils.equalOrMoreThanSize(blockViewList, index + 1)) {
                blockViewList.get(index).setVisibility(next ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Shows only the block at index before the roll starts, so the visible view matches the
         * roll's current position.
         */
        void startEffect(int index) {
            resetBlockViews(index);
            mLoopView.startEffect();
        }


        void resetBlockViews(int index) {
            if (blockViewList != null) {
                for (int i = 0; i < blockViewList.size(); i++) {
                    setBlockViewVisible(i, i == index);
                }
            }
        }

        /**
         * Start and stop actions apply only when the roll has more than one child; start resumes
         * from the roll's current index.
         */
        @Subscribe
        public void handleTextLoopMessage(AutoLoopRollMessageEvent event) {

            if (mLoopView.getChildCount() > 1 && event != null) {
                if ("AUTO_LOOP_START_ACTION".equals(event.getAction())) {
                    startEffect(mLoopView.getCurrentIndex());
                } else if ("AUTO_LOOP_STOP_ACTION".equals(event.getAction())) {
                    mLoopView.stopEffect();
                }
            }
        }

    }

}
