/*
 * A FrameLayout that stacks a fixed number of adapter-built pages and cycles them on a timer,
 * leaving all visual motion to PageTransformer objects. Adapter changes reach it through
 * ItemObserver, which rebuilds the children and lets each transformer place them without
 * animation. Once attached, startLoop posts a StackRunnable whose showNext asks every transformer
 * to animate. A transformer ends the cycle by calling the shared inner listener's onSwiped, which
 * rebuilds the pages and posts the next tick after mPeriod. stopLoop, also run on detach, drops
 * the pending tick and resets every page.
 */
package org.velreren.basecard.common.widget.stacklayout;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.R;

@SuppressWarnings("rawtypes")
public class AutoLoopStackView extends FrameLayout {

    private String TAG = "AutoLoopStackView";
    private StackRunnable mRunnable;
    /**
     * Delay in milliseconds before the first tick after startLoop; mPeriod is the delay between
     * later ticks, posted from onSwiped.
     */
    private int mStartLoopDelay = 3000;
    private int mPeriod = 3000;
    /**
     * 防止多次触发动画
     */
    private boolean mIsAnimation;
    private boolean mIsAttachedToWindow;
    /**
     * Lets onLayout run one extra non-animated placement once the stack has real measured sizes,
     * which transformers read for their pivots.
     */
    private boolean isFirstLayout = true;
    @NonNull
    private Adapter mAdapter = Adapter.EMPTY;
    protected ItemObserver mItemObserver = new ItemObserver();
    /**
     * Remembers which observer went to the current adapter so setAdapter can unregister it; it is
     * null until the first setAdapter, so nothing is ever unregistered from the default empty
     * adapter.
     */
    private DataSetObserver mRegisteredObserver;
    private List<PageTransformer> mPageTransformerList = new ArrayList<>();
    @NonNull
    private OnSwipeListener mOnSwipeListenerInner = new OnSwipeListener() {
        @Override
        public void onStartSwip() {
            if (mOnSwipeListenerOutter != null) {
                mOnSwipeListenerOutter.onStartSwip();
            }
        }

        @Override
        public void onSwiped(View swipedView, int countNotSwiped) {
            DebugLog.log(TAG, "onSwiped");
            // Ticks after the first come only from here: the same runnable is re-posted mPeriod ms
            // after each swipe ends, which keeps the loop going.
            mIsAnimation = false;
            if (mIsAttachedToWindow) {
                // Rebuilds the pages from the adapter, whose data changeData has just advanced,
                // and places them without animation.
                mItemObserver.onChanged();
                if (mRunnable != null) {
                    getHandler().removeCallbacks(mRunnable);
                    getHandler().postDelayed(mRunnable, mPeriod);
                }
            }
            if (mOnSwipeListenerOutter != null) {
                mOnSwipeListenerOutter.onSwiped(swipedView, countNotSwiped);
            }
        }
    };
    private OnSwipeListener mOnSwipeListenerOutter;

    public AutoLoopStackView(@NonNull Context context) {
        super(context);
    }

    public AutoLoopStackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoopStackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * 取消所有View的动画，并将View恢复到初始状态
     */
    private void cancelViewAnimator() {
        // Works on a snapshot so the transformer list can change from inside a callback without a
        // ConcurrentModificationException; each child gets every transformer's cancelAnimator and
        // then a non-animated transformPage, returning it to its resting state.
        List<PageTransformer> copy = new ArrayList<>(mPageTransformerList);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                return;
            }

