/*
 * Hosts the inflated permission-hint layout inside a ConstraintLayout and exposes its binding, so
 * callers can reach that layout's views directly.
 */
package com.iqiyi.acg.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.iqiyi.acg.widgets.databinding.BasePermissionHintBinding

class PermissionHintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs) {
    /**
     * Attached at inflation, so the layout's root becomes this view's child.
     */
    private val binding = BasePermissionHintBinding.inflate(LayoutInflater.from(context), this, true)

    val permissionHintBinding get() = binding

}
