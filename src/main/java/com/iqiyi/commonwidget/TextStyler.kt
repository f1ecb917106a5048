/*
 * Contract for styling a possibly null TextView by selection state.
 */
package com.iqiyi.commonwidget

import android.widget.TextView

interface TextStyler {
    fun applyStyle(textView: TextView?, selected: Boolean)
}
