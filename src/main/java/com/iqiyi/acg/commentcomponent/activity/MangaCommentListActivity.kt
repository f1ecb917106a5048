/*
 * Hosts MangaCommentListFragment as a bottom sheet over a transparent window with dimAmount set to
 * 0.5. onCreate reads feed_uid and FEED_ID from the intent into fields, styles the window and the
 * root container, and then calls showCommentFragment. That method hands those fields to the
 * fragment, so readIntentExtras must run first. Both close paths, the fragment's close listener
 * and a click on the root, go through finish, which plays the bottom-out animation.
 */
package com.iqiyi.acg.commentcomponent.activity

import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import com.iqiyi.acg.commentcomponent.R
import com.iqiyi.acg.commentcomponent.databinding.ActivityMangaCommentListBinding
import com.iqiyi.acg.commentcomponent.ui.manga.MangaCommentListFragment
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils

/**
 * 漫画评论列表页
 */
class MangaCommentListActivity : AcgBaseCompatActivity() {

    private lateinit var mBinding: ActivityMangaCommentListBinding

    /**
     * Stays empty when the extra is missing or null, and is passed to the fragment unchanged.
     */
    private var feedUid = ""
    private var feedId = ""

    private fun readIntentExtras() {
        intent.extras?.let { it ->
            feedUid = it.getString("feed_uid") ?: ""
            feedId = it.getString("FEED_ID") ?: ""
        }
    }

    /**
     * 展示评论列表页面
     * 该页面是由 MangaCommentListFragment 构成
     */
    private fun showCommentFragment() {
        // Reuses a fragment already registered under the tag comment_detail, such as one restored
        // by the fragment manager after recreation, instead of adding a second one.
        // commitAllowingStateLoss lets the commit happen even after state is saved, at the cost of
        // the transaction not being kept in that saved state.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.anim_bottom_in, R.anim.anim_bottom_out)
            .apply {
                val mangaCommentListFragment = supportFragmentManager
                    .findFragmentByTag("comment_detail") as? MangaCommentListFragment
                if (mangaCommentListFragment == null) {
                    val bundle = Bundle().apply {
                        putString("page_place", "single_comment_list")
                        putString("FEED_ID", feedId)
                        putString("feed_uid", feedUid)
                        putBoolean("is_show_title", true)
                        putBoolean("is_show_input", true)
                    }
                    val commentDetailFragment = MangaCommentListFragment.newInstance(bundle).apply {
                        setCloseListener(object : MangaCommentListFragment.CloseListener {
                            override fun onCloseClick() {
                                finish()
                            }
                        })
                    }
                    // 添加至 activity
                    add(R.id.comment_list_container, commentDetailFragment, "comment_detail")
                } else {
                    // 更新控制参数
                    mangaCommentListFragment.setControlConfig(null)
                    // 显示评论列表页
                    show(mangaCommentListFragment)
                }
            }.commitAllowingStateLoss()

    }

    override fun finish() {
        super.finish()
        // The exit slides the sheet out at the bottom while the activity underneath stays put.
        overridePendingTransition(0, R.anim.anim_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val builder = ScreenUtils.Builder(this)
        // Applied before super.onCreate, with both bar colors set to 0, which is a fully
        // transparent color int.
        builder.setStatusBarColor(0).setNavigationBarColor(0).apply()

        super.onCreate(savedInstanceState)

        readIntentExtras()

        setSwipeBackEnable(false)

        window.setBackgroundDrawableResource(android.R.color.transparent)

        // 设置 window 大小
        window.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            dimAmount = 0.5f
        }.run {
            // Assigning the attributes back is what pushes the width, height and dimAmount changes
            // to the window.
            window.attributes = this
        }

        mBinding = ActivityMangaCommentListBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // 设置容器顶部 margin
        val topTransparentLayoutMarginTop = ScreenUtils.getStatusBarHeight(this) +
                DensityUtils.dpToPx(this, 18f)
        (mBinding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Leaves a gap below the status bar. For example, a 72px status bar plus 18dp at
            // density 3 (54px) gives a 126px top margin.
            topMargin = topTransparentLayoutMarginTop
        }.let {
            // The cast assumes the parent gave the root margin params. Reassigning them makes the
            // new margin take effect.
            mBinding.root.layoutParams = it
        }

        mBinding.root.apply {
            setBackgroundResource(R.drawable.bg_shape_12_radius)
            // A click on the sheet that no child consumes closes the activity.
            setOnClickListener {
                finish()
            }
        }

        showCommentFragment()
    }
}