            for (PageTransformer tran : copy) {
                int position = ViewHolder.getPosition(child);
                tran.cancelAnimator();
                tran.transformPage(child, position, mAdapter, true);
            }
        }
    }

    private void onSetAdapter(Adapter adapter) {
        // Registering before the first onChanged means later notifyDataSetChanged calls also
        // rebuild the stack.
        adapter.registerDataSetObserver(mItemObserver);
        mRegisteredObserver = mItemObserver;
        mItemObserver.onChanged();
    }

    private void transformPage(boolean isInit) {
        List<PageTransformer> copy = new ArrayList<>(mPageTransformerList);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                return;
            }
            for (PageTransformer tran : copy) {
                tran.transformPage(child, ViewHolder.getPosition(child), mAdapter, isInit);
            }
        }
    }

    public void addPageTransformer(PageTransformer... pageTransformers) {
        mPageTransformerList.addAll(Arrays.asList(pageTransformers));
        for (PageTransformer transformer : mPageTransformerList) {
            transformer.setOnSwipeListener(mOnSwipeListenerInner);
        }
    }

    public ItemObserver getItemObserver() {
        return mItemObserver;
    }

    public OnSwipeListener getOnSwipeListener() {
        return mOnSwipeListenerOutter;
    }

    public int getPeriod() {
        return mPeriod;
    }

    public int getStartLoopDelay() {
        return mStartLoopDelay;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttachedToWindow = true;
        startLoop();
        DebugLog.log(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttachedToWindow = false;
        stopLoop();
        DebugLog.log(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first placement may have run during setAdapter, before measurement, when parent
        // sizes were still zero; repeating it once here gives the transformers real sizes.
        if (isFirstLayout) {
            isFirstLayout = false;
            transformPage(true);
        }
    }

    public void setAdapter(@NonNull Adapter adapter) {
        if (mRegisteredObserver != null) {
            mAdapter.unregisterDataSetObserver(mRegisteredObserver);
        }
        mAdapter = adapter;
        onSetAdapter(adapter);
    }

    /**
     * Does not move the registration: the current adapter keeps the observer given to it in
     * setAdapter, while the swipe handler and later setAdapter calls use this one.
     */
    public void setItemObserver(ItemObserver itemObserver) {
        mItemObserver = itemObserver;
    }

    public void setOnSwipeListener(@NonNull OnSwipeListener onSwipeListener) {
        mOnSwipeListenerOutter = onSwipeListener;
    }

    public void setPageTransformer(PageTransformer... transformers) {
        mPageTransformerList.clear();
        addPageTransformer(transformers);
    }

    public void setPeriod(int period) {
        mPeriod = period;
    }

    public void setStartLoopDelay(int startLoopDelay) {
        mStartLoopDelay = startLoopDelay;
    }

    public void showNext() {
        DebugLog.log(TAG, "showNext");
        transformPage(false);
        mOnSwipeListenerInner.onStartSwip();
    }

    public void startLoop() {
        // Returns while a tick is pending or a loop is running, and while detached;
        // onAttachedToWindow calls it again.
        if (mRunnable != null || mIsAnimation || !mIsAttachedToWindow) {
            return;
        }
        DebugLog.log(TAG, "startLoop");
        mRunnable = new StackRunnable();
        getHandler().postDelayed(mRunnable, mStartLoopDelay);
        mIsAnimation = true;
    }

    /**
     * 停止轮询，有可能是等待轮询，有可能是正在轮询
     */
    public void stopLoop() {
        if (mRunnable == null) {
            return;
        }
        // Drops a pending tick, then cancels running page animations and puts every page back at
        // rest.
        getHandler().removeCallbacks(mRunnable);
        cancelViewAnimator();
        mRunnable = null;
        mIsAnimation = false;
    }

    public abstract static class PageTransformer {
        private OnSwipeListener onSwipeListener;

        public OnSwipeListener getOnSwipeListener() {
            return onSwipeListener;
        }

        public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
            this.onSwipeListener = onSwipeListener;
        }

        /**
         * 处理View属性，常用于{@link android.animation.Animator#cancel()}
         */
        public void cancelAnimator() {

        }

        /**
         * @param page       对应page的View
         * @param position   对应page在适配器中的位置
         * @param adapter    适配器
         * @param isFirstSet 是否为初始状态，为 true 时不执行动画
         */
        public abstract void transformPage(View page, int position, Adapter adapter, boolean isFirstSet);
    }

    public abstract static class OnSwipeListener {

        public abstract void onStartSwip();

        /**
         * @param swipedView      被移除掉的 View
         * @param countNotSwiped 移除掉后剩下的View数量
         */
        public abstract void onSwiped(View swipedView, int countNotSwiped);
    }

    private class ItemObserver extends DataSetObserver {

        private void dataChanged(Adapter adapter, boolean isInit) {
            // Inserting each holder's view at index 0 leaves position 0 as the last child, which a
            // FrameLayout draws on top.
            removeAllViews();
            for (int i = 0; i < adapter.getStackNums(); i++) {
                ViewHolder viewHolder = adapter.getViewHolder(AutoLoopStackView.this, i);
                addView(viewHolder.itemView, 0);
            }
            transformPage(isInit);
        }

        @Override
        public void onChanged() {
            // onChanged, triggered by setAdapter, notifyDataSetChanged and the swipe handler,
            // places pages without animation; onInvalidated rebuilds them with animation.
            dataChanged(mAdapter, true);
        }

        @Override
        public void onInvalidated() {
            dataChanged(mAdapter, false);
        }
    }

    private class StackRunnable implements Runnable {
        @Override
        public void run() {
            showNext();
        }
    }

    /**
     * Wraps a page's view; its adapter position is stored as a tag on that view under
     * R.id.root_layout, written by Adapter.getViewHolder and read when the stack view calls its
     * transformers.
     */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public static int getPosition(View view) {
            return (int) view.getTag(R.id.root_layout);
        }

        private static void setPosition(View view, int position) {
            view.setTag(R.id.root_layout, position);
        }
    }

    /**
     * Supplies the page views and announces data changes through a DataSetObservable; holders are
     * created once per position and rebound on every rebuild.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        public static Adapter<?> EMPTY = new Adapter<ViewHolder>() {
            @Override
            public void changeData() {
            }

            @Override
            public int getItemCount() {
                return 0;
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {

            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }
        };
        private final DataSetObservable mObservable = new DataSetObservable();
        private ArrayList<VH> mCacheView = new ArrayList<>();
        /**
         * Number of pages built into the stack, regardless of getItemCount(); it stays zero until
         * setStackNums is called.
         */
        protected int stackNum = 0;

        public void setStackNums(int stackNum) {
            this.stackNum = stackNum;
        }

        public int getStackNums() {
            return stackNum;
        }

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /**
         * Called by StackPageTransformer at the end of each swipe to advance the data; the stack
         * view rebuilds from it right after.
         */
        public abstract void changeData();

        private VH getViewHolder(ViewGroup parent, int position) {
            VH holder;
            // Indexing the cache by position works because the stack view asks for positions 0, 1,
            // 2 in order; the position is also passed to onCreateViewHolder as the view type.
            if (mCacheView.size() > position) {
                holder = mCacheView.get(position);
            } else {
                holder = onCreateViewHolder(parent, position);
                mCacheView.add(holder);
            }
            if (holder == null) {
                throw new IllegalArgumentException("onCreateViewHolder() -> viewHolder is null");
            }
            onBindViewHolder(holder, position);
            ViewHolder.setPosition(holder.itemView, position);
            return holder;
        }

        public void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            mObservable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservable.unregisterObserver(observer);
        }
    }

}
