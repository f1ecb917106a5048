/*
 * Shows a feed card of recommended works, either as one detailed work with a collect button or as
 * a list of several works with a count summary. setData stores the FeedModel and calls renderView,
 * which picks the layout by the number of recommendWorks and hides the whole view when there are
 * none. That feedModel is the state shared by rendering, the click handlers, the collect toggle
 * and the event handler. Taps go to mangaItemClickListener, and the collect button goes to the
 * collection component through the router. While attached to a window, the view listens on the
 * EventBus so that collection changes made elsewhere update the single card's followed flag and
 * icon.
 */
package com.iqiyi.commonwidget.feed.manga

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler as MainThreadExecutor
import com.iqiyi.commonwidget.manga.WorkClickListener as MangaItemClickListener
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils as RecyclerItemClickHelper
import com.iqiyi.acg.runtime.baseutils.ToastUtils2
import com.iqiyi.commonwidget.R
import com.iqiyi.commonwidget.databinding.FeedItemMangaViewBinding
import com.iqiyi.dataloader.beans.community.FeedModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.iqiyi.acg.comichome.utils.CardUtils
import com.iqiyi.acg.runtime.event.ValueHolder as CollectionStateEvent
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.componentmodel.AcgBizType
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.march.March as MarchRouter

class FeedItemMangaView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as the parent, so the layout's views become children of this
     * LinearLayout.
     */
    private val binding = FeedItemMangaViewBinding.inflate(LayoutInflater.from(context), this)
    private var feedModel: FeedModel? = null
    private val mangaAdapter: MangaAdapter
    /**
     * Set by the host; every click path null-checks it, so with no listener set, taps on works and
     * on the more item do nothing.
     */
    var mangaItemClickListener: MangaItemClickListener? = null

    init {
        mangaAdapter = MangaAdapter()

        setBackgroundResource(R.drawable.bg_feed_item_manga)
        orientation = VERTICAL

        // The single card is shown only when there is exactly one work, so it always opens
        // recommendWorks[0].
        binding.includeContentManga.root.setOnClickListener {
            mangaItemClickListener?.let {
                feedModel?.recommendWorks?.get(0)?.let {
                    mangaItemClickListener?.onItemClick(it)
                }
            }
        }
        binding.includeContentManga.layoutCollectionMangaSingle.setOnClickListener {
            toggleCollect()
        }
        binding.rvContentManga.adapter = mangaAdapter
        binding.rvContentManga.addItemDecoration(
                SpaceItemDecoration(0, DensityUtils.dpToPx(12), 2))
        binding.rvContentManga.addItemDecoration(
                SpaceItemDecoration(0, DensityUtils.dpToPx(12), 3))
        // itemView item点击事件
        RecyclerItemClickHelper.setOnItemClickListener(binding.rvContentManga
        ) { _, position ->
            // 2: footer "more" item
            if (mangaAdapter.getItemViewType(position) == 2) {
                mangaItemClickListener?.onMoreClick()
            } else {
                // Every position that is not the footer opens the work the adapter holds at that
                // position.
                mangaItemClickListener?.onItemClick(mangaAdapter.getItem(position))
            }
        }

    }


    private fun changeCollection(isCollect: Boolean) {
        // The icon shows collected or not collected through its selected state.
        binding.includeContentManga.ivCollectionMangaSingle.isSelected = isCollect
    }


    /**
     * Example: author "A", serializeStatus 1, lastChapterOrder 30 and business 2 give "A · 全30话".
     * With a blank author the text starts directly with the status.
     */
    private fun formatStatus(searchResultEntity: SearchResultBean): String {
        val builder = StringBuilder()
        if (!TextUtils.isEmpty(searchResultEntity.authorsName)) {
            builder.append(searchResultEntity.authorsName)
        }
        // The separator is added only after an author, so the text never starts with a dot.
        if (builder.isNotEmpty()) {
            builder.append(" · ")
        }
        builder.apply {
            if (searchResultEntity.serializeStatus == 1) {
                append("全")
            } else {
                append("连载至")
            }
            append(searchResultEntity.lastChapterOrder)
            if (searchResultEntity.business == 2) {
                append("话")
            } else {
                append("集")
            }
        }

        return builder.toString()
    }

    /**
     * A non-empty tags string wins and its commas become dots, so "a,b" gives "a·b". Otherwise
     * tagArr ["a","b"] is joined to "a·b". A null array or an empty array gives "", and
     * setSingleData then hides the tag.
     */
    private fun formatTag(tags: String?, tagArray: List<String>?): String {
        return if (tags.isNullOrEmpty()) {
            if (tagArray != null) {
                var tag = ""
                for (item in tagArray) {
                    if (tag.isNotEmpty()) {
                        tag += "·"
                    }
                    tag += item
                }
                tag
            } else ""
        } else {
            tags.replace(",", "·")
        }
    }


    private fun renderView() {
        val feedModel = feedModel
        val recommendWorks = feedModel?.recommendWorks
        // A missing model or missing list hides the card, as an empty list does.
        if (feedModel == null || recommendWorks == null) {
            visibility = GONE
            return
        }

        val userSize = recommendWorks.size
        if (userSize == 0) {
            visibility = GONE
        } else if (userSize == 1) {
            visibility = VISIBLE
            setRecommendTitle(feedModel)
            binding.tvHintManage.visibility = GONE
            binding.rvContentManga.visibility = GONE
            binding.ivArrowManga.visibility = GONE
            binding.includeContentManga.root.visibility = VISIBLE
            setSingleData(recommendWorks[0])

        } else {
            visibility = VISIBLE
            setRecommendTitle(feedModel)
            binding.includeContentManga.root.visibility = GONE
            binding.tvHintManage.visibility = VISIBLE
            binding.ivArrowManga.visibility = VISIBLE

            // Example: 2 anime and 3 comics give "包含动画2部·漫画3部". The dot appears only when both
            // counts are at least 1. When both counts are 0, the hint is just "包含".
            val sb = StringBuilder("包含")
            if (feedModel.recommendAnimeCount >= 1) {
                sb.append("动画" + feedModel.recommendAnimeCount + "部")
            }
            if (feedModel.recommendAnimeCount >= 1 && feedModel.recommendComicCount >= 1) {
                sb.append("·")
            }
            if (feedModel.recommendComicCount >= 1) {
                sb.append("漫画" + feedModel.recommendComicCount + "部")
            }

            binding.tvHintManage.text = sb
            binding.rvContentManga.visibility = VISIBLE
            // The adapter gets the sum of the two counts as well as the list, and that sum need
            // not equal the list size.
            mangaAdapter.setData(feedModel.recommendWorks, feedModel.recommendAnimeCount + feedModel.recommendComicCount)
        }
    }

    private fun setRecommendTitle(feedModel: FeedModel) {
        // Only content types 11 and 12 get a title; any other type leaves it blank. Example: type
        // 12 with totalRecommendUserCount 5 gives "5位小伙伴推荐了作品".
        binding.tvTitleManga.text = when (feedModel.contentType) {
            11 -> {
                "TA分享的漫单"
            }
            12 -> {
                val userSize = feedModel.totalRecommendUserCount
                "${userSize}位小伙伴推荐了作品"
            }
            else -> ""
        }
    }

    private fun setSingleData(bean: SearchResultBean?) {
        // A null bean changes nothing, so the previous work's cover and text stay on the card.
        if (bean != null) {
            binding.includeContentManga.ivCoverMangaSingle.setImageURI(bean.cover)
            binding.includeContentManga.tvTitleMangaSingle.text = bean.title
            binding.includeContentManga.tvNameStatusMangaSingle.text = formatStatus(bean)
            binding.includeContentManga.tvBusinessMangaSingle.text = CardUtils.getBusinessName(bean.business)
            val bookTag = formatTag(bean.tags, bean.tagArr)
            // The divider sits between business name and tag, so it is hidden together with an
            // empty tag.
            if (bookTag.isEmpty()) {
                binding.includeContentManga.tvDividerMangaSingle.visibility = GONE
                binding.includeContentManga.tvTagMangaSingle.visibility = GONE
            } else {
                binding.includeContentManga.tvDividerMangaSingle.visibility = VISIBLE
                binding.includeContentManga.tvTagMangaSingle.visibility = VISIBLE
                binding.includeContentManga.tvTagMangaSingle.text = bookTag
            }
            //根据是否收藏更改favoriteButton状态
            changeCollection(bean.followed)
        }
    }


    /**
     * The followed flag and icon flip at once, without waiting for the router result. The toast
     * shows only when the result is true and is posted to the main thread. Delete sends the bookId
     * as a string; add sends the work as a collection item (buildCollectionExtra).
     */
    private fun toggleCollect() {
        // Only the first work can be toggled, because the button exists only on the single-work
        // card.
        val data = feedModel?.recommendWorks?.get(0) ?: return
        if (data.followed) {
            MarchRouter.obtain("AcgCollectionComponent", context, "ACTION_DELETE")
                    .extra("extra", data.bookId.toString())
                    .build()
                    .execute {
                        // A null response or a false result shows no toast, but the followed flag
                        // below has already been flipped regardless.
                        if (it?.getResult<Boolean>() == true) {
                            MainThreadExecutor.getInstance().post {
                                ToastUtils2.show(context, R.string.uncollected_succeed)
                            }
                        }
                    }
        } else {
            MarchRouter.obtain("AcgCollectionComponent", context, "ACTION_ADD")
                    .extra("extra", buildCollectionExtra(data))
                    .build()
                    .execute {
                        if (it?.getResult<Boolean>() == true) {
                            MainThreadExecutor.getInstance().post {
                                ToastUtils2.show(context, R.string.collect_succeed)
                            }
                        }
                    }
        }
        data.followed = !data.followed
        changeCollection(data.followed)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The guard matters because EventBus rejects registering the same subscriber twice, and
        // attach can happen again after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach keeps a detached view from receiving events and staying
        // referenced by the bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }

    /**
     * MAIN delivery runs the handler on the main thread, so it can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CollectionStateEvent?) {
        when (event?.code) {
            // 47: collection added
            47 -> {
                val recommendWorks = feedModel?.recommendWorks
                // Events only matter when the single card with its collect icon is showing; in
                // list mode they are ignored.
                if (recommendWorks != null && recommendWorks.size == 1) {
                    val data = feedModel?.recommendWorks?.get(0)
                    // A payload that is not a list is treated as not containing this work, so
                    // nothing changes.
                    val eventData = event.payload as? MutableList<*>
                    // The key is the bookId as a string, the same form ACTION_DELETE sends, so
                    // list entries must be string ids to match.
                    val contentKey = data?.bookId?.toString() ?: ""
                    if (eventData?.contains(contentKey) == true) {
                        data?.followed = true
                        changeCollection(true)
                    }
                }
            }

            // 48: collection deleted
            48 -> {
                val recommendWorks = feedModel?.recommendWorks
                if (recommendWorks != null && recommendWorks.size == 1) {
                    val data = feedModel?.recommendWorks?.get(0)
                    val eventData = event.payload as? MutableList<*>
                    val contentKey = data?.bookId?.toString() ?: ""
                    if (eventData?.contains(contentKey) == true) {
                        data?.followed = false
                        changeCollection(false)
                    }
                }
            }
        }
    }

    /**
     * This is the only way to supply data; each call replaces the model and rebuilds the whole
     * card.
     */
    fun setData(feedModel: FeedModel?) {
        this.feedModel = feedModel
        renderView()
    }

    /** The work as the collection component adds it: the fields the search rows collect with. */
    private fun buildCollectionExtra(bean: SearchResultBean): AcgCollectionItemData {
        val item = AcgCollectionItemData()
        item.mId = bean.bookId.toString()
        item.userId = UserInfoModule.getUserId()
        // Business 1 is stored as CARTOON; any other value, including 2, is stored as COMIC.
        item.type = if (bean.business == 1) AcgBizType.CARTOON else AcgBizType.COMIC
        item.mTitle = bean.title
        // The collect time is the moment of the tap, in epoch milliseconds.
        item.collectTime = System.currentTimeMillis()
        item.imageUrl = bean.cover
        item.latestChapterId = bean.lastChapterId.toString()
        item.totalCount = bean.chapterCount.toString()
        item.isFinished = bean.serializeStatus
        // The chapter title is filled with the chapter order number, so 30 becomes "30".
        item.latestChapterTitle = bean.lastChapterOrder.toString()
        item.author = bean.authorsName
        return item
    }
}
