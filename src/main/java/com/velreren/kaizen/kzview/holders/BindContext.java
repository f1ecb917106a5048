package com.velreren.kaizen.kzview.holders;

import android.view.View;

import com.velreren.kaizen.kzview.kzviews.KaizenView;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder of one inflated view: the view, the Kaizen view last bound to it and the holders of
 * its children, in the order they were added.
 */
public class BindContext {
    private final View mView;
    private KaizenView mBoundView;
    private final List<BindContext> mChildren = new ArrayList<>();

    public BindContext(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    public KaizenView getBoundView() {
        return mBoundView;
    }

    public void setBoundView(KaizenView boundView) {
        mBoundView = boundView;
    }

    public KaizenView getKaizenView() {
        return mBoundView;
    }

    public void add(BindContext child) {
        mChildren.add(child);
    }

    public BindContext getChildHolder(int index) {
        return mChildren.get(index);
    }
}
