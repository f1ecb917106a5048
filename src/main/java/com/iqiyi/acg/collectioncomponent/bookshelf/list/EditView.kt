/*
 * A selection marker for a list item that keeps a checked flag beside two state images.
 * setCheckedState updates the images and the flag together. setChecked changes only the flag, so a
 * later setCheckedState with that same value returns early and leaves the images unchanged.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.iqiyi.dataloader.beans.collection.R

class EditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts false; the images start as whatever the inflated layout shows.
     */
    private var checked: Boolean = false

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.collection_view_edit, this, true)
    }

    fun isChecked() = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    /**
     * Applies the given state, or toggles the current one when null.
     */
    fun setCheckedState(newState: Boolean?) {
        // With null and checked false, the target is true; with an explicit value, that value is
        // used.
        val currentState = newState ?: !isChecked()
        // Returning early when nothing changes means the images are redrawn only on a real state
        // change.
        if (isChecked() == currentState) return

        if (currentState) {
            findViewById<ImageView>(R.id.iv_select_edit).setImageResource(R.drawable.collection_ic_selected)
            findViewById<ImageView>(R.id.iv_select_status_edit).setImageResource(R.drawable.collection_ic_check_checked)
        } else {
            findViewById<ImageView>(R.id.iv_select_edit).setImageResource(R.drawable.collection_ic_selected_normal)
            findViewById<ImageView>(R.id.iv_select_status_edit).setImageResource(R.drawable.collection_ic_check_normal)
        }
        checked = currentState
    }

}
