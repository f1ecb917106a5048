/*
 * A view node that creates a MarkView and adds no data binding or attribute tasks of its own,
 * leaving both to the base KaizenView. copyOf makes a new node of this class with the base
 * settings copied.
 */
package org.velreren.basecard.v4.kzviews;

import android.content.Context;
import android.view.ViewGroup;

import com.velreren.kaizen.kzview.interfaces.KaizenDataModel;
import com.velreren.kaizen.kzview.kzviews.KaizenView;

import org.velreren.basecard.v3.widget.MarkView;

public class KzMarkView<V extends MarkView> extends KaizenView<V, KaizenDataModel> {

    @Override
    protected V onCreateView(Context context, ViewGroup parent) {
        return (V) new MarkView(context);
    }

    @Override
    public KzMarkView copyOf() {
        KzMarkView view = new KzMarkView();
        copyBasic(view);
        return view;
    }
}
