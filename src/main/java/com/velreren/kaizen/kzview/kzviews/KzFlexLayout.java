/*
 * Models a FlexboxLayout container and its children's flex layout params as plain fields, then
 * pushes them onto real views at bind time. Attribute keys are looked up in static task maps:
 * container keys in sTaskMap and child keys in the nested params' LAYOUTTASKMAP. A key missing
 * from either map falls back to the superclass lookup. Each task reads an AttrValue and calls a
 * setter here, and the setter stores the value and sets a dirty bit only when the value changes.
 * onBindView then applies only dirty properties, and only where the live view or LayoutParams
 * holds a different value, so tasks must run before binding for their values to reach the view.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.holders.BindContext;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.KaizenDataModel;

import java.util.HashMap;
import java.util.Map;

public class KzFlexLayout<V extends FlexboxLayout> extends KzViewGroup<V, KaizenDataModel> {
    /**
     * Each container property has its own bit in mDirtyFlags. The values do not follow declaration
     * order (align items is 0x10, align content is 0x8); they only need to stay distinct.
     */
    private static final long FLEXDIRECTION_DIRTYFLAG = 0x1L;

    private static final long FLEXWRAP_DIRTYFLAG = 0x2L;

    private static final long JUSTIFYCONTENT_DIRTYFLAG = 0x4L;

    private static final long ALIGNITEMS_DIRTYFLAG = 0x10L;

    private static final long ALIGNCONTENT_DIRTYFLAG = 0x8L;

    /**
     * Maps a container attribute key to its task. The static block below fills it once, and in the
     * code shown it is only read afterwards, by getKzViewTask.
     */
    private static final Map<Integer, IKzViewTask> sTaskMap = new HashMap<>(12);


    /**
     * Holds per-child flex properties recorded by the layout tasks and copies them onto a
     * FlexboxLayout.LayoutParams in onBindView. It keeps its own dirty-bit word, separate from the
     * container's.
     */
    public static class KzFlexLayoutLayoutParams extends KzViewGroup.KzLayoutParams<FlexboxLayout.LayoutParams> {
        private long mDirtyFlags = 0L;

        /**
         * Child dirty bits run 0x1 through 0x20, one per property, and each bind method below
         * tests its own bit.
         */
        private static final long ORDER_DIRTYFLAG = 0x1L;

        private static final long FLEXGROW_DIRTYFLAG = 0x2L;

        private static final long FLEXSHRINK_DIRTYFLAG = 0x4L;

        private static final long FLEXBASISPERCENT_DIRTYFLAG = 0x8L;

        private static final long ALIGNSELF_DIRTYFLAG = 0x10L;

        private static final long WRAPBEFORE_DIRTYFLAG = 0x20L;

        /**
         * Maps a child attribute key to its task, filled by this class's static block; keys not
         * found here go to the superclass lookup.
         */
        private static final Map<Integer, IKzViewTask> LAYOUTTASKMAP = new HashMap<>(12);

        /**
         * Integer.MIN_VALUE marks a property as unset: any other first value differs from it, so
         * the first real setter call marks the property dirty. For the float fields the int is
         * widened to a float of the same magnitude.
         */
        private int mOrder = Integer.MIN_VALUE;

        private float mFlexGrow = Integer.MIN_VALUE;

        private float mFlexShrink = Integer.MIN_VALUE;

        private float mFlexBasisPercent = Integer.MIN_VALUE;

        private int mAlignSelf = Integer.MIN_VALUE;

        /**
         * Starts false with no unset marker, so setWrapBefore(false) on fresh params returns early
         * and leaves the bit clear. Bind then never touches the LayoutParams' own wrap-before
         * value.
         */
        private boolean mWrapBefore;


        /**
         * A null lookup result means the key is not a flex child attribute, so the superclass
         * resolves it.
         */
        @Override public IKzViewTask getLayoutKzTask(int atrrKey) {
            IKzViewTask tks = LAYOUTTASKMAP.get(atrrKey);
            if(null == tks) {
               return super.getLayoutKzTask(atrrKey);
            }
            return tks;
        }

        public int getOrder() {
            return mOrder;
        }

        /**
         * Every setter here follows this pattern: an equal value returns without marking anything
         * dirty. Otherwise the bit is OR-ed in under this object's lock, and the value is stored
         * afterwards outside the lock.
         */
        public void setAlignSelf(int alignSelf) {
            if (mAlignSelf == alignSelf) {
                return;
            }

            synchronized (this) {
                mDirtyFlags |= ALIGNSELF_DIRTYFLAG;
            }
            mAlignSelf = alignSelf;

        }

        public void setFlexBasisPercent(float flexBasisPercent) {
            // Exact float equality is used, so a value that differs only in its lowest bits still
            // counts as a change.
            if (mFlexBasisPercent == flexBasisPercent) {
                return;
            }

            synchronized (this) {
                mDirtyFlags |= FLEXBASISPERCENT_DIRTYFLAG;
            }
            mFlexBasisPercent = flexBasisPercent;

        }

        public void setFlexGrow(float flexGrow) {
            if (mFlexGrow == flexGrow) {
                return;
            }

            synchronized (this) {
                mDirtyFlags |= FLEXGROW_DIRTYFLAG;
            }
            mFlexGrow = flexGrow;

        }

        public void setFlexShrink(float flexShrink) {
            if (mFlexShrink == flexShrink) {
                return;
            }

            synchronized (this) {
                mDirtyFlags |= FLEXSHRINK_DIRTYFLAG;
            }
            mFlexShrink = flexShrink;

        }

        public void setOrder(int order) {
            if (mOrder == order) {
                return;
            }

            synchronized (this) {
                mDirtyFlags |= ORDER_DIRTYFLAG;
            }
            mOrder = order;

        }

        public void setWrapBefore(boolean wrapBefore) {
            if (mWrapBefore == wrapBefore) {
                return;
            }

            synchronized (this) {
                mDirtyFlags |= WRAPBEFORE_DIRTYFLAG;
            }
            mWrapBefore = wrapBefore;

        }

        /**
         * The superclass binds first, and a zero flag word skips all six property checks. The
         * boolean each bind method returns is ignored here.
         */
        @Override protected void onBindView(View view, FlexboxLayout.LayoutParams layout, BindContext context) {
            super.onBindView(view, layout, context);
            long dirtyFlags = mDirtyFlags;
            if (dirtyFlags == 0L) {
                return;
            }

            bindOrder(layout);
            bindFlexGrow(layout);
            bindFlexShrink(layout);
            bindFlexBasisPercent(layout);
            bindAlignSelf(layout);
            bindWrapBefore(layout);
        }

        /**
         * Returns true only when the bit is set and the LayoutParams held a different value, which
         * is then overwritten. For example, mAlignSelf 2 against a current value of 0 calls
         * setAlignSelf(2).
         */
        private boolean bindAlignSelf(FlexboxLayout.LayoutParams instance) {

            if ((mDirtyFlags & ALIGNSELF_DIRTYFLAG) == 0L) {
                return false;
            }

            int tmpValue = instance.getAlignSelf();
            if (tmpValue == mAlignSelf) {
                return false;
            }

            instance.setAlignSelf(mAlignSelf);
            return true;
        }

        private boolean bindFlexBasisPercent(FlexboxLayout.LayoutParams instance) {

            if ((mDirtyFlags & FLEXBASISPERCENT_DIRTYFLAG) == 0L) {
                return false;
            }

            // Comparing with the live LayoutParams means a value that already matches causes no
            // setter call.
            float tmpValue = instance.getFlexBasisPercent();
            if (tmpValue == mFlexBasisPercent) {
                return false;
            }

            instance.setFlexBasisPercent(mFlexBasisPercent);
            return true;
        }

        private boolean bindFlexGrow(FlexboxLayout.LayoutParams instance) {

            if ((mDirtyFlags & FLEXGROW_DIRTYFLAG) == 0L) {
                return false;
            }

            float tmpValue = instance.getFlexGrow();
            if (tmpValue == mFlexGrow) {
                return false;
            }

            instance.setFlexGrow(mFlexGrow);
            return true;
        }

        private boolean bindFlexShrink(FlexboxLayout.LayoutParams instance) {

            if ((mDirtyFlags & FLEXSHRINK_DIRTYFLAG) == 0L) {
                return false;
            }

            float tmpValue = instance.getFlexShrink();
            if (tmpValue == mFlexShrink) {
                return false;
            }

            instance.setFlexShrink(mFlexShrink);
            return true;
        }

        private boolean bindOrder(FlexboxLayout.LayoutParams instance) {

            if ((mDirtyFlags & ORDER_DIRTYFLAG) == 0L) {
                return false;
            }

            int tmpValue = instance.getOrder();
            if (tmpValue == mOrder) {
                return false;
            }

            instance.setOrder(mOrder);
            return true;
        }

        private boolean bindWrapBefore(FlexboxLayout.LayoutParams instance) {

            if ((mDirtyFlags & WRAPBEFORE_DIRTYFLAG) == 0L) {
                return false;
            }

            boolean tmpValue = instance.isWrapBefore();
            if (tmpValue == mWrapBefore) {
                return false;
            }

            instance.setWrapBefore(mWrapBefore);
            return true;
        }

        static {
            // Keys 37 to 42 route child attributes to tasks; 41 goes to wrap-before and 42 to
            // align-self, out of declaration order.
            LAYOUTTASKMAP.put(37, new OrderTask());
            LAYOUTTASKMAP.put(38, new FlexGrowTask());
            LAYOUTTASKMAP.put(39, new FlexShrinkTask());
            LAYOUTTASKMAP.put(40, new FlexBasisPercentTask());
            LAYOUTTASKMAP.put(42, new AlignSelfTask());
            LAYOUTTASKMAP.put(41, new WrapBeforeTask());
        }
    }

    /**
     * Handles only attributes of type 7. The view's layout params must be
     * KzFlexLayoutLayoutParams, or the cast throws ClassCastException.
     */
    private static class WrapBeforeTask implements IKzViewTask {
        @Override public void execute(KaizenView view, AttrValue attr) {
            if(attr.getType() != 7) {
                return;
            }
            KzLayoutParams layout = view.getLayoutParams();
            // A byte of 1 means true; any other byte, 0 included, sets false.
            if(attr.getByte() == 1) {
                ((KzFlexLayoutLayoutParams)layout).setWrapBefore(true);
            }else {
                ((KzFlexLayoutLayoutParams)layout).setWrapBefore(false);
            }
        }
    }

    private static class AlignSelfTask implements IKzViewTask {
        @Override public void execute(KaizenView view, AttrValue attr) {

            // There is no type check here: the int is read whatever the attribute's type, and the
            // same cast precondition as in WrapBeforeTask applies.
            KzLayoutParams layout = view.getLayoutParams();
            ((KzFlexLayoutLayoutParams)layout).setAlignSelf(attr.getInt());
        }
    }

    private static class FlexBasisPercentTask implements IKzViewTask {
        @Override public void execute(KaizenView view, AttrValue attr) {

            // The float is read directly. The shrink, grow and order tasks below follow the same
            // pattern with the same cast.
            KzLayoutParams layout = view.getLayoutParams();
            ((KzFlexLayoutLayoutParams)layout).setFlexBasisPercent(attr.getFloat());
        }
    }

    private static class FlexShrinkTask implements IKzViewTask {
        @Override public void execute(KaizenView view, AttrValue attr) {

            KzLayoutParams layout = view.getLayoutParams();
            ((KzFlexLayoutLayoutParams)layout).setFlexShrink(attr.getFloat());
        }
    }

    private static class FlexGrowTask implements IKzViewTask {
        @Override public void execute(KaizenView view, AttrValue attr) {
            KzLayoutParams layout = view.getLayoutParams();
            ((KzFlexLayoutLayoutParams)layout).setFlexGrow(attr.getFloat());
        }
    }

    private static class OrderTask implements IKzViewTask {
        @Override public void execute(KaizenView view, AttrValue attr) {

            KzLayoutParams layout = view.getLayoutParams();
            ((KzFlexLayoutLayoutParams)layout).setOrder(attr.getInt());
        }
    }

    static {
        //layout
        sTaskMap.put(10001, new FlexDirection());
        // Keys 10001 to 10005 map, in order, to direction, wrap, justify content, align items and
        // align content. Each task passes attr.getInt() unchecked to the matching setter.
        sTaskMap.put(10002, new FlexWrap());
        sTaskMap.put(10003, new JustifyContent());
        sTaskMap.put(10004, new AlignItems());
        sTaskMap.put(10005, new AlignContent());
    }

    private static class AlignContent implements IKzViewTask<KzFlexLayout> {
        @Override public void execute(KzFlexLayout view, AttrValue attr) {
            view.setAlignContent(attr.getInt());
        }
    }

    private static class AlignItems implements IKzViewTask<KzFlexLayout> {
        @Override public void execute(KzFlexLayout view, AttrValue attr) {
            view.setAlignItems(attr.getInt());
        }
    }

    private static class JustifyContent implements IKzViewTask<KzFlexLayout> {
        @Override public void execute(KzFlexLayout view, AttrValue attr) {
            view.setJustifyContent(attr.getInt());
        }
    }

    private static class FlexWrap implements IKzViewTask<KzFlexLayout> {
        @Override public void execute(KzFlexLayout view, AttrValue attr) {
            view.setFlexWrap(attr.getInt());
        }
    }

    private static class FlexDirection implements IKzViewTask<KzFlexLayout> {
        @Override public void execute(KzFlexLayout view, AttrValue attr) {
            view.setFlexDirection(attr.getInt());
        }
    }

    /**
     * Container dirty bits and values; MIN_VALUE again marks a property never set, so a model
     * whose setters never ran binds none of them.
     */
    private long mDirtyFlags = 0L;

    private int mFlexDirection = Integer.MIN_VALUE;

    private int mFlexWrap = Integer.MIN_VALUE;

    private int mJustifyContent = Integer.MIN_VALUE;

    private int mAlignItems = Integer.MIN_VALUE;

    private int mAlignContent = Integer.MIN_VALUE;


    /**
     * Returns a fresh model with every property unset and no dirty bits.
     */
    @Override protected IKaizenView createInstance() {
        return new KzFlexLayout();
    }

    /**
     * Tag 0x1 for this view kind, distinct from the 0x2 and 0x5 returned by the frame and
     * horizontal scroll models.
     */
    @Override public int getKzTagId() {
        return 0x1;
    }

    public void setAlignContent(int alignContent) {
        if (mAlignContent == alignContent) {
            return;
        }

        // Only the flag update is locked; the field write that follows is outside the lock.
        synchronized (this) {
            mDirtyFlags |= ALIGNCONTENT_DIRTYFLAG;
        }
        mAlignContent = alignContent;

    }

    public void setAlignItems(int alignItems) {
        if (mAlignItems == alignItems) {
            return;
        }

        synchronized (this) {
            mDirtyFlags |= ALIGNITEMS_DIRTYFLAG;
        }
        mAlignItems = alignItems;

    }

    public void setFlexDirection(int flexDirection) {
        if (mFlexDirection == flexDirection) {
            return;
        }

        synchronized (this) {
            mDirtyFlags |= FLEXDIRECTION_DIRTYFLAG;
        }
        mFlexDirection = flexDirection;

    }

    public void setFlexWrap(int flexWrap) {
        if (mFlexWrap == flexWrap) {
            return;
        }

        synchronized (this) {
            mDirtyFlags |= FLEXWRAP_DIRTYFLAG;
        }
        mFlexWrap = flexWrap;

    }

    public void setJustifyContent(int justifyContent) {
        if (mJustifyContent == justifyContent) {
            return;
        }

        synchronized (this) {
            mDirtyFlags |= JUSTIFYCONTENT_DIRTYFLAG;
        }
        mJustifyContent = justifyContent;

    }

    /**
     * Children get flex params, which the child layout tasks rely on when they cast.
     */
    @Override public KzLayoutParams generateLayoutParams() {
        return new KzFlexLayoutLayoutParams();
    }

    /**
     * Builds a plain FlexboxLayout and casts it unchecked to V.
     */
    @Override protected V onCreateView(Context context, ViewGroup parent) {
        return (V) new FlexboxLayout(context);
    }

    /**
     * With no container bits set, the view is left exactly as the superclass binding left it.
     */
    @Override protected void onBindView(V itemView, ViewGroup.LayoutParams layout, BindContext context) {
        super.onBindView(itemView, layout, context);
        long dirtyFlags = mDirtyFlags;
        if (dirtyFlags == 0L) {
            return;
        }

        bindFlexDirection(itemView);
        bindFlexWrap(itemView);
        bindJustifyContent(itemView);
        bindAlignItems(itemView);
        bindAlignContent(itemView);
    }

    private void bindFlexDirection(V instance) {

        if ((mDirtyFlags & FLEXDIRECTION_DIRTYFLAG) == 0L) {
            return;
        }

        // Reads the live view's direction so the setter runs only on a real difference. For
        // example, stored 1 against a view reporting 1 returns without a call.
        int tmpValue = instance.getFlexDirection();
        if (tmpValue == mFlexDirection) {
            return;
        }

        instance.setFlexDirection(mFlexDirection);
    }

    private void bindFlexWrap(V instance) {

        if ((mDirtyFlags & FLEXWRAP_DIRTYFLAG) == 0L) {
            return;
        }

        int tmpValue = instance.getFlexWrap();
        if (tmpValue == mFlexWrap) {
            return;
        }

        instance.setFlexWrap(mFlexWrap);
    }

    private void bindJustifyContent(V instance) {

        if ((mDirtyFlags & JUSTIFYCONTENT_DIRTYFLAG) == 0L) {
            return;
        }

        int tmpValue = instance.getJustifyContent();
        if (tmpValue == mJustifyContent) {
            return;
        }

        instance.setJustifyContent(mJustifyContent);
    }

    private void bindAlignItems(V instance) {

        if ((mDirtyFlags & ALIGNITEMS_DIRTYFLAG) == 0L) {
            return;
        }

        int tmpValue = instance.getAlignItems();
        if (tmpValue == mAlignItems) {
            return;
        }

        instance.setAlignItems(mAlignItems);
    }

    private void bindAlignContent(V instance) {

        if ((mDirtyFlags & ALIGNCONTENT_DIRTYFLAG) == 0L) {
            return;
        }

        int tmpValue = instance.getAlignContent();
        if (tmpValue == mAlignContent) {
            return;
        }

        instance.setAlignContent(mAlignContent);
    }

    /**
     * Checks this class's map first and falls back to the superclass for any other key. Both maps
     * are static, so every instance resolves keys the same way.
     */
    @Override public IKzViewTask getKzViewTask(int attrKey) {
        IKzViewTask tks = sTaskMap.get(attrKey);
        if(null == tks) {
            return super.getKzViewTask(attrKey);
        }else {
            return tks;
        }

    }
}
