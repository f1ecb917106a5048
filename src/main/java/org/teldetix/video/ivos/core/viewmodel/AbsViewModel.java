/*
 * Base view model that, once bound, holds its view data, view holder and owning section, and
 * refuses to render until bound. bind works once; a second call is logged and ignored until unbind
 * clears the references and resets the flag. render asks the holder for a view and passes it to
 * onRender. The context is kept twice so that a bind after unbind gets the constructor's context
 * back. Subclasses customise the lifecycle through onBind, onPreload, onRender and onUnBind.
 */
package org.teldetix.video.ivos.core.viewmodel;

import android.view.View;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.data.ViewData;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivos.core.viewholder.CoreViewHolder;
import com.iqiyi.pushsdk.log.DebugLog;

public abstract class AbsViewModel<D extends ViewData, VH extends CoreViewHolder> implements IViewModel<D, VH> {

    protected static final String TAG = "IVOS-ViewModel";

    protected IViewModel mParent;

    protected ISection mSection;

    protected D mData;

    protected VH mViewHolder;
    protected IVOSContext mIVOSContext;
    /**
     * Kept from the constructor so bind can restore mIVOSContext after unbind has set it to null.
     */
    private final IVOSContext mInitIVOSContext;

    // bound
    private boolean mBound = false;

    public AbsViewModel(@NonNull IVOSContext iVOSContext) {
        this.mIVOSContext = iVOSContext;
        this.mInitIVOSContext = iVOSContext;
    }

    @Override
    public final void bind(@NonNull D data, @NonNull VH viewHolder, @NonNull ISection section) {
        // A second bind is ignored, so new data or holders need unbind first.
        if (mBound) {
            DebugLog.e(TAG, "ViewModel already bound");
            return;
        }
        if (mIVOSContext == null) {
            mIVOSContext = mInitIVOSContext;
        }
        mData = data;
        mViewHolder = viewHolder;
        // mSection is not cleared by unbind, so it keeps the last section after unbinding.
        mSection = section;
        mBound = true;

        // callback
        onBind(data, viewHolder, section);
    }

    @Override
    public boolean isBound() {
        return mBound;
    }

    @Override
    public final void preload() {
        DebugLog.i(TAG, "Start preload");
        // Preloading does not check the bound flag.
        onPreload();
    }

    @Override
    public void render() {
        if (!mBound) {
            DebugLog.e(TAG, "ViewModel should do bind");
            return;
        }
        // Create View
        View view = mViewHolder.createView(null);
        if (view == null) {
            DebugLog.w(TAG, "Can't create view from viewhodler");
            return;
        }

        // callback
        onRender(view);
    }

    @Override
    public final void unbind() {
        // callback
        onUnBind();

        // clean object reference
        mIVOSContext = null;
        mData = null;
        mViewHolder = null;

        // unbound
        mBound = false;
    }

    @Override
    @NonNull
    public IVOSContext getIVOSContext() {
        // Returns null after unbind until the next bind, despite the NonNull annotation;
        // getViewData and getViewHolder behave the same.
        return mIVOSContext;
    }

    @Override
    public boolean checkCanShow() {
        // to override
        return true;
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
    public ISection getSection() {
        return mSection;
    }

    @Override
    public void setParent(IViewModel parent) {
        this.mParent = parent;
    }

    @Override
    public IViewModel getParent() {
        return mParent;
    }

    protected void onPreload() {
        // to override
    }

    protected void onUnBind() {
        // to override
    }

    protected void onBind(@NonNull D data, @NonNull VH viewHolder, @NonNull ISection section) {
        // to override
    }

    protected void onRender(@NonNull View view) {
        // to override
    }
}
