/*
 * Backs the author detail list with a flat list of typed items, each item's itemType choosing its
 * view holder. The activity appends pages through setData, which reorders the whole list so that
 * trended feeds come first in the feed section. It also calls deleteItem and followAuthor, which
 * update feed items in place. Follow changes are sent as ItemKey payloads and go through the
 * partial bind path, not a full rebind.
 */
package com.iqiyi.acg.comic.cdetail.authors.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.comic.R
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.listener.ItemKey
import com.iqiyi.commonwidget.feed.FeedTypeConstants
import com.iqiyi.dataloader.beans.AuthorBean
import com.iqiyi.dataloader.beans.AuthorDetailBean
import com.iqiyi.dataloader.beans.AuthorDetailItem
import com.iqiyi.dataloader.beans.ComicItemBean
import com.iqiyi.dataloader.beans.community.FeedModel

class AuthorDetailAdapter(val viewModel: AuthorDetialViewModel):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set once by the activity on the first successful page; comic rows read the author id, the
     * author name and the end flag from it.
     */
    var bean: AuthorDetailBean? = null

    companion object{
        const val VIEW_TYPE_HEAD = 1
        const val VIEW_TYPE_COMIC = 2
        const val VIEW_TYPE_FEEDS = 3
        const val VIEW_TYPE_FEEDS_TITLE = 7

        const val NOTIFY_FOLLOW_STATUS = 4
        const val NOTIFY_CACHE_STATU_CHANGE = 5
        const val NOTIFY_VIDEO_UPLOAD_PROGRESS = 6
    }

    /**
     * Only grows through setData and only shrinks through deleteItem; setTopFeed reorders it.
     */
    private var list = arrayListOf<AuthorDetailItem>()
    override fun getItemCount(): Int {
        return list.size
    }

    fun deleteItem(feedId: String) {
        try {
            for(item in list){
                if(item.itemType == VIEW_TYPE_FEEDS){
                    val data = item.data
                    if(data is FeedModel){
                        // A feed id that is not a number makes toLong throw; the catch below
                        // swallows it and nothing is removed. The break stops the loop right after
                        // removal, so iteration never continues over the changed list.
                        if(data.feedId == feedId.toLong()){
                            list.remove(item)
                            notifyDataSetChanged()
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun followAuthor(toUserId: String, followState: Int) {
        if (CollectionUtils.isEmpty(list)) {
            return
        }

        // Every feed whose user uid matches gets updated and its own partial notify, so one author
        // can change several rows.
        for ((i,item) in list.withIndex()) {
            val obj = item.data
            if (obj is FeedModel) {
                val user = obj.user
                if (user != null && user.uid.toString() == toUserId) {
                    obj.setFollowState(followState)

                    if (followState == FeedTypeConstants.TYPE_PICTEXT) {
                        obj.setFollowed(true)
                        obj.setIsFollowAnim(true)
                    } else if (followState == FeedTypeConstants.TYPE_NONE) {
                        obj.setFollowed(false)
                        obj.setIsFollowAnim(false)
                    }

                    notifyItemChanged(i, ItemKey(NOTIFY_FOLLOW_STATUS, toUserId, followState))
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = list[position].data
        when (holder) {
            is AuthorInfoViewHolder -> {
                holder.bindAuthor(data as AuthorBean)
            }

            is ComicGridViewHolder -> {
                // The third argument is true only when a bean exists and its comics are not at
                // their end.
                holder.bindAuthorId(bean?.author?.authorId,bean?.author?.authorName, bean != null && !bean!!.isComicEnd)
                holder.bindData(data as MutableList<ComicItemBean>)
            }

            is AuthorFeedsViewHolder ->{
                holder.setFeedItemListener(viewModel)
                holder.bindFeedModel(data as FeedModel)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads are only acted on for feed holders; any other holder that gets a payload is not
        // rebound at all.
        if(payloads.size > 0 ){
            if(holder is AuthorFeedsViewHolder){
                val payTem = payloads
                for (payType in payloads.indices) {
                    // Every payload must be an ItemKey, or this cast throws.
                    val itemKey: ItemKey = payTem[payType] as ItemKey
                    when (val pay = itemKey.kind) {
                        NOTIFY_CACHE_STATU_CHANGE -> {
                            holder.releaseVideo()
                        }
                        NOTIFY_FOLLOW_STATUS -> holder.startVideo()
                        NOTIFY_VIDEO_UPLOAD_PROGRESS -> holder.stopVideo()
                    }
                }
            }
        }else{
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEAD -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.author_info_item_layout, parent, false)
                AuthorInfoViewHolder(view)
            }
            VIEW_TYPE_COMIC -> {
                val view = ComicGridView(parent.context).apply {
                    source = 2
                }
                ComicGridViewHolder(view)
            }
            VIEW_TYPE_FEEDS_TITLE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.author_info_item_feed_title_layout, parent, false)
                AuthorFeedsTitleViewHolder(view)
            }
            VIEW_TYPE_FEEDS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.author_info_item_feed_layout, parent, false)
                AuthorFeedsViewHolder(view)
            }
            else -> {
                // Unknown view types fall back to the grid item layout wrapped in an author-info
                // holder.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.comic_grid_item_layout, parent, false)
                AuthorInfoViewHolder(view)
            }
        }
    }

    /**
     * Appends the page and then reorders the whole list, so trended feeds from earlier pages are
     * moved again along with the new ones.
     */
    fun setData(data: ArrayList<AuthorDetailItem>){
        list.addAll(data)
        setTopFeed(list)
        notifyDataSetChanged()
    }

    // Moves trended feeds to the front of the feed section, right after the non-feed items.
    fun setTopFeed(list: ArrayList<AuthorDetailItem>){
        val trendList = arrayListOf<AuthorDetailItem>()
        // Counts every non-feed item, wherever it sits, as the insert point. This matches the
        // section start only when all non-feed rows come before the feeds.
        var index = 0
        for (it in list) {
            if(it.itemType == VIEW_TYPE_FEEDS){
                val item = it.data as FeedModel
                if(item.isTrended){
                    trendList.add(it)
                }
            }else{
                index ++
            }
        }

        for(item in trendList){
            list.remove(item)
        }

        // Example: [HEAD, COMIC, TITLE, F1, F2 trended, F3] gives index 3 and becomes [HEAD,
        // COMIC, TITLE, F2, F1, F3]. Trended feeds keep their relative order.
        list.addAll(index, trendList)
    }
}
