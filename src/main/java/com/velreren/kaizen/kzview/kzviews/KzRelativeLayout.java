/*
 * Binds a RelativeLayout from a Kaizen data model: attribute tasks record the wanted state on the
 * model, and bind passes push only the changed parts onto the real view. The outer class stores a
 * gravity value, set through the task registered under attribute id 10001, and applies it to the
 * view in onBindView. The nested params class keeps its own rule array, filled by the
 * relative-position tasks that getLayoutKzTask returns, and copies it into the platform
 * RelativeLayout.LayoutParams when a bind finds it changed. Each side uses a dirty-flag bit, so a
 * bind after no setter call does nothing, and each compares with the current view or the bind
 * context's model before writing.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.kaizen.kzview.KzConfig;
import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.background.KzLogger;
import com.velreren.kaizen.kzview.holders.BindContext;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.KaizenDataModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Model-side view for a RelativeLayout that records gravity and layout rules from attributes and
 * applies them when a view is bound.
 */
public class KzRelativeLayout<V extends RelativeLayout, B extends KaizenDataModel> extends KzViewGroup<V, B> {

    private static final String TAG = "KzRelativeLayout";
    /**
     * Bit in mDirtyFlags that setGravity raises when it stores a new value; bindGravity does
     * nothing while it is clear.
     */
    private static final long GRAVITY_DIRTYFLAG = 0x2;
    /**
     * Attribute-id to task table shared by every instance; the static block puts only the gravity
     * task in it.
     */
    private static final Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(8);

    private long mDirtyFlags = 0;
    /**
     * Integer.MIN_VALUE marks gravity as not set, so the first setGravity call with any real
     * gravity, NO_GRAVITY included, differs and raises the flag.
     */
    private int mGravity = Integer.MIN_VALUE;

    static {
        mTaskMap.put(10001, new Gravity());
    }

    /**
     * Writes mGravity only when the gravity bit is set and the value differs from what is already
     * there. From API 16 the view's own getGravity is compared. Below that the platform has no
     * getter, so the comparison is against the KzRelativeLayout taken from the bind context.
     */
    private void bindGravity(V view, BindContext bindContext) {
        if ((mDirtyFlags & GRAVITY_DIRTYFLAG) == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (view.getGravity() != mGravity) {
                view.setGravity(mGravity);
            }
            return;
        }
        // The bind context's layout must be a KzRelativeLayout or this cast throws; a null layout
        // skips the comparison and forces the write.
        KzRelativeLayout layout = (KzRelativeLayout) bindContext.getLayout();
        if (layout == null || layout.getGravity() != getGravity()) {
            view.setGravity(mGravity);
        }
    }

