/*
 * A selectable tile that inflates its own layout and keeps a checked flag, shown by two images.
 * setChecked changes only the flag, while updateChecked changes the flag and swaps both images.
 */
package com.iqiyi.acg.collectioncomponent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.iqiyi.dataloader.beans.collection.R

class EditView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    private var selected = false

    init {
        LayoutInflater.from(context).inflate(R.layout.collection_view_edit, this, true)
    }

    fun isChecked(): Boolean = selected

    fun setChecked(checked: Boolean) {
        this.selected = checked
    }

    fun updateChecked(checked: Boolean?) {
        // Elvis binds tighter than ==, so the target is `checked`, or the toggle of the current
        // state when null. For example, selected false and a null argument give a target of true,
        // which differs, so the method proceeds. An equal target returns early and redraws
        // nothing.
        if(checked ?: !selected == selected) return

        if(checked ?: !selected) {
            findViewById<ImageView>(R.id.iv_select_edit).setImageResource(R.drawable.collection_ic_selected)
            findViewById<ImageView>(R.id.iv_select_status_edit).setImageResource(R.drawable.collection_ic_check_checked)
        } else {
            findViewById<ImageView>(R.id.iv_select_edit).setImageResource(R.drawable.collection_ic_selected_normal)
            findViewById<ImageView>(R.id.iv_select_status_edit).setImageResource(R.drawable.collection_ic_check_normal)
        }
        selected = checked ?: !selected
    }
}
