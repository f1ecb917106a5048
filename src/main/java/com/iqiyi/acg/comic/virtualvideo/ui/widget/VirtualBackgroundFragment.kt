/*
 * Shows the background choices in a RecyclerView and pushes the chosen item into a StyleViewModel
 * that is kept in the hosting activity's store. Each list from backgroundLiveData replaces the
 * adapter's list and selects position 0 at once. Item taps go through the same changeBackground
 * path, so both routes reach the ViewModel only when the adapter accepts the selection. initView
 * must run before initViewModel, because the observer writes into the adapter that initView
 * attached.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.comic.virtualvideo.R
import com.iqiyi.acg.comic.virtualvideo.ui.style.StyleViewModel
import com.velreren.baselib.utils.ui.DensityUtils

class VirtualBackgroundFragment : Fragment() {

    private lateinit var mRecyclerView: RecyclerView

    private val mAdapter by lazy {
        BackgroundAdapter()
    }

    /**
     * Taking the store from the activity gives every fragment in that activity that asks for
     * StyleViewModel the same instance. Without an activity, the fragment's own store is used and
     * nothing is shared.
     */
    private val mViewModel by lazy {
        ViewModelProvider(activity?.viewModelStore ?: viewModelStore, ViewModelProvider.NewInstanceFactory()).get(
            StyleViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.virtual_fragment_background, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
        initViewModel()
    }

    private fun initView(view: View) {
        mRecyclerView = view.findViewById(R.id.rv_content_background_layout)

        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(context, 12f), 3))
        mRecyclerView.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(context, 15f), 2))

        org.velreren.basecore.widget.ptr.util.RecyclerViewUtils.setOnItemClickListener(mRecyclerView) { _, position -> changeBackground(position) }
    }

    private fun initViewModel() {
        mViewModel.backgroundLiveData.observe(viewLifecycleOwner, Observer { list ->
            mAdapter.direction = mViewModel.direction
            mAdapter.mList = list
            changeBackground(0)
        })
    }

    /**
     * The ViewModel is updated only when selectItem returns true and getItem yields a non-null
     * item; otherwise the tap changes nothing there.
     */
    private fun changeBackground(position: Int) {
        if (mAdapter.selectItem(position)) {
            mAdapter.getItem(position)?.let { mViewModel.setBackgroundBean(it) }
        }
    }
}
