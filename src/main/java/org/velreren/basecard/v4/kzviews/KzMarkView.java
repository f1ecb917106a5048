package org.velreren.basecard.v4.kzviews;

import android.content.Context;

import com.velreren.kaizen.kzview.binders.KzViewDataBinder;
import com.velreren.kaizen.kzview.views.KzView;

import org.velreren.basecard.v3.widget.MarkView;

/**
 * Mark view with a plain data binder, so it does no block data binding.
 */
public class KzMarkView<V extends MarkView> extends KzView<V, KzViewDataBinder> {

    @Override
    protected V createView(Context context) {
        return (V) new MarkView(context);
    }

    @Override
    public KzMarkView copyOf() {
        // Copies only the basic attributes into a fresh instance.
        KzMarkView view = new KzMarkView();
        copyBasic(view);
        return view;
    }
}
