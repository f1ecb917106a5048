/*
 * A vertical LinearLayout bound to a LinearCardAdapter. It observes the adapter and lays itself
 * out again on change, and removes all its children when the adapter is replaced or the adapter's
 * data is invalidated.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.velreren.basecard.v3.adapter.LinearCardAdapter;

public class LinearCardLayout extends LinearLayout {

    public LinearCardLayout(Context context) {
        super(context);
        init();
    }

    public LinearCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOrientation(VERTICAL);
    }

    public LinearCardAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * onChanged only redraws and requests a layout; onInvalidated first removes every child.
     */
    private final DataSetObserver mCardObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    /**
     * Assigning this field directly skips observer registration; setmAdapter keeps the field and
     * the observer in step.
     */
    public LinearCardAdapter mAdapter;

    /**
     * Unregisters from the old adapter before registering with the new one, so a replaced adapter
     * no longer triggers layouts here. Passing null just detaches and clears.
     */
    public void setmAdapter(LinearCardAdapter mAdapter) {
        if(this.mAdapter!=null){
            this.mAdapter.unregisterDataSetObserver(mCardObserver);
        }
        this.mAdapter = mAdapter;
        if (mAdapter != null) {
            this.mAdapter.registerDataSetObserver(mCardObserver);
        }
        reset();//reset the views count no matter the adapter is null
    }

    private void reset() {
        // removeAllViewsInLayout does not request a layout itself, hence the explicit call after
        // it.
        removeAllViewsInLayout();
        requestLayout();
    }
}
