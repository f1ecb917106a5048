/*
 * A buy button for a locked comic episode that renders its price, its discount badge and its
 * progress state. A caller invokes setInfo with the episode's pay strategy and catalog episode.
 * That call hides the whole view for episodes restricted by membership. Otherwise it picks the
 * background, shows the logged-in or logged-out group, writes the price into whichever group is
 * visible, and fills the discount badge from the strategy or, when logged out, from the episode's
 * member discount. setStatus overlays a hint text during purchase loading or failure. Login state
 * is read from UserInfoModule on each call, so a later setInfo reflects login changes.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.action

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.databinding.ComicViewBuyBinding
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean

import java.math.RoundingMode
import java.text.DecimalFormat

class BuyView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mBinding: ComicViewBuyBinding

    init {
        // Inflates the layout and attaches it to this view, which becomes the binding root.
        mBinding = ComicViewBuyBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Switches between two background drawables and, to match, the text color of the logged-out
     * label.
     */
    private fun changeBackground(hideFunGuide: Boolean) {
        if (hideFunGuide) {
            mBinding.root.setBackgroundResource(R.drawable.comic_shape_8f66ff_1111_23)
            mBinding.tvLogoutBuy.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            mBinding.root.setBackgroundResource(R.drawable.comic_shape_f6f5fa_1111_23)
            mBinding.tvLogoutBuy.setTextColor(ContextCompat.getColor(context, R.color.color_ff8f66ff))
        }
    }

    /**
     * Exactly one of the login and logout groups is visible after this call, and setPrice relies
     * on that to choose its target.
     */
    private fun changeGroup(hideFunGuide: Boolean) {
        if (UserInfoModule.isLogin()) {
            mBinding.groupLogin.visibility = View.VISIBLE
            mBinding.groupLogout.visibility = View.GONE
            if (hideFunGuide) {
                mBinding.ivArrowBuy.setImageResource(R.drawable.comic_icon_arrow_white_triangle)
            } else {
                mBinding.ivArrowBuy.setImageResource(R.drawable.comic_icon_arrow_black_triangle)
            }
        } else {
            mBinding.groupLogin.visibility = View.GONE
            mBinding.groupLogout.visibility = View.VISIBLE
            // Logged-out users get a fixed arrow, whatever hideFunGuide is.
            mBinding.ivArrowBuy.setImageResource(R.drawable.comic_icon_arrow_purple_triangle)
        }
    }

    /**
     * Logged-out badge: shown only for a non-null episode whose episodeBossStatus is 2 and whose
     * memberDiscount is positive; every other case hides it.
     */
    private fun setDefaultPrice(comicEpisode: ComicPagedCatalogNBean.ComicEpisode?) {
        comicEpisode?.let {
            if (comicEpisode.episodeBossStatus == 2 && comicEpisode.memberDiscount > 0f) {
                mBinding.tvDiscountLogoutBuy.visibility = View.VISIBLE
                // Rounds the discounted price to a whole number, half up; for example
                // memberDiscount 0.5 and episodePrice 15 give 7.5, shown as 8.
                val nf = DecimalFormat("#")
                nf.roundingMode = RoundingMode.HALF_UP
                mBinding.tvDiscountLogoutBuy.setBackgroundResource(R.drawable.comic_shape_ff6d73_1111_4)
                mBinding.tvDiscountLogoutBuy.text = resources.getString(R.string.comic_read_pay_member_discount_price,
                        nf.format(it.memberDiscount * it.episodePrice))
                // Clears strike-through in case an earlier render set it on this view.
                mBinding.tvDiscountLogoutBuy.paintFlags =
                        mBinding.tvDiscountLogoutBuy.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            } else {
                mBinding.tvDiscountLogoutBuy.visibility = View.GONE
            }
        } ?: let {
            mBinding.tvDiscountLogoutBuy.visibility = View.GONE
        }
    }

    /**
     * Logged-in badge: hidden for a null strategy or coupon_type 1; otherwise shown for a
     * fractional discount or a member discount, and hidden if neither applies.
     */
    private fun setDiscount(payStrategyBean: ComicEpisodeStrategyBean.PayStrategyBean?, hideFunGuide: Boolean, comicEpisode: ComicPagedCatalogNBean.ComicEpisode?) {
        payStrategyBean?.let {
            if (payStrategyBean.coupon_type == 1) {
                mBinding.tvDiscountLoginBuy.visibility = View.GONE
            } else {
                // The discount counts only when strictly between 0 and 1, so 0 and 1 both fall
                // through to the member-discount check.
                if (payStrategyBean.discount < 1 && payStrategyBean.discount > 0) {
                    mBinding.tvDiscountLoginBuy.visibility = View.VISIBLE
                    val nf = DecimalFormat("#")
                    nf.roundingMode = RoundingMode.HALF_UP
                    // With hideFunGuide the badge shows the original price struck through with no
                    // background; otherwise it shows finalPrice on the badge background without
                    // strike-through.
                    if (hideFunGuide) {
                        mBinding.tvDiscountLoginBuy.setBackgroundResource(0)
                        mBinding.tvDiscountLoginBuy.text = resources.getString(R.string.comic_read_pay_price_single,
                                nf.format(payStrategyBean.original_price))
                        // Strike-through is added with a bitwise OR so other paint flags stay
                        // intact.
                        mBinding.tvDiscountLoginBuy.paintFlags = mBinding.tvDiscountLoginBuy.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        mBinding.tvDiscountLoginBuy.setBackgroundResource(R.drawable.comic_shape_ff6d73_1111_4)
                        mBinding.tvDiscountLoginBuy.text = resources.getString(R.string.comic_read_pay_member_discount_price,
                                nf.format(payStrategyBean.finalPrice()))
                        mBinding.tvDiscountLoginBuy.paintFlags =
                                mBinding.tvDiscountLoginBuy.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    }
                } else {
                    // Same rendering as the fractional-discount branch, reached when the discount
                    // is absent or out of range but the member discount flag is 1.
                    if (payStrategyBean.has_member_discount == 1) {
                        mBinding.tvDiscountLoginBuy.visibility = View.VISIBLE
                        val nf = DecimalFormat("#")
                        nf.roundingMode = RoundingMode.HALF_UP
                        if (hideFunGuide) {
                            mBinding.tvDiscountLoginBuy.setBackgroundResource(0)
                            mBinding.tvDiscountLoginBuy.text = resources.getString(R.string.comic_read_pay_price_single,
                                    nf.format(payStrategyBean.original_price))
                            mBinding.tvDiscountLoginBuy.paintFlags = mBinding.tvDiscountLoginBuy.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        } else {
                            mBinding.tvDiscountLoginBuy.setBackgroundResource(R.drawable.comic_shape_ff6d73_1111_4)
                            mBinding.tvDiscountLoginBuy.text = resources.getString(R.string.comic_read_pay_member_discount_price,
                                    nf.format(payStrategyBean.finalPrice()))
                            mBinding.tvDiscountLoginBuy.paintFlags =
                                    mBinding.tvDiscountLoginBuy.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                        }
                    } else {
                        // Neither a usable discount nor a member discount, so no badge.
                        mBinding.tvDiscountLoginBuy.visibility = View.GONE
                    }
                }
            }
        } ?: let {
            mBinding.tvDiscountLoginBuy.visibility = View.GONE
        }
    }

    /**
     * Builds the label plus price text and colors it, then writes it to the price field of the
     * visible group.
     */
    private fun setPrice(payStrategyBean: ComicEpisodeStrategyBean.PayStrategyBean?, comicEpisode: ComicPagedCatalogNBean.ComicEpisode?) {
        val sb = SpannableStringBuilder()
                .append(resources.getString(R.string.comic_read_pay_should_pay_count))
        var start = sb.length
        // The strategy price takes priority; the episode's price is the fallback, and with both
        // null the price shows as "--".
        val episodePrice = payStrategyBean?.let { it.price }
                ?: comicEpisode?.let { it.episodePrice }
        // The value is converted to a whole number with toLong before it is formatted.
        val price = episodePrice?.toLong()?.let {
            val nf = DecimalFormat("#")
            nf.roundingMode = RoundingMode.HALF_UP
            nf.format(it)
        } ?: "--"
        // start marks where the price begins, so a colored span from start covers only the price
        // and not the label.
        sb.append("${price}奇豆")
        // 非包月会员且非单独购买时价格标红，否则整段为白色
        val colorSpan = if (!UserInfoModule.hasMonthlyMember() && (comicEpisode == null || !comicEpisode.isSinglePay)) {
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ffff6464))
        } else {
            // Resetting start to 0 makes the white span cover the whole text, label included.
            start = 0
            ForegroundColorSpan(Color.WHITE)
        }
        // Inclusive on both ends, so text added later at either edge would take the same color.
        sb.setSpan(colorSpan, start, sb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // If setStatus has hidden both groups, neither field is updated.
        if (mBinding.groupLogin.visibility == View.VISIBLE) {
            mBinding.tvPriceLoginBuy.text = sb
        } else if (mBinding.groupLogout.visibility == View.VISIBLE) {
            mBinding.tvPriceLogoutBuy.text = sb
        }
    }

    /**
     * True whenever the episode is non-null and has isFunMemberOnly 1 or monthlyMemberBenefitType
     * 4, for logged-in and logged-out users alike; a null episode never hides the view.
     */
    private fun shouldHideBuyView(comicEpisode: ComicPagedCatalogNBean.ComicEpisode?): Boolean {
        val isVipNotLogIn = !UserInfoModule.isLogin()
                && comicEpisode != null
                && (comicEpisode.isFunMemberOnly == 1 || comicEpisode.monthlyMemberBenefitType == 4)
        if (isVipNotLogIn) return true
        val isVipLogIn = UserInfoModule.isLogin()
                && comicEpisode != null
                && (comicEpisode.isFunMemberOnly == 1 || comicEpisode.monthlyMemberBenefitType == 4)
        return isVipLogIn
    }

    fun setInfo(payStrategyBean: ComicEpisodeStrategyBean.PayStrategyBean?,
                comicEpisode: ComicPagedCatalogNBean.ComicEpisode?,
                isHideFunGuide: Boolean = false) {

        // A hidden view returns early, so none of the price or discount fields are refreshed.
        if (shouldHideBuyView(comicEpisode)) {
            this.visibility = View.GONE
            return
        } else {
            this.visibility = View.VISIBLE
        }

        changeBackground(isHideFunGuide)
        // Clears any loading or error hint left by setStatus.
        mBinding.tvActionHintBuy.visibility = View.GONE
        changeGroup(isHideFunGuide)
        // Must follow changeGroup, because setPrice writes only to the group that is currently
        // visible.
        setPrice(payStrategyBean, comicEpisode)
        // Logged-in users get the strategy-based badge and logged-out users the episode-based one,
        // so only one badge is ever filled.
        if (UserInfoModule.isLogin()) {
            setDiscount(payStrategyBean, isHideFunGuide, comicEpisode)
        } else {
            setDefaultPrice(comicEpisode)
        }

    }

    fun setStatus(status: Status?) {
        // LOADING and ERROR hide both groups and show the hint. Any other status, null included,
        // changes nothing, so the groups come back only through a later setInfo.
        when(status) {
            Status.LOADING -> {
                mBinding.groupLogin.visibility = View.GONE
                mBinding.groupLogout.visibility = View.GONE
                mBinding.tvActionHintBuy.visibility = View.VISIBLE
                mBinding.tvActionHintBuy.text = "购买中..."
            }
            Status.ERROR -> {
                mBinding.groupLogin.visibility = View.GONE
                mBinding.groupLogout.visibility = View.GONE
                mBinding.tvActionHintBuy.visibility = View.VISIBLE
                // The error text depends on network availability at the moment of the call.
                if (NetUtils.isNetworkAvailable(context)) {
                    mBinding.tvActionHintBuy.text = "购买失败，请点击重试"
                } else {
                    mBinding.tvActionHintBuy.text = "网络有问题，请点击重试"
                }
            }
            else -> {}
        }
    }

}
