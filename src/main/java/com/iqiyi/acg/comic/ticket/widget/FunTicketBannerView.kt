/*
 * Shows a list of messages in a marquee and restyles the banner from SkinManager on each
 * setBannerMessages call. Its background and text color therefore follow whatever skin is current
 * at that moment, and calling it again after a skin change refreshes them.
 */
package com.iqiyi.acg.comic.ticket.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.databinding.ViewFunTicketRewardBannerBinding
import j6.SkinManager

class FunTicketBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private var binding = ViewFunTicketRewardBannerBinding
        .inflate(LayoutInflater.from(context), this, true)

    fun setBannerMessages(message: List<String>){
        binding.contentLayout.setBackgroundResource(SkinManager.getInstance().getBannerBackground())
        binding.marqueeView.showMessages(message,
            SkinManager.getInstance().chooseColor(R.color.color_FF663800,R.color.white))
    }

}
