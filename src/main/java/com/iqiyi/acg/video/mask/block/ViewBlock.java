/*
 * Base for a block that owns one lazily built view: attach builds it once, from a layout resource
 * when getLayoutId is non-zero or from createView otherwise, binds it, and then adds it to the
 * given parent with layout params from the subclass.
 */
package com.iqiyi.acg.video.mask.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.router.block.BlockContext;

public abstract class ViewBlock {
    protected BlockContext block;
    protected View view;

    public ViewBlock(BlockContext block) {

        this.block = block;
    }

    /**
     * 类似于onCreateView的过程，在该过程中必须性布局加入到父容器中
     */
    public void attach(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        if (view == null) {
            // A layout id of 0 means there is no resource, so the view is built in code instead.
            if (getLayoutId() != 0) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(getLayoutId(), parent, false);
            } else {
                view = createView(parent.getContext());
            }
            bindView(view);
        }
        parent.addView(view, createLayoutParams(parent));
    }

    public void hide(){
        // The visibility check avoids setting the same value again; both hide and show do nothing
        // before the first attach.
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected abstract int getLayoutId();

    protected abstract View createView(Context context);

    protected abstract void bindView(View view);

    protected abstract ViewGroup.LayoutParams createLayoutParams(ViewGroup parent);
}
