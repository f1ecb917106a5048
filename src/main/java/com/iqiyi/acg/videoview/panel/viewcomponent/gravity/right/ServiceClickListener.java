/*
 * Callback a panel list uses to report the item the user picked.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right;

public interface ServiceClickListener<T> {
    void changeService(T t);
}
