/*
 * Hosts the bookshelf screen. It reads a "clear" flag from the launching intent and hands it to
 * the activity-scoped BookshelfViewModel with skin turned off. It then inflates the layout and
 * wires the back button to finish the activity.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.dataloader.beans.collection.databinding.ActivityBookshelfBinding

class BookShelfActivity:AcgBaseCompatActivity() {
    private var isClear = false
    private lateinit var mBinding: ActivityBookshelfBinding
    private fun initData() {
        val intent = this.getIntent()
        if (intent != null) {
            isClear = intent.getBooleanExtra("clear", false)
        }
    }

    private fun initViewModel() {
        // ViewModelProvider(this) scopes the view model to this activity, so anything else that
        // requests it from the same activity gets the instance configured here.
        val viewModel = ViewModelProvider(this).get(BookshelfViewModel::class.java)
        viewModel.skin = false
        viewModel.isClear = isClear
    }

    private fun initView() {
        mBinding = ActivityBookshelfBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.ivBackBookshelf.setOnClickListener(View.OnClickListener { finish() })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusBarBuilder: ScreenUtils.StatusBarBuilder = ScreenUtils.StatusBarBuilder(this)
        statusBarBuilder.setStatusBarColor(Color.WHITE)
        statusBarBuilder.setLightMode(1)
        statusBarBuilder.apply2()
        // initData must run before initViewModel, because isClear is copied into the view model
        // only once, at that point.
        initData()
        initViewModel()
        initView()
    }
}
