/*
 * Provides the shared attach cycle for mask-layer views. attachView inflates the subclass layout
 * once, calls initView on the new view, adds it to the root with layout params chosen by the
 * subclass, and calls initData on every attach. The inflated view is kept in mView and reused, so
 * later attaches only re-add or re-show it. Subclasses receive their payload through setExpand and
 * report clicks through the listener given to setClickListener.
 */
package com.iqiyi.acg.video.manager.mask.factory.builder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.acg.config.listener.ConfigurationListener;
import com.iqiyi.acg.runtime.video.mask.factory.builder.IViewBuilder;
import com.iqiyi.acg.videoview.masklayer.MaskLayerListener;

public abstract class BaseBuilder<T> implements IViewBuilder<T>, View.OnClickListener, ConfigurationListener {

    protected View mView;
    /**
     * Set by setClickListener and may stay null, so subclasses check it before reporting an index.
     */
    protected MaskLayerListener mIMaskLayerEventClickListener;


    @Override
    public void attachView(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }
        if (mView == null) {
            // Inflating with attachToRoot false leaves the view unattached, so addView below can
            // apply the params from generateLayoutParams.
            mView = LayoutInflater.from(rootView.getContext()).inflate(getLayoutId(), rootView, false);
            initView(mView);
        }
        if (rootView.indexOfChild(mView) == -1) {
            rootView.addView(mView, generateLayoutParams(rootView));
        }else {
            // When the view is already a child, for example after being hidden, it is only made
            // visible again instead of being added twice.
            mView.setVisibility(View.VISIBLE);
        }
        initData(mView);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData(View view);

    protected LayoutParams generateLayoutParams(ViewGroup parent) {
        // The params type matches the parent so its gravity or rule is honoured. Any other parent
        // gets plain wrap-content params with no centring.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            return params;
        }else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            return params;
        }else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            return params;
        }
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onConfigurationChanged(int newConfig) {
    }


    public void setClickListener(MaskLayerListener listener) {
        mIMaskLayerEventClickListener = listener;
    }
}
