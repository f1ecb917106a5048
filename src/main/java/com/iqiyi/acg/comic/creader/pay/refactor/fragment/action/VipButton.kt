/*
 * Renders the pay-screen membership button using two sub-layouts, a promotion variant and a plain
 * variant, and switches between them by visibility rather than by inflating again. Callers drive
 * it only through setActivityInfo, which either hides the view or picks a binder based on
 * UserInfoUtils.isPriceLayoutEnabled(). Both binders share one rule: a catalog with
 * isMemberFirstRead of 1, or activity info without activity text, goes to bindFallbackLayout. The
 * fallback always shows the plain variant, filled with button_txt or with a guide string built
 * from the catalog.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.action

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.databinding.ComicViewVipButtonBinding
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean.FunActivityInfo
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean.AllCatalog
import s4.UserInfoUtils

class VipButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached once at construction. Every binder toggles the same two child roots,
     * so each path must set both visibilities or both variants could show at once.
     */
    private val binding = ComicViewVipButtonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * When hide is true it wins over all data: the view goes GONE and no child is touched. Any
     * text from an earlier call stays until the next bind.
     */
    fun setActivityInfo(
        allCatalog: AllCatalog?,
        activityInfo: FunActivityInfo?,
        hide: Boolean = false
    ) {
        if (hide) {
            visibility = GONE
            return
        }
        
        // Set explicitly because an earlier call with hide may have left the view GONE.
        visibility = VISIBLE
        
        if (UserInfoUtils.isPriceLayoutEnabled()) {
            bindPriceLayout(activityInfo, allCatalog)
        } else {
            bindCompactLayout(activityInfo, allCatalog)
        }
    }

    private fun bindPriceLayout(activityInfo: FunActivityInfo?, allCatalog: AllCatalog?) {
        val promotionButton = binding.promotionButton
        val noPromotionButton = binding.noPromotionButton

        // Checked before the activity text, so a first-read catalog never shows a promotion, even
        // when activity is set.
        if (allCatalog?.isMemberFirstRead == 1) {
            bindFallbackLayout(activityInfo, allCatalog)
            return
        }

        // A null activityInfo counts as empty here, so null input also reaches the fallback.
        if (activityInfo?.activity.isNullOrEmpty().not()) {
            promotionButton.root.visibility = VISIBLE
            noPromotionButton.root.visibility = GONE
            
            promotionButton.activityText.text = activityInfo?.activity
            
            if (activityInfo?.original.isNullOrEmpty().not()) {
                promotionButton.originalText.visibility = VISIBLE
                promotionButton.originalText.text = activityInfo?.original
                // Adds strike-through and keeps every other paint flag.
                promotionButton.originalText.paintFlags = promotionButton.originalText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                promotionButton.originalText.visibility = GONE
            }
            
            // An empty button_txt falls back to the default pay label, whereas the fallback layout
            // would use a guide text instead.
            if (activityInfo?.button_txt.isNullOrEmpty().not()) {
                promotionButton.buttonText.text = activityInfo?.button_txt
            } else {
                promotionButton.buttonText.text = resources.getString(R.string.comic_read_pay_default_button)
            }
            
            if (activityInfo?.bubble.isNullOrEmpty().not()) {
                promotionButton.bubbleText.visibility = VISIBLE
                promotionButton.bubbleText.text = activityInfo?.bubble
            } else {
                promotionButton.bubbleText.visibility = GONE
            }
        } else {
            bindFallbackLayout(activityInfo, allCatalog)
        }
    }

    private fun bindCompactLayout(activityInfo: FunActivityInfo?, allCatalog: AllCatalog?) {
        val promotionButton = binding.promotionButton
        val noPromotionButton = binding.noPromotionButton

        if (allCatalog?.isMemberFirstRead == 1) {
            bindFallbackLayout(activityInfo, allCatalog)
            return
        }

        // Unlike the price layout, the activity text goes into the plain variant, and original and
        // button_txt are ignored.
        if (activityInfo?.activity.isNullOrEmpty().not()) {
            promotionButton.root.visibility = GONE
            noPromotionButton.root.visibility = VISIBLE
            
            noPromotionButton.noPromotionText.text = activityInfo?.activity
            
            if (activityInfo?.bubble.isNullOrEmpty().not()) {
                noPromotionButton.noPromotionBubble.visibility = VISIBLE
                noPromotionButton.noPromotionBubble.text = activityInfo?.bubble
            } else {
                noPromotionButton.noPromotionBubble.visibility = GONE
            }
        } else {
            bindFallbackLayout(activityInfo, allCatalog)
        }
    }

    private fun bindFallbackLayout(activityInfo: FunActivityInfo?, allCatalog: AllCatalog?) {
        val promotionButton = binding.promotionButton
        val noPromotionButton = binding.noPromotionButton

        promotionButton.root.visibility = GONE
        noPromotionButton.root.visibility = VISIBLE
        
        val isButtonTxtEmpty = activityInfo?.button_txt.isNullOrEmpty()
        val isFirstReadVip = allCatalog?.isMemberFirstRead == 1
        
        // button_txt is used only when it is non-empty and the catalog is not first-read. When
        // either binder reaches here through its first-read check, isFirstReadVip is true, so the
        // guide text is always used.
        if (isButtonTxtEmpty.not() && isFirstReadVip.not()) {
            noPromotionButton.noPromotionText.text = activityInfo?.button_txt
        } else {
            noPromotionButton.noPromotionText.text = buildGuideText(allCatalog)
        }
        
        // The bubble is always hidden here, which also clears a bubble left visible by an earlier
        // compact binding.
        noPromotionButton.noPromotionBubble.visibility = GONE
    }

    /**
     * Priority order: if the first episode has monthlyMemberBenefitType 2, the discount text wins
     * even for a first-read catalog. Otherwise isMemberFirstRead 1 with a count of 3 formats the
     * first-read string with 3. A count of 0, a null catalog or no episodes gives the free text.
     */
    private fun buildGuideText(allCatalog: AllCatalog?): CharSequence {
        val monthlyMemberBenefitType = allCatalog?.comicEpisodes?.firstOrNull()?.monthlyMemberBenefitType
        val text = if (monthlyMemberBenefitType != null && monthlyMemberBenefitType == 2) {
            resources.getString(R.string.comic_read_pay_vip_guide_discount)
        } else if (allCatalog?.isMemberFirstRead == 1 && allCatalog.memberFirstReadEpisodeCount > 0) {
            resources.getString(R.string.comic_read_pay_vip_guide_first, allCatalog.memberFirstReadEpisodeCount)
        } else {
            resources.getString(R.string.comic_read_pay_vip_guide_free)
        }
        return text ?: resources.getString(R.string.comic_read_pay_vip_guide_free)
    }
}
