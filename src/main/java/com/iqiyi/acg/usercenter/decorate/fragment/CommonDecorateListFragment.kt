/*
 * Abstract base for the decorate list fragments, providing the inflated binding, a loading view
 * and a pull-to-refresh grid with its adapter. `onCreateView` inflates the binding and reads the
 * tab type from the arguments. `onViewCreated` then runs `initView` before the subclass's
 * `initViewModel`, so observers find the views and adapter already built. The binding is cleared
 * in `onDestroyView`.
 */
package com.iqiyi.acg.usercenter.decorate.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.usercenter.databinding.FragmentDecorateListLayoutBinding
import com.iqiyi.acg.usercenter.decorate.adapter.CommonDecorateListAdapter
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView

abstract class CommonDecorateListFragment : AcgBaseCompatFragment() {
    protected var _binding: FragmentDecorateListLayoutBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; the `!!` throws outside that window.
     */
    protected val mBinding get() = _binding!!
    var recyclerView: CommonPtrRecyclerView? = null

    var adapter: CommonDecorateListAdapter? = null

    var loadingView: LoadingView? = null

    /**
     * Holds `TYPE_SELECTED` or `TYPE_UNSELECTED`. It is set in `onCreateView`, before `initView`
     * passes it to the adapter.
     */
    var selectType = 0

    open fun initView() {
        loadingView = _binding?.loading
        recyclerView = _binding?.list
        recyclerView?.run {
            setLayoutManager(GridLayoutManagerWorkaround(requireActivity(), 3))
        }
        // Built after `selectType` is read, so the adapter gets this fragment's tab type.
        adapter = CommonDecorateListAdapter(selectType)
        recyclerView?.run {
            adapter = this@CommonDecorateListFragment.adapter
            setPullRefreshEnable(false)
            setPullLoadEnable(false)
        }
        // Error clicks retry through `requestFragmentData`, which subclasses override.
        loadingView?.setErrorListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestFragmentData()
            }

        })
        showLoadingLayout(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDecorateListLayoutBinding.inflate(inflater, container, false)
        // Missing arguments fall back to `TYPE_SELECTED`, and so does a missing key, since
        // `getInt` then returns 0.
        selectType = arguments?.getInt(KEY_SELECT) ?: TYPE_SELECTED
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    open fun requestFragmentData() {

    }

    /**
     * Without a network, type 2 replaces any requested type; for example, `showLoadingLayout(1)`
     * while offline shows type 2.
     */
    open fun showLoadingLayout(loadType: Int) {
        loadingView?.setVisibility(View.VISIBLE)
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            loadingView?.setLoadType(2)
            return
        }
        loadingView?.setLoadType(loadType)
    }

    abstract fun initViewModel()

    companion object {
        const val KEY_SELECT = "type_select"
        const val TYPE_SELECTED = 0
        const val TYPE_UNSELECTED = 1
        const val KEY_DETAIL = "type_emoji_detail"
    }
}
