/*
 * Base fragment for the episode panels: it tracks whether the panel sits in the vertical or
 * horizontal layout and shares one HalfPlayViewModel with its activity. fragmentPlace is
 * recomputed in onCreate and on each configuration change, and the tab colours and
 * isVerticalFragment read it. onViewCreated runs the subclass hooks in the order initView,
 * initData, initViewModel.
 */
package com.iqiyi.acg.videocomponent.activity.episode

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.dataloader.beans.video.HalfPlayViewModel
import com.velreren.baselib.utils.color.ColorUtils2

open class BaseVideoEpisodeFragment : AcgBaseCompatFragment() {

    companion object {
        const val FRAGMENT_PLACE_VERTICAL = "fragment_place_vertical"
        const val FRAGMENT_PLACE_HORIZONTAL = "fragment_place_horizontal"
    }

    /**
     * Holds one of the two FRAGMENT_PLACE constants and stays vertical until onCreate recomputes
     * it.
     */
    var fragmentPlace: String = FRAGMENT_PLACE_VERTICAL

    /**
     * Scoped to the activity, so every episode fragment in that activity gets the same instance
     * and the same LiveData; the first access needs the fragment to be attached.
     */
    val halfPlayViewModel: HalfPlayViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            HalfPlayViewModel::class.java
        )
    }

    open fun initView() {}

    open fun initViewModel() {}

    open fun initData() {}

    protected fun getTabLayoutSelectedColor(): Int {
        return ColorUtils2.parseColor("#FF8F66FF")
    }

    /**
     * Reads fragmentPlace when called, so the colour reflects the place at that moment and not
     * later changes.
     */
    protected fun getTabLayoutUnSelectedColor(): Int {
        return ColorUtils2.parseColor(
            if (fragmentPlace == FRAGMENT_PLACE_VERTICAL)
                "#FF2C2933" else "#E6FFFFFF"
        )
    }

    /**
     * An orientation value of 1 maps to vertical and any other value to horizontal; callers store
     * the result.
     */
    fun initFragmentPlace(): String {
        return if (getCurrentFragmentOrientation() == 1)
            FRAGMENT_PLACE_VERTICAL else FRAGMENT_PLACE_HORIZONTAL
    }

    protected fun isVerticalFragment(): Boolean {
        return fragmentPlace == FRAGMENT_PLACE_VERTICAL
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        fragmentPlace = initFragmentPlace()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentPlace = initFragmentPlace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
