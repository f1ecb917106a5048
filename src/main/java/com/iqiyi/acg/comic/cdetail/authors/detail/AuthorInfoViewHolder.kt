/*
 * Binds an author's header row: avatar, name, an optional description and up to six linked
 * accounts. Tapping the avatar opens that author's personal center. bindAuthor stores the bean
 * first, for onClick to read later, and then fills the views. bindAccounts spreads the account
 * list over three paired account views.
 */
package com.iqiyi.acg.comic.cdetail.authors.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.comic.R
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.commonwidget.MineAvatarView2
import com.iqiyi.dataloader.beans.AuthorBean
import com.iqiyi.dataloader.beans.AuthorItemBean

class AuthorInfoViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var avatarView: MineAvatarView2 = itemView.findViewById(R.id.author_info_item_cover)
    private var nameView: TextView = itemView.findViewById(R.id.author_info_item_name)

    private var contentTitleLayout: View =
        itemView.findViewById(R.id.author_info_item_content_title_layout)
    private var contentView: TextView = itemView.findViewById(R.id.author_info_item_content)

    private var accountTitleLayout: View =
        itemView.findViewById(R.id.author_info_item_account_title)
    private var accountView1: AuthorAccountView = itemView.findViewById(R.id.author_info_item_account1)
    private var accountView2: AuthorAccountView = itemView.findViewById(R.id.author_info_item_account2)
    private var accountView3: AuthorAccountView = itemView.findViewById(R.id.author_info_item_account3)

    private var authorBean: AuthorBean? = null
    /**
     * Before any bind, the avatar is reset and all three account views have their left and right
     * items hidden.
     */
    init {
        avatarView.setIconFrame("")
        avatarView.setImageURIOld("")
        avatarView.setAuthIcon(null)

        avatarView.setOnClickListener(this)

        accountView1.setLeftRightItemGone()
        accountView2.setLeftRightItemGone()
        accountView3.setLeftRightItemGone()
    }

    fun bindAuthor(authorBean: AuthorBean?) {
        // The bean is stored before the null check. A null bind therefore makes taps do nothing,
        // while the views keep whatever was bound before.
        this.authorBean = authorBean
        authorBean ?: return
        avatarView.setImageURIOld(authorBean.icon)
        avatarView.setAuthIcon(authorBean.authType)
        nameView.text = authorBean.authorName
        bindAccounts(authorBean.accountList)
        // An empty or null description hides both the text and its title.
        if (TextUtils.isEmpty(authorBean.desc)) {
            contentView.visibility = View.GONE
            contentTitleLayout.visibility = View.GONE
        } else {
            contentView.visibility = View.VISIBLE
            contentTitleLayout.visibility = View.VISIBLE
            contentView.text = authorBean.desc
        }
    }

    override fun onClick(v: View?) {
        authorBean?.let {
            // A missing uid falls back to -1, and only positive ids are routed; the id goes into
            // the bundle as a string under user_id.
            val uid: Long = authorBean?.uid?:-1L
            if(uid > 0){
                val bundle = Bundle()
                bundle.putString("user_id", uid.toString())
                Router.route(AppGlobals.appContext, "personal_center", bundle)
            }
        }
    }

    private fun bindAccounts(accountList: List<AuthorItemBean?>?) {
        // An empty or null list hides only the title; the three account views keep their current
        // state.
        if (CollectionUtils.isEmpty(accountList)) {
            accountTitleLayout.visibility = View.GONE
        } else {
            accountTitleLayout.visibility = View.VISIBLE
            var i = 0
            accountList?.forEach {
                // i counts every entry, nulls included, so list position n goes to account view
                // n/2 + 1, on the left for even n and the right for odd n. For example, position 3
                // fills the right of accountView2. Entries after the sixth are ignored.
                when (i++) {
                    0 -> accountView1.setLeftData(it)
                    1 -> accountView1.setRightData(it)
                    2 -> accountView2.setLeftData(it)
                    3 -> accountView2.setRightData(it)
                    4 -> accountView3.setLeftData(it)
                    5 -> accountView3.setRightData(it)
                }
            }
        }
    }
}
