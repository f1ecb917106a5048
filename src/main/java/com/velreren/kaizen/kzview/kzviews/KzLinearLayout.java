/*
 * Wraps an Android LinearLayout as a KzView group. Orientation, weight sum and gravity are stored
 * through setters that set a dirty bit only on change, and onBindView copies each flagged value
 * onto the LinearLayout when it differs from what the view holds. Attribute tasks kept in a static
 * map turn attribute codes into these setter calls. Children receive KzLinearLayoutParams, which
 * in the same way store a child's weight and layout gravity and write them into
 * LinearLayout.LayoutParams during binding, alongside an align code mapped in onBindAlign. The
 * inner-align code from the base class is written to the layout's gravity on every
 * onBindInnerAlign call.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.exceptions.KzRunntimeException;
import com.velreren.kaizen.kzview.holders.BindContext;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.KaizenDataModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Children of this view get KzLinearLayoutParams as layout params.
 *
 * @param <V> the LinearLayout that this KzView draws
 * @param <B> KaizenDataModel instance passed to bindData
 * @see KzViewGroup.KzLayoutParams
 */
public class KzLinearLayout<V extends LinearLayout, B extends KaizenDataModel> extends KzViewGroup<V, B> {
    /**
     * One bit per property. Setters set a bit only on change, and binding skips any property whose
     * bit is clear.
     */
    private long mDirtyFlags = 0L;
    private static final long WEIGHTSUM_DIRTYFLAG = 0x1L;
    private static final long GRAVITY_DIRTYFLAG = 0x1L << 1;
    private static final long ORIENTATION_DIRTYFLAG = 0x1L << 2;
    /**
     * This float is Integer.MIN_VALUE (-2147483648) converted to float, the same unset marker used
     * by the int fields.
     */
    private float mWeightSum = -2.147483648E9f;
    private int mGravity = Integer.MIN_VALUE;
    private int mOrientation = Integer.MIN_VALUE;


    private void bindWeightNum(V view) {
        if ((mDirtyFlags & WEIGHTSUM_DIRTYFLAG) == 0) return;
        // Comparing with the view's current value avoids a redundant setWeightSum call.
        if (view.getWeightSum() != mWeightSum) {
            view.setWeightSum(mWeightSum);
        }
    }

