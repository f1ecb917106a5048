/*
 * Lists the user's own space backgrounds in the shared decorate list with adapter page type 2.
 * initData stores the intent's second-page flag and background id. The first successful main-data
 * load may then open the detail page once. openDetailPage fills a static list on
 * MineSpaceDetialViewModel and routes to the detail component through March. onActivityResult
 * empties that list when the detail screen returns result code 10001.
 */
package com.iqiyi.acg.usercenter.decorate

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineSpaceBgViewModel
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineSpaceDetialViewModel
import com.iqiyi.dataloader.beans.decorate.SpaceBgBean

class MineSpaceBgActivity : BaseDecorateListActiviy() {
    override fun getOriginRpage(): String {
        return "background_my"
    }

    override fun initViewModel() {
        // The request starts before the observer exists; the LiveData still delivers the latest
        // value once this activity is active.
        spaceBackgroundViewModel.requestMainData(-1)
        spaceBackgroundViewModel.mainData.observe(this){
            onMainDataChanged(this, it)
        }
    }

    private fun onMainDataChanged(context: MineSpaceBgActivity, it: Resource<*>) {
        when (it.status) {
            Status.SUCCESS -> {
                // isSecondPageOpened stays true afterwards, so later successful loads do not open
                // the detail page again.
                if (spaceBackgroundViewModel.getCanOpenSecondPage() && !spaceBackgroundViewModel.getSpaceBgId().isNullOrEmpty() && !spaceBackgroundViewModel.isSecondPageOpened) {
                    openDetailPage()
                    spaceBackgroundViewModel.isSecondPageOpened = true
                }
            }
            else -> {}
        }
    }

    override fun createTitles(): MutableList<String> {
        mBinding.titleView.text = getString(R.string.decorate_list_space_background_title)
        return super.createTitles()
    }

    override fun initData() {
        super.initData()
        spaceBackgroundViewModel.setCanOpenSecondPage(intent?.getBooleanExtra("open_second_page",false) ?: false)
        spaceBackgroundViewModel.setSpaceBgId(intent?.getStringExtra("space_id"))
    }

    override fun initViewPager() {
        adapter.setPageType(2)
        adapter.setItems(tabTitles)
        viewPager?.adapter = adapter
        tabLayout?.setUpWithViewPager(viewPager)
    }

    override fun onResume() {
        super.onResume()
        if (!firstResume) {
            spaceBackgroundViewModel.requestMergeData()
        }else {
            firstResume = false
        }
    }

    fun openDetailPage() {
        // Called from onMainDataChanged only after the id is checked as non-empty. A bean that is
        // not found stops the navigation.
        var prop = spaceBackgroundViewModel.getDataById(spaceBackgroundViewModel.getSpaceBgId().toString())
        if (prop == null) {
            return
        }
        // For an available bean, the detail list is the available list without its first entry. A
        // list of 3 passes items 1 and 2, and a one-item list passes an empty list. For an
        // unavailable bean, the whole unavailable list is passed.
        if (prop.available) {
            var avaList = spaceBackgroundViewModel?.getSpaceBgBean()?.availableList
            if (avaList != null) {
                var spaceBgList = ArrayList<SpaceBgBean.SpaceBgItem>()
                // A fresh list replaces the static field on every call, so the detail screen never
                // sees an earlier call's items.
                MineSpaceDetialViewModel.spaceBgItemList = spaceBgList
                MineSpaceDetialViewModel.spaceBgItemList?.let {
                    if (avaList.size != 1) {
                        //去掉当前
                        it.addAll(avaList.subList(1, avaList.size))
                    }
                }
            }
        } else {
            var unavaList = spaceBackgroundViewModel?.getSpaceBgBean()?.unavailableList
            if (unavaList != null) {
                var spaceBgList = ArrayList<SpaceBgBean.SpaceBgItem>()
                MineSpaceDetialViewModel.spaceBgItemList = spaceBgList
                MineSpaceDetialViewModel.spaceBgItemList?.let {
                    it.addAll(unavaList)
                }
            }
        }
        var builder = March.newRequest("user_center_component", this, "decorate_third_space_detail")
        val params = Bundle()
        // The position comes from getDataPosition for the found bean; key_can_used tells the
        // detail page whether it belongs to the available list.
        params.putInt("key_position", spaceBackgroundViewModel.getDataPosition(prop))
        params.putBoolean("key_can_used", prop.available)
        builder.setParams(params).build().run()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This compares resultCode, not requestCode. The shared static list is cleared and then
        // set to null.
        if (10001 == resultCode) {
            MineSpaceDetialViewModel.spaceBgItemList?.clear()
            MineSpaceDetialViewModel.spaceBgItemList = null
        }
    }

    /**
     * Same pattern as the head-frame screen: the first resume skips the reload because
     * initViewModel already requested the main data.
     */
    private var firstResume = true

    private val spaceBackgroundViewModel : MineSpaceBgViewModel by lazy {
        ViewModelProvider(this).get(MineSpaceBgViewModel::class.java)
    }
}
