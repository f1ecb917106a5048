/*
 * Contract for binding a view, then updating it by selection state.
 */
package com.iqiyi.commonwidget

import android.view.View

interface ViewStateHandler {
    fun setState(selected: Boolean)
    fun bindView(view:View?)
}
