/*
 * Builds the style picker: it turns three parallel resource arrays of style ids, names and icons
 * into StyleBean rows for a RecyclerView, and sends the chosen style and picture-in-picture switch
 * state into a StyleViewModel. Taps on rows go through changeStyle, which checks the video
 * direction, asks the adapter to select the row, and only then stores the style id and refreshes
 * the switch area in checkPIP. initView must run before initData, because initData selects the
 * default row and may flip the switch, and both touch the views found in initView.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.comic.virtualvideo.R
import com.iqiyi.acg.comic.virtualvideo.bean.StyleBean
import com.iqiyi.acg.comic.virtualvideo.bean.isVertical
import com.iqiyi.acg.comic.virtualvideo.ui.style.StyleViewModel

import com.iqiyi.acg.runtime.baseutils.ToastUtils

class VirtualStyleFragment : Fragment() {
    private lateinit var mRecyclerView: RecyclerView
    private val mAdapter by lazy { StyleAdapter() }
    /**
     * Uses the host activity's ViewModelStore when attached, so the same StyleViewModel instance
     * is shared with the activity and its other fragments; it falls back to this fragment's own
     * store when there is no activity.
     */
    private val mViewModel: StyleViewModel by lazy {
        val vmStore = activity?.viewModelStore ?: viewModelStore
        ViewModelProvider(vmStore, ViewModelProvider.NewInstanceFactory()).get(StyleViewModel::class.java)
    }

    private lateinit var mTvModelHint: TextView
    private lateinit var mLayoutSwitch: View
    private lateinit var mIvSwitch: ImageView
    private lateinit var mTvSwitch: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.virtual_fragment_style, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    private fun initView(view: View) {
        mRecyclerView = view.findViewById(R.id.rv_content_style_layout)
        mRecyclerView.adapter = mAdapter
        val spaceItemDecoration = SpaceItemDecoration(0, DensityUtils.dipToPx(context, 12f), 3)
        mRecyclerView.addItemDecoration(spaceItemDecoration)

        // Item clicks pass the tapped row position straight to changeStyle, so taps and the
        // initial default selection follow the same rules.
        org.velreren.basecore.widget.ptr.util.RecyclerViewUtils.setOnItemClickListener(mRecyclerView) { _, i ->
            changeStyle(i)
        }
        mTvModelHint = view.findViewById(R.id.tv_model_hint_style_layout)
        mLayoutSwitch = view.findViewById(R.id.layout_switch_style_layout)
        mIvSwitch = view.findViewById(R.id.iv_switch_style_layout)
        mIvSwitch.setOnClickListener {
            toggleSwitch()
        }
        mTvSwitch = view.findViewById(R.id.tv_switch_hint_style_layout)
    }

    /**
     * The ImageView's selected state is the single source of truth for the switch; the view model
     * receives whatever state results after flipping it.
     */
    private fun toggleSwitch() {
        mIvSwitch.isSelected = !mIvSwitch.isSelected
        mViewModel.setPipEnable(mIvSwitch.isSelected)
    }

    private fun initData() {
        val styleIds = context?.resources?.getIntArray(R.array.Virtual_Style_Ids)
        val stylesName = context?.resources?.getStringArray(R.array.Virtual_Style_Names)
        val stylesIcons = context?.resources?.obtainTypedArray(R.array.Virtual_Style_Icons)
        // The three arrays are matched by index; a missing icon entry gives resource id 0, and if
        // the id array is null no list is built and nothing is selected.
        styleIds?.let {
            val styles = ArrayList<StyleBean>()
            for (i in it.indices) {
                styles.add(StyleBean(styleIds[i], stylesName?.get(i), stylesIcons?.getResourceId(i, 0)))
            }
            mAdapter.mList = styles
            // The list must be assigned before changeStyle, since changeStyle reads the row
            // through getItem; the default toggle is applied once, after the default style.
            changeStyle(mViewModel.defBottomSelectIndex)
            if (mViewModel.defToggle) {
                toggleSwitch()
            }
        }
        // The TypedArray is recycled after the loop has read every icon id, and is recycled even
        // when the id array was null.
        stylesIcons?.recycle()
    }

    fun changeStyle(position: Int) {
        val item = mAdapter.getItem(position)
        item?.let {
            val id = it.id
            // Step styles are refused with a toast unless the view model's direction is vertical,
            // leaving the current selection and styleId unchanged.
            if (StyleBean.isStep(id) && !mViewModel.direction.isVertical()) {
                ToastUtils.show(context, "只有竖版视频才能选择合拍功能")
                return
            }
            // styleId is stored and the switch area refreshed only when the adapter reports that
            // the selection changed.
            if (mAdapter.selectItem(position)) {
                mViewModel.styleId = id
                checkPIP()
            }
        }
    }

    /**
     * For AR or step styles the switch row is hidden and its hint text shown; for any other style
     * it is the reverse, and the model hint is always made invisible.
     */
    private fun checkPIP() {
        mLayoutSwitch.visibility = if (StyleBean.isArOrStep(mViewModel.styleId)) View.GONE else View.VISIBLE
        mTvSwitch.visibility = if (StyleBean.isArOrStep(mViewModel.styleId)) View.VISIBLE else View.GONE
        mTvModelHint.visibility = View.INVISIBLE
    }
}
