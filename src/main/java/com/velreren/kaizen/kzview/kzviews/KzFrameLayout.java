/*
 * Models a FrameLayout container whose only extra attribute is gravity, which reaches children
 * through their layout params. Key 8 maps to GravityTask both in the container's map and in the
 * child params' map. The task converts an integer code into Gravity flags and stores them on the
 * KzFrameLayoutParams the view holds. At bind time KzFrameLayoutParams writes the stored gravity
 * into FrameLayout.LayoutParams.gravity once its dirty bit is set; other keys fall through to the
 * superclass lookups.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.holders.BindContext;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.KaizenDataModel;

import java.util.HashMap;
import java.util.Map;

public class KzFrameLayout<V extends FrameLayout, B extends KaizenDataModel> extends KzViewGroup<V, B> {

    /**
     * Container-level key 8 also runs GravityTask, which then acts on this frame's own layout
     * params. It only takes effect when the parent issued KzFrameLayoutParams.
     */
    private static final Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(2);

    static {
        //layout task
        mTaskMap.put(8, new GravityTask());
    }
    public static class KzFrameLayoutParams extends KzViewGroup.KzLayoutParams<FrameLayout.LayoutParams> {
        private long mDirtyFlags = 0L;

        private static final long LAYOUTGRAVITY_DIRTYFLAG = 0x1L;

        private static final Map<Integer, IKzViewTask> LAYOUTTASKMAP = new HashMap<>(2);

        /**
         * Defaults to 0, so setting gravity 0 on fresh params changes nothing and marks nothing
         * dirty.
         */
        private int mLayoutGravity;

        @Override public IKzViewTask getLayoutKzTask(int attrKey) {
            IKzViewTask tks = LAYOUTTASKMAP.get(attrKey);
            if(null == tks) {
                return super.getLayoutKzTask(attrKey);
            }else {
                return tks;
            }
        }

        public void setGravity(int layoutGravity) {
                if (mLayoutGravity == layoutGravity) {
                    return;
                }

                synchronized (this) {
                    mDirtyFlags |= LAYOUTGRAVITY_DIRTYFLAG;
                }
                mLayoutGravity = layoutGravity;
        }

        /**
         * There is no flag-word shortcut here; bindLayoutGravity checks its own bit.
         */
        @Override protected void onBindView(View view, FrameLayout.LayoutParams layout, BindContext context){
            super.onBindView(view, layout, context);
            bindLayoutGravity(layout);
        }

        /**
         * Unlike the flex binds, gravity is written whenever the bit is set, without comparing it
         * to the current value.
         */
        private void bindLayoutGravity(FrameLayout.LayoutParams tmpValue ) {

            if ((mDirtyFlags & LAYOUTGRAVITY_DIRTYFLAG) == 0L) {
                return;
            }

            tmpValue.gravity = mLayoutGravity;
        }

        static {
            LAYOUTTASKMAP.put(8, new GravityTask());
        }
    }

    static final class GravityTask implements IKzViewTask {
        // Maps the attribute's gravity code to an Android Gravity value.
        @Override public final void execute(KaizenView view, AttrValue attr) {
            KzLayoutParams lp = view.getLayoutParams();
            int flag = 0;
            // Attributes of any type other than 1 are ignored and leave gravity untouched.
            if(attr.getType() == 1) {
                switch(attr.getInt()) {
                    // Example traces: code 10 gives TOP | RIGHT, and code 20 gives BOTTOM |
                    // CENTER_HORIZONTAL.
                    case 8:
                        flag = Gravity.TOP;
                        break;
                    case 16:
                        flag = Gravity.BOTTOM;
                        break;
                    case 32:
                        flag = Gravity.CENTER_VERTICAL;
                        break;
                    case 10:
                        flag = Gravity.TOP | Gravity.RIGHT;
                        break;
                    case 18:
                        flag = Gravity.BOTTOM | Gravity.RIGHT;
                        break;
                    case 34:
                        flag = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                        break;
                    case 64:
                        flag = Gravity.CENTER;
                        break;
                    case 9:
                        flag = Gravity.TOP | Gravity.LEFT;
                        break;
                    case 17:
                        flag = Gravity.BOTTOM | Gravity.LEFT;
                        break;
                    case 33:
                        flag = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                        break;
                    case 1:
                        flag = Gravity.LEFT;
                        break;
                    case 4:
                        flag = Gravity.CENTER_HORIZONTAL;
                        break;
                    case 2:
                        flag = Gravity.RIGHT;
                        break;
                    case 20:
                        flag = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        break;
                    case 12:
                        flag = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        break;
                    // An unlisted code keeps flag at 0, which still reaches setGravity and so
                    // replaces any gravity set earlier with 0.
                    default:
                        break;
                }
                // The instanceof check skips views whose params came from another container model.
                if (lp instanceof KzFrameLayoutParams) {
                    ((KzFrameLayoutParams) lp).setGravity(flag);
                }
            }
        }
    }

    @Override protected IKaizenView createInstance() {
        return new KzFrameLayout();
    }

    @Override public int getKzTagId() {
        return 0x2;
    }

    /**
     * Children get frame params so that GravityTask's instanceof check passes.
     */
    @Override public KzLayoutParams generateLayoutParams() {
        return new KzFrameLayoutParams();
    }

    @Override protected V onCreateView(Context context, ViewGroup parent) {
        return (V) new FrameLayout(context);
    }

    @Override public IKzViewTask getKzViewTask(int attrKey) {
        IKzViewTask tks = mTaskMap.get(attrKey);
        if(null == tks) {
            return super.getKzViewTask(attrKey);
        }else {
            return tks;
        }

    }

}
