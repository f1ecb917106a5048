/*
 * Base lifecycle for ad view models: bind stores data and holder once, render asks the holder for
 * a view and hands it to onRender, and unbind runs the subclass cleanup and then clears context,
 * data and holder. render does nothing until bind has succeeded, and a second bind is ignored
 * until unbind resets the flag. Subclasses hook in through onBind, onRender and onUnBind rather
 * than through the final bind and unbind.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.data.model.AdViewData;
import com.iqiyi.video.adview.flexbox.base.view.holder.AdViewHolder;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 通用浮层广告的 ViewModel 抽象类
 */
public abstract class AbsAdViewModel<D extends AdViewData, VH extends AdViewHolder> implements IAdViewModel<D, VH> {
    protected static final String TAG = "AbsAdViewModel";
    private boolean mBound = false;
    protected Context mContext;
    /**
     * This is kept separately so that bind can restore the context after unbind has cleared
     * mContext.
     */
    private final Context mInitContext;
    protected D mData;
    protected VH mViewHolder;
    protected IAdViewModel mParent;

    public AbsAdViewModel(@NonNull Context context) {
        mContext = context;
        mInitContext = context;
    }

    @Override
    public boolean isBound() {
        return mBound;
    }

    @Override
    public final void bind(@NonNull D data, @NonNull VH holder) {
        if (mBound) {
            DebugLog.e(TAG, "ViewModel already bound");
            return;
        }
        // This is only true after an earlier unbind, since the constructor sets both context
        // fields from the same value.
        if (mContext == null) {
            mContext = mInitContext;
        }
        mData = data;
        mViewHolder = holder;
        mBound = true;
        onBind(data, holder);
    }

    protected void onBind(@NonNull D data, @NonNull VH holder) {
    }

    @Override
    public void render() {
        if (!mBound) {
            DebugLog.e(TAG, "ViewModel should do bind");
            return;
        }

        //根据viewholder,创建View
        View view = mViewHolder.createView(null);
        if (view == null) {
            DebugLog.w(TAG, "Can't create view from viewhodler");
            return;
        }

        onRender(view);
    }

    protected void onRender(@NonNull View rootView) {
    }

    @Override
    public final void unbind() {
        // The hook runs before the fields are cleared, so subclasses can still read data and
        // holder. unbind does not check whether bind happened.
        onUnBind();
        mContext = null;
        mData = null;
        mViewHolder = null;
        mBound = false;
    }

    protected void onUnBind() {
    }

    @Override
    @NonNull
    public D getViewData() {
        return mData;
    }

    @Override
    @NonNull
    public VH getViewHolder() {
        return mViewHolder;
    }

    @Override
    @NonNull
    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean checkCanShow() {
        return true;
    }

    @Override
    public void setParent(IAdViewModel parent) {
        mParent = parent;
    }

    @Override
    public IAdViewModel getParent() {
        return mParent;
    }
}
