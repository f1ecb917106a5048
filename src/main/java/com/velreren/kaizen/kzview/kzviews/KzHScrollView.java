/*
 * Models a HorizontalScrollView on top of the frame model, adding fill-viewport and scrollbar
 * attributes. Frame gravity and superclass keys still resolve through the parent lookups. Keys
 * 10002 and 10001 map to tasks that call setFillViewport and setBarEnabled, which record values
 * with dirty bits in a flag word private to this class. onBindView runs the frame binding first,
 * then applies the dirty scrollbar and fill-viewport settings to the live view.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.holders.BindContext;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.KaizenDataModel;

import java.util.HashMap;
import java.util.Map;

public class KzHScrollView<V extends HorizontalScrollView, B extends KaizenDataModel> extends KzFrameLayout<V, B> {

    /**
     * These bits live in this class's private mDirtyFlags, apart from any flag word held elsewhere
     * in the hierarchy.
     */
    private static final long FILLVIEWPORT_DIRTYFLAG = 0x1L;

    private static final long BARENABLED_DIRTYFLAG = 0x2L;

    private static final Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(4);

    static {
        // layout
        mTaskMap.put(10002, new FillViewport());
        mTaskMap.put(10001, new Scrollbars());
    }

    static final class FillViewport implements IKzViewTask<KzHScrollView> {
        @Override public final void execute(KzHScrollView view, AttrValue attr) {
            // Only type-7 attributes count; a byte of 1 means true and anything else means false.
            if (attr.getType() == 7) {
                view.setFillViewport(attr.getByte() == 1);
            }
        }
    }
    static final class Scrollbars implements IKzViewTask<KzHScrollView> {
        @Override public final void execute(KzHScrollView view, AttrValue attr) {
            // Only type-1 attributes are used; any other type leaves the scrollbar setting
            // unchanged.
            if(attr.getType() != 1) {
                return ;
            }
            view.setBarEnabled(attr.getInt());
        }
    }
    private boolean mFillViewport;

    /**
     * Scrollbar code: 0 hides both bars, 1 enables the vertical bar and 2 enables the horizontal
     * bar. It starts at 0, so an explicit 0 on a fresh model marks nothing dirty.
     */
    private int mBarEnabled;

    private long mDirtyFlags = 0L;

    @Override public IKzViewTask getKzViewTask(int attrKey) {
        IKzViewTask tks = mTaskMap.get(attrKey);
        if(null == tks) {
            return super.getKzViewTask(attrKey);
        }else {
            return tks;
        }
    }

    @Override protected IKaizenView createInstance() {
        return new KzHScrollView();
    }

    @Override public int getKzTagId() {
        return 0x5;
    }

    public int getBarEnabled() {
        return mBarEnabled;
    }

    public boolean isFillViewport() {
        return mFillViewport;
    }

    public void setBarEnabled(int barEnabled) {
        if (mBarEnabled == barEnabled) {
            return;
        }

        synchronized (this) {
            mDirtyFlags |= BARENABLED_DIRTYFLAG;
        }
        mBarEnabled = barEnabled;

    }

    public void setFillViewport(boolean fillViewport) {
        if (mFillViewport == fillViewport) {
            return;
        }

        synchronized (this) {
            mDirtyFlags |= FILLVIEWPORT_DIRTYFLAG;
        }
        mFillViewport = fillViewport;

    }

    @Override protected V onCreateView(Context context, ViewGroup parent) {
        return (V) new HorizontalScrollView(context);
    }

    @Override protected void onBindView(V itemView, ViewGroup.LayoutParams layout, BindContext context) {
        super.onBindView(itemView, layout, context);
        long dirtyFlags = mDirtyFlags;
        if (dirtyFlags == 0L) {
            return;
        }

        bindBarEnabled(itemView, context);
        bindFillViewport(itemView);
    }

    private void bindFillViewport(V instance) {

        if ((mDirtyFlags & FILLVIEWPORT_DIRTYFLAG) == 0L) {
            return;
        }

        // Compared with the live view so that setFillViewport runs only on a change.
        boolean tmpValue = instance.isFillViewport();
        if (tmpValue == mFillViewport) {
            return;
        }

        instance.setFillViewport(mFillViewport);
    }

    private void bindBarEnabled(V instance, BindContext context) {

        if ((mDirtyFlags & BARENABLED_DIRTYFLAG) == 0L) {
            return;
        }

        // If the context's bound view is non-null and already carries the same bar code, the
        // switch is skipped. The cast throws ClassCastException if that view is not a
        // KzHScrollView.
        KaizenView itemHost = context.getBoundView();
        if(itemHost != null && ((KzHScrollView)itemHost).getBarEnabled() == mBarEnabled) {
            return ;
        }

        // Codes 1 and 2 enable one bar without disabling the other, and any code other than 0, 1
        // or 2 changes nothing.
        switch(mBarEnabled) {
            case 0 :
                instance.setVerticalScrollBarEnabled(false);
                instance.setHorizontalScrollBarEnabled(false);
                break;
            case 1:
                instance.setVerticalScrollBarEnabled(true);
                break;
            case 2:
                instance.setHorizontalScrollBarEnabled(true);
                break;
        }
    }
    
}
