/*
 * Inflates a two-image edit layout and switches both images between a selected and an unselected
 * drawable pair. One checked flag is the shared state: updateChecked redraws only when the flag
 * changes, while setChecked writes the flag alone.
 */
package com.iqiyi.commonwidget.collection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.iqiyi.commonwidget.R
import com.iqiyi.commonwidget.databinding.CollectionViewEditBinding

/**
 * 选中状态显示
 */
class EditView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: CollectionViewEditBinding =
        CollectionViewEditBinding.inflate(LayoutInflater.from(context), this, true)

    private var checked = false
    fun updateChecked(check: Boolean?) {
        // A null argument toggles, so with checked false the new value becomes true.
        val newCheckedValue = check ?: !checked
        // Returning early skips redrawing when the value is unchanged.
        if (checked == newCheckedValue) return
        if (newCheckedValue) {
            binding.ivSelectEdit.setImageResource(R.drawable.collection_ic_selected)
            binding.ivSelectStatusEdit.setImageResource(R.drawable.collection_ic_check_checked)
        } else {
            binding.ivSelectEdit.setImageResource(R.drawable.collection_ic_selected_normal)
            binding.ivSelectStatusEdit.setImageResource(R.drawable.collection_ic_check_normal)
        }
        checked = newCheckedValue
    }

    /**
     * Reports the flag, which after setChecked may differ from the images shown.
     */
    fun isChecked() = checked

    // 只记录状态，不刷新图标
    fun setChecked(checked: Boolean) {
        this.checked = checked
    }
}
