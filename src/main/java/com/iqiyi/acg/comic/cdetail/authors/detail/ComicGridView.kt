/*
 * Shows up to six comic cards in two rows of three under a title, with an optional more button.
 * The constructor inflates the layout and collects the six card views into contents in row order.
 * setData fills the cards in that order through bindItem, hides unused cards, and hides the whole
 * view when the list is empty. bindItem stores each bean in its card's tag, which onClick reads to
 * open the reader. The more button opens the author works screen using the id and title set by
 * setAuthorId and setTitle, while source decides brief versus tags and which id extra is sent.
 */
package com.iqiyi.acg.comic.cdetail.authors.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.runtime.Router
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.commonwidget.home.HomeCardItemView_102
import com.iqiyi.dataloader.beans.ComicItemBean

/**
 * 宫格漫画列表
 *
 */
class ComicGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), View.OnClickListener {
    /**
     * 1：显示简介，更多按漫画 id 跳转；其他：显示标签，更多按作者 id 跳转
     */
    var source: Int = LABEL_SERIES_COMICS

    /**
     * Filled once in init with exactly six cards. Its order, first row left to right and then the
     * second row, is the order setData binds items in.
     */
    private val contents by lazy { ArrayList<HomeCardItemView_102>(6) }

    /**
     * Only a positive value lets the more button navigate. A null, zero or negative value makes
     * its click do nothing.
     */
    private var authorId: Long? = null
    /**
     * Sent as the more page title. setAuthorId may overwrite it with a non-null author without
     * changing the shown text.
     */
    private var title: String? = null
    private var titleView: TextView? = null
    private var titleLayout: View? = null
    private var moreLayout: View? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.comic_grid_item_layout, this, true)
        setPadding(
            DensityUtils.dip2px(context, 12f), DensityUtils.dip2px(context, 34f),
            DensityUtils.dip2px(context, 12f), DensityUtils.dip2px(context, 28f)
        )
        titleView = findViewById(R.id.comic_grid_title_text)
        titleLayout = findViewById(R.id.comic_grid_title_layout)
        moreLayout = findViewById(R.id.comic_grid_more_layout)

        val content1 = findViewById<ViewGroup>(R.id.comic_grid_content_1)
        val content2 = findViewById<ViewGroup>(R.id.comic_grid_content_2)

        with(contents) {
            // The first three children of each row are cast to cards, so the layout must start
            // each row with three card views or the cast throws.
            add(content1.getChildAt(0) as HomeCardItemView_102)
            add(content1.getChildAt(1) as HomeCardItemView_102)
            add(content1.getChildAt(2) as HomeCardItemView_102)
            add(content2.getChildAt(0) as HomeCardItemView_102)
            add(content2.getChildAt(1) as HomeCardItemView_102)
            add(content2.getChildAt(2) as HomeCardItemView_102)
            forEach {
                it.mNameView.setTextColor(ContextCompat.getColor(context, R.color.color_E6000000))
                it.mBriefName.setTextColor(ContextCompat.getColor(context, R.color.color_66000000))
                it.setOnClickListener(this@ComicGridView)
            }
        }
        // Its clicks only navigate if it is a LinearLayout, because onClick tells it apart from
        // the cards by that type.
        moreLayout?.setOnClickListener(this)
    }

    companion object {
        private const val LABEL_SERIES_COMICS = 1
    }

    private fun bindItem(bean: ComicItemBean?, view: HomeCardItemView_102) {
        if (bean == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE

        view.setCover(ImageUtils.getResizedUrl(bean.pic, "_330_440"))
        view.setName(bean.title, "#333333")
        // The brief line shows the synopsis in series mode and the comic tags otherwise.
        if (source == LABEL_SERIES_COMICS) {
            view.setBrief(bean.brief, "#999999")
        } else {
            view.setBrief(bean.comicTags, "#999999")
        }

        view.setTagInfo(bean.icon, null)
        view.setPlayInfo("0")
        view.setCollectionSum(bean.hot, 1)
        // onClick gets the bean back from this tag. A hidden card keeps its last tag but can't be
        // clicked while gone.
        view.tag = bean
    }

    override fun onClick(v: View?) {
        if (v is HomeCardItemView_102) {
            // A card that was never bound has no tag, so its click does nothing.
            val data = v.tag ?: return
            if (data is ComicItemBean) {
                Bundle().also {
                    it.putString("comicId", data.comicId.toString())
                    Router.route(context, "comic_reader", it)
                }
            }
        } else if (v is LinearLayout) {
            authorId?.let {
                if (it > 0) {
                    val intent = Intent()
                    intent.setClassName(context, "com.iqiyi.acg.communitycomponent.personalcenter.AuthorCompositionsActivity")
                    // In series mode the stored id is sent as comic_id together with is_detail;
                    // otherwise it is sent as author_id.
                    if (source == LABEL_SERIES_COMICS) {
                        intent.putExtra("comic_id", it.toString())
                        intent.putExtra("is_detail", true)
                    } else {
                        intent.putExtra("author_id", it.toString())
                    }
                    intent.putExtra("is_new_author_page", true)
                    intent.putExtra("extra_title", title)
                    context.startActivity(intent)
                }
            }
        }
    }

    fun setTitle(str: String) {
        title = str
        titleView?.text = str
    }

    /**
     * showMore defaults to false, so any call that omits it hides the more button.
     */
    fun setAuthorId(authorId: Long?, author: String?, showMore: Boolean = false) {
        this.authorId = authorId
        if (author != null) {
            this.title = author
        }
        if (showMore) {
            moreLayout?.visibility = View.VISIBLE
        } else {
            moreLayout?.visibility = View.GONE
        }
    }

    fun setData(list: List<ComicItemBean>?) {
        if (CollectionUtils.isEmpty(list)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        list?.let { items ->
            var index = 0
            items.forEach { item ->
                if (index >= contents.size) {
                    // Because forEach is inline, this return leaves setData itself and not just
                    // the loop. For example, eight items bind the first six and skip the rest, and
                    // the hiding loop below is not needed then.
                    return
                }
                bindItem(item, contents[index++])
            }
            // With four items, the cards at indices 4 and 5 are hidden here, so stale data from an
            // earlier, longer list never shows.
            while (index < contents.size) {
                bindItem(null, contents[index++])
            }
        }
    }
}
