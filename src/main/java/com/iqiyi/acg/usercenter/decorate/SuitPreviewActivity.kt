/*
 * Shows a full-screen, swipeable preview of a suit's cover images, built from a title and a list
 * of image URLs passed in the intent extras. onCreate reads the extras in initData before initView
 * builds the views, because the view setup uses title and previewList. Tapping any cover closes
 * the screen, and a page counter follows the selected image.
 */
package com.iqiyi.acg.usercenter.decorate

import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.viewpager2.widget.ViewPager2
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.usercenter.databinding.ActivityDecorateSuitPreviewBinding
import com.iqiyi.acg.usercenter.decorate.adapter.SuitCoverPreviewAdapter

class SuitPreviewActivity : AcgBaseCompatActivity() {


    private lateinit var mSuitPreviewBinding: ActivityDecorateSuitPreviewBinding
    private var title: String? = ""

    private var previewList: ArrayList<String> = ArrayList()
    private lateinit var mSuitPreviewAdapter: SuitCoverPreviewAdapter

    private fun initData() {
        title = intent.getStringExtra("title")
        // Requires the launching intent to carry a string list under preview_list; the non-null
        // cast throws if that extra is absent.
        previewList = intent.getStringArrayListExtra("preview_list") as ArrayList<String>
    }


    private fun initView() {
        setSwipeBackEnable(false)
        ScreenUtils.applyStatusBarStyleLegacy(this, 0,true, Color.TRANSPARENT)
        mSuitPreviewBinding = ActivityDecorateSuitPreviewBinding.inflate(layoutInflater)
        setContentView(mSuitPreviewBinding.root)
        mSuitPreviewBinding.suitTitle.text = title ?: ""
        mSuitPreviewBinding.previewBanner.setAutoPlay(false);
        mSuitPreviewAdapter = SuitCoverPreviewAdapter()
        mSuitPreviewAdapter.onCoverClickListener = object : SuitCoverPreviewAdapter.OnCoverClickListener{
            override fun onClick() {
                finish()
            }
        }
        mSuitPreviewBinding.previewBanner.setAdapter(mSuitPreviewAdapter)
        mSuitPreviewAdapter.setImageData(previewList)
        // The counter starts on the first page, so three images read 1/3 before any page change
        // fires.
        mSuitPreviewBinding.tagViewPagerInfo.text = "1/${previewList.size}"
        mSuitPreviewBinding.previewBanner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Positions are zero-based, so selecting position 2 of three images shows 3/3. The
                // total comes from the adapter's own list.
                mSuitPreviewBinding.tagViewPagerInfo.text = "${position + 1}/${mSuitPreviewAdapter.suitImageList.size}"
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires the no-title feature to be requested before any content view is set, so
        // it comes ahead of super.onCreate and initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        initData()
        initView()
    }
}
