/*
 * Shows at most one banner for an associated user account in a RecyclerView.
 * updateAssociateAccountStatus replaces the user and redraws the whole list. setFollowOrNot
 * changes only the follow flag, and only when the ids match. The single item exists only while the
 * stored user has a non-empty userId, icon and name. Each view holder passes the constructor's
 * listener on to its banner.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.commonwidget.banner.AssociateAccountBanner

class AssociateAdapter(private val listener: AssociateAccountBanner.OnBannerClickListener?) : RecyclerView.Adapter<AssociateAdapter.AssociateViewHolder>() {
    private var mUserInfo: AcgUserInfo? = null
    /**
     * Kept apart from mUserInfo, and only setFollowOrNot changes it.
     */
    private var isFollow = false


    @Suppress("NAME_SHADOWING")
    inner class AssociateViewHolder(itemView: View, listener: AssociateAccountBanner.OnBannerClickListener?) :
            RecyclerView.ViewHolder(itemView) {
        private val banner: AssociateAccountBanner

        init {
            banner = itemView.findViewById<View>(R.id.associate_banner) as AssociateAccountBanner
            banner.setOnBannerClickListener(listener)
        }

        fun bindUserInfo(info: AcgUserInfo?, follow: Boolean) {
            // A null user leaves the banner showing whatever it was last bound to.
            if (info != null) {
                val userId = info.userId
                val icon = info.icon
                val name = info.name
                val fans = info.fansCount
                bindBanner(userId, icon, name, fans, follow)
            }
        }

        private fun bindBanner(userId: String, icon: String, name: String, fansCount: Long, follow: Boolean) {
            banner.bind(userId, icon, name, fansCount, follow)
        }
    }

    fun setFollowOrNot(userId: String, follow: Boolean) {
        // Updates for other user ids are ignored. Position 0 is the only item.
        if (mUserInfo?.userId == userId) {
            isFollow = follow
            notifyItemChanged(0)
        }
    }

    fun updateAssociateAccountStatus(acgUserInfo: AcgUserInfo) {
        mUserInfo = acgUserInfo
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        // A user with an id and a name but an empty icon gives a count of 0, so no banner is
        // shown.
        return if (!mUserInfo?.userId.isNullOrEmpty() && !mUserInfo?.icon.isNullOrEmpty() && !mUserInfo?.name.isNullOrEmpty()) 1 else 0
    }

    override fun onBindViewHolder(holder: AssociateViewHolder, position: Int) {
        holder.bindUserInfo(mUserInfo, isFollow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssociateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.video_item_associate, parent, false)
        return AssociateViewHolder(view, listener)
    }

}
