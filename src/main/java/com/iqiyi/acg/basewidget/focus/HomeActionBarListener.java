/*
 * Lets a caller ask an implementer for its current focus index.
 */
package com.iqiyi.acg.basewidget.focus;

public interface HomeActionBarListener {
    int getFocusIndex();
}