    private void bindGrivity(V view, BindContext context) {
        if ((mDirtyFlags & GRAVITY_DIRTYFLAG) == 0) return;
        // LinearLayout.getGravity exists only from API level 24 (N). Earlier versions therefore
        // compare against the stored gravity of the bound KzView instead of reading the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (view.getGravity() != this.mGravity) {
                view.setGravity(mGravity);
            }
        } else {
            // This branch requires the bound KzView to be a KzLinearLayout or null, because the
            // cast fails for any other type.
            KzLinearLayout boundView = (KzLinearLayout) context.getBoundView();
            if (boundView != null && boundView.getGravity() == this.mGravity)
                return;
            view.setGravity(mGravity);
        }
    }

    @SuppressLint("WrongConstant")
    private void bindOrientation(V view) {
        if ((mDirtyFlags & ORIENTATION_DIRTYFLAG) == 0) return;
        // The comparison with the view means LinearLayout.setOrientation runs only on a real
        // change.
        if (view.getOrientation() != mOrientation)
            view.setOrientation(mOrientation);
    }

    /**
     * 纵向居左对齐
     * 纵向居右对齐
     * 纵向居中对齐
     * 横向居上对齐
     * 横向居下对齐
     */
    @Override
    protected void onBindInnerAlign(V view, ViewGroup.LayoutParams layoutParams, BindContext context) {
        super.onBindInnerAlign(view, layoutParams, context);
        // Runs on every call with no dirty check, after the superclass step; for example code 3
        // sets gravity TOP.
        bindInnerAlign(view, getInnerAlign());
    }

    /**
     * Writes straight to the LinearLayout and bypasses mGravity and its dirty bit, so the stored
     * gravity and the view's gravity can differ afterwards.
     */
    private void bindInnerAlign(V view, int innerAlign) {
        // Only codes 0..4 are mapped. Any other code leaves gravity as it is.
        switch (innerAlign) {
            case 0: {
                // LEFT | CENTER_VERTICAL
                view.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
                break;
            }
            case 1: {
                // RIGHT | CENTER_VERTICAL
                view.setGravity(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);
                break;
            }
            case 2: {
                // CENTER
                view.setGravity(android.view.Gravity.CENTER);
                break;
            }
            case 3: {
                // TOP
                view.setGravity(android.view.Gravity.TOP);
                break;
            }
            case 4: {
                // BOTTOM
                view.setGravity(android.view.Gravity.BOTTOM);
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindView(V view, ViewGroup.LayoutParams params, BindContext context) {
        super.onBindView(view, params, context);
        // mDirtyFlags is private and changed only by the setters, so zero means no setter changed
        // anything and all three steps are skipped. The superclass part has already been bound at
        // this point.
        if (this.mDirtyFlags == 0L) {
            return;
        }
        bindWeightNum(view);
        bindGrivity(view, context);
        bindOrientation(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected V onCreateView(Context context, ViewGroup root) {
        // Always creates a plain LinearLayout; the cast to V is unchecked and is not verified at
        // runtime.
        return (V) new LinearLayout(context);
    }

    @Override
    protected IKaizenView createInstance() {
        return new KzLinearLayout<V, B>();
    }

    @Override
    public KzLayoutParams generateLayoutParams() {
        // Every child gets its own KzLinearLayoutParams, so the weight and layout-gravity tasks
        // can cast to that type.
        return new KzLinearLayoutParams();
    }

    @Override
    public int getKzTagId() {
        return 4;
    }


    /**
     * Orientation: 设置方向（横向、纵向）
     * WeightSum: 设置权重，权重值越大，则占位空间比例越大
     * Gravity: : 设置对齐方式
     */
    private final static Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(8);

    static {
        // Attribute ids 10001..10003 map to the orientation, weight-sum and gravity tasks. The
        // tasks have no fields, so a single copy is shared by all instances.
        mTaskMap.put(10001, new Orientation());
        mTaskMap.put(10002, new WeightSum());
        mTaskMap.put(10003, new Gravity());
    }

    @Override
    public IKzViewTask getKzViewTask(int attrTag) {
        IKzViewTask iKzViewTask = mTaskMap.get(attrTag);
        // Unknown ids fall back to the superclass tasks.
        if (iKzViewTask == null) return super.getKzViewTask(attrTag);
        return iKzViewTask;
    }

    public float getWeightSum() {
        return mWeightSum;
    }

    public int getGravity() {
        return mGravity;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setWeightSum(float weightSum) {
        if (mWeightSum == weightSum) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= WEIGHTSUM_DIRTYFLAG;
        }
        this.mWeightSum = weightSum;
    }

    public void setGravity(int gravity) {
        if (mGravity == gravity) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= GRAVITY_DIRTYFLAG;
        }
        this.mGravity = gravity;
    }

    public void setOrientation(int orientation) {
        if (mOrientation == orientation) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= ORIENTATION_DIRTYFLAG;
        }
        this.mOrientation = orientation;
        // The value and its dirty bit are recorded before this check. After the exception the
        // rejected value therefore remains stored with its bit set; for example setOrientation(2)
        // throws but leaves 2 in mOrientation.
        if (this.mOrientation != LinearLayout.VERTICAL && this.mOrientation != LinearLayout.HORIZONTAL) {
            throw new KzRunntimeException("orientation must be 0 or 1");
        }
    }


    static final class WeightSum implements IKzViewTask<KzLinearLayout> {

        @Override
        public final void execute(KzLinearLayout view, AttrValue attr) {
            int type = attr.getValueType();
            // Value type 2 is read as a float and type 1 as an int widened to float; all other
            // types are ignored.
            if (type == 2) {
                view.setWeightSum(attr.getFloatValue());
            } else if (type == 1) {
                view.setWeightSum((float) attr.getIntValue());
            }
        }

    }

    static final class Orientation implements IKzViewTask<KzLinearLayout> {

        @Override
        public final void execute(KzLinearLayout view, AttrValue attr) {
            if (attr.getValueType() == 1) {
                int orientation = attr.getIntValue();
                // Attribute codes are the reverse of the LinearLayout constants: code 1 gives
                // HORIZONTAL (0) and code 0 gives VERTICAL (1). Other codes are ignored, so this
                // task never reaches the exception in setOrientation.
                switch (orientation) {
                    case 1:
                        view.setOrientation(LinearLayout.HORIZONTAL);
                        break;
                    case 0:
                        view.setOrientation(LinearLayout.VERTICAL);
                        break;
                }
            }
        }
    }

    /**
     * The attribute value combines left(1), right(2), horizontal center(4),
     * top(8), bottom(16), vertical center(32) and center(64);
     * it is mapped to an android.view.Gravity value.
     */
    static final class Gravity implements IKzViewTask<KzLinearLayout> {

        @Override
        public final void execute(KzLinearLayout view, AttrValue attr) {
            if (attr.getValueType() == 1) {
                int gravity = attr.getIntValue();
                int g = 0;
                // Each code maps to android.view.Gravity values, and combined codes OR the parts
                // together. For example 9 is left(1)+top(8) and gives 51, which is
                // TOP(48)|LEFT(3); 34 is right(2)+vertical center(32) and gives 21, which is
                // CENTER_VERTICAL(16)|RIGHT(5). Any other code, such as 3, leaves g at 0, which is
                // then stored as gravity 0.
                switch (gravity) {
                    case 1:
                        g = 3;
                        break;
                    case 2:
                        g = 5;
                        break;
                    case 4:
                        g = 1;
                        break;
                    case 8:
                        g = 48;
                        break;
                    case 9:
                        g = 51;
                        break;
                    case 10:
                        g = 53;
                        break;
                    case 12:
                        g = 49;
                        break;
                    case 16:
                        g = 80;
                        break;
                    case 17:
                        g = 83;
                        break;
                    case 18:
                        g = 85;
                        break;
                    case 20:
                        g = 81;
                        break;
                    case 32:
                        g = 16;
                        break;
                    case 33:
                        g = 19;
                        break;
                    case 34:
                        g = 21;
                        break;
                    case 64:
                        g = 17;
                        break;
                }
                view.setGravity(g);
            }
        }
    }


    /**
     * Layout params of the children of a KzLinearLayout;
     * binds weight and layout gravity onto {@link android.widget.LinearLayout.LayoutParams}.
     */
    public static class KzLinearLayoutParams extends KzViewGroup.KzLayoutParams<LinearLayout.LayoutParams> {
        /**
         * This bit set is separate from the enclosing layout's and tracks only this child's weight
         * and layout gravity.
         */
        private long mDirtyFlags = 0L;
        private static final long WEIGHT_DIRTYFLAG = 0x1L;
        private static final long LAYOUTGRAVITY_DIRTYFLAG = 0x1L << 1;
        /**
         * Weight starts at Integer.MIN_VALUE as unset, but layout gravity starts at 0. Setting
         * gravity 0 on a fresh instance is therefore a no-op and sets no bit.
         */
        private int mWeight = Integer.MIN_VALUE;
        private int mLayoutGravity;


        @Override
        public IKzViewTask getLayoutKzTask(int attrId) {
            // Layout attribute ids 4 and 8 are served here; all others go to the base layout
            // params.
            IKzViewTask iKzViewTask = sLayoutTaskMap.get(attrId);
            if (iKzViewTask == null) return super.getLayoutKzTask(attrId);
            return iKzViewTask;
        }

        public int getWeight() {
            return mWeight;
        }

        public int getLayoutGravity() {
            return mLayoutGravity;
        }

        //区别setGravity in KzLinearLayout
        public void setGravity(int gravity) {
            // Only a change sets the bit. Values are android.view.Gravity combinations as produced
            // by LayoutGravityTask.
            if (mLayoutGravity == gravity) {
                return;
            }
            synchronized (this) {
                mDirtyFlags |= LAYOUTGRAVITY_DIRTYFLAG;
            }
            this.mLayoutGravity = gravity;
        }

        public void setWeight(int weight) {
            if (mWeight == weight) {
                return;
            }
            synchronized (this) {
                mDirtyFlags |= WEIGHT_DIRTYFLAG;
            }
            this.mWeight = weight;
        }

        @Override
        public void onBindView(View view, LinearLayout.LayoutParams params, BindContext context) {
            // Base layout params are bound first, then weight and layout gravity, each only if its
            // bit is set.
            super.onBindView(view, params, context);
            bindWeight(params, context);
            bindGrivity(params, context);
        }

        @Override
        protected boolean onBindAlign(LinearLayout.LayoutParams params, BindContext context) {
            // False means params were left as they were: either they are absent or, with prior
            // layout params in the context, they already hold the mapped gravity.
            if (params == null) {
                return false;
            }
            // For example align 3 with params.gravity already TOP returns false. An align outside
            // 0..4 maps to Integer.MIN_VALUE, which matches none of the Gravity constants, so the
            // switch below runs, changes nothing, and true is returned.
            if (getLayoutParams(context) != null && params.gravity == alignToGravity(getAlign())) {
                return false;
            }
            switch (getAlign()) {
                case 0: {
                    // LEFT
                    params.gravity = android.view.Gravity.LEFT;
                    break;
                }
                case 1: {
                    // RIGHT
                    params.gravity = android.view.Gravity.RIGHT;
                    break;
                }
                case 2: {
                    // CENTER
                    params.gravity = android.view.Gravity.CENTER;
                    break;
                }
                case 3: {
                    // TOP
                    params.gravity = android.view.Gravity.TOP;
                    break;
                }
                case 4: {
                    // BOTTOM
                    params.gravity = android.view.Gravity.BOTTOM;
                    break;
                }
            }
            return true;
        }

        /**
         * Must stay in step with the switch in onBindAlign, which writes the same gravities for
         * codes 0..4.
         */
        private static int alignToGravity(int align) {
            switch (align) {
                case 0: return android.view.Gravity.LEFT;
                case 1: return android.view.Gravity.RIGHT;
                case 2: return android.view.Gravity.CENTER;
                case 3: return android.view.Gravity.TOP;
                case 4: return android.view.Gravity.BOTTOM;
                default: return Integer.MIN_VALUE;
            }
        }

        private boolean bindWeight(LinearLayout.LayoutParams params, BindContext context) {
            if ((mDirtyFlags & WEIGHT_DIRTYFLAG) == 0) {
                return false;
            }
            if (params == null) return false;
            // Prior layout params from the context decide whether a comparison is made; without
            // them the weight is always written.
            KzLinearLayoutParams kzLayoutParams = (KzLinearLayoutParams) getLayoutParams(context);
            // params.weight is a float compared with the int weight; for example weight 2 against
            // 2.0f counts as equal, and nothing is written.
            if (kzLayoutParams == null || params.weight != mWeight) {
                params.weight = mWeight;
                return true;
            }
            return false;
        }

        private boolean bindGrivity(LinearLayout.LayoutParams params, BindContext context) {
            if ((mDirtyFlags & LAYOUTGRAVITY_DIRTYFLAG) == 0) {
                return false;
            }
            if (params == null) return false;
            KzLinearLayoutParams kzLayoutParams = (KzLinearLayoutParams) getLayoutParams(context);
            // Same rule as bindWeight: the gravity is written when there are no prior layout
            // params or when it differs, and true reports the write.
            if (kzLayoutParams == null || params.gravity != mLayoutGravity) {
                params.gravity = mLayoutGravity;
                return true;
            }
            return false;
        }

        /**
         * layout attribute tasks, by attribute id
         */
        private final static SparseArray<IKzViewTask> sLayoutTaskMap = new SparseArray<>(8);

        static {
            // Attribute id 4 is weight and 8 is layout gravity.
            sLayoutTaskMap.put(4, new LayoutWeightTask());
            sLayoutTaskMap.put(8, new LayoutGravityTask());
        }

        /**
         * Maps the same combined attribute value as {@link KzLinearLayout.Gravity}
         * to the layout gravity of the child.
         */
        static final class LayoutGravityTask implements IKzViewTask {

            @Override
            public final void execute(KaizenView view, AttrValue attrValue) {
                // The view's layout params must be KzLinearLayoutParams, which holds when the
                // parent KzLinearLayout generated them; the cast below fails otherwise.
                KzLayoutParams layoutParams = view.getLayoutParams();
                int type = attrValue.getValueType();
                if (type == 1) {
                    int gravity = attrValue.getIntValue();
                    int g = 0;
                    // Uses the same code-to-Gravity table as KzLinearLayout.Gravity; for example
                    // 12 (top 8 + horizontal center 4) gives 49, which is
                    // TOP(48)|CENTER_HORIZONTAL(1). Unmapped codes give 0.
                    switch (gravity) {
                        case 1:
                            g = 3;
                            break;
                        case 2:
                            g = 5;
                            break;
                        case 4:
                            g = 1;
                            break;
                        case 8:
                            g = 48;
                            break;
                        case 9:
                            g = 51;
                            break;
                        case 10:
                            g = 53;
                            break;
                        case 12:
                            g = 49;
                            break;
                        case 16:
                            g = 80;
                            break;
                        case 17:
                            g = 83;
                            break;
                        case 18:
                            g = 85;
                            break;
                        case 20:
                            g = 81;
                            break;
                        case 32:
                            g = 16;
                            break;
                        case 33:
                            g = 19;
                            break;
                        case 34:
                            g = 21;
                            break;
                        case 64:
                            g = 17;
                            break;
                    }
                    ((KzLinearLayoutParams) layoutParams).setGravity(g);
                }
            }
        }

        static final class LayoutWeightTask implements IKzViewTask {

            @Override
            public final void execute(KaizenView view, AttrValue attrValue) {
                // Reads the value as an int without checking its value type, and needs
                // KzLinearLayoutParams just as the gravity task does.
                KzLinearLayoutParams layoutParams = (KzLinearLayoutParams) view.getLayoutParams();
                layoutParams.setWeight(attrValue.getIntValue());
            }
        }

    }
}
