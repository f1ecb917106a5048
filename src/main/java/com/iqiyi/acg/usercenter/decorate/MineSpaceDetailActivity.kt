/*
 * Shows a swipeable pager of space backgrounds taken from the shared list on
 * MineSpaceDetialViewModel, starting at the position passed in the intent. Every page change goes
 * through the view model's pageNumText value into onPageChanged, which records the selected item,
 * updates the counter and title, and relabels the bottom button. The button either applies the
 * selected background through the view model or opens the suit detail page for an item that is not
 * available. Later resumes reload the data.
 */
package com.iqiyi.acg.usercenter.decorate

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineSpaceDetialViewModel

/**
 * 空间背景详情页
 */
class MineSpaceDetailActivity:BaseDecorateThirdHelfActiviy() {

    /**
     * Built on first access; every later read returns the same view model instance.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this).get(MineSpaceDetialViewModel::class.java)
    }

    private val modelViewModel
        get() = viewModelLazy.value


    override fun getOriginRpage(): String {
        return "background_detail"
    }

    override fun createText() {
        super.createText()
        numTitleTextView?.text = getString(R.string.decorate_third_space_num_title)
    }

    /**
     * Stays true until the first onResume, so only the resumes after it reload data.
     */
    private var skipResumeRefresh = true



    override fun finish() {
        // The result code is set on every finish, so the calling screen receives it however this
        // activity closes.
        setResult(10001)
        super.finish()
    }

    private fun onPageChanged(position: Int) {
        modelViewModel.position = position
        // A null list or an out-of-range index leaves selectedItem null, which makes
        // updateBottomButton show the purchase label.
        modelViewModel.selectedItem = MineSpaceDetialViewModel.spaceBgItemList?.getOrNull(position)
        // With one page or none the counter is hidden; otherwise position 2 with 5 pages passes 3
        // and 5 to the counter string.
        if(adapter.count <= 1) {
            numTextView?.visibility = View.GONE
        } else {
            numTextView?.visibility = View.VISIBLE
            numTextView?.text = getString(R.string.decorate_third_expression_num,position + 1,adapter.count)
        }
        titleTextView?.text = MineSpaceDetialViewModel.spaceBgItemList?.getOrNull(position)?.title
        updateBottomButton()
    }

    private fun onDataChanged(resource: Resource<*>?) {
        // The button is refreshed as well, because the selected item's flags may differ after a
        // reload.
        adapter.notifyDataSetChanged()
        updateBottomButton()
    }

    fun updateBottomButton() {
        // Available and used gives the cancel label, available but unused gives the use-now label,
        // and anything else gives the purchase label, including no selection.
        if(modelViewModel.selectedItem?.available == true) {
            if(modelViewModel.selectedItem?.used == true) {
                bottomBtn?.setText("取消使用")
            } else {
                bottomBtn?.setText("立即使用")
            }
        } else {
            bottomBtn?.setText("购买装扮套装，获得空间背景")
        }
    }

    override fun initViewModel() {
        // Values set on pageNumText come from initFragment and from page swipes, and each one
        // reaches onPageChanged.
        modelViewModel.pageNumText.observe(this,Observer(this::onPageChanged))
    }

    fun handleIntent() {
        // Missing extras fall back to -1, 0 and false.
        modelViewModel.expressionId = intent.getIntExtra("key_id",-1)
        modelViewModel.position = intent.getIntExtra("key_position",0)
        modelViewModel.canUsed = intent.getBooleanExtra("key_can_used",false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Intent values reach the view model before super.onCreate runs, so initFragment already
        // sees the start position if the base class calls it during creation.
        handleIntent()
        super.onCreate(savedInstanceState)
    }

    override fun initFragment() {
        super.initFragment()
        adapter.setPageType(6)
        adapter.setItems(MineSpaceDetialViewModel.spaceBgItemList)
        // Publishing 0 first gives onPageChanged a pass for page 0 even when no page-selected
        // callback fires.
        modelViewModel.pageNumText.value = 0
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                modelViewModel.pageNumText.value = position
            }
        })
        // Only a non-zero start needs a jump, and the listener added above then reports the new
        // page to onPageChanged.
        if(modelViewModel.position != 0) {
            viewPager?.setCurrentItem(modelViewModel.position)
        }
        // Each data emission redraws the pages and the button.
        modelViewModel.getMainData().observe(this, Observer(this::onDataChanged))

    }

    override fun onResume() {
        super.onResume()
        if(!skipResumeRefresh) {
            // Later resumes, such as returning from the suit detail page, request the data again.
            modelViewModel.requestMainData(-1)
        } else {
            skipResumeRefresh = false
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Only the bottom button layout is handled here, after the base class has seen the click.
        if(v == this.bottomBtnLayout) {
            try {
                val selectedItem = modelViewModel.selectedItem
                if(selectedItem != null) {
                    if(selectedItem.available) {
                        // An available item is passed to changeSpaceBg by id; any other item opens
                        // the suit detail page for its dressSuitId.
                        modelViewModel.changeSpaceBg(this,selectedItem.id)
                    } else {
                        val intent = Intent()
                        intent.setClass(this, DecorateSuitDetailActivity::class.java)
                        intent.putExtra("dress_id",selectedItem.dressSuitId)
                        startActivity(intent)

                    }
                }
            } catch (ex:java.lang.Exception) {
                // Any exception thrown while acting on the selection is printed, and the click has
                // no further effect.
                ex.printStackTrace()
            }
        }
    }


    override fun disableSwipeBack(): Boolean {
        return true
    }

    companion object

}
