/*
 * Shows the head-frame decoration screen: a header with the user's avatar, current frame, badge
 * and name above tabbed frame lists, plus one bottom button. Three LiveData streams on
 * HeadFrameViewModel drive it. A selected frame is previewed on the avatar, a change response
 * shows a toast and reloads data, and merged data refreshes the button. The button's text and
 * style come from comparing the selected frame with the current one and checking whether it is
 * wearable. Clicking it opens a suit page, calls UserInfoModule.loginWithCredentials, or asks the
 * view model to wear or remove a frame.
 */
package com.iqiyi.acg.usercenter.decorate

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.ActivityTopHeadFrameLayoutBinding
import com.iqiyi.acg.usercenter.decorate.viewmodel.HeadFrameViewModel
import com.iqiyi.dataloader.beans.decorate.HeadFrameBean
import com.velreren.baselib.utils.ui.DensityUtils

class HeadFrameActivity : BaseDecorateListActiviy(), View.OnClickListener {
    override fun getOriginRpage(): String {
        return "head_frame"
    }
    
    /**
     * Assigned only in createHeaderView, and initView reads it, so createHeaderView must have run
     * before initView.
     */
    lateinit var headFrameBinding: ActivityTopHeadFrameLayoutBinding

    override fun createHeaderView(): View? {
        headFrameBinding = ActivityTopHeadFrameLayoutBinding.inflate(this.layoutInflater)
        return headFrameBinding.root
    }

    /**
     * Sets the screen title as a side effect, then returns the base class's tab titles unchanged.
     */
    override fun createTitles(): MutableList<String> {
        mBinding.titleView.text = getString(R.string.decorate_list_head_frame_title)
        return super.createTitles()
    }

    override fun initView() {
        super.initView()
        headFrameBinding.topLayout.visibility = View.VISIBLE
        // Changes the height on the existing layoutParams object rather than assigning new params.
        headFrameBinding.topLayout.layoutParams.height = DensityUtils.dip2px(180f)
        //设置头像圆角
        var avatar = headFrameBinding.avatarView
        avatar.setImageURIOld(UserInfoModule.getUserIcon(), DensityUtils.dip2px(12f))
        //设置头像框
        avatar.setIconFrame(UserInfoModule.getIconFrameUrl())
        //设置头像角标
        avatar.setAuthIcon(UserInfoModule.getAuthType())
        //设置头像昵称
        headFrameBinding.nameText.text = UserInfoModule.getUserName()
        //设置按钮监听
        mBinding.bottomButton.setOnClickListener(this)
    }

    /**
     * Observers are registered before requestMainData(-1), so every response of the first load
     * reaches the handlers below.
     */
    override fun initViewModel() {
        headFrameViewModel.selectedIconFrame.observe(this){
            onIconFrameSelected(this, it)
        }
        headFrameViewModel.changeHeadFrameResponse.observe(this){
            onHeadFrameChanged(this, it)
        }
        headFrameViewModel.mergeData.observe(this){
            onMergeDataChanged(this, it)
        }
        headFrameViewModel.requestMainData(-1)
    }

    override fun initViewPager() {
        // Page type 0 selects the head-frame lists in the shared adapter; the space-background
        // screen uses 2 and the emoji screen uses 4.
        adapter.setPageType(0)
        adapter.setItems(tabTitles)
        viewPager?.adapter = adapter
        tabLayout?.setUpWithViewPager(viewPager)
    }

    /**
     * A frame that is not wearable never reaches a wear request. With a suit id above 0 it opens
     * the suit detail page; otherwise, when isFun is not false, it calls the login helper. A null
     * selection also takes that path, because null?.wearable != true and null?.isFun != false are
     * both true.
     */
    override fun onClick(v: View?) {
        if (v == mBinding.bottomButton) {
            var selected = headFrameViewModel.selectedIconFrameBean
            var current = headFrameViewModel.currentIconFrameBean
            if (selected?.wearable != true) {
                //不可穿戴
                if ((selected?.dressSuitId ?: 0L) > 0L) {
                    var intent = Intent()
                    intent.setClass(this, DecorateSuitDetailActivity::class.java)
                    // The Long suit id is sent as a String under "dress_id".
                    intent.putExtra("dress_id", selected?.dressSuitId.toString())
                    startActivity(intent)
                } else if (selected?.isFun != false) {
                    UserInfoModule.loginWithCredentials(
                        this,
                        "89d8c1c868038c91",
                        ""
                    )
                }
                return
            }
            // A wearable frame that equals the current one is removed with request type 2 and id
            // 0; any other wearable frame is worn with type 1 and its own id.
            if (isCurrentFrameSelected()) {
                //卸下
                headFrameViewModel.requestChangeIconFrame(2, 0)
            } else {
                //点击按钮
                headFrameViewModel.requestChangeIconFrame(1,
                    selected?.id ?: 0)
            }
        }
    }

    /**
     * Keeps the bean in the view model's plain field so the click and button logic can read it
     * synchronously. The avatar previews the frame, falling back to an empty URL when there is
     * none.
     */
    private fun onIconFrameSelected(context: HeadFrameActivity, it: HeadFrameBean.IconFrame?) {
        context.headFrameViewModel.selectedIconFrameBean = it
        headFrameBinding.avatarView.setIconFrame(headFrameViewModel.selectedIconFrame.value?.imageUrl ?: "")
        mBinding.bottomButton.visibility = View.VISIBLE
        refreshButton()
    }

