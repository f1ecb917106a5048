/*
 * Shows the suit store as a vertical pull-to-refresh list, fed by a `DecorateViewModel` shared
 * across the activity. The suit list is loaded from four places: when the view is created, on pull
 * refresh, on a retry from the loading view, and on a message event with code 77. A single
 * observer on `suitListLive` stops the refresh animation and maps each status to the loading view
 * or the adapter.
 */
package com.iqiyi.acg.usercenter.decorate.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.databinding.FragmentDecorateStoreBinding
import com.iqiyi.acg.usercenter.decorate.adapter.DecorateStoreAdapter
import com.iqiyi.acg.usercenter.decorate.viewmodel.DecorateViewModel
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class DecorateStoreFragment : AcgBaseCompatFragment() {
    private val mDecorateViewModel by lazy {
        ViewModelProvider(requireActivity())[DecorateViewModel::class.java]
    }

    private val mSuitAdapter by lazy {
        DecorateStoreAdapter()
    }

    /**
     * Assigned in `onCreateView` and read only from `onViewCreated` onward.
     */
    private lateinit var mStoreBinding: FragmentDecorateStoreBinding

    override fun getOriginRpage(): String {
        return "attire_shop"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container, and captured in `mStoreBinding` before the root view is
        // returned.
        return FragmentDecorateStoreBinding.inflate(inflater).also{
            mStoreBinding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Called after `initView`, so the `suitListLive` observer is already registered when the
        // load starts.
        mDecorateViewModel.loadSuitList()
    }

    private fun initView() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        mStoreBinding.list.run {
            setLayoutManager(manager)
            setAdapter(mSuitAdapter)
            setPullRefreshEnable(true)
            setPullLoadEnable(false)
            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                override fun onRefresh() {
                    mDecorateViewModel.loadSuitList()
                }

                override fun onLoadMore() {
                }

            })
        }

        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed.
        mDecorateViewModel.suitListLive.observe(viewLifecycleOwner) {
            mStoreBinding.list.stop()
            when (it.status) {
                // An empty list shows load type 3 with a custom hint.
                Status.EMPTY -> {
                    mStoreBinding.loading.setLoadType(3)
                    mStoreBinding.loading.setEmptyTextHint("太火爆了！都抢空了！")
                }
                Status.SUCCESS -> {
                    mStoreBinding.loading.visibility = View.GONE
                    // On success, a null `data` hides the loading view but leaves the adapter
                    // unchanged.
                    it.data?.run {
                        mSuitAdapter.setSuitData(this)
                    }
                }
                Status.ERROR -> {
                    mStoreBinding.loading.setLoadType(1)
                }
                else -> {}
            }
        }
        // Starts visible with load type 0 until the first status arrives; the loading listener
        // retries the load.
        mStoreBinding.loading.setVisibility(View.VISIBLE)
        mStoreBinding.loading.setLoadType(0)
        mStoreBinding.loading.setLoadingListener {
            mDecorateViewModel.loadSuitList()
        }
    }

    override fun onMessageEvent(valueHolder: ValueHolder?) {
        super.onMessageEvent(valueHolder)
        // Only events with code 77 trigger a reload; all other codes are ignored.
        if (valueHolder?.code == 77) {
            mDecorateViewModel.loadSuitList()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
