/*
 * Holds the growing list of vtuber beans and binds each one to a row showing the avatar, live
 * badge, name, level icon, description and follow icon. Pages are only ever appended, and a single
 * row is refreshed when its follow state changes. Each ViewHolder keeps the listener it was
 * created with and routes clicks on the follow icon and on the rest of the row to different
 * listener methods.
 */
package com.iqiyi.acg.comiclive.ui.vtuber.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comiclive.R
import com.iqiyi.dataloader.beans.live.AnchorListBean

class VtuberListAdapter : RecyclerView.Adapter<VtuberListAdapter.ListViewHolder>() {
    private var mList: MutableList<AnchorListBean.VtuberBean?> = ArrayList()
    var mListener: VtuberItemListener? = null

    /**
     * A null page adds nothing. Otherwise only the new range is notified: for example, 30 existing
     * rows plus a page of 15 inserts positions 30 to 44.
     */
    fun appendList(list: List<AnchorListBean.VtuberBean?>?) {
        val prevSize = mList.size
        list?.run {
            mList.addAll(list)
            notifyItemRangeInserted(prevSize, list.size)
        }
    }

    fun getItem(position: Int): AnchorListBean.VtuberBean? {
        // Positions outside the list yield null rather than an exception.
        return if (position in 0 until itemCount) {
            mList[position]
        } else null
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun updateFollowStatus(position: Int, follow: Boolean) {
        // The flag is written into the bean itself, so any later rebind shows the new icon.
        getItem(position)?.run { followed = follow }

        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val vtuberBean = getItem(position)
        holder.bindData(vtuberBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.live_item_vtuber_list, parent, false)
        return ListViewHolder(view, mListener)
    }

    /**
     * mListener is captured at creation, so setting the adapter's listener afterwards does not
     * reach holders that already exist.
     */
    class ListViewHolder(itemView: View, private var mListener: VtuberItemListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var mVtuberBean: AnchorListBean.VtuberBean? = null
        private lateinit var mIvAvatar: SimpleDraweeView
        private lateinit var mIvLiveStatus: ImageView
        private lateinit var mIvFollow: ImageView
        private lateinit var mIvLevel: ImageView
        private lateinit var mTvName: TextView
        private lateinit var mTvDesc: TextView

        // the new follow state to request: follow unless already followed
        private fun getFollowStatus(followed: Boolean?): Boolean {
            // Worked cases: null or false gives true (a follow request), and true gives false (an
            // unfollow request).
            return followed == null || !followed
        }

        init {
            initView()
        }

        private fun initView() {
            mIvAvatar = itemView.findViewById(R.id.iv_avatar_item_vtuber_list)
            mIvLiveStatus = itemView.findViewById(R.id.iv_status_live_item_vtuber_list)
            mTvName = itemView.findViewById(R.id.tv_name_item_vtuber_list)
            mIvLevel = itemView.findViewById(R.id.iv_user_level_item_vtuber_list)
            mTvDesc = itemView.findViewById(R.id.tv_desc_item_vtuber_list)
            mIvFollow = itemView.findViewById(R.id.iv_follow_item_vtuber_list)
            itemView.setOnClickListener(this)
            mIvFollow.setOnClickListener(this)
        }

        fun bindData(vtuberBean: AnchorListBean.VtuberBean?) {
            // The bean is kept for onClick. A null bean leaves the previously bound views
            // unchanged.
            mVtuberBean = vtuberBean
            vtuberBean?.run {
                mIvAvatar.setImageURI(icon)
                val live = isLive
                mIvLiveStatus.visibility = if (live) View.VISIBLE else View.GONE
                mTvName.text = nickName
                val level = vtuberBean.level
                // Levels outside 0 to 15 hide the icon, so 16 or -1 hides it, while 7 sets
                // drawable level 7 and shows it.
                if (level < 0 || level > 15) {
                    mIvLevel.visibility = View.GONE
                } else {
                    mIvLevel.setImageLevel(level)
                    mIvLevel.visibility = View.VISIBLE
                }
                val self_intro = vtuberBean.self_intro
                // A null or empty self intro falls back to the default description string.
                val str = if (self_intro == null || self_intro.isEmpty()) {
                    itemView.resources.getString(R.string.default_desc_for_follow)
                } else {
                    self_intro
                }
                mTvDesc.text = str
                mIvFollow.setImageResource(
                    if (followed) R.drawable.live_icon_followed_detail
                    else R.drawable.live_icon_detail_follow
                )
            }
        }

        override fun onClick(v: View?) {
            val vtuberBean = mVtuberBean
            val listener = mListener
            // Clicks are ignored until a bean has been bound, and while no listener is set.
            if (vtuberBean != null && listener != null) {
                v?.run {
                    // The follow icon has its own click registration, so its view id selects
                    // onFollowClicked; a click anywhere else on the row selects onItemClicked.
                    if (id == R.id.iv_follow_item_vtuber_list) {
                        listener?.onFollowClicked(adapterPosition, getFollowStatus(vtuberBean.followed), vtuberBean)
                    } else {
                        listener?.onItemClicked(adapterPosition, vtuberBean)
                    }
                }
            }

        }
    }
}
