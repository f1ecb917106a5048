/*
 * Shows a paid-reading promotion button whose look depends on login state and on the episode
 * strategy's activity data. setActivityInfo is the entry point: it either hides the view or shows
 * it and routes to the logged-in or logged-out binding path. Both paths first send
 * member-first-read chapters and chapters with no activity text to the shared no-activity layout.
 * That layout fills its title from the button text or from a guide string chosen by getGuideText.
 * Each path toggles the two view groups, the background and arrow images, and the bubble on the
 * one inflated binding.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.action

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.databinding.ComicViewFunButtonBinding
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean

/**
 * 阅读器付费 -- fun button 逻辑处理
 */
class FunButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? , defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the layout and attaches it to this ConstraintLayout, so the binding's views are
     * children of this view for its whole life.
     */
    private val binding = ComicViewFunButtonBinding.inflate(LayoutInflater.from(context),this,true)

    /**
     * Can be called again with new data, and each call rewrites visibility and texts for the
     * chosen path; views that path does not touch keep what the last call set.
     */
    fun setActivityInfo(
        allCatalog: ComicPagedCatalogNBean.AllCatalog?,
        activityInfo: ComicEpisodeStrategyBean.FunActivityInfo?,
        isHide: Boolean = false
    ) {
        // Returning early when hidden leaves the inner views exactly as the previous call left
        // them.
        if (isHide){
            visibility = View.GONE
            return
        } else{
            visibility = View.VISIBLE
        }
        when {
            // Login is read at call time, so the button reflects a login change only when
            // setActivityInfo is called again.
            UserInfoModule.isLogin() -> bindActivityState(activityInfo,allCatalog)
            else -> bindActivityHintState(activityInfo,allCatalog)
        }
    }

    private fun bindActivityState(
        activityInfo: ComicEpisodeStrategyBean.FunActivityInfo?,
        currentChapter: ComicPagedCatalogNBean.AllCatalog?
    ) {
        // A chapter with isMemberFirstRead == 1 gets the no-activity layout even when an activity
        // text exists.
        if( (currentChapter != null && currentChapter.isMemberFirstRead == 1)){
            bindNoActivityState(activityInfo,currentChapter)
            return
        }
        val funActivity = activityInfo?.activity
        // A null activityInfo, a null activity or an empty string all fall to the else branch.
        if(funActivity?.isNotEmpty() == true){ // 有活动
            binding.groupActiviFun.visibility = View.VISIBLE
            binding.groupNoActiviFun.visibility = View.GONE
            binding.ivBgFun.setImageResource(R.drawable.comic_bg_fun_activi)
            binding.ivArrowFun.setImageResource(R.drawable.comic_icon_arrow_black_triangle)
            binding.tvPriceActiviFun.text = activityInfo?.activity

            //原价
            val originalPrice = activityInfo?.original
            // The original price is shown only when non-empty; the strike-through flag is OR-ed
            // into paintFlags and is not removed anywhere, so once added it stays on this
            // TextView.
            if(originalPrice?.isNotEmpty() == true){
                binding.tvPriceOriginalFun.visibility = View.VISIBLE
                binding.tvPriceOriginalFun.text = activityInfo?.original
                // 添加删除线
                binding.tvPriceOriginalFun.paintFlags = binding.tvPriceOriginalFun.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }else{
                binding.tvPriceOriginalFun.visibility = View.GONE
            }

            // button 文案
            val buttonTxt = activityInfo?.button_txt
            // A missing or empty button_txt falls back to the default button string resource.
            if(buttonTxt?.isNotEmpty() == true){
                binding.tvActionActiviFun.text = activityInfo?.button_txt
            }else{
                binding.tvActionActiviFun.text = resources.getString(R.string.comic_read_pay_default_button)
            }

            //气泡文案
            val bubble = activityInfo?.bubble
            if(bubble?.isNotEmpty() == true){
                binding.tvBubbleFun.visibility = View.VISIBLE
                binding.tvBubbleFun.text = activityInfo?.bubble
                // Translation is reset to zero because the logged-out path offsets this same
                // bubble view; without the reset, that offset would carry over after login.
                binding.tvBubbleFun.translationX = 0f
                binding.tvBubbleFun.translationY = 0f
            }else{
                binding.tvBubbleFun.visibility = View.GONE
            }
        } else {
            bindNoActivityState(activityInfo,currentChapter)
        }
    }

    /**
     * Shared fallback layout for both login states; it hides the bubble on entry, so a bubble
     * shown by an earlier call disappears.
     */
    private fun bindNoActivityState(activityInfo: ComicEpisodeStrategyBean.FunActivityInfo?,currentChapter: ComicPagedCatalogNBean.AllCatalog?) {
        binding.groupActiviFun.visibility = View.GONE
        binding.groupNoActiviFun.visibility = View.VISIBLE
        binding.ivBgFun.setImageResource(R.drawable.comic_bg_fun_no_activi)
        binding.ivArrowFun.setImageResource(R.drawable.comic_icon_arrow_white_triangle)
        binding.tvBubbleFun.visibility = View.GONE

        val buttonTitle = activityInfo?.button_txt
        // The member-first-read check means such chapters always get the guide text: with
        // button_txt "X" and isMemberFirstRead 1, the title comes from getGuideText, not "X".
        if(buttonTitle?.isNotEmpty() == true && !(currentChapter != null && currentChapter.isMemberFirstRead == 1)){
            binding.tvTitleNoActiviFun.text = activityInfo?.button_txt
        } else{
            binding.tvTitleNoActiviFun.text = getGuideText(currentChapter)
        }
    }

    /**
     * Logged-out variant: with an activity it still uses the no-activity layout, but puts the
     * activity text in the title and offsets the bubble.
     */
    private fun bindActivityHintState(
        activityInfo: ComicEpisodeStrategyBean.FunActivityInfo?,
        currentChapter: ComicPagedCatalogNBean.AllCatalog?
    ) {
        if( (currentChapter != null && currentChapter.isMemberFirstRead == 1)){
            bindNoActivityState(activityInfo,currentChapter)
            return
        }
        val funActivity = activityInfo?.activity
        if(funActivity?.isNotEmpty() == true){//有活动

            binding.groupActiviFun.visibility = View.GONE
            binding.groupNoActiviFun.visibility = View.VISIBLE
            binding.ivBgFun.setImageResource(R.drawable.comic_bg_fun_no_activi)
            binding.ivArrowFun.setImageResource(R.drawable.comic_icon_arrow_white_triangle)
            binding.tvTitleNoActiviFun.text = activityInfo?.activity

            //气泡文案
            val bubble = activityInfo?.bubble
            if(bubble?.isNotEmpty() == true){
                binding.tvBubbleFun.visibility = View.VISIBLE
                binding.tvBubbleFun.text = activityInfo?.bubble
                // Shifts the bubble 40dp right and 10dp up from its laid-out position, with both
                // converted to pixels.
                binding.tvBubbleFun.translationX = DensityUtils.dip2px(40f).toFloat()
                binding.tvBubbleFun.translationY = DensityUtils.dip2px(-10f).toFloat()
            }else{
                binding.tvBubbleFun.visibility = View.GONE
            }
        } else {// 没有活动
            bindNoActivityState(activityInfo,currentChapter)
        }
    }

    /**
     * The first matching case wins. With a first episode whose monthlyMemberBenefitType is 2, the
     * discount text appears even if isMemberFirstRead is 1. Otherwise, isMemberFirstRead 1 with
     * memberFirstReadEpisodeCount 3 gives the first-read string formatted with 3. A count of 0 or
     * a null chapter gives the free string.
     */
    private fun getGuideText(currentChapterInfo : ComicPagedCatalogNBean.AllCatalog?) : String {
        return when {
            currentChapterInfo?.comicEpisodes?.firstOrNull()?.monthlyMemberBenefitType == 2 ->
                resources.getString(R.string.comic_read_pay_member_guide_discount)
            currentChapterInfo != null && currentChapterInfo.isMemberFirstRead == 1 && currentChapterInfo.memberFirstReadEpisodeCount > 0 ->
                resources.getString(R.string.comic_read_pay_member_guide_first,currentChapterInfo.memberFirstReadEpisodeCount)
            else -> resources.getString(R.string.comic_read_pay_member_guide_free)
        }
    }
}
