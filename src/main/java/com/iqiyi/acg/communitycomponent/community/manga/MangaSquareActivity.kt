/*
 * Holds two manga square pages in a ViewPager with a tab layout, a back button and a publish
 * button. onCreate sets the binding's root as the content, makes the status bar immersive and
 * transparent, and then wires the views. After that it selects the starting page from the
 * "page_type" intent extra. The publish button opens the feed publisher through March, with a
 * content type chosen by the page being shown.
 */
package com.iqiyi.acg.communitycomponent.community.manga

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.iqiyi.acg.communitycomponent.databinding.CommunityActivityMangaSquareBinding
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.dataloader.beans.feed.CircleVo

import com.iqiyi.acg.march.March

class MangaSquareActivity : AcgBaseCompatActivity() {

    /** ViewBinding */
    private val binding: CommunityActivityMangaSquareBinding by lazy {
        // The binding is inflated on first use, which is setContentView in onCreate.
        CommunityActivityMangaSquareBinding.inflate(layoutInflater)
    }

    /** Pager 的 Adapter */
    private val squareAdapter: MangaSquareAdapter by lazy { MangaSquareAdapter(supportFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        ScreenUtils.StatusBarBuilder(this)
            .setImmersive(true)
            .setStatusBarColor(Color.TRANSPARENT)
            .build()
        // initView must run before initData, because the adapter has to be attached before
        // currentItem can select a page.
        initView()
        initData()
    }

    private fun onBackClick(view: View) = finish()

    /**
     * 根据页面编辑
     */
    private fun onPublishClick(view: View) {
        // Page 0 publishes with type 11 and page 1 with type 12; any other index does nothing.
        when (binding.vpContentMangaSquare.currentItem) {
            0 -> this.publishFeed(11)
            1 -> this.publishFeed(12)
        }
    }

    private fun publishFeed(feedContentType: Int) {
        // The same content type is sent both as an extra and as the circle built by
        // CircleVo.mangaCircle.
        March
            .request("FeedPublishComponent", this, "action_feed_publish_manga")
            .extra("feed_content_type", feedContentType)
            .extra("FEED_CIRCLE_VO_BEAN", CircleVo.mangaCircle(feedContentType))
            .build().run()
    }

    /**
     * 初始化 Pager
     */
    private fun initData() {
        // For example, a "page_type" of 1 opens the second square, and a missing extra opens the
        // first.
        val pager = intent.getIntExtra("page_type", 0)
        binding.vpContentMangaSquare.currentItem = pager
    }

    /**
     * 初始化 TabLayout
     */
    private fun initView() {
        binding.ivBackMangaSquare.setOnClickListener { onBackClick(it) }
        binding.vpContentMangaSquare.adapter = squareAdapter
        binding.tablayoutMangaSquare.setUpWithViewPager(binding.vpContentMangaSquare)
        binding.ivPublishMangaSquare.setOnClickListener { onPublishClick(it) }
    }

}
