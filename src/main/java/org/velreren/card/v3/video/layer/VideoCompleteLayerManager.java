/*
 * Shows an end-of-playback layout inside a card video as a FrameLayout. bindData stores the video
 * data, block view holder and card, and onVideoStateEvent reacts to event codes 7615 and 76117 by
 * calling onComplete. onComplete asks a CardCompleteHolderFactory for a holder matching the data's
 * complete view type, swaps in its content view and binds data into it. The isVideoComplete flag
 * is shared by bindData and onVideoStateEvent. setVisibility moves the current holder on or off
 * the adapter's event bus.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.velreren.basecard.common.video.layer.ICompleteViewHolder;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.video.layer.IVideoCompleteLayer;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public class VideoCompleteLayerManager extends FrameLayout implements IVideoCompleteLayer {
    private CardCompleteHolderFactory mCardCompleteHolderFactory;
    private ICompleteViewHolder mCurrentViewHolder;
    /**
     * -1 marks that no holder has been loaded yet, so the first onComplete adds a view unless the
     * holder itself reports -1.
     */
    private int mCurrentHolderType = -1;
    private boolean isVideoComplete = false;
    protected CardVideoData mCardVideoData;
    protected BlockViewHolder mBlockViewHolder;
    private Card mCard;

    public VideoCompleteLayerManager(@NonNull Context context) {
        this(context, null);
    }

    public VideoCompleteLayerManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCompleteLayerManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void bindData(CardVideoData videoData, BlockViewHolder blockViewHolder, Card card) {
        // The data is compared by reference, so rebinding the same object keeps the flag and later
        // 76117 events stay ignored.
        if (videoData != this.mCardVideoData) isVideoComplete = false;
        this.mCardVideoData = videoData;
        this.mBlockViewHolder = blockViewHolder;
        this.mCard = card;
    }

    @Override
    public boolean isEmpty() {
        // Becomes false once onComplete has added a content view; hiding the layer does not remove
        // children.
        return getChildCount() == 0;
    }

    private AbsBlockModel getBlockModel(){
        // May return null, and that null is passed on to bindViewData.
        return mBlockViewHolder == null ? null : mBlockViewHolder.getCurrentBlockModel();
    }

    /**
     * Runs only from the constructor, so the factory is always created here.
     */
    private void init(){
        isVideoComplete = false;
        mCard = null;
        if(mCardCompleteHolderFactory == null) {
            mCardCompleteHolderFactory = new CardCompleteHolderFactory();
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction event) {
        // The flag is set before onComplete, so later 76117 events for the same data do nothing.
        if (event.what == 7615) {
            isVideoComplete = true;
            onComplete();
        }

        // 76117 shows the layout only while no 7615 has been seen; this class clears the flag in
        // init and when new video data is bound.
        if(!isVideoComplete && event.what == 76117) {
            isVideoComplete = false;
            onComplete();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 如果有自动事件注册的话，切换可见性的时候需要取消注册
        if(mCurrentViewHolder != null && mBlockViewHolder != null && mBlockViewHolder.getAdapter() != null) {
            // 不可见，取消事件注册
            if(visibility == View.GONE) {
                // Clearing the holder means a later visible call registers nothing until
                // onComplete sets a new one.
                mBlockViewHolder.getAdapter().getCardEventBusRegister().unRegister(mCurrentViewHolder);
                mCurrentViewHolder = null;
            } else {
                // 可见，在补一次事件监听的注册
                mBlockViewHolder.getAdapter().getCardEventBusRegister().register(mCurrentViewHolder);;
            }
        }
    }

    /**
     * Asks the factory on every call but replaces the child view only when the type changes, and
     * rebinds each time. It does not register the holder on the event bus; only setVisibility does
     * that.
     */
    protected void onComplete(){

        // With no bound data nothing is shown, and any earlier layout stays in place.
        if(mCardVideoData == null) return;
        // 获取播完布局的type
        int completeViewType = mCardVideoData.getCompleteViewType();
        // 通过工厂获取holder
        ICompleteViewHolder viewHolder = mCardCompleteHolderFactory.getCompleteViewHolder(completeViewType, getContext());
        // 如果view为空的话，直接返回播完后什么都不显示
        if(viewHolder == null || viewHolder.getContentView() == null) return;

        // 同一种类型的播完布局无需再重新加载
        if(mCurrentHolderType != viewHolder.getViewType()){
            // 先移除原有布局
            removeAllViews();
            // 加载新的播完布局
            addView(viewHolder.getContentView());
        }

        // 记录type
        mCurrentHolderType = viewHolder.getViewType();
        // 记录holder
        mCurrentViewHolder = viewHolder;

        // 绑定数据
        if(viewHolder instanceof AbsCompleteViewHolder) {
            ((AbsCompleteViewHolder)viewHolder).bindViewData(getBlockModel(), mBlockViewHolder, mCardVideoData, mCard);
        }
    }
}
