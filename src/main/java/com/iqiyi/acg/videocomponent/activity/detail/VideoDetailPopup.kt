/*
 * Shows a video's details in a popup: cover, title, tag, publish date, update info, former and
 * alternative titles, a row of voice actors and the story description. bindView looks up each
 * child view into lateinit fields and makes the cancel icon dismiss the popup. loadData sets the
 * content layout, the animation and focus. bindVideoDetail fills those fields from a
 * VideoDetailBean, so it works only after bindView has run. Null or empty optional values hide
 * their views, and the actor row is rebuilt on every bind.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.acg.videocomponent.widget.pop.ViewBasedPopup
import com.iqiyi.dataloader.beans.video.VideoDetailBean

class VideoDetailPopup @JvmOverloads constructor(context: Context)
    : ViewBasedPopup(context) {


    /**
     * Every field is lateinit and only assigned in bindView, so reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imgCancel: ImageView
    private lateinit var imgVideoCover: SimpleDraweeView
    private lateinit var tvTitleVideo: TextView
    private lateinit var tvTagVideo: TextView
    private lateinit var tvStartPlayVideo: TextView
    private lateinit var tvUpdateInfoVideo: TextView
    private lateinit var llVideoOldName: LinearLayout
    private lateinit var tvOldNameValue: TextView
    private lateinit var llVideoAlias: LinearLayout
    private lateinit var tvAliasValue: TextView
    private lateinit var tvActorSound: TextView
    private lateinit var hsScroll: HorizontalScrollView
    private lateinit var llActorChild: LinearLayout
    private lateinit var tvStoryBrief: TextView
    private lateinit var tvVideoBriefInfo: TextView

    override fun bindView(view: View) {
        imgCancel = getView(R.id.img_cancel)
        // Tapping the cancel icon closes the popup through the base class's dismiss.
        imgCancel.setOnClickListener { dismiss() }
        imgVideoCover = getView(R.id.img_video_cover)
        tvTitleVideo = getView(R.id.tv_title_video)
        tvTagVideo = getView(R.id.tv_tag_video)
        tvStartPlayVideo = getView(R.id.tv_start_play_video)
        tvUpdateInfoVideo = getView(R.id.tv_update_info_video)
        llVideoOldName = getView(R.id.ll_video_old_name)
        tvOldNameValue = getView(R.id.tv_old_name_value)
        llVideoAlias = getView(R.id.ll_video_alias)
        tvAliasValue = getView(R.id.tv_alias_value)
        tvActorSound = getView(R.id.tv_actor_sound)
        hsScroll = getView(R.id.hs_scroll)
        llActorChild = getView(R.id.ll_actor_child)
        tvStoryBrief = getView(R.id.tv_story_brief)
        tvVideoBriefInfo = getView(R.id.tv_video_brief_info)
    }

    override fun loadData() {
        // The content spans the full width and is only as tall as its content needs.
        setContentView(
            R.layout.player_detail_brief_pop,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setAnimationStyle(R.style.CirclePopAnim)
        setFocusable(true)
        setOnAttachedWindowListener { _, _, _ -> dismissPopup() }
    }

    fun bindVideoDetail(videoDetail: VideoDetailBean) {
        tvTitleVideo.text = videoDetail.title
        tvTagVideo.text = videoDetail.tag

        // INVISIBLE rather than GONE keeps the cover's space reserved, so the layout around it
        // does not shift when there is no image URL.
        if (videoDetail.image_url.isNullOrEmpty()) {
            imgVideoCover.visibility = View.INVISIBLE
        } else {
            imgVideoCover.visibility = View.VISIBLE
            // The fixed suffix is passed to ImageUtils.getSizedImageUrl, and Fresco loads the URL
            // that call returns.
            val imageUrl = ImageUtils.getSizedImageUrl(videoDetail.image_url, "_440_608")
            imgVideoCover.setImageURI(imageUrl)
        }

        if (videoDetail.publish_date.isNullOrEmpty()) {
            tvStartPlayVideo.visibility = View.GONE
        } else {
            tvStartPlayVideo.visibility = View.VISIBLE
            tvStartPlayVideo.text = videoDetail.publish_date
        }

        // Set on every bind without an empty check or any change to visibility.
        tvUpdateInfoVideo.text = videoDetail.getCurrentVideoUpdateInfo()

        // The former-title and alternative-title rows collapse fully with GONE when their text is
        // null or empty.
        if (videoDetail.parallelTitles.isNullOrEmpty()) {
            llVideoOldName.visibility = View.GONE
        } else {
            llVideoOldName.visibility = View.VISIBLE
            tvOldNameValue.text = videoDetail.parallelTitles
        }

        if (videoDetail.alternativeTitles.isNullOrEmpty()) {
            llVideoAlias.visibility = View.GONE
        } else {
            llVideoAlias.visibility = View.VISIBLE
            tvAliasValue.text = videoDetail.alternativeTitles
        }

        val listIsEmpty = CollectionUtils.isEmpty(videoDetail.characterDubberList)
        if (listIsEmpty) {
            tvActorSound.visibility = View.GONE
            hsScroll.visibility = View.GONE
        } else {
            tvActorSound.visibility = View.VISIBLE
            hsScroll.visibility = View.VISIBLE
            // Clearing the container first keeps a second bind from appending a duplicate set of
            // actor views.
            llActorChild.removeAllViews()
            videoDetail.characterDubberList.forEach {
                addActorView(it, llActorChild)
            }
        }

        // Without a description, both the heading and the body become INVISIBLE, so their space
        // stays reserved.
        if (TextUtils.isEmpty(videoDetail.description)) {
            tvStoryBrief.visibility = View.INVISIBLE
            tvVideoBriefInfo.visibility = View.INVISIBLE
        } else {
            tvStoryBrief.visibility = View.VISIBLE
            tvVideoBriefInfo.visibility = View.VISIBLE
            tvVideoBriefInfo.text = videoDetail.description
        }
    }

    /**
     * 添加演音信息的子布局
     * @param info 对应的演音信息
     * @param layout 承载子布局的容器
     */
    private fun addActorView(info: VideoDetailBean.SoundActorInfo, layout: LinearLayout) {
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // An 8dp right margin, converted to pixels, separates neighbouring actor items in the row.
        layoutParams.rightMargin = DisplayUtils.dpToPxSafe(context, 8f)

        // Inflating with a null root drops the item layout's own root params, so the WRAP_CONTENT
        // params passed to addView decide its size.
        val view = LayoutInflater.from(context).inflate(R.layout.item_actor_sound, null)
        val img: SimpleDraweeView = view.findViewById(R.id.img_actor_cover)
        val realName: TextView = view.findViewById(R.id.tv_actor_real_name)
        val baseName: TextView = view.findViewById(R.id.tv_actor_play_name)


        img.setImageURI(info.picture)
        // The character name goes to the play-name view and the person's name goes to the
        // real-name view.
        baseName.text = info.character
        realName.text = info.name
        layout.addView(view, layoutParams)
    }

    private fun dismissPopup() {

    }


}
