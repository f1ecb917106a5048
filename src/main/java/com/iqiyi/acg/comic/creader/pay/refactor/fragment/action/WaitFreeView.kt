/*
 * Shows a reader's wait-free unlock state as either a countdown to the next free unlock or the
 * number of free reads left. Assigning `strategy` drives everything. It hides the view when the
 * bean is null or wait-free is off. While unlock time remains, it registers a tick observer on the
 * shared `WaitFreeTimeManager` under a fixed tag; otherwise it renders the count. The observer is
 * removed on detach and before any new registration.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.action

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.databinding.ComicViewWaitFreeBinding
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils
import com.iqiyi.acg.runtime.baseutils.WaitFreeTimeManager
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean

class WaitFreeView @JvmOverloads constructor(context: Context, attrs: AttributeSet?,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: ComicViewWaitFreeBinding

    var strategy: ComicEpisodeStrategyBean? = null
        set(value) {
            field = value

            if (value == null) {
                visibility = View.GONE
                return
            }

            // Dropping the observer registered under TAG before adding a new one stops an earlier
            // countdown from ticking alongside the current strategy's.
            WaitFreeTimeManager.getInstance().removeObserver(TAG)

            if (!value.openWaitRead) {
                visibility = View.GONE
                return
            }

            visibility = View.VISIBLE

            if (value.comicWaitReadUnlockRemainTime > 0) {
                // Counts the remaining unlock time down once per tick
                WaitFreeTimeManager.getInstance().addObserver(TAG, object : WaitFreeTimeManager.TickObserver {
                    override fun onTick() {
                        // Decrements the bean's own field in place, so the stored strategy always
                        // holds the live remaining time. Example: starting at 3, ticks show 2 and
                        // 1, and the third tick reaches 0 and triggers the re-apply.
                        val remainTime = --value.comicWaitReadUnlockRemainTime
                        if (remainTime <= 0) {
                            // Re-applies the strategy so the view switches to the remaining-count display.
                            strategy = value
                            return
                        }
                        showCountdown(remainTime)
                    }
                })
                // Paints the countdown immediately instead of waiting for the first tick.
                showCountdown(value.comicWaitReadUnlockRemainTime)
                return
            }

            binding.tvTitleWaitFree.text = resources.getString(R.string.comic_reader_pay_wait_free_title)
            binding.tvCountWaitFree.visibility = View.VISIBLE
            binding.tvCountWaitFree.text = resources.getString(R.string.comic_reader_pay_wait_free_count_format, value.userRemainComicWaitReadCount)
            binding.tvTimeWaitFree.visibility = View.GONE

            // Only exactly zero gets the greyed title, grey badge and hidden arrow; any other
            // count takes the active style.
            if (value.userRemainComicWaitReadCount == 0) {
                binding.tvTitleWaitFree.setTextColor(ContextCompat.getColor(context, R.color.color_26000000))
                binding.tvCountWaitFree.setBackgroundResource(R.drawable.comic_shape_d1ced9_1111_9)
                binding.ivArrowWaitFree.visibility = View.GONE
            } else {
                binding.tvTitleWaitFree.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                binding.tvCountWaitFree.setBackgroundResource(R.drawable.comic_shape_8f66ff_1111_9)
                binding.ivArrowWaitFree.visibility = View.VISIBLE
            }
        }

    init {
        binding = ComicViewWaitFreeBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * True only when no unlock time remains and at least one free read is left, e.g. time 0 and
     * count 2 gives true, time 5 gives false, and a null strategy gives false. `openWaitRead` is
     * not checked here.
     */
    fun isWaitFreeAvailable(): Boolean {
        strategy?.let {
            return it.comicWaitReadUnlockRemainTime <= 0 && it.userRemainComicWaitReadCount > 0
        }
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticks from reaching a view that is no longer on screen.
        WaitFreeTimeManager.getInstance().removeObserver(TAG)
    }
    
    /**
     * Hides the count badge and arrow, showing only the formatted remaining time.
     */
    private fun showCountdown(time: Long) {
        binding.tvTitleWaitFree.text = resources.getString(R.string.comic_reader_pay_wait_free_time)
        binding.tvCountWaitFree.visibility = View.GONE
        binding.tvTimeWaitFree.visibility = View.VISIBLE
        binding.tvTimeWaitFree.text = DateTimeUtils.formatDuration(time, true)
        binding.ivArrowWaitFree.visibility = View.GONE
    }
    
    companion object {
        private const val TAG = "WaitFreeView"
    }
}
