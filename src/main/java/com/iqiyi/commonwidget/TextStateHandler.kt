/*
 * Swaps a bound TextView's text between two strings by selection state; before bindView, or after
 * binding a non-TextView, setState does nothing.
 */
package com.iqiyi.commonwidget

import android.view.View
import android.widget.TextView

class TextStateHandler(private val checkedText:String?,private val uncheckedText:String?) : ViewStateHandler {
    private var textView: TextView? = null

    override fun setState(selected: Boolean) {
        textView?.text = if(selected){
            checkedText
        } else {
            uncheckedText
        }
    }

    override fun bindView(view: View?) {
        textView = view as? TextView
    }
}