    /**
     * Compares ids only, so two null beans also count as a match.
     */
    fun isCurrentFrameSelected(): Boolean {
        return headFrameViewModel.selectedIconFrameBean?.id == headFrameViewModel.currentIconFrameBean?.id
    }

    private fun onHeadFrameChanged(context: HeadFrameActivity, it: Resource<*>) {
        when (it.status) {
            Status.SUCCESS -> {
                var msg = ""
                // The toast text is chosen from the selection state before changeIconFrameListAll
                // updates the ids.
                if (isCurrentFrameSelected()) {
                    msg = getString(R.string.decorate_list_head_frame_change_success2)
                } else {
                    msg = getString(R.string.decorate_list_head_frame_change_success1)
                }
                ToastHelper.showToast(context, msg)
                //重新设置选中id
                headFrameViewModel.changeIconFrameListAll(it.data as Int)
                //更新页面
                headFrameViewModel.requestMergeData()
            }
            else -> {
                // Any status other than SUCCESS, including a loading one, shows this failure
                // toast.
                ToastHelper.showToast(context, "操作失败，点击重试")
            }
        }
    }

    /**
     * Returns the label and also sets the button's background and text colour as a side effect.
     * Branch order matters. The current frame comes first, with id 0 meaning no frame is worn.
     * Then a wearable frame. Then type 2 when the user is not a monthly member, type 3 when it is
     * available, a linked suit, and finally the bean's own unavailable reason.
     */
    fun getButtonText(): String {
        var selected = headFrameViewModel.selectedIconFrameBean
        var current = headFrameViewModel.currentIconFrameBean
        if (isCurrentFrameSelected()) {
            //如果是当前选中的道具，应该是未佩戴头像框或者卸下
            mBinding.bottomButton.setBackgroundResource(R.drawable.bg_decorate_third_bottom_btn)
            mBinding.bottomButton.setTextColor(Color.WHITE)
            if (selected?.id == 0) {
                return "未佩戴头像框"
            }
            return getString(R.string.decorate_list_head_frame_change_btn_text2)
        } else {
            //如果不是当前佩戴的头像框，显示佩戴或者不可穿戴
            if (selected?.wearable == true) {
                mBinding.bottomButton.setBackgroundResource(R.drawable.bg_decorate_third_bottom_btn)
                mBinding.bottomButton.setTextColor(Color.WHITE)
                return getString(R.string.decorate_list_head_frame_change_btn_text1)
            } else {
                //如果不可穿戴，显示原因
                //如果是开通/解锁状态，不可穿戴的时候显示开通/解锁
                if (selected?.frameType == 2 && !UserInfoModule.isMonthlyMember()) {
                    mBinding.bottomButton.setBackgroundResource(R.drawable.bg_decorate_third_bottom_btn_fun)
                    mBinding.bottomButton.setTextColor(Color.WHITE)
                    return getString(R.string.decorate_list_head_frame_change_btn_text3)
                } else if (selected?.frameType == 3 && selected?.isAvailable == true) {
                    mBinding.bottomButton.setBackgroundResource(R.drawable.bg_decorate_third_bottom_btn_disable)
                    mBinding.bottomButton.setTextColor(Color.parseColor("#99000000"))
                    return "前往活动，获取头像框"
                } else {
                    //需要跳转套装
                    if ((selected?.dressSuitId ?: 0L) > 0L) {
                        mBinding.bottomButton.setBackgroundResource(R.drawable.bg_decorate_third_bottom_btn)
                        mBinding.bottomButton.setTextColor(Color.WHITE)
                        return getString(R.string.decorate_list_head_frame_change_btn_text4)
                    }
                    mBinding.bottomButton.setBackgroundResource(R.drawable.bg_decorate_third_bottom_btn_disable)
                    mBinding.bottomButton.setTextColor(Color.parseColor("#99000000"))
                    return selected?.unavailableReason ?: "无法佩戴"
                }
            }
        }
    }

    /**
     * The payload is ignored; any merge-data emission only recomputes the button.
     */
    private fun onMergeDataChanged(context: HeadFrameActivity, it: Resource<*>) {
        refreshButton()
    }

    override fun onResume() {
        super.onResume()
        // The first resume is skipped because initViewModel already started the main request.
        // Later resumes, such as returning from the suit page or login, reload the merged data.
        if (!firstResume) {
            headFrameViewModel.requestMergeData()
        } else {
            firstResume = false
        }
    }

    private var firstResume = true
    private val headFrameViewModel: HeadFrameViewModel by lazy {
        ViewModelProvider(this).get(HeadFrameViewModel::class.java)
    }

    /**
     * Does nothing until a frame has been selected. The background set in each branch is replaced
     * by the one getButtonText sets, because getButtonText runs afterwards.
     */
    fun refreshButton() {
        if (headFrameViewModel.selectedIconFrameBean == null) {
            return
        }
        var selected = headFrameViewModel.selectedIconFrameBean!!
        if (isCurrentFrameSelected() && selected.id == 0) {
            mBinding.bottomButton.background = ContextCompat.getDrawable(this, R.drawable.bg_decorate_third_bottom_btn_disable)
            mBinding.bottomButton.text = getButtonText()
        } else if (selected.wearable) {
            mBinding.bottomButton.background = ContextCompat.getDrawable(this, R.drawable.bg_decorate_third_bottom_btn)
            mBinding.bottomButton.text = getButtonText()
        } else {
            mBinding.bottomButton.background = ContextCompat.getDrawable(this, R.drawable.bg_decorate_third_bottom_btn_disable)
            mBinding.bottomButton.text = getButtonText()
        }
    }
}
