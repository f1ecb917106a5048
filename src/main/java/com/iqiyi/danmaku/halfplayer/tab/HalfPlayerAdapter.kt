/*
 * Feeds danmaku one at a time into a RecyclerView list for the half-screen player. Each addDanmaku
 * call picks at most one item: first from the guide queue, then a top-type or deify item in the
 * current one-second window, then any unblocked item there, skipping IDs already shown. The pick
 * is appended to the consumed list, which alone backs item count, view type and binding. Per-ID
 * view state and pingback flags are kept by danmakuId across rebinds until clearDanmakus empties
 * everything.
 */
package com.iqiyi.danmaku.halfplayer.tab

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.danmaku.DanmakuPlayerInfo
import com.iqiyi.danmaku.R
import com.iqiyi.danmaku.contract.DanmakuController
import com.iqiyi.danmaku.halfplayer.tab.view.LikeStateListener
import com.iqiyi.danmaku.halfplayer.tab.view.TabViewState
import com.iqiyi.danmaku.halfplayer.tab.viewholder.BaseHalfPlayerViewHolder
import com.iqiyi.danmaku.halfplayer.tab.viewholder.NormalHalfPlayerViewHolder
import com.iqiyi.danmaku.halfplayer.tab.viewholder.PunchlineHalfPlayerViewHolder
import com.iqiyi.danmaku.halfplayer.tab.viewholder.StarHalfPlayerViewHolder
import com.iqiyi.danmaku.halfplayer.tab.viewholder.ViewHolderActionListener
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper
import com.velreren.danmaku.contract.contants.BulletTypes
import com.velreren.danmaku.danmaku.model.BaseDanmaku
import com.velreren.danmaku.danmaku.model.DanmakuProperties
import com.velreren.danmaku.danmaku.util.CollisionUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * RecyclerView adapter for Half Player
 */
