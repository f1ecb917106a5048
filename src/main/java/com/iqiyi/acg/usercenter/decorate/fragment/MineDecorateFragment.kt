/*
 * Shows the user's own decoration list in a pull-to-refresh list, fed by the activity-scoped
 * DecorateViewModel. onViewCreated first sets up the list (initView) and then starts a load and
 * observes mineInfoLive (initData). Each successful result goes to handleResource, which builds a
 * new ConcatAdapter: one child adapter when totalDressSuit is 0, or a header adapter plus the
 * child adapter otherwise. Pull-to-refresh and message event code 77 both call loadMineDecorate
 * again, and the observer redraws the list.
 */
package com.iqiyi.acg.usercenter.decorate.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.databinding.FragmentMineDecorateBinding
import com.iqiyi.acg.usercenter.decorate.adapter.DecorateMineChildAdapter
import com.iqiyi.acg.usercenter.decorate.adapter.DecorateMineHaveAdapter
import com.iqiyi.acg.usercenter.decorate.viewmodel.DecorateViewModel
import com.iqiyi.dataloader.beans.decorate.MineDecorateInfoBean
import com.iqiyi.dataloader.beans.decorate.convertMineDecorateInfoToList

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class MineDecorateFragment : AcgBaseCompatFragment() {

    private val mSuitAdapter by lazy { DecorateMineChildAdapter() }
    private val mSuitHaveAdapter by lazy { DecorateMineHaveAdapter() }

    /**
     * Scoped to the activity, so every fragment of the same activity that asks for
     * DecorateViewModel gets this same instance and its mineInfoLive.
     */
    private val mDecorateViewModel by lazy { ViewModelProvider(requireActivity()).get(DecorateViewModel::class.java) }

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mSuitBinding: FragmentMineDecorateBinding

    /**
     * Only SUCCESS does anything; other statuses leave the list untouched. A null body returns
     * right after the refresh indicator is stopped.
     */
    private fun handleResource(fragment: MineDecorateFragment, resource: Resource<*>) {
        when (resource.status) {
            Status.SUCCESS -> {
                fragment.mSuitBinding.list.stop()

                val body = resource.data as MineDecorateInfoBean? ?: return
                if (body.totalDressSuit == 0) {
                    fragment.mSuitBinding.list.setAdapter(ConcatAdapter(fragment.mSuitAdapter))
                    fragment.mSuitAdapter.setMineChildList(convertMineDecorateInfoToList(body))
                } else {
                    fragment.mSuitBinding.list.setAdapter(ConcatAdapter(fragment.mSuitHaveAdapter, fragment.mSuitAdapter))
                    val beanList = convertMineDecorateInfoToList(body)
                    fragment.mSuitHaveAdapter.mineDecorateItemBean = beanList[0]
                    fragment.mSuitAdapter.setMineChildList(beanList.subList(1, beanList.size))
                }
            }
            else -> {
            }
        }
    }

    /**
     * The observer is tied to viewLifecycleOwner, so this must run after onCreateView, as it does
     * from onViewCreated; LiveData also hands over its latest value when observation starts.
     */
    private fun initData() {
        mDecorateViewModel.loadMineDecorate()
        mDecorateViewModel.mineInfoLive.observe(this.viewLifecycleOwner) { handleResource(this, it) }
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(this.context).apply { orientation = LinearLayoutManager.VERTICAL }
        mSuitBinding.list.run {
            this.setLayoutManager(layoutManager)

            // Only pull-to-refresh is used, so onLoadMore below stays empty.
            setPullRefreshEnable(true)
            setPullLoadEnable(false)

            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                override fun onRefresh() {
                    mDecorateViewModel.loadMineDecorate()
                }

                override fun onLoadMore() {
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mSuitBinding = FragmentMineDecorateBinding.inflate(inflater)

        return mSuitBinding.root
    }

    override fun getOriginRpage() = "attire_my"

    override fun onMessageEvent(valueHolder: ValueHolder?) {
        super.onMessageEvent(valueHolder)

        when (valueHolder?.code) {
            77 -> {
                mDecorateViewModel.loadMineDecorate()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