    /**
     * A repeated value returns before the flag is touched, so two calls with Gravity.CENTER raise
     * the bit once. The flag is raised under the instance lock before mGravity is stored.
     */
    private void setGravity(int gravity) {
        if (mGravity == gravity) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= GRAVITY_DIRTYFLAG;
        }
        mGravity = gravity;
    }

    @Override
    protected IKaizenView createInstance() {
        return new KzRelativeLayout();
    }

    /**
     * Layout params for children of this layout. Rule tasks write into mRules, and onBindView
     * later copies that array into the platform params.
     */
    public static class KzRelativeLayoutParams extends KzLayoutParams<RelativeLayout.LayoutParams> {
        public static final int LEFT_OF = 0;
        /**
         * Bit in mDirtyFlags raised by addRule; onBindRules returns false at once while it is
         * clear.
         */
        private static final long RULE_DIRTYFLAG = 0x1;
        private static final Map<Integer, IKzViewTask> sLayoutTaskMap = new HashMap<>(15);
        /**
         * Built once and used only to read the length of the platform rule array on the running
         * device.
         */
        private static final RelativeLayout.LayoutParams PARAMS = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        /**
         * Sizing mRules from the platform array keeps both arrays the same length, which the
         * arraycopy in onBindRules needs.
         */
        private static final int VERB_COUNT = PARAMS.getRules().length;

        private long mDirtyFlags = 0;
        /**
         * Rule values indexed by RelativeLayout verb; 0 means no rule for that verb, as in the
         * platform array.
         */
        private int[] mRules = new int[VERB_COUNT];

        static {
            // Keys are Kaizen attribute ids, each mapped to the task that turns that attribute
            // into one RelativeLayout rule; ids not listed fall back to the parent params class in
            // getLayoutKzTask.
            sLayoutTaskMap.put(28, new LeftOf());
            sLayoutTaskMap.put(29, new RightOf());
            sLayoutTaskMap.put(9, new KzRelativeLayout.Above());
            sLayoutTaskMap.put(10, new Below());
            sLayoutTaskMap.put(14, new KzRelativeLayout.AlignLeft());
            sLayoutTaskMap.put(11, new AlignRight());
            sLayoutTaskMap.put(12, new AlignTop());
            sLayoutTaskMap.put(13, new KzRelativeLayout.AlignBottom());
            sLayoutTaskMap.put(20, new CenterHorizontal());
            sLayoutTaskMap.put(22, new CenterVertical());
            sLayoutTaskMap.put(21, new CenterInParent());
            sLayoutTaskMap.put(16, new KzRelativeLayout.AlignParentLeft());
            sLayoutTaskMap.put(17, new KzRelativeLayout.AlignParentRight());
            sLayoutTaskMap.put(18, new KzRelativeLayout.AlignParentTop());
            sLayoutTaskMap.put(15, new KzRelativeLayout.AlignParentBottom());
        }

        /**
         * Returns true only when the rules are dirty and differ from the params held for this bind
         * context. The whole mRules array is then copied over the platform rules, so any rule set
         * on the platform params but absent from mRules is cleared.
         */
        private boolean onBindRules(RelativeLayout.LayoutParams params, BindContext bindContext) {
            if ((mDirtyFlags & RULE_DIRTYFLAG) == 0) {
                return false;
            }
            // When the bind context supplies params whose rule array equals this one element by
            // element, the view already carries these rules and nothing is copied.
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) getLayoutParams(bindContext);
            if (layoutParams != null && Arrays.equals(mRules, layoutParams.getRules())) {
                return false;
            }
            // getRules hands back the params' own array, so the copy below changes params in place
            // without building a new params object.
            int[] rules = params.getRules();
            try {
                System.arraycopy(mRules, 0, rules, 0, VERB_COUNT);
            } catch (Exception e) {
                if (KzConfig.isDebug()) {
                    throw e;
                } else {
                    KzLogger.logError(TAG, e, new Object[0]);
                }
            }
            // Also reached after a logged copy failure, so the caller still reassigns the params
            // to the view.
            return true;
        }

        @Override
        public <V extends View> void onBindView(V view, RelativeLayout.LayoutParams layoutParams, BindContext bindContext) {
            super.onBindView(view, layoutParams, bindContext);
            if (mDirtyFlags == 0) {
                return;
            }
            if (onBindRules(layoutParams, bindContext)) {
                // Reassigning the params makes the view request a new layout; editing the rule
                // array alone would not.
                view.setLayoutParams(layoutParams);
            }
        }

        public int[] getRules() {
            return mRules;
        }

        /**
         * verb indexes mRules directly, so it must lie in 0 to VERB_COUNT - 1 or the write throws
         * before the flag is raised. A second call with the same verb overwrites the id, and an id
         * of 0 clears the rule but still marks the rules dirty.
         */
        public void addRule(final int verb, final int id) {
            mRules[verb] = id;
            synchronized (this) {
                mDirtyFlags |= RULE_DIRTYFLAG;
            }
        }

        @Override
        protected boolean onBindAlign(RelativeLayout.LayoutParams layoutParams, BindContext bindContext) {
            KzLayoutParams lps = (KzRelativeLayoutParams) getLayoutParams(bindContext);
            if ((lps != null && lps.getAlign() == getAlign()) || layoutParams == null) {
                return false;
            }
            int align = getAlign();
            switch (align) {
                case 0:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 1:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 2:
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 3:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case 4:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                // Any other align code adds no rule but still returns true.
                default:
                    break;
            }
            return true;
        }

        @Override
        public long getDirtyFlags() {
            return mDirtyFlags;
        }

        @Override
        public IKzViewTask getLayoutKzTask(int kzAttrId) {
            IKzViewTask kzViewTask = sLayoutTaskMap.get(kzAttrId);
            if (kzViewTask == null) {
                kzViewTask = super.getLayoutKzTask(kzAttrId);
            }
            return kzViewTask;
        }
    }

    @Override
    public KzLayoutParams generateLayoutParams() {
        return new KzRelativeLayoutParams();
    }

    @Override
    protected V onCreateView(Context context, ViewGroup parent) {
        return (V) new RelativeLayout(context);
    }

    @Override
    protected void onBindView(V view, ViewGroup.LayoutParams layoutParams, BindContext bindContext) {
        super.onBindView(view, layoutParams, bindContext);
        bindGravity(view, bindContext);
    }

    @Override
    public int getKzTagId() {
        return 3;
    }

    public int getGravity() {
        return mGravity;
    }

    /**
     * Only values of type 1 are handled; any other type leaves the stored gravity unchanged.
     */
    static final class Gravity implements IKzViewTask<KzRelativeLayout> {
        @Override
        public final void execute(KzRelativeLayout kaizenView, AttrValue attrValue) {
            if (attrValue.getType() != 1) {
                return;
            }
            int gravity;
            // Maps the Kaizen gravity code to the Android gravity value
            switch (attrValue.getValue()) {
                case 1:
                    gravity = android.view.Gravity.LEFT;
                    break;
                case 2:
                    gravity = android.view.Gravity.RIGHT;
                    break;
                case 8:
                    gravity = android.view.Gravity.TOP;
                    break;
                case 16:
                    gravity = android.view.Gravity.BOTTOM;
                    break;
                case 4:
                    gravity = android.view.Gravity.CENTER_HORIZONTAL;
                    break;
                case 64:
                    gravity = android.view.Gravity.CENTER;
                    break;
                case 32:
                    gravity = android.view.Gravity.CENTER_VERTICAL;
                    break;
                // Combined codes are matched as whole values, so 9 yields LEFT | TOP in a single
                // assignment.
                case 9:
                    gravity = android.view.Gravity.LEFT | android.view.Gravity.TOP;
                    break;
                case 12:
                    gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP;
                    break;
                case 10:
                    gravity = android.view.Gravity.RIGHT | android.view.Gravity.TOP;
                    break;
                case 33:
                    gravity = android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL;
                    break;
                case 34:
                    gravity = android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL;
                    break;
                case 17:
                    gravity = android.view.Gravity.LEFT | android.view.Gravity.BOTTOM;
                    break;
                case 20:
                    gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.BOTTOM;
                    break;
                case 18:
                    gravity = android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM;
                    break;
                // Any unlisted code, for example 5, maps to NO_GRAVITY, which still counts as a
                // change when the stored gravity differed.
                default:
                    gravity = android.view.Gravity.NO_GRAVITY;
                    break;
            }
            // Going through setGravity means a repeated value leaves the dirty bit as it was.
            kaizenView.setGravity(gravity);
        }
    }

    /**
     * A type 1 value supplies its own id and a type 11 value the id of its target; any other type
     * returns without a rule. The cast comes before the type check, so the view's params must be
     * KzRelativeLayoutParams even for ignored values.
     */
    static final class LeftOf implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            int id;
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            switch (attrValue.getType()) {
                case 1:
                    id = attrValue.getId();
                    break;
                case 11:
                    id = attrValue.getTarget().getId();
                    break;
                default:
                    return;
            }
            // The id lands in mRules at the LEFT_OF index and is pushed to the view on the next
            // bind.
            layoutParams.addRule(RelativeLayout.LEFT_OF, id);
        }
    }

    /**
     * Resolves the id the same way as LeftOf and records it under RIGHT_OF.
     */
    static final class RightOf implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            int id;
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            switch (attrValue.getType()) {
                case 1:
                    id = attrValue.getId();
                    break;
                case 11:
                    id = attrValue.getTarget().getId();
                    break;
                default:
                    return;
            }
            layoutParams.addRule(RelativeLayout.RIGHT_OF, id);
        }
    }

    /**
     * Resolves the id the same way as LeftOf and records it under ABOVE.
     */
    static final class Above implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            int id;
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            switch (attrValue.getType()) {
                case 1:
                    id = attrValue.getId();
                    break;
                case 11:
                    id = attrValue.getTarget().getId();
                    break;
                default:
                    return;
            }
            layoutParams.addRule(RelativeLayout.ABOVE, id);
        }
    }

    /**
     * Resolves the id the same way as LeftOf and records it under BELOW.
     */
    static final class Below implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            int id;
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            switch (attrValue.getType()) {
                case 1:
                    id = attrValue.getId();
                    break;
                case 11:
                    id = attrValue.getTarget().getId();
                    break;
                default:
                    return;
            }
            layoutParams.addRule(RelativeLayout.BELOW, id);
        }
    }

    /**
     * Resolves the id the same way as LeftOf and records it under ALIGN_LEFT.
     */
    static final class AlignLeft implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            int id;
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            switch (attrValue.getType()) {
                case 1:
                    id = attrValue.getId();
                    break;
                case 11:
                    id = attrValue.getTarget().getId();
                    break;
                default:
                    return;
            }
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, id);
        }
    }

    /**
     * Resolves the id the same way as LeftOf and records it under ALIGN_RIGHT.
     */
    static final class AlignRight implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            int id;
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            switch (attrValue.getType()) {
                case 1:
                    id = attrValue.getId();
                    break;
                case 11:
                    id = attrValue.getTarget().getId();
                    break;
                default:
                    return;
            }
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, id);
        }
    }

    /**
     * Resolves the id the same way as LeftOf and records it under ALIGN_TOP.
     */
    static final class AlignTop implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            int id;
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            switch (attrValue.getType()) {
                case 1:
                    id = attrValue.getId();
                    break;
                case 11:
                    id = attrValue.getTarget().getId();
                    break;
                default:
                    return;
            }
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, id);
        }
    }

    /**
     * Resolves the id the same way as LeftOf and records it under ALIGN_BOTTOM.
     */
    static final class AlignBottom implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            int id;
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            switch (attrValue.getType()) {
                case 1:
                    id = attrValue.getId();
                    break;
                case 11:
                    id = attrValue.getTarget().getId();
                    break;
                default:
                    return;
            }
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, id);
        }
    }

    /**
     * Only a type 7 value equal to 1 sets the rule, using -1 as RelativeLayout.TRUE. A false value
     * does not remove a rule that is already set. The other parent and centre tasks behave the
     * same way.
     */
    static final class CenterHorizontal implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            if (attrValue.getType() != 7
                    || attrValue.getBooleanValue() != 1) {
                return;
            }
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
    }

    /**
     * Records CENTER_VERTICAL in mRules under the same boolean check as CenterHorizontal.
     */
    static final class CenterVertical implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            if (attrValue.getType() != 7
                    || attrValue.getBooleanValue() != 1) {
                return;
            }
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
    }

    /**
     * Records CENTER_IN_PARENT in mRules under the same boolean check as CenterHorizontal.
     */
    static final class CenterInParent implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            if (attrValue.getType() != 7
                    || attrValue.getBooleanValue() != 1) {
                return;
            }
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
    }

    /**
     * Writes into mRules, whereas onBindAlign with align 1 adds ALIGN_PARENT_RIGHT straight onto
     * the platform params.
     */
    static final class AlignParentRight implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            if (attrValue.getType() != 7
                    || attrValue.getBooleanValue() != 1) {
                return;
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
    }

    /**
     * Writes ALIGN_PARENT_TOP into mRules; align 3 in onBindAlign reaches the same verb by the
     * direct route.
     */
    static final class AlignParentTop implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            if (attrValue.getType() != 7
                    || attrValue.getBooleanValue() != 1) {
                return;
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
    }

    /**
     * Writes ALIGN_PARENT_BOTTOM into mRules; align 4 in onBindAlign reaches the same verb by the
     * direct route.
     */
    static final class AlignParentBottom implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            if (attrValue.getType() != 7
                    || attrValue.getBooleanValue() != 1) {
                return;
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
    }

    /**
     * Writes ALIGN_PARENT_LEFT into mRules; align 0 in onBindAlign reaches the same verb by the
     * direct route.
     */
    static final class AlignParentLeft implements IKzViewTask {
        @Override
        public final void execute(KaizenView kaizenView, AttrValue attrValue) {
            KzRelativeLayoutParams layoutParams = (KzRelativeLayoutParams) kaizenView.getLayoutParams();
            if (attrValue.getType() != 7
                    || attrValue.getBooleanValue() != 1) {
                return;
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }
    }
}
