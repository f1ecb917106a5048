/*
 * Extends the node contract to containers backed by a ViewGroup, which add and remove child nodes
 * and produce KzLayoutParams wrapping MarginLayoutParams.
 */
package com.velreren.kaizen.kzview.interfaces;

import android.view.ViewGroup;

import com.velreren.kaizen.kzview.kzviews.KzViewGroup;

public interface IKzViewGroup<V extends ViewGroup,B extends KaizenDataModel> extends IKaizenView<V, B>{

    public void addChild(IKaizenView child);

    public void removeChild(IKaizenView child);

    /**
     * generate layoutparams
     */
    public KzViewGroup.KzLayoutParams<ViewGroup.MarginLayoutParams> generateLayoutParams();
}
