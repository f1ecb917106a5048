/* Stand-in for the splash view of the flutter_boost library (Flutter's engine is not rebuilt): the view a Flutter page container shows its page in; here a plain frame, as no Flutter page is drawn. */
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterSplashView extends FrameLayout {
    public FlutterSplashView(Context context) {
        super(context);
    }
}
