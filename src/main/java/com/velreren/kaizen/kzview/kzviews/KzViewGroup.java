/*
 * Models an Android ViewGroup that owns an ordered list of child view models. Copying, inflating,
 * data binding and view binding each walk that list in index order and pass the work to each
 * child. addChild links a child to this group and attaches its Android view if both views already
 * exist. inflateChildViews does the same linking for children whose views are created later. The
 * nested KzLayoutParams records pending size, margin and align values as dirty bits and writes
 * only the changed ones into the real Android LayoutParams when a view is bound.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velreren.base.util.hashing.StringChecks;
import com.velreren.base.util.hashing.StringHasher;
import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.background.BackgroundHelper;
import com.velreren.kaizen.kzview.holders.BindContext;
import com.velreren.kaizen.kzview.holders.ViewHolderTags;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKzViewGroup;
import com.velreren.kaizen.kzview.interfaces.KaizenDataModel;

import java.util.ArrayList;
import java.util.List;

public abstract class KzViewGroup<V extends ViewGroup, B extends KaizenDataModel> extends KaizenView<V, B> implements IKzViewGroup<V, B> {
    /**
     * Children are added, inflated and bound in list order, and onBindChildViews pairs position i
     * here with child holder i of the BindContext, so both sides must keep the same order.
     */
    protected final List<IKaizenView> mChildren = new ArrayList<>(16);

    /**
     * Each child is copied with its own copyOf and added through addChild, so every copied child
     * also gets its parent and layout params set against the new group.
     */
    protected void copyChildren(IKzViewGroup copy) {
        List<IKaizenView> kvs = getChildren();
        if (kvs != null && !kvs.isEmpty()) {
            int count = kvs.size();
            for (int i = 0; i < count; i++) {
                copy.addChild((IKaizenView) kvs.get(i).copyOf());
            }
        }
    }

    @Override
    public IKaizenView copyOf() {
        // super.copyOf must return an IKzViewGroup for this cast to succeed; the children are then
        // copied into it so the copy gets its own child models.
        IKzViewGroup copy = (IKzViewGroup) super.copyOf();
        copyChildren(copy);
        return copy;
    }

    @Override
    public abstract KzLayoutParams generateLayoutParams();

    /**
     * Holds requested layout values apart from the Android LayoutParams; setters mark which group
     * of values changed, and onBindView uses those marks to decide what to write.
     */
    public static class KzLayoutParams<LP extends ViewGroup.LayoutParams> {
        /**
         * Each flag is a separate bit, so OR-ing several into mDirtyFlags and masking one out
         * tests each group on its own.
         */
        private static final long SIZEDIRTYFLAG = 0x00000001L;
        private static final long MARGINDIRTYFLAG = 0x00000002L;
        private static final long ALIGNDIRTYFLAG = 0x00000040L;
        /**
         * One static table shared by all instances maps layout attribute ids to the task that
         * applies them; getLayoutKzTask returns null for any id not registered below.
         */
        private static final SparseArray<IKzViewTask> LAYOUTTASKMAP = new SparseArray<>(8);

        static {
            LAYOUTTASKMAP.put(2, new WidthTask());
            LAYOUTTASKMAP.put(3, new HeightTask());

            LAYOUTTASKMAP.put(25, new MarginLeftTask());
            LAYOUTTASKMAP.put(26, new MarginRightTask());
            LAYOUTTASKMAP.put(27, new MarginTopTask());
            LAYOUTTASKMAP.put(24, new MarginBottomTask());

            LAYOUTTASKMAP.put(23, new MarginsTask());

        }

        /**
         * Only the setters change these bits, and nothing in this class clears a bit once set, so
         * after a value changes every later bind rechecks that group.
         */
        private long mDirtyFlags = 0;
        //SIZE
        private int mWidth = Integer.MIN_VALUE;
        private int mHeight = Integer.MIN_VALUE;
        //MARGIN
        private int mMarginLeft = Integer.MIN_VALUE;
        private int mMarginRight = Integer.MIN_VALUE;
        private int mMarginTop = Integer.MIN_VALUE;
        private int mMarginBottom = Integer.MIN_VALUE;

        private int mAlign = Integer.MIN_VALUE;
        private int mInnerAlign = Integer.MIN_VALUE;

        public long getDirtyFlags() {
            return mDirtyFlags;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getMarginLeft() {
            return mMarginLeft;
        }

        public int getMarginRight() {
            return mMarginRight;
        }

        public int getMarginTop() {
            return mMarginTop;
        }

        public int getMarginBottom() {
            return mMarginBottom;
        }

        public int getAlign() {
            return mAlign;
        }

        /**
         * @param width width
         */
        public void setWidth(int width) {
            // The flag is set only when the value really changes, so calling setWidth(100) twice
            // marks SIZE once and the second call does nothing; only the flag update is
            // synchronized.
            if (mWidth != width) {
                synchronized (this) {
                    mDirtyFlags |= SIZEDIRTYFLAG;
                }
                mWidth = width;
            }
        }

        /**
         * @param height height
         */
        public void setHeight(int height) {
            if (mHeight != height) {
                synchronized (this) {
                    mDirtyFlags |= SIZEDIRTYFLAG;
                }
                mHeight = height;
            }
        }

        /**
         * @param marginLeft marginLeft
         */
        public void setMarginLeft(int marginLeft) {
            // Any of the four margin setters sets the same MARGIN bit, so changing one side makes
            // the bind step re-resolve all four sides.
            if (mMarginLeft != marginLeft) {
                synchronized (this) {
                    mDirtyFlags |= MARGINDIRTYFLAG;
                }
                mMarginLeft = marginLeft;
            }
        }

        /**
         * @param marginRight marginRight
         */
        public void setMarginRight(int marginRight) {
            if (mMarginRight != marginRight) {
                synchronized (this) {
                    mDirtyFlags |= MARGINDIRTYFLAG;
                }
                mMarginRight = marginRight;
            }
        }

        /**
         * @param marginTop marginTop
         */
        public void setMarginTop(int marginTop) {
            if (mMarginTop != marginTop) {
                synchronized (this) {
                    mDirtyFlags |= MARGINDIRTYFLAG;
                }
                mMarginTop = marginTop;
            }
        }

        /**
         * @param marginBottom marginBottom
         */
        public void setMarginBottom(int marginBottom) {
            if (mMarginBottom != marginBottom) {
                synchronized (this) {
                    mDirtyFlags |= MARGINDIRTYFLAG;
                }
                mMarginBottom = marginBottom;
            }
        }

        /**
         * @param align align
         */
        public void setAlign(int align) {
            if (mAlign != align) {
                synchronized (this) {
                    mDirtyFlags |= ALIGNDIRTYFLAG;
                }
                mAlign = align;
            }
        }

        /**
         * Returns null when the attribute id has no layout task, so callers must handle that case.
         */
        public IKzViewTask getLayoutKzTask(int attrId) {
            return LAYOUTTASKMAP.get(attrId);
        }

        /**
         * Skips all work when no bit is set; otherwise each helper reports whether it changed
         * lparams, and setLayoutParams is called only if at least one did, which avoids a needless
         * relayout request.
         */
        protected <V extends View> void onBindView(V view, LP lparams, BindContext context) {
            if (mDirtyFlags == 0) {
                return;
            }
            boolean flag = onBindViewMargin(lparams, context);
            // The non-short-circuit |= makes sure size and align still run after margins report a
            // change.
            flag |= onBindWidthAndHeight(lparams, context);
            flag |= bindAlign(lparams, context);
            if (flag) {
                view.setLayoutParams(lparams);
            }
        }

        /**
         * Final entry point, so callers always go through the overridable onBindView.
         */
        final <V extends View> void bindView(V view, LP lparams, BindContext context) {
            onBindView(view, lparams, context);
        }

        /**
         * Each unset side keeps its current margin: with mMarginLeft 10 and the other sides unset,
         * setMargins(10, top, right, bottom) reuses the existing top, right and bottom. Params
         * that are not MarginLayoutParams get no margins and return false.
         */
        protected boolean onBindViewMargin(LP lparams, BindContext context) {
            if ((mDirtyFlags & MARGINDIRTYFLAG) == 0) {
                return false;
            }
            if (lparams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lparams;
                int left = (mMarginLeft == Integer.MIN_VALUE) ? marginLayoutParams.leftMargin : mMarginLeft;
                int top = (mMarginTop == Integer.MIN_VALUE) ? marginLayoutParams.topMargin : mMarginTop;
                int right = (mMarginRight == Integer.MIN_VALUE) ? marginLayoutParams.rightMargin : mMarginRight;
                int bottom = (mMarginBottom == Integer.MIN_VALUE) ? marginLayoutParams.bottomMargin : mMarginBottom;

                // setMargins is called only when a resolved side differs, so equal values report
                // no change.
                boolean flag = marginLayoutParams.leftMargin != left ||
                        marginLayoutParams.rightMargin != right ||
                        marginLayoutParams.bottomMargin != bottom ||
                        marginLayoutParams.topMargin != top;
                if (flag) {
                    marginLayoutParams.setMargins(left, top, right, bottom);
                    return true;
                }
            }
            return false;
        }

        /**
         * Resolves width and height only when the context's view has no params, or when its
         * recorded width or height differs from lparams. Example: no context params, mWidth unset,
         * mHeight 300 and lparams 200x100 resolve to 200x300, write them and return true.
         */
        protected boolean onBindWidthAndHeight(LP lparams, BindContext context) {
            if ((mDirtyFlags & SIZEDIRTYFLAG) == 0) {
                return false;
            }
            final KzLayoutParams curParams = getLayoutParams(context);
            if (curParams == null || (curParams.getWidth() != lparams.width) || (curParams.getHeight() != lparams.height)) {
                int width = mWidth == Integer.MIN_VALUE ? lparams.width : mWidth;
                int height = mHeight == Integer.MIN_VALUE ? lparams.height : mHeight;
                // only write when the resolved size differs from the current one
                if (lparams.width != width || lparams.height != height) {
                    lparams.width = width;
                    lparams.height = height;
                    return true;
                }
            }
            return false;
        }

        /**
         * The default applies no alignment and reports no change; overrides are reached only when
         * the ALIGN bit is set.
         */
        protected boolean onBindAlign(LP lparams, BindContext context) {
            return false;
        }

        /**
         * Returns null when the context or its KaizenView is null, which onBindWidthAndHeight
         * treats as a reason to apply the size.
         */
        protected KzLayoutParams getLayoutParams(BindContext context) {
            if (context != null) {
                KaizenView view = context.getKaizenView();
                if (view != null) {
                    return view.getLayoutParams();
                }
            }
            return null;
        }

        /**
         * Lets onBindAlign run only when an align value actually changed.
         */
        private boolean bindAlign(LP lparams, BindContext context) {
            if ((mDirtyFlags & ALIGNDIRTYFLAG) == 0) {
                return false;
            }
            return onBindAlign(lparams, context);
        }

        /**
         * MATCH_PARENT and WRAP_CONTENT are negative marker values, so they are passed through as
         * they are; any other value is converted with BackgroundHelper.toPixels using the view's
         * context.
         */
        static final class WidthTask implements IKzViewTask {

            @Override
            public final void execute(KaizenView kzView, AttrValue attrValue) {
                int value = attrValue.getIntValue();
                if (value == ViewGroup.LayoutParams.MATCH_PARENT) {
                    kzView.getLayoutParams().setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                } else if (value == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    kzView.getLayoutParams().setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    Context context = kzView.getContext();
                    kzView.getLayoutParams().setWidth(BackgroundHelper.toPixels(context, value));
                }
            }
        }

        /**
         * Follows the same rules as WidthTask: the two marker values pass through unchanged and
         * any other value is converted to pixels.
         */
        static final class HeightTask implements IKzViewTask {

            @Override
            public final void execute(KaizenView kzView, AttrValue attrValue) {
                int value = attrValue.getIntValue();
                if (value == ViewGroup.LayoutParams.MATCH_PARENT) {
                    kzView.getLayoutParams().setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                } else if (value == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    kzView.getLayoutParams().setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    Context context = kzView.getContext();
                    kzView.getLayoutParams().setHeight(BackgroundHelper.toPixels(context, value));
                }
            }
        }

        /**
         * Applies only values of type 1, read as an int and converted to pixels; values of any
         * other type leave the left margin unchanged.
         */
        static final class MarginLeftTask implements IKzViewTask {

            @Override
            public final void execute(KaizenView kzView, AttrValue attrValue) {
                int paramType = attrValue.getType();
                final Context context = kzView.getContext();
                if (paramType == 1) {
                    kzView.getLayoutParams().setMarginLeft(BackgroundHelper.toPixels(context, attrValue.getIntValue()));
                }
            }
        }

        /**
         * Applies the right margin with the same type check and conversion as MarginLeftTask.
         */
        static final class MarginRightTask implements IKzViewTask {

            @Override
            public final void execute(KaizenView kzView, AttrValue attrValue) {
                int paramType = attrValue.getType();
                final Context context = kzView.getContext();
                if (paramType == 1) {
                    kzView.getLayoutParams().setMarginRight(BackgroundHelper.toPixels(context, attrValue.getIntValue()));
                }
            }
        }

        /**
         * Applies the top margin with the same type check and conversion as MarginLeftTask.
         */
        static final class MarginTopTask implements IKzViewTask {

            @Override
            public final void execute(KaizenView kzView, AttrValue attrValue) {
                int paramType = attrValue.getType();
                final Context context = kzView.getContext();
                if (paramType == 1) {
                    kzView.getLayoutParams().setMarginTop(BackgroundHelper.toPixels(context, attrValue.getIntValue()));
                }
            }
        }

        /**
         * Applies the bottom margin with the same type check and conversion as MarginLeftTask.
         */
        static final class MarginBottomTask implements IKzViewTask {

            @Override
            public final void execute(KaizenView kzView, AttrValue attrValue) {
                int paramType = attrValue.getType();
                final Context context = kzView.getContext();
                if (paramType == 1) {
                    kzView.getLayoutParams().setMarginBottom(BackgroundHelper.toPixels(context, attrValue.getIntValue()));
                }
            }
        }

        /**
         * Reads a type 3 string of comma-separated numbers in the order left, top, right, bottom;
         * "4,8,4,8" gives left 4, top 8, right 4 and bottom 8 before pixel conversion.
         */
        static final class MarginsTask implements IKzViewTask {

            @Override
            public final void execute(KaizenView kzView, AttrValue attrValue) {
                int paramType = attrValue.getType();
                if (paramType == 3) {
                    String marginStr = attrValue.getStringValue();
                    if (!StringChecks.isEmpty(marginStr)) {
                        String[] margins = marginStr.split(",");
                        // Fewer than four parts leaves every margin unchanged, and parts after the
                        // fourth are ignored.
                        if (margins.length < 4) {
                            return;
                        }
                        final Context context = kzView.getContext();
                        // All four parts are parsed before any setter runs, so a part that
                        // Float.parseFloat rejects throws NumberFormatException and no margin is
                        // changed.
                        int marginLeftValue = BackgroundHelper.toPixels(context, Float.parseFloat(margins[0]));
                        int marginTopValue = BackgroundHelper.toPixels(context, Float.parseFloat(margins[1]));
                        int marginRightValue = BackgroundHelper.toPixels(context, Float.parseFloat(margins[2]));
                        int marginBottomValue = BackgroundHelper.toPixels(context, Float.parseFloat(margins[3]));
                        kzView.getLayoutParams().setMarginLeft(marginLeftValue);
                        kzView.getLayoutParams().setMarginTop(marginTopValue);
                        kzView.getLayoutParams().setMarginRight(marginRightValue);
                        kzView.getLayoutParams().setMarginBottom(marginBottomValue);
                    }
                }
            }
        }
    }

    @Override
    public void removeChild(IKaizenView kz) {
        // Removes only the child model from the list.
        mChildren.remove(kz);
    }

    private List<IKaizenView> getChildren() {
        return mChildren;
    }

    /**
     * Sets the parent and layout params before the child is stored. If either Android view does
     * not exist yet, only the list is updated, and inflateChildViews attaches the child's view
     * later.
     */
    @Override
    public void addChild(IKaizenView kz) {
        kz.setParent(this);
        kz.setLayoutParams(this);
        mChildren.add(kz);
        View childView = kz.getView();
        ViewGroup thisView = (ViewGroup) getView();
        if (childView != null && thisView != null) {
            // register the child's holder with the parent's holder
            ViewHolderTags.getTag(thisView).add(ViewHolderTags.getTag(childView));
            // Passes the child's own layout params so they are kept when it is attached.
            thisView.addView(childView, childView.getLayoutParams());
        }
    }

    /**
     * Every child receives the same data object, in list order.
     */
    protected void bindChildViewData(B data) {
        int count = mChildren.size();
        for (int i = 0; i < count; i++) {
            onBindChildData(mChildren.get(i), data);
        }
    }

    @Override
    public void bindData(B data) {
        super.bindData(data);
        if (data == null) {
            return;
        }
        bindChildViewData(data);
    }

    @Override
    public V inflateView(Context context, @Nullable ViewGroup parent) {
        V view = (V) super.inflateView(context, parent);
        inflateChildViews(view, context);
        return view;
    }

    /**
     * Each child is inflated with this group as its parent, its holder is linked to the group's
     * holder, and its view is then attached through assembleAddToParentView.
     */
    protected void inflateChildViews(V viewGroup, Context context) {
        List<IKaizenView> list = getChildren();
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                IKaizenView kz = list.get(i);
                View curView = kz.inflateView(context, viewGroup);
                // register the child's holder with the parent's holder
                ViewHolderTags.getTag(viewGroup).add(ViewHolderTags.getTag(curView));
                assembleAddToParentView(viewGroup, curView);
            }
        }
    }

    /**
     * A package-private hook for attaching a child view; addView without explicit params keeps the
     * child's params or uses the group's defaults.
     */
    void assembleAddToParentView(V parent, View childView) {
        parent.addView(childView);
    }

    @Override
    protected void onBindView(V view, ViewGroup.LayoutParams layoutParams, BindContext context) {
        super.onBindView(view, layoutParams, context);
        onBindChildViews(view, layoutParams, context);
    }

    /**
     * Child i is bound to the view held by child holder i, so the context must be non-null and
     * have a holder for each child position.
     */
    protected void onBindChildViews(V view, ViewGroup.LayoutParams layoutParams, BindContext context) {
        //view-group
        int count = mChildren.size();
        for (int i = 0; i < count; i++) {
            IKaizenView kz = mChildren.get(i);
            BindContext tempContext = context.getChildHolder(i);
            View childView = tempContext.getView();
            onbindChildView(kz, childView);
        }
    }

    protected void onBindChildData(IKaizenView kz, B data) {
        kz.bindData(data);
    }

    /**
     * The cast throws ClassCastException for any IKaizenView that is not a KaizenView.
     */
    private void onbindChildView(IKaizenView kz, View view) {
        ((KaizenView) kz).bindView(view);
    }

    @Override
    public IKaizenView findKzViewByStr(String kzviewUid) {
        final int uidHashCode = StringHasher.hash(kzviewUid);
        return findKzViewByStrHashCode(uidHashCode);
    }

    /**
     * Searches depth first, checking each child before its own children, and returns the first
     * match; this group's own id is never compared. For children [A containing C, B], a search for
     * C looks at A and then finds C before B is checked.
     */
    public IKaizenView findKzViewByStrHashCode(int idHashCode) {
        List<IKaizenView> kzViews = getChildren();
        if (kzViews == null || kzViews.isEmpty()) {
            return null;
        }

        IKaizenView target = null;
        for (IKaizenView kzView : kzViews) {
            if (kzView.getIdPair().getStrId() == idHashCode) {
                target = kzView;
                break;
            }
            if (kzView instanceof KzViewGroup) {
                target = ((KzViewGroup) kzView).findKzViewByStrHashCode(idHashCode);
                if (target != null) {
                    break;
                }
            }
        }
        return target;
    }

    /**
     * Returns null for an index out of range instead of throwing.
     */
    public IKaizenView getChildAt(int index) {
        if (index < 0 || index >= mChildren.size()) {
            return null;
        }
        return mChildren.get(index);
    }

    public int getChildrenCount() {
        return mChildren.size();
    }
}
