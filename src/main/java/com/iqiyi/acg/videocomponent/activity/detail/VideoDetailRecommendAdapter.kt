/*
 * Feeds a RecyclerView with a header row followed by one row per related video, and forwards
 * clicks on those rows to a RelatedVideoClickListener. The list is held by reference in
 * mRelatedVideos. setList replaces it wholesale, while appendList grows it and reports only the
 * inserted range. Adapter positions are list indices plus one for the header, and getItemCount,
 * getItem and the click handler all apply that offset. Each content holder loads the cover through
 * Fresco and fills its text fields from the bean. It also attaches or detaches a looping Lottie
 * overlay depending on the bean's playing flag.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieDrawable
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.AcgLottieAnimationView
import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView
import com.iqiyi.acg.runtime.TopEndScaleType
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.dataloader.beans.video.RelatedVideosBean

/**
 * When recommendVideoListener is null, content rows still render but clicks do nothing.
 */
class VideoDetailRecommendAdapter(
    private val recommendVideoListener: RelatedVideoClickListener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned by reference in setList, so appendList's addAll mutates the caller's list object as
     * well.
     */
    private var mRelatedVideos: MutableList<RelatedVideosBean>? = null

    /**
     * Replaces the whole data set; a null or empty list leaves zero rows, header included.
     */
    fun setList(list: MutableList<RelatedVideosBean>?){
        this.mRelatedVideos = list
        notifyDataSetChanged()
    }

    fun appendList(list: List<RelatedVideosBean>?){
        if(list != null){
            if(mRelatedVideos == null){
                mRelatedVideos = mutableListOf()
            }
            // Size before appending, used to work out where the new rows begin in adapter
            // positions.
            val initialSize = mRelatedVideos?.size ?: 0
            mRelatedVideos?.addAll(list)
            // When the list was empty the header did not exist either, so it is inserted with the
            // items: appending 2 items inserts positions 0 to 2. Appending an empty list notifies
            // nothing.
            if(initialSize == 0){
                if(list.isNotEmpty()) notifyItemRangeInserted(0, list.size + 1)
            } else {
                // Existing items occupy positions 1..initialSize, so new ones start at initialSize
                // + 1: with 3 items and 2 appended, positions 4 and 5 are inserted.
                notifyItemRangeInserted(initialSize + 1, list.size)
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(position == 0){
            TYPE_HEADER
        } else {
            TYPE_CONTENT
        }
    }

    /**
     * Subtracts the header row to index the list, and returns null for the header and for
     * out-of-range positions: with 3 videos, position 3 gives the third video and position 4 gives
     * null.
     */
    fun getItem(pos: Int) : RelatedVideosBean? {
        return if(pos < 1 || pos >= itemCount){
            null
        } else {
            mRelatedVideos?.get(pos-1)
        }
    }

    override fun getItemCount(): Int {
        // The header counts only when at least one video exists, so an empty or null list yields 0
        // rows rather than a lone header.
        val relatedVideoCount = if((mRelatedVideos?.size ?: 0) > 0){
            //标题占一项
            mRelatedVideos!!.size + 1
        } else {
            0
        }
        return relatedVideoCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header rows need no binding. Content rows get the element for their position, which may
        // be null and then hides the row.
        if(holder is ContentViewHolder){
            val item = getItem(position)
            holder.bindData(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == TYPE_HEADER){
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.video_view_recommend_header, parent, false)
            return HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_recommendmore, parent, false)
            return ContentViewHolder(view, recommendVideoListener)
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){


    }

    /**
     * t is captured by this holder's click handler and receives every click on the row.
     */
    inner class ContentViewHolder(itemView: View, t : RelatedVideoClickListener?) :
        RecyclerView.ViewHolder(
        itemView
    ){

        private val coverView: CommonCoverDraweeView = itemView.findViewById(R.id.image)

        /**
         * Receives the flower overlay, which is laid out with FrameLayout parameters.
         */
        private var containerRoot: ViewGroup = itemView.findViewById(R.id.container_root_history_common)

        private val nameView: TextView = itemView.findViewById(R.id.name)
        private val episodeIndexView: TextView = itemView.findViewById(R.id.tv_episode_index)
        private val durationView: TextView = itemView.findViewById(R.id.duration)
        private val tagImageView: SimpleDraweeView = itemView.findViewById(R.id.iv_tag)
        private val tagView: TextView = itemView.findViewById(R.id.tv_tag)

        /**
         * Created lazily on the first playing bind and reused across rebinds; when not playing it
         * is detached rather than discarded.
         */
        private var flowerAnimationView: AcgLottieAnimationView? = null
        /**
         * Overlay size in pixels, computed once from 20dp on first use.
         */
        private var iconSize: Int = 0

        /**
         * Last bound bean, read at click time so a click reports the item currently shown.
         */
        private var relatedVideo: RelatedVideosBean? = null


        /**
         * Makes the tag image use TopEndScaleType whether or not the view already has a hierarchy.
         */
        init {
            val hierarchy = tagImageView.hierarchy
            if(hierarchy != null){
                hierarchy!!.actualImageScaleType = TopEndScaleType()
            } else {
                tagImageView.hierarchy = GenericDraweeHierarchyBuilder(tagImageView.resources)
                    .setActualImageScaleType(TopEndScaleType())
                    .build()
            }
            itemView.setOnClickListener {
                onItemClick(this, t, it)
            }
        }

        /**
         * Clicks before binding, or on a null-bound row, are dropped. The reported index subtracts
         * the header, so the first video is 0.
         */
        private fun onItemClick(holder: ContentViewHolder, t: RelatedVideoClickListener?, it: View?) {
            val relatedVideo = holder.relatedVideo
            if (relatedVideo != null) {
                t?.onRelatedVideoClick(relatedVideo, holder.bindingAdapterPosition - 1)
            }
        }

        fun bindData(itemData: RelatedVideosBean?){
            this.relatedVideo = itemData
            // A null item hides the row and stops any overlay left from an earlier bind, since
            // holders are recycled.
            if(itemData == null){
                releaseAnimation()
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                // The playing state is reapplied on every bind, so a recycled holder does not keep
                // another item's overlay.
                if(itemData.isFlowerPiecePlaying){
                    playFlowerAnimation()
                } else {
                    releaseAnimation()
                }
                // Fresco shows the first of these requests that is available: the resized URL
                // first, then the original image URL.
                val urlArr = arrayOf(
                    ImageRequest.fromUri(ImageUtils.resizeUrl(itemData.imageUrl, "_320_180")),
                    ImageRequest.fromUri(itemData.imageUrl)
                )

                val requestController = Fresco.newDraweeControllerBuilder()
                    .setFirstAvailableImageRequests(urlArr)
                    .setOldController(coverView.controller).build()
                coverView.controller = requestController
                tagImageView.setImageURI(itemData.tagImageUrl)
                nameView.text = itemData.title
                episodeIndexView.text = formatEpisodeText(itemData)
                // Comma-separated tags are joined with a middle dot, e.g. "a,b" becomes "a·b".
                tagView.text = itemData.tag.replace(",", "·")
                // Zero or negative durations hide the duration label entirely.
                if(itemData.duration > 0){
                    durationView.visibility = View.VISIBLE
                    durationView.text = formatDuration(itemData.duration)
                } else {
                    durationView.visibility = View.GONE
                }
            }
        }

        /**
         * Finished series show the total, e.g. total 12 gives "全12集". Ongoing ones show the latest
         * episode, e.g. last_episode 5 gives "更新至5集".
         */
        private fun formatEpisodeText(video: RelatedVideosBean): String {
            val sb = StringBuilder()
            if(video.is_finish){
                sb.append("全")
                sb.append(video.total)
            } else {
                sb.append("更新至")
                sb.append(video.last_episode)
            }
            sb.append("集")
            return sb.toString();
        }

        /**
         * Pauses and detaches the overlay but keeps the instance for reuse; does nothing if it was
         * never created.
         */
        private fun releaseAnimation(){
            val animationView = flowerAnimationView ?: return
            animationView.pauseAnimation()
            val parent = animationView.parent
            if(parent is ViewGroup) {
                parent.removeView(animationView)
            }
        }

        /**
         * Builds the infinitely looping animation once, and attaches it only when it has no
         * parent. It then starts playback on every call.
         */
        private fun playFlowerAnimation(){
            if (flowerAnimationView == null) {
                flowerAnimationView = AcgLottieAnimationView(itemView.context).apply {
                    this.setAnimation("flower_piece_playing.json")
                    this.repeatCount = LottieDrawable.INFINITE
                }
            }

            flowerAnimationView?.let {
                if (it.parent == null) {
                    // 定位左下角
                    if (iconSize == 0) // 20dp
                        iconSize = DensityUtils.dp2px(20)

                    // Bottom-start placement with margins of one fifth of the icon size, so a 60px
                    // icon gets 12px margins.
                    val layoutParams = FrameLayout.LayoutParams(iconSize, iconSize)
                    layoutParams.gravity = Gravity.START or Gravity.BOTTOM
                    layoutParams.leftMargin = iconSize/5
                    layoutParams.bottomMargin = iconSize/5
                    containerRoot.addView(it, layoutParams)
                }
                it.playAnimation()
            }
        }

        /**
         * Splits seconds into hours, minutes and seconds, showing hours only when nonzero: 125
         * gives "02:05" and 3725 gives "1:02:05".
         */
        private fun formatDuration(second: Int): String {
            val dt = second / (60*60)
            val dm = second % (60*60) / 60
            val ds = second % 60
            return if(dt == 0){
                String.format("%02d:%02d",dm, ds);
            } else {
                String.format("%d:%02d:%02d",dt, dm, ds);
            }
        }

    }

    companion object {
        /**
         * Content rows use 1 and the header uses 0; getItemViewType returns only these two values.
         */
        const val TYPE_CONTENT = 0x0001

        private const val TYPE_HEADER = 0
    }

}
