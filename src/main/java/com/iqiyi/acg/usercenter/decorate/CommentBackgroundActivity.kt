/*
 * Screen for choosing a comment background, built on BaseDecorateListActiviy with a preview header
 * and pager page type 1. The ViewModel's selectedBgLiveData drives onSelectedChanged. That method
 * records the selection as currentSelectedInfo and redraws the preview image, the fans number and
 * the bottom button. The bottom button acts on that stored selection: it shows a toast, opens the
 * suit detail screen or asks the ViewModel to flip the use state. Event codes 73 and 77 mark the
 * current selection as used or unused and re-emit it.
 */
package com.iqiyi.acg.usercenter.decorate

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.HeaderCommentBgLayoutBinding
import com.iqiyi.acg.usercenter.decorate.viewmodel.CommentBackgroundViewModel
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean

class CommentBackgroundActivity : BaseDecorateListActiviy() {
    lateinit var headCommentBgBinding: HeaderCommentBgLayoutBinding

    private val commentBackgroundViewModel by lazy{
        ViewModelProvider(this).get(CommentBackgroundViewModel::class.java)
    }

    override fun getOriginRpage(): String {
        return "comment_background"
    }

    override fun createHeaderView(): View? {
        headCommentBgBinding = HeaderCommentBgLayoutBinding.inflate(layoutInflater)
        return headCommentBgBinding.root
    }

    override fun createTitles(): MutableList<String> {
        // Safe here only because the base initView assigns mBinding before calling createTitles.
        mBinding.titleView.text = getString(R.string.decorate_list_comment_background_title)
        return super.createTitles()
    }

    override fun initViewModel() {
        commentBackgroundViewModel.requestMainData(0)
        // The observer is bound to this activity's lifecycle and receives every selection pushed
        // into selectedBgLiveData, including the ones from updateSelectedInfo.
        commentBackgroundViewModel.selectedBgLiveData.observe(this, {
            onSelectedChanged(it)
        })
    }

    override fun initViewPager(){
        mBinding.bottomButton.setOnClickListener { v -> onButtonClick(v) }
        adapter.setPageType(1)
        adapter.setItems(tabTitles)
        viewPager?.adapter = adapter
        tabLayout?.setUpWithViewPager(viewPager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate, because headCommentBgBinding is only initialized once
        // createHeaderView has been called from initView.
        headCommentBgBinding.topLayout.visibility = View.VISIBLE
    }

    override fun onMessageEvent(event: ValueHolder?) {
        super.onMessageEvent(event)
        event?.let{
            when(it.code){
                73 -> updateSelectedInfo(true)
                77 ->  updateSelectedInfo(false)
            }
        }
    }

    private fun updateSelectedInfo(used: Boolean){
        // The same bean is changed in place and then set again, so observers redraw it. If nothing
        // is selected, null is posted and onSelectedChanged only stores null.
        val currentInfo = commentBackgroundViewModel.currentSelectedInfo
        currentInfo?.available = true
        currentInfo?.used = used
        currentInfo?.selected = true
        commentBackgroundViewModel.selectedBgLiveData.value = currentInfo
    }

    private fun onSelectedChanged(info: CommentBgInfoBean?) {
        commentBackgroundViewModel.currentSelectedInfo = info
        info?.let{
            // The default background hides the button entirely, which matches getButtonText
            // returning an empty string for it.
            mBinding.bottomButton.visibility = if(it.isDefault) View.GONE else View.VISIBLE
            mBinding.bottomButton.text = getButtonText(it)

            if (it.isDefault){
                headCommentBgBinding.bgImage.visibility = View.GONE
            }else{
                // The background is cleared before a preview image is loaded.
                headCommentBgBinding.bgImage.setBackgroundColor(resources.getColor(R.color.transparent))
                headCommentBgBinding.bgImage.visibility = View.VISIBLE
                headCommentBgBinding.bgImage.setImageURI(it.previewUrl)
            }

            headCommentBgBinding.fansNum.text = formatFansNo(it)
            // Color.parseColor throws IllegalArgumentException on malformed input. colour is
            // expected as hex digits without '#', e.g. "FF3366" becomes "#FF3366", and a missing
            // colour becomes fully transparent.
            headCommentBgBinding.fansNum.setTextColor(Color.parseColor(formatColour(it)))
        }
    }

    private fun formatColour(bean: CommentBgInfoBean): String{
        return if(bean.colour.isNullOrEmpty()){
            "#00000000"
        }else{
            "#${bean.colour}"
        }
    }

    private fun formatFansNo(bean: CommentBgInfoBean):String{
        return if (bean.isDefault){
           ""
        }else{
           // For example, fansNo "123" gives "NO.123". A missing number falls back to the
           // placeholder "NO.888888", and a default background shows no text at all.
           if(bean.fansNo.isNullOrEmpty()){
               "NO.888888"
           }else {
               "NO.${bean.fansNo}"
           }
        }
    }

    private fun getButtonText(bean: CommentBgInfoBean?) : String{
        // Branches: a null or default bean gives no text. An available bean gets one label when
        // used and another when unused. An unavailable bean gets a label about buying the suit.
        if(bean == null || bean.isDefault){
            return ""
        }
        return if (bean.available){
            if(bean.used){
                 "取消使用"
            }else{
               "立即使用"
            }
        }else{
            "购买装扮套装，获得评论背景"
        }
    }

    private fun onButtonClick(view: View) {
        commentBackgroundViewModel.currentSelectedInfo?.let{
            if(it.isDefault){
                return
            }

            // An unavailable background can only be obtained through its suit. Without a
            // dressSuitId there is nothing to open, so a toast is shown instead.
            if(!it.available) {
                if (it.dressSuitId.isNullOrEmpty()) {
                    ToastHelper.showToast(this, "当前评论背景未关联任何套装")
                } else {
                    val intent = Intent()
                    intent.setClass(this, DecorateSuitDetailActivity::class.java)
                    intent.putExtra("dress_id", it.dressSuitId)
                    startActivity(intent)
                }

            }else{
                // Requests the opposite of the current state: 0 when it is in use, 1 when it is
                // not.
                commentBackgroundViewModel.changeCommentBgUseStatus(it.id, if(it.used) 0 else 1)
            }
        }
    }
}
