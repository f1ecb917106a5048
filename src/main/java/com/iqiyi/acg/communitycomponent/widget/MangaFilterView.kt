/*
 * Shows a row of five sort tags, each mapped to a sort-type constant, with exactly one tag styled
 * as selected. It starts on the default sort with tagSortDefault highlighted. Clicking a different
 * tag restyles all five tags and passes the new type to the single registered listener. Clicking
 * the current tag does nothing. Callers can read the active type at any time through
 * getCurrentSortType.
 */
package com.iqiyi.acg.communitycomponent.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.communitycomponent.databinding.ViewMangaSortFilterBinding
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.commonwidget.tag.AcgTagView

class MangaFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val SORT_TYPE_DEFAULT = 0
        const val SORT_TYPE_HIGH = 1
        const val SORT_TYPE_UPDATE = 2
        const val SORT_TYPE_ONLINE = 3
        const val SORT_TYPE_COLLECT = 4
    }

    private var currentSortType = SORT_TYPE_DEFAULT

    private var onSortTypeChangedListener: OnSortTypeChangedListener? = null

    /**
     * Declared before the init block so it is inflated first; attachToRoot true adds the tags as
     * children of this view.
     */
    private val binding = ViewMangaSortFilterBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The initial styling matches currentSortType being SORT_TYPE_DEFAULT; no listener is notified
     * here.
     */
    init {
        setupView()
        listOf(binding.tagSortHigh, binding.tagSortUpdate, binding.tagSortOnline, binding.tagSortCollect)
            .forEach { updateUnSelectedStatus(it) }
        updateSelectedStatus(binding.tagSortDefault)
    }

    private fun setupView() {
        val tagToSortType = mapOf(
            binding.tagSortDefault to SORT_TYPE_DEFAULT,
            binding.tagSortHigh to SORT_TYPE_HIGH,
            binding.tagSortUpdate to SORT_TYPE_UPDATE,
            binding.tagSortOnline to SORT_TYPE_ONLINE,
            binding.tagSortCollect to SORT_TYPE_COLLECT
        )
        tagToSortType.forEach { (tag, type) -> tag.setOnClickListener { onTagSelected(tag, type) } }
    }

    private fun onTagSelected(tagView: AcgTagView, sortType: Int) {
        // A repeated click skips both restyling and the listener call.
        if (currentSortType == sortType) return // 重复点击不触发

        currentSortType = sortType
        // This map repeats the pairs from setupView, so any added or changed tag must be updated
        // in both maps.
        val tagToSortType = mapOf(
            binding.tagSortDefault to SORT_TYPE_DEFAULT,
            binding.tagSortHigh to SORT_TYPE_HIGH,
            binding.tagSortUpdate to SORT_TYPE_UPDATE,
            binding.tagSortOnline to SORT_TYPE_ONLINE,
            binding.tagSortCollect to SORT_TYPE_COLLECT
        )

        for ((view, _) in tagToSortType) {
            if (view == tagView) updateSelectedStatus(view) else updateUnSelectedStatus(view)
        }

        onSortTypeChangedListener?.onSortTypeChanged(currentSortType)
    }

    private fun updateSelectedStatus(selectedTagView: AcgTagView) {
        selectedTagView.setTypeface(null, Typeface.BOLD)
        selectedTagView.setSolidColor(ContextCompat.getColor(context, R.color.color_fff4f0ff))
        // A zero-width transparent stroke removes the border, while unselected tags get a 1dp gray
        // border.
        selectedTagView.setStrokeColorAndWidth(
            DensityUtils.dpToPx(context, 0f),
            R.color.transparent
        )
        selectedTagView.setTextColor(ContextCompat.getColor(context, R.color.acg_base_theme_color))
    }

    private fun updateUnSelectedStatus(unSelectedTagView: AcgTagView) {
        unSelectedTagView.setTypeface(null, Typeface.NORMAL)
        unSelectedTagView.setSolidColor(ContextCompat.getColor(context, R.color.white))
        unSelectedTagView.setStrokeColorAndWidth(
            DensityUtils.dpToPx(context, 1f),
            R.color.color_ffd1ced9
        )
        unSelectedTagView.setTextColor(ContextCompat.getColor(context, R.color.color_E6000000))
    }

    fun getCurrentSortType() = currentSortType

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    fun setOnSortTypeChangedListener(listener: OnSortTypeChangedListener) {
        this.onSortTypeChangedListener = listener
    }

    interface OnSortTypeChangedListener {
        fun onSortTypeChanged(sortType: Int)
    }
}
