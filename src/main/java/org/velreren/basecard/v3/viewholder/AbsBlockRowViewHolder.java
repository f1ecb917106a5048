/*
 * Row holder built around the block holders stored in its item view's tag. The constructor links
 * each block back to this row, notes whether any block wants the card event bus, and keeps the
 * first block that is a video holder; getVideoHolder and supportVideo answer from that. Adapter,
 * event-bus and system-broadcast registration then fan out from the row to its blocks as well as
 * to the row itself.
 */
package org.velreren.basecard.v3.viewholder;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.Nullable;
import android.view.View;

import java.util.List;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ICardSystemBroadcastRegister;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.utils.ViewTagUtils;

public class AbsBlockRowViewHolder extends RowViewHolder {

    protected Spacing rowPadding;
    /**
     * May be null or empty; every loop in this class checks it with CollectionUtils first.
     */
    public List<BlockViewHolder> blockViewList;

    /**
     * Computed once in the constructor; blocks added to the list later do not change it.
     */
    protected boolean isBlockRegisterEventBus;

    /**
     * With blocks [text, video A, video B] this holds A, because the null check in the constructor
     * stops later matches.
     */
    protected ICardVideoViewHolder videoHolder;

    public AbsBlockRowViewHolder(View itemView) {
        super(itemView);
        blockViewList = ViewTagUtils.getBlockHolderListTag(itemView);
        isBlockRegisterEventBus = false;
        if (!CollectionUtils.isNullOrEmpty(blockViewList)) {
            for (BlockViewHolder holder : blockViewList) {
                holder.setParentHolder(this);
                if (holder.isRegisterCardEventBus()) {
                    isBlockRegisterEventBus = true;
                }
                if (holder instanceof ICardVideoViewHolder && videoHolder == null) {
                    videoHolder = (ICardVideoViewHolder) holder;
                }
            }
        }

    }

    /**
     * Blocks resolve their event binder and UI handler through their own adapter field, so each
     * one is given the row's adapter.
     */
    @Override
    public void setAdapter(@Nullable ICardAdapter adapter) {
        super.setAdapter(adapter);
        if (!CollectionUtils.isNullOrEmpty(blockViewList)) {
            for (BlockViewHolder holder : blockViewList) {
                holder.setAdapter(adapter);
            }
        }
    }

    /**
     * Blocks are registered when they want the bus and are not yet marked registered. The row is
     * checked with its own isRegisterCardEventBus because the overridden
     * getRegisteredCardEventBusFlag can be true on a block's behalf. This method leaves the
     * registered flags unchanged.
     */
    public void registerEventBus(ICardEventBusRegister busRegister) {
        if (busRegister != null) {
            if (!CollectionUtils.isNullOrEmpty(blockViewList)) {
                for (BlockViewHolder holder : blockViewList) {
                    if (holder.getRegisteredCardEventBusFlag()) {
                        busRegister.register(holder);
                    }
                }
            }
            if (isRegisterCardEventBus() && !mRegisteredCardEventBusFlag) {
                busRegister.register(this);
            }
        }
    }

    /**
     * Blocks and the row register only when they return a non-empty IntentFilter array; a null
     * manager does nothing.
     */
    public void registerCardSystemBroadcast(CardBroadcastManager broadcastManager) {
        if (null != broadcastManager) {
            if (!CollectionUtils.isNullOrEmpty(blockViewList)) {
                for (BlockViewHolder holder : blockViewList) {
                    if (holder.isRegisterCardSystemBroadcast()) {
                        // The casts rely on isRegisterCardSystemBroadcast being true only for
                        // holders that implement both broadcast interfaces, which is how
                        // BlockViewHolder defines it.
                        IntentFilter[] broadcastFilters = ((ICardSystemBroadcastRegister) holder).createSystemBroadcastFilters();
                        if (!CollectionUtils.isNullOrEmpty(broadcastFilters)) {
                            broadcastManager.registerSystemReceiver((ICardBroadcastReceiver) holder, broadcastFilters);
                        }
                    }
                }
            }
            if (this instanceof ICardSystemBroadcastRegister && this instanceof ICardBroadcastReceiver) {
                IntentFilter[] broadcastFilters = ((ICardSystemBroadcastRegister) this).createSystemBroadcastFilters();
                if (!CollectionUtils.isNullOrEmpty(broadcastFilters)) {
                    broadcastManager.registerSystemReceiver((ICardBroadcastReceiver) this, broadcastFilters);
                }
            }
        }
    }

    /**
     * If the constructor saw a block wanting the bus and any block still reports an unregistered
     * need, the row reports true; otherwise the row's own flag decides.
     */
    @Override
    public boolean getRegisteredCardEventBusFlag() {
        if (isBlockRegisterEventBus && !CollectionUtils.isNullOrEmpty(blockViewList)) {
            for (BlockViewHolder holder : blockViewList) {
                if (holder.getRegisteredCardEventBusFlag()) {
                    return true;
                }
            }
        }
        return super.getRegisteredCardEventBusFlag();
    }

    /**
     * True if any block takes system broadcasts, or if the row itself implements both broadcast
     * interfaces.
     */
    @Override
    public boolean isRegisterCardSystemBroadcast() {
        if (!CollectionUtils.isNullOrEmpty(blockViewList)) {
            for (BlockViewHolder holder : blockViewList) {
                if (holder.isRegisterCardSystemBroadcast()) {
                    return true;
                }
            }
        }
        return this instanceof ICardSystemBroadcastRegister && this instanceof ICardBroadcastReceiver;
    }

    @Override
    public ICardVideoViewHolder getVideoHolder() {
        return videoHolder;
    }

    @Override
    public boolean supportVideo() {
        return videoHolder != null;
    }

    /**
     * The bitmap loads asynchronously. The callback ignores the exception and leaves the
     * background unchanged when no bitmap arrives. view must be non-null because its context is
     * read at once.
     */
    public void setViewBackground(final View view, String imgUrl) {
        UrlBitmapFatcher.getInstance().loadBitmap(view.getContext(), imgUrl, new IQueryCallBack<Bitmap>() {
            @SuppressWarnings("deprecation")
            @Override
            public void onResult(Exception exception, Bitmap bitmap) {
                if (bitmap != null) {
                    view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                }
            }
        }, UrlBitmapFatcher.DEFAULEBACKGROUNDBITMAPCONVERT);
    }
}
