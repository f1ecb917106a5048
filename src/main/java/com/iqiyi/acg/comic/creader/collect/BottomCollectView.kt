/*
 * Shows a bottom prompt asking the reader to collect the comic, at most once per user and comic
 * id. Shown keys are kept in a SharedPreferences string set. showIfNeeded skips its first call,
 * then shows for episodes not needing pay that were not yet prompted, and hides after 10 seconds.
 * A click goes once to mBottomCollectCallback with two pingbacks. showCollected switches to the
 * collected look and hides after one second.
 */
package com.iqiyi.acg.comic.creader.collect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.iqiyi.acg.api.SharedPreferencesHelper
import com.iqiyi.acg.comic.CReaderPingbacker
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.databinding.ViewReaderNotifyCollectDialogBinding
import com.iqiyi.acg.runtime.animation.RPageRegistry
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.dataloader.beans.cache.EpisodeItem
import io.reactivex.schedulers.Schedulers
import java.util.HashSet

/**
 * 漫画收藏底部通知
 */
class BottomCollectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Each entry is the user id followed directly by the comic id, e.g. user "u1" and comic
         * "c9" give "u1c9".
         */
        private const val COLLECTED_IDS = "creader_showed_notify_collect_ids"
    }

    private val binding: ViewReaderNotifyCollectDialogBinding
    /**
     * Set on the first handled click and never reset here, so later clicks are ignored.
     */
    private var collectClicked = false
    /**
     * Starts true so the first showIfNeeded call returns without showing; later calls run the
     * checks.
     */
    private var skipNextShow = true
    private var comicId: String? = null
    private val preferencesHelperLazy = lazy { SharedPreferencesHelper.getInstance(context) }

    var mBottomCollectCallback : BottomCollectCallback? = null

    private val preferencesHelper
        get() = preferencesHelperLazy.value

    init {
        binding = ViewReaderNotifyCollectDialogBinding
            .inflate(LayoutInflater.from(context), this)
        binding.btn.setOnClickListener {
            // With no callback set, the click does nothing and collectClicked stays false.
            mBottomCollectCallback?.let { callback ->
                if (collectClicked) return@let
                collectClicked = true
                callback.onCollectClicked()
                CReaderPingbacker.sendBehaviorPingback(RPageRegistry.clickType,
                    RPageRegistry.readerMg, "500112", "reader_clt", comicId)

                PingbackManager2.getInstance()
                    .createBuilder()
                    .apply {
                        setRpage("readermg")
                        setBlock("focus_fuceng")
                        setRseat("collect")
                        setComicId(comicId)
                        setContext(context)
                        setAction("collect")
                        setType("20")
                        send()
                    }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending hide so it can't fire on a detached view.
        removeCallbacks(hideRunnable)
    }

    fun showCollected() {
        // Only switches a prompt that is already visible; the 1000 ms hide replaces the pending
        // 10000 ms one.
        if (visibility != View.VISIBLE) return
        binding.icon.setImageResource(R.drawable.comic_ic_followed_dark)
        binding.text.setText(R.string.comic_preview_bottom_tip_collected)
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, 1000)
    }

    fun showIfNeeded(item: EpisodeItem?) {
        if (skipNextShow) {
            skipNextShow = false
            return
        }
        if (visibility == View.VISIBLE) return
        if (item == null || item.isNeedPay) return
        // hasShownFor also stores comicId, which the recorded key and the pingback below read.
        if (hasShownFor(item.comicsId)) return

        visibility = View.VISIBLE
        Schedulers.io().scheduleDirect {
            preferencesHelper?.run {
                // Copies the stored set before adding, so the set returned by the helper is not
                // changed.
                val set = HashSet(getStringSetValue(COLLECTED_IDS, HashSet()))
                set.add(UserInfoModule.getUserId() + comicId)
                putStringSetValue(COLLECTED_IDS, set)
            }
        }
        postDelayed(hideRunnable, 10000)

        CReaderPingbacker.sendBehaviorPingback(RPageRegistry.blockValue,
                RPageRegistry.readerMg, "500112", "reader_clt", comicId)
    }

    // 漫画 id 为空时视为已展示过
    private fun hasShownFor(id: String?): Boolean {
        comicId = id
        // Both null and empty ids end here: null?.isEmpty() is null, and null != false is true.
        if (id?.isEmpty() != false) return true
        return preferencesHelper.getStringSetValue(COLLECTED_IDS, HashSet())
            .contains(UserInfoModule.getUserId() + id)
    }

    private val hideRunnable = Runnable {
        visibility = View.GONE
    }
}
