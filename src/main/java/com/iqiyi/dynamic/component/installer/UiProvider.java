/*
 * Callback through which calling code receives an Activity instance to use.
 */
package com.iqiyi.dynamic.component.installer;

import android.app.Activity;

public interface UiProvider {
    /**
     * 告知业务方一个 Activity 对象
     */
    void provide(Activity activity);

}
