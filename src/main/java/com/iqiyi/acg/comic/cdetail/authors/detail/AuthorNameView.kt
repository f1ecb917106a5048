/*
 * A horizontal, centered layout that inflates its own children and shows an author's name. Both
 * constructors end in initView. setAuthor keeps the author object in authorData and writes its
 * name into the inflated text view.
 */
package com.iqiyi.acg.comic.cdetail.authors.detail

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.comic.R
import com.iqiyi.dataloader.beans.ComicDetailNBean

class AuthorNameView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    var authorData: ComicDetailNBean.Author? = null
    private var nameText: TextView? = null

    private fun initView(){
        // attachToRoot is true, so the inflated views become children of this layout and nameText
        // can be found right after.
        LayoutInflater.from(context).inflate(R.layout.view_author_name, this, true)
        val magin = DensityUtils.dip2px(context, 6f)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.bg_comic_detail_bottom_left_btn)
        // Padding is 6dp on the left, 2dp on top, 3dp on the right and 2dp at the bottom,
        // converted to pixels for the screen density.
        setPadding(magin, DensityUtils.dip2px(context, 2f),
                DensityUtils.dip2px(context, 3f),
                DensityUtils.dip2px(context, 2f))
        nameText = findViewById(R.id.author_name_view_text)
    }

    fun setAuthor(author: ComicDetailNBean.Author?){
        // A null author is ignored, and the previous name and authorData stay in place.
        author ?: return
        authorData = author
        nameText?.text = author.authorName
    }
}
