/*
 * Abstract base for activity lifecycle callbacks that adds nothing to the platform interface.
 */
package com.iqiyi.android.qigsaw.core;

import android.app.Application;

public abstract class SplitActivityCallbacks implements Application.ActivityLifecycleCallbacks {
}
