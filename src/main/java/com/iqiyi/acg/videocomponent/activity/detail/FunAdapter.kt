/*
 * Shows at most one card in a RecyclerView, built from a FunInteract result, and turns taps on it
 * into routing or login calls. setData and setShow store the result and a visibility flag, then
 * refresh the list. getItemCount yields one row only when the flag is on and the response has at
 * least one cover. The holder fills a ViewFlipper with live text lines and binds the first cover's
 * style data to the background, title, three hint rows and button. It also keeps the subtitle
 * settings and the first cover's fc value so its click listeners can act on them later.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.dataloader.beans.video.FunInteract

class FunAdapter : RecyclerView.Adapter<FunAdapter.FunViewHolder>() {
    companion object {
        const val CODE = ""
    }

    /**
     * Last result passed to setData; while it is null the item count stays at zero.
     */
    private var resultBean: FunInteract.ResultBean? = null

    /**
     * The card is counted only while this is true, so hiding it keeps the stored data for a later
     * setShow(true).
     */
    private var isShow = false

    /**
     * Example: respData present with two covers and isShow true gives 1; zero covers, a null
     * covers list or isShow false gives 0.
     */
    override fun getItemCount(): Int {
        return if (resultBean?.interfaceData?.respData != null) {
            val size = resultBean?.interfaceData?.respData?.covers?.size ?: 0
            if (size > 0 && isShow) 1 else 0
        } else {
            0
        }
    }

    fun setData(resultBean: FunInteract.ResultBean?, show: Boolean) {
        this.resultBean = resultBean
        setShow(show)
    }

    /**
     * A full refresh is used because the count can switch between 0 and 1 with no per-position
     * change reported.
     */
    fun setShow(show: Boolean) {
        isShow = show
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FunViewHolder, position: Int) {
        // Only one position can exist, so position is ignored and every bind shows the same
        // response.
        holder.setBean(resultBean?.interfaceData?.respData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunViewHolder {
        //video_item_fun
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.video_item_fun, parent, false)
        return FunViewHolder(inflate)
    }

    inner class FunViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mIvBg = itemView.findViewById<SimpleDraweeView>(R.id.iv_bg_fun)
        private val mTvTitle = itemView.findViewById<TextView>(R.id.tv_title_fun)
        private val mFlipper = itemView.findViewById<ViewFlipper>(R.id.flipper_fun)

        private val mLayoutHint1 = itemView.findViewById<View>(R.id.layout_hint1_fun)
        private val mIvHint1 = itemView.findViewById<SimpleDraweeView>(R.id.iv_hint1_fun)
        private val mTvHint1 = itemView.findViewById<TextView>(R.id.tv_hint1_fun)

        private val mLayoutHint2 = itemView.findViewById<View>(R.id.layout_hint2_fun)
        private val mIvHint2 = itemView.findViewById<SimpleDraweeView>(R.id.iv_hint2_fun)
        private val mTvHint2 = itemView.findViewById<TextView>(R.id.tv_hint2_fun)

        private val mLayoutHint3 = itemView.findViewById<View>(R.id.layout_hint3_fun)
        private val mIvHint3 = itemView.findViewById<SimpleDraweeView>(R.id.iv_hint3_fun)
        private val mTvHint3 = itemView.findViewById<TextView>(R.id.tv_hint3_fun)

        private val mTvOpen = itemView.findViewById<TextView>(R.id.tv_open_fun)
        private val mTvBubble = itemView.findViewById<TextView>(R.id.tv_bubble_fun)

        /**
         * fc of the first cover, passed to the login call when a tapped link has type "5".
         */
        private var feedCode: String? = null
        /**
         * The click listeners set up in init read this when tapped, so taps before any bind pass
         * null and do nothing.
         */
        private var mSubtitleType: FunInteract.SubtitleType? = null

        init {
            mFlipper.flipInterval = 1500
            mFlipper.setInAnimation(AnimationUtils.loadAnimation(itemView.context, R.anim.search_view_flipper_in))
            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(itemView.context, R.anim.search_view_flipper_out))

            mLayoutHint1.setOnClickListener {
                excuteLinkType(mSubtitleType?.rightLinkType1)
            }

            mLayoutHint2.setOnClickListener {
                excuteLinkType(mSubtitleType?.rightLinkType2)
            }
            mLayoutHint3.setOnClickListener {
                excuteLinkType(mSubtitleType?.rightLinkType3)
            }
            mTvOpen.setOnClickListener {
                excuteLinkType(mSubtitleType?.linkType)
            }
        }

        /**
         * Removes all views first on every bind, so lines from a previous response never remain.
         */
        private fun addFlipperData(realTimeDynamics: MutableList<String>?) {
            mFlipper.removeAllViews()
            // Lines are added and rotated only with at least two entries; with one or none the
            // flipper stays empty and stopped. Empty strings are dropped after this count check,
            // so two entries with one empty still start flipping with a single line.
            if ((realTimeDynamics?.size ?: 0) > 1) {
                realTimeDynamics?.filter { it.isNotEmpty() }?.forEach {
                    val textView = TextView(itemView.context)
                    textView.ellipsize = TextUtils.TruncateAt.END
                    textView.maxLines = 1
                    textView.gravity = Gravity.CENTER
                    textView.textSize = 11f
                    textView.setTextColor(Color.parseColor(CODE))
                    textView.text = it
                    mFlipper.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                }
                //开始循环播放
                mFlipper.startFlipping()
            } else {
                //停止循环播放
                mFlipper.stopFlipping()
            }
        }

        private fun excuteLinkType(linkType: FunInteract.LinkType?) {
            // Only types "4" and "5" lead to an action; a null link or any other type does
            // nothing.
            when (linkType?.type) {
                "4" -> {
                    // A missing or empty url skips the route call entirely.
                    if (!linkType?.url.isNullOrEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("", linkType?.url)
                        Router.route(itemView.context, "", bundle)
                    }
                }
                "5" -> {
                    UserInfoModule.loginWithToken(itemView.context, feedCode)
                }
            }
        }

        private fun setSub(subTitleType: FunInteract.SubtitleType?) {
            // A null subtitle leaves the hint rows, button and bubble showing whatever an earlier
            // bind set.
            subTitleType?.let {
                mIvHint1.setImageURI(it.rightImgUrl1)
                mTvHint1.text = it.rightText1
                mIvHint2.setImageURI(it.rightImgUrl2)
                mTvHint2.text = it.rightText2
                mIvHint3.setImageURI(it.rightImgUrl3)
                mTvHint3.text = it.rightText3

                mTvOpen.text = it.button

                if (it.bubble.isNullOrEmpty()) {
                    mTvBubble.visibility = View.GONE
                } else {
                    mTvBubble.visibility = View.VISIBLE
                    mTvBubble.text = it.bubble
                }
            }
        }

        fun setBean(respData: FunInteract.RespData?) {
            addFlipperData(respData?.realTimeDynamics)
            // getItemCount reports a row only when covers is non-empty, so index 0 exists whenever
            // this holder is bound.
            feedCode = respData?.covers?.get(0)?.fc
            val newstyletype = respData?.covers?.get(0)?.detail?.newstyletype
            // Without newstyletype, mSubtitleType keeps its value from an earlier bind, so the
            // listeners still use the old links.
            newstyletype?.let {
                mSubtitleType = newstyletype.subtitleType
                mIvBg.setImageURI(newstyletype.newstylepic)
                mTvTitle.text = newstyletype.text1
                setSub(mSubtitleType)
            }
        }

    }
}
