package org.velreren.basecard.v3.viewmodel.block;

import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.tts.TextToSpeechTask;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Block model that can speak the block's voice_text through a view supplied by a subclass.
 */
public abstract class BlockModel<VH extends BlockModel.ViewHolder> extends AbsBlockModel<VH, BlockParams> {
    /**
     * Instantiates a new Block model.
     *
     * @param parent the parent
     * @param row    the row
     * @param block  the block
     * @param p      block params
     */
    public BlockModel(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams p) {
        super(parent, row, block, p);
    }

    /**
     * Create Block view for viewHolder if needed.
     *
     * @param parent        parent
     * @param mResourceTool the resource tool
     *
     * @return Block view
     */
    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        View view = super.onCreateView(parent, mResourceTool);
        return view;
    }

    @Override
    protected void bindExtraParams(BlockParams blockParams) {
        super.bindExtraParams(blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return 0;
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, VH holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Speech starts only after the base binding has finished.
        initTextSpeech(holder);
    }

    private void initTextSpeech(VH holder) {
        // Speech needs both voice_text and a view from getSpeechView. That method is called twice,
        // so it should return the same view each time.
        if (mBlock != null && mBlock.other != null && mBlock.other.get("voice_text") != null && getSpeechView(holder) != null) {
            TextToSpeechTask task = new TextToSpeechTask();
            task.tryToSpeech(mBlock.other.get("voice_text"), getSpeechView(holder));
            // Removing the entry makes speech one-shot. Later binds of the same Block stay silent.
            mBlock.other.remove("voice_text");
        }
    }

    /**
     * Returning null, the default, turns speech off.
     */
    protected LottieAnimationView getSpeechView(VH holder) {
        return null;
    }

    public static abstract class ViewHolder extends BlockViewHolder {
        /**
         * Instantiates a new view holder.
         *
         * @param parentView    the parent view
         * @param mResourceTool the resource tool
         */
        @Deprecated
        public ViewHolder(View parentView, ResourcesToolForPlugin mResourceTool) {
            super(parentView, mResourceTool);
        }

        /**
         * Instantiates a new view holder with the default resource tool.
         *
         * @param parentView the parent view
         */
        public ViewHolder(View parentView) {
            // Uses the shared resource tool from CardContext.
            this(parentView, CardContext.getResourcesTool());
        }

        /**
         * @param parentView parentView
         * @param needVideo  是否初始化video container等信息
         */
        public ViewHolder(View parentView, boolean needVideo) {
            super(parentView, needVideo);
        }
    }
}
