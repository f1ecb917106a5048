/*
 * Contract for building a View in a given Context from a layout resource id.
 */
package org.velreren.video.x2c;

import android.content.Context;
import android.view.View;

public interface IViewCreator {
    View createView(Context context,int layoutId);
}
