/*
 * Shows a video's detail header as a list holding at most one row: title, heat count, exclusive,
 * rank and fun badges, category tags, and follow, like, download and share buttons. The adapter
 * holds the display state (detail bean, collected flag, like state and count, download status) and
 * asks for row 0 to be redrawn only when a setter sees a real change. The inner holder binds that
 * state to views and reports button taps to the listener. It also records whether follow or like
 * was the last tap, so the matching state can be drawn as an animation instead of a static icon.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.commonwidget.tag.AcgTagView
import com.iqiyi.dataloader.beans.ClassifyLabel
import com.iqiyi.dataloader.beans.video.VideoDetailBean

class VideoInfoAdapter(private val actionClickListener: ActionClickListener) :
    RecyclerView.Adapter<VideoInfoAdapter.InfoViewHolder>() {
    /**
     * Any assignment triggers a full refresh, because the row count can switch between 0 and 1
     * when the bean appears or becomes null.
     */
    var videoDetailBean: VideoDetailBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var isCollection = false
    /**
     * Status 1 means download is unavailable; any other non-negative value shows the enabled
     * button.
     */
    private var downloadStatus = 1
    /**
     * Setting like or likeCount directly does not redraw the row; updateLikeInfo changes both and
     * redraws.
     */
    var likeCount = 0L
    var like = false
    /**
     * Written by the holder's click listeners through the inner-class reference. It tells
     * changeCollection and changeLikeStatus whether the user's own tap caused the new state, which
     * selects the animated icon.
     */
    private var isFollowClick = false
    private var isLikeClick = false

    companion object {
        const val ACTION_FOLLOW = "follow"
        const val ACTION_LIKE = "like"
        const val ACTION_DOWNLOAD = "download"
        const val ACTION_SHARE = "share"
    }

    /**
     * Negative values and repeats are ignored, so only a real change redraws. Example: going from
     * 1 to 0 rebinds row 0, and the label switches from the restricted text to the normal download
     * text.
     */
    fun updateDownLoadInfo(status: Int) {
        if (downloadStatus != status && status >= 0) {
            downloadStatus = status
            notifyItemChanged(0)
        }
    }

    /**
     * Backed by isCollection; the setter redraws row 0 only when the value actually flips.
     */
    var collection: Boolean
        get() = isCollection
        set(collection) {
            if (isCollection != collection) {
                isCollection = collection
                notifyItemChanged(0)
            }
        }

    /**
     * Redraws when either the flag or the count differs, and stores both together so a bind never
     * shows a new count with an old flag.
     */
    fun updateLikeInfo(like: Boolean, likeCount: Long) {
        if (this.like != like || this.likeCount != likeCount) {
            this.likeCount = likeCount
            this.like = like
            notifyItemChanged(0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        // Inflated against the parent for its layout params but not attached, as RecyclerView
        // requires.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.video_item_info, parent, false)
        return InfoViewHolder(view, actionClickListener)
    }

    /**
     * Full bind: the bean content first, then the three button states from the adapter's current
     * fields.
     */
    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        holder.setBean(videoDetailBean)
        holder.changeCollection(isCollection)
        holder.setCurrentEpisodeDownLoadStatus(downloadStatus)
        holder.changeLikeStatus(like, likeCount)
    }

    override fun getItemCount(): Int {
        //目前若存在数据则一定会更新一个item
        return if (videoDetailBean == null) 0 else 1
    }

    /**
     * A Boolean first payload is treated as a collected flag and updates only the follow button.
     * notifyItemChanged(0) with no payload arrives here with an empty list and falls through to
     * the full bind.
     */
    override fun onBindViewHolder(holder: InfoViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && payloads[0] is Boolean) {
            holder.changeCollection(payloads[0] as Boolean)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * onActionClick receives one of the ACTION_* constants; onDetailClick is raised by the detail
     * tag.
     */
    interface ActionClickListener {
        fun onDetailClick()
        fun onActionClick(type: String)
    }

    inner class InfoViewHolder(itemView: View, actionClickListener: ActionClickListener) :
        RecyclerView.ViewHolder(itemView) {
        private val imgTagExclusive = itemView.findViewById<SimpleDraweeView>(R.id.img_tag_exclusive)
        private val tvAnimationTitle = itemView.findViewById<TextView>(R.id.tv_animation_title)
        private val llVideoImgTag = itemView.findViewById<LinearLayout>(R.id.ll_video_img_tag)
        private val imgFun = itemView.findViewById<SimpleDraweeView>(R.id.img_fun)
        private val imgRank = itemView.findViewById<SimpleDraweeView>(R.id.img_rank)
        private val tvAnimationHot = itemView.findViewById<AcgTagView>(R.id.tv_animation_hot)
        private val llVideoTag = itemView.findViewById<LinearLayout>(R.id.ll_video_tag)
        private val tvVideoDetail = itemView.findViewById<AcgTagView>(R.id.tv_video_detail)
        private val rlFollow = itemView.findViewById<RelativeLayout>(R.id.rl_follow)
        private val imgFollow = itemView.findViewById<SimpleDraweeView>(R.id.img_follow)
        private val tvFollowComic = itemView.findViewById<TextView>(R.id.tv_follow_comic)
        private val rlLike = itemView.findViewById<RelativeLayout>(R.id.rl_like)
        private val imgLike = itemView.findViewById<SimpleDraweeView>(R.id.img_like)
        private val tvLikeComic = itemView.findViewById<TextView>(R.id.tv_like_comic)
        private val downloadLay = itemView.findViewById<FrameLayout>(R.id.download_lay)
        private val imgDownload = itemView.findViewById<SimpleDraweeView>(R.id.img_download)
        private val downloadState = itemView.findViewById<TextView>(R.id.download_state)
        private val funTag = itemView.findViewById<ImageView>(R.id.fun_tag)
        private val rlShare = itemView.findViewById<RelativeLayout>(R.id.rl_share)

        /**
         * Each button first sets the two tap flags, so that only a follow tap or a like tap can
         * cause an animation on the next redraw, and then forwards its action string.
         */
        init {
            rlFollow.setOnClickListener {
                isFollowClick = true
                isLikeClick = false
                actionClickListener.onActionClick(ACTION_FOLLOW)
            }

            rlLike.setOnClickListener {
                isFollowClick = false
                isLikeClick = true
                actionClickListener.onActionClick(ACTION_LIKE)
            }

            downloadLay.setOnClickListener {
                isFollowClick = false
                isLikeClick = false
                actionClickListener.onActionClick(ACTION_DOWNLOAD)
            }

            rlShare.setOnClickListener {
                isFollowClick = false
                isLikeClick = false
                actionClickListener.onActionClick(ACTION_SHARE)
            }

            tvVideoDetail.setOnClickListener { actionClickListener.onDetailClick() }
        }

        /**
         * Clearing the container first keeps rebinding from adding the tags a second time. Each
         * tag gets an 8 dp right margin and opens the anime category screen with its title. Tags
         * with a null or empty title still appear, but tapping them does nothing.
         */
        private fun addAnimationTagView(tagList: ArrayList<ClassifyLabel>) {
            llVideoTag.removeAllViews()
            for (labelBean in tagList) {
                val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                lp.rightMargin = DisplayUtils.dpToPxSafe(itemView.context, 8f)
                val v = LayoutInflater.from(itemView.context).inflate(R.layout.item_video_tag, null)
                v.setOnClickListener { labelBean.title?.takeIf{it.isNotEmpty()}?.let {
                    val bundle = Bundle()
                    bundle.putString("categoryName", it)
                    Router.route(itemView.context,"classify_anime",bundle)
                }
                }
                val tvAnimationTag = v.findViewById<AcgTagView>(R.id.tv_animation_tag)
                tvAnimationTag.text = labelBean.title
                llVideoTag.gravity = 13
                llVideoTag.addView(v, lp)
            }
        }

        /**
         * Hides the image for an empty URL rather than leaving an old picture visible.
         */
        private fun setImageVisibilityAndResource(imageView: SimpleDraweeView, url: String) {
            if (url.isNotEmpty()) {
                imageView.visibility = View.VISIBLE
                imageView.setImageURI(url)
            } else {
                imageView.visibility = View.GONE
            }
        }

        /**
         * Uncollected always shows the unfollow icon. Collected plays the star animation only
         * after a follow tap, and otherwise shows the static followed icon.
         */
        fun changeCollection(isCollection: Boolean) {
            tvFollowComic.text = if (isCollection) "已追更" else "追更"
            if (isCollection) {
                if (isFollowClick) {
                    ImageUtils.loadAnimatedImage(imgFollow, "res://drawable/${R.drawable.ic_star_animation}")
                } else {
                    imgFollow?.setActualImageResource(R.drawable.ic_detail_follow)
                }
            } else {
                imgFollow?.setActualImageResource(R.drawable.ic_detail_unfollow)
            }
        }

        /**
         * A count of zero or below shows the plain like label instead of a number. The liked icon
         * needs both a logged-in user and isLike; a logged-out user always sees the unliked icon,
         * whatever the flag.
         */
        fun changeLikeStatus(isLike: Boolean, likeCount: Long) {
            tvLikeComic.text = if (likeCount <= 0) "点赞" else CountFormatUtils.formatCountShort(likeCount)
            if (UserInfoModule.isLogin() && isLike) {
                if (isLikeClick) {
                    ImageUtils.loadAnimatedImage(imgLike, "res://drawable/${R.drawable.ic_like_animation}")
                } else {
                    imgLike?.setActualImageResource(R.drawable.ic_detail_like_y)
                }
            } else {
                imgLike?.setActualImageResource(R.drawable.ic_detail_like_n)
            }
        }

        /**
         * A null bean leaves every view as it was.
         */
        fun setBean(videoDetailBean: VideoDetailBean?) {
            videoDetailBean?.let { bean ->
                imgTagExclusive.visibility = if (bean.isExclusive) View.VISIBLE else View.GONE
                // The badge URI is set only when one is present; with an empty URL the badge may
                // still be visible because isExclusive alone drives its visibility.
                bean.exclusiveImgUrl?.takeIf { it.isNotEmpty() }?.let {uri ->
                    imgTagExclusive.setImageURI(uri)
                }
                tvAnimationTitle.text = bean.title
                tvAnimationHot.text = CountFormatUtils.formatCountOneDecimal(bean.hotVal)
                // The container is hidden only when neither rank nor fun has an icon. Each image's
                // own visibility follows whether its icon is present.
                llVideoImgTag.visibility = if ((bean.rankInfo != null && bean.rankInfo.icon.isNotEmpty())
                        || bean.funInfo != null && bean.funInfo.icon.isNotEmpty()) View.VISIBLE else View.GONE
                if (bean.rankInfo != null && bean.rankInfo.icon.isNotEmpty()) {
                    setImageVisibilityAndResource(imgRank, bean.rankInfo.icon)
                } else {
                    imgRank.visibility = View.GONE
                }
                if (bean.funInfo != null && bean.funInfo.icon.isNotEmpty()) {
                    setImageVisibilityAndResource(imgFun, bean.funInfo.icon)
                    // Tapping the fun badge opens the category screen filtered by chargeType, but
                    // only when funInfo.value is non-empty.
                    imgFun.setOnClickListener{
                        bean.funInfo.value?.takeIf { it.isNotEmpty() }?.let {uri ->
                            val bundle = Bundle()
                            bundle.putString("chargeType", uri)
                            Router.route(itemView.context, "classify_anime", bundle)
                        }
                    }
                } else {
                    imgFun.visibility = View.GONE
                }
                // This listener is attached even when the rank badge is hidden. It always routes
                // to the rank screen with action "10" and adds rank_type only when the bean
                // supplies a non-empty one.
                imgRank.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("action", "10")
                    bean.rankInfo?.rankType?.takeIf { it.isNotEmpty() }?.let {uri ->
                        bundle.putString("rank_type", uri)
                    }
                    Router.route(itemView.context, "merge_rank", bundle)
                }
                // A null tag list leaves any tags from an earlier bind in place.
                bean.tagInfoList?.let {
                    addAnimationTagView(it)
                }

            }
        }

        /**
         * Status 1 sets the restricted label, the grey colour and the disabled icon, and makes the
         * fun tag invisible while keeping its space in the layout. Any other status restores the
         * enabled look.
         */
        fun setCurrentEpisodeDownLoadStatus(status: Int) {
            val disableDownLoad = status == 1
            downloadState.text = if (disableDownLoad) "版权受限" else "下载"
            downloadState.setTextColor(ContextCompat.getColor(itemView.context, if(disableDownLoad) R.color.color_FFBBBBBB else R.color.color_66000000))
            funTag.visibility = if (disableDownLoad) View.INVISIBLE else View.VISIBLE
            imgDownload.setActualImageResource(if (disableDownLoad) R.drawable.ic_detail_download_d else R.drawable.ic_detail_download)
        }
    }
}