class HalfPlayerAdapter(
        val context: Context,
        val callback: ViewHolderActionListener,
        val danmakuView: DanmakuController,
        val invoker: DanmakuPlayerInfo) : RecyclerView.Adapter<BaseHalfPlayerViewHolder>(), LikeStateListener {

    /**
     * Rows in display order; append-only apart from clearDanmakus, so positions stay stable and a
     * new item is always the last index.
     */
    private val mDanmakuConsumedList = CopyOnWriteArrayList<BaseDanmaku>()
    /**
     * FIFO queue of items that take priority over anything picked from the danmaku model.
     */
    private val mGuideList = CopyOnWriteArrayList<BaseDanmaku>()
    /**
     * View state per danmakuId, created on first bind and replaced through updateLikeState.
     */
    private val mDanmakuLikeState = HashMap<String, TabViewState>()
    /**
     * IDs whose attach pingback step has already run.
     */
    private val mHasPingBackSet = HashSet<String>()

    /**
     * Fetch next common danmaku and check whether it is contained in mDanmakuConsumedList
     */
    private fun getCommonDanmaku(currentTime: Long): BaseDanmaku? {
        if (danmakuView.danmakuModel == null) {
            return null
        }
        // The window covers the current whole second shifted back by one: currentTime 12345 gives
        // bounds 11999 and 12999.
        val tempList = danmakuView.danmakuModel!!.subList(currentTime / 1000 * 1000 - 1, 1000 + currentTime / 1000 * 1000 - 1)
        if (tempList != null) {
            for (danmaku in tempList) {
                // Blocked items are skipped; a not-yet-shown parent is returned before its child,
                // so the child can be picked on a later call.
                if (danmaku != null && !CollisionUtils.isBlocked(danmaku)) {
                    // 处理punchline弹幕,如果当前弹幕的父级弹幕没有显示,优先显示父级弹幕
                    if (danmaku.parent != null && !isContainDanmaku(danmaku.parent)) {
                        return danmaku.parent
                    }
                    if (!isContainDanmaku(danmaku)) {
                        return danmaku
                    }
                }
            }
        }
        return null
    }

    /**
     * Fetch guide danmaku and remove from guide list.
     *
     * @return guide danmaku
     */
    private fun getGuideDanmaku(): BaseDanmaku? {
        var danmaku: BaseDanmaku? = null
        // Removing the head means each guide item is shown once; this is reached only through the
        // synchronized addDanmaku.
        if (!mGuideList.isEmpty()) {
            danmaku = mGuideList[0]
            mGuideList.removeAt(0)
        }
        return danmaku
    }

    /**
     * Fetch super danmaku(top type or punchline).
     *
     * @param currentTime current playing time
     * @return super danmaku
     */
    private fun getSpecialDanmaku(currentTime: Long): BaseDanmaku? {
        if (danmakuView.danmakuModel == null) {
            return null
        }
        // Same one-second window as getCommonDanmaku; this path does not consult
        // CollisionUtils.isBlocked.
        val tempList = danmakuView.danmakuModel!!.subList(currentTime / 1000 * 1000 - 1, 1000 + currentTime / 1000 * 1000 - 1)
        if (tempList != null) {
            for (danmaku in tempList) {
                if (danmaku == null) {
                    continue
                }
                // A special parent not yet shown wins over its child, even when the child itself
                // is not special.
                if (danmaku.parent != null && !isContainDanmaku(danmaku.parent) && isSpecial(danmaku.parent)) {
                    return danmaku.parent
                }
                if (!isContainDanmaku(danmaku) && isSpecial(danmaku)) {
                    return danmaku
                }
            }
        }
        return null
    }

    /**
     * Linear scan by danmakuId, so cost grows with the rows shown; TextUtils.equals treats two
     * null IDs as equal.
     */
    private fun isContainDanmaku(temp: BaseDanmaku): Boolean {
        for (consumedDanmaku in mDanmakuConsumedList) {
            if (TextUtils.equals(consumedDanmaku.danmakuId, temp.danmakuId)) {
                return true
            }
        }
        return false
    }

    /**
     * 是否为特殊弹幕,包括top类型和punchline
     *
     * @param baseDanmaku 弹幕实体
     * @return 遇到特殊弹幕优先获取
     */
    private fun isSpecial(baseDanmaku: BaseDanmaku): Boolean {
        return BulletTypes.isTopType(baseDanmaku.type) || CollisionUtils.isDeifyDanmaku(baseDanmaku)
    }

    /**
     * Synchronized on the adapter together with addGuideDanmaku, so the guide queue's
     * read-then-remove does not interleave with adds.
     */
    @Synchronized
    fun addDanmaku(currentTime: Long) {
        if (danmakuView.danmakuModel == null) {
            return
        }

        // Priority order is guide, then special, then common; only the first non-null result is
        // consumed.
        var danmaku = getGuideDanmaku()
        if (danmaku == null) { // 处理特殊弹幕
            danmaku = getSpecialDanmaku(currentTime)
        }
        if (danmaku == null) {
            danmaku = getCommonDanmaku(currentTime)
        }

        if (danmaku != null) {
            // Recording the pick keeps it out of later selections, and itemCount - 1 is then its
            // index: with five rows before the add, position 5 is notified.
            mDanmakuConsumedList.add(danmaku)
            notifyItemInserted(itemCount - 1)
        }
    }

    /**
     * Bypasses selection and duplicate checks; its ID still lands in the consumed list, so a model
     * item with the same ID is not picked again until clearDanmakus.
     */
    fun addFakeDanmaku(fakeDanmaku: BaseDanmaku) {
        mDanmakuConsumedList.add(fakeDanmaku)
        notifyItemInserted(itemCount - 1)
    }

    @Synchronized
    fun addGuideDanmaku(item: BaseDanmaku) {
        mGuideList.add(item)
    }

    /**
     * Resets queue, rows, states and pingback flags together; it issues no change notification to
     * the RecyclerView.
     */
    fun clearDanmakus() {
        mGuideList.clear()
        mDanmakuConsumedList.clear()
        mDanmakuLikeState.clear()
        mHasPingBackSet.clear()
    }

    fun getGuideItemCount(): Int {
        return mGuideList.size
    }

    override fun getItemCount(): Int {
        return mDanmakuConsumedList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions fall back to the normal type instead of indexing the list.
        if (position >= itemCount) {
            return TYPE_NORMAL
        }
        val danmaku = mDanmakuConsumedList[position]
        // Top type is tested first, so an item that is both top type and deify gets TYPE_STAR.
        return if (BulletTypes.isTopType(danmaku.type)) {
            // setting top danmaku type as special
            TYPE_STAR
        } else if (CollisionUtils.isDeifyDanmaku(danmaku)) {
            TYPE_PUNCHLINE
        } else {
            TYPE_NORMAL
        }
    }

    /**
     * Called back by view holders; the stored state is reused on the next bind of the same ID.
     */
    override fun updateLikeState(id: String, likeState: TabViewState) {
        mDanmakuLikeState[id] = likeState
    }

    override fun onBindViewHolder(holder: BaseHalfPlayerViewHolder, position: Int) {
        val baseDanmaku = mDanmakuConsumedList[position]
        val state: TabViewState
        // Reusing stored state keeps its fields across recycling; a new state starts unhovered and
        // unselected, with pageIndex from textAlpha and scrollOffset from the properties type when
        // the attachment is DanmakuProperties.
        if (mDanmakuLikeState.containsKey(baseDanmaku.danmakuId)) {
            state = mDanmakuLikeState[baseDanmaku.danmakuId]!!
        } else {
            state = TabViewState()
            state.isHovered = false
            state.isSelected = false
            state.pageIndex = baseDanmaku.textAlpha
            if (baseDanmaku.attachment is DanmakuProperties) {
                state.scrollOffset = (baseDanmaku.attachment as DanmakuProperties).type
            }
            mDanmakuLikeState[baseDanmaku.danmakuId] = state
        }
        holder.bindData(baseDanmaku, state, this)
    }

    /**
     * Unknown view types fall through the when to the normal layout at the end.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHalfPlayerViewHolder {
        when (viewType) {
            TYPE_PUNCHLINE -> {
                val punchlineView = LayoutInflater.from(context)
                        .inflate(R.layout.half_player_punchline_item_view, parent, false)
                return PunchlineHalfPlayerViewHolder(punchlineView, callback)
            }

            TYPE_STAR -> {
                val starView = LayoutInflater.from(context)
                        .inflate(R.layout.half_player_star_item_view, parent, false)
                return StarHalfPlayerViewHolder(starView, callback)
            }

            TYPE_NORMAL -> {
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.half_player_normal_item_view, parent, false)
                return NormalHalfPlayerViewHolder(view, callback)
            }
            else -> {
            }
        }
        val view = LayoutInflater.from(context)
                .inflate(R.layout.half_player_normal_item_view, parent, false)
        return NormalHalfPlayerViewHolder(view, callback)
    }

    /**
     * Pingbacks run at most once per danmakuId until clearDanmakus; punchline and star holders
     * send two events each, other holders send one only when their properties are marked ignored.
     */
    override fun onViewAttachedToWindow(holder: BaseHalfPlayerViewHolder) {
        val baseDanmaku = holder.currentDanmaku
        if (baseDanmaku != null) {
            if (mHasPingBackSet.contains(baseDanmaku.danmakuId)) {
                return
            }
            // send pingback
            if (holder is PunchlineHalfPlayerViewHolder) {
                DanmakuPingbackHelper.sendPlayFullPingback("halfply_dmlayer", "morelike_dm", "", baseDanmaku.danmakuId
                        , invoker.cid.toString(), invoker.albumId, invoker.tvId)
                DanmakuPingbackHelper.sendPlayFullPingback("halfply_dmlayer", "block-goddanmu", "", baseDanmaku.danmakuId
                        , invoker.cid.toString(), invoker.albumId, invoker.tvId)
            } else if (holder is StarHalfPlayerViewHolder) {
                DanmakuPingbackHelper.sendPlayFullPingback("halfply_dmlayer", "morelike_dm", "", baseDanmaku.danmakuId
                        , invoker.cid.toString(), invoker.albumId, invoker.tvId)
                DanmakuPingbackHelper.sendPlayFullPingback("halfply_dmlayer", "star_show", "", baseDanmaku.danmakuId
                        , invoker.cid.toString(), invoker.albumId, invoker.tvId)
            } else {
                if (baseDanmaku.attachment is DanmakuProperties) {
                    val properties = baseDanmaku.attachment as DanmakuProperties
                    if (properties.isIgnored) {
                        DanmakuPingbackHelper.sendPlayFullPingback("halfply_dmlayer"
                                , "morelike_dm", "", baseDanmaku.danmakuId,
                                invoker.cid.toString(), invoker.albumId, invoker.tvId)
                    }
                }
            }
            // The ID is marked even when no event was sent, so a normal, non-ignored item sends
            // nothing on a later attach.
            mHasPingBackSet.add(baseDanmaku.danmakuId)
        }
    }

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder.
     */
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_STAR = 1
        const val TYPE_PUNCHLINE = 2
    }
}
