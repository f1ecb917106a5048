/*
 * Thin OrientationEventListener that forwards each device angle report to one listener; reports
 * arrive only after enable is called, and the rate constructor passes the sensor delay to the
 * platform.
 */
package org.velreren.basecard.common.video.sensor;

import android.content.Context;
import android.view.OrientationEventListener;

class CardPageOrientationSensor extends OrientationEventListener {

    protected interface IOrientationChangedListener {
        void onOrientationChanged(int i);
    }
    
    protected IOrientationChangedListener mListener;

    public CardPageOrientationSensor(Context context, IOrientationChangedListener listener) {
        super(context);
        mListener = listener;
    }

    public CardPageOrientationSensor(Context context, int rate, IOrientationChangedListener listener) {
        super(context, rate);
        mListener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // With a null listener, reports are dropped.
        if (mListener != null) {
            mListener.onOrientationChanged(orientation);
        }
    }
}
