/*
 * Inflates the work list item layout and fills it from a ComicRankData.Popularity bean: a cover, a
 * title, a subtitle line and a progress line.
 */
package com.iqiyi.acg.feedpublishcomponent.worklist

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView
import com.iqiyi.acg.basewidget.ComicTextFormatter
import com.iqiyi.acg.feedpublishcomponent.R
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.dataloader.beans.rank.ComicRankData

class WorkListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){
    var data: ComicRankData.Popularity? = null

    var isHot: Boolean = false
    var index: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.item_work_list, this, true)
    }

    /**
     * Stores data and index before the null check, so a null bean still replaces the fields while
     * the views keep what they showed before.
     */
    fun renderData(data: ComicRankData.Popularity?, ishot: Boolean, index: Int) {
        this.data = data
        this.index = index
        if(data == null)
            return
        // Fall back to a default cover when none is set
        if(TextUtils.isEmpty(data.pic))
            // The fallback is written into the bean itself, so anyone reading data.pic later sees
            // it too.
            data.pic = "http://img.example/image/20190314/f4/b6/cb_168352_c_601_m3.jpg"
        val draweeView = findViewById<CommonCoverDraweeView>(R.id.cover)
        draweeView.setImageURI(ImageUtils.getSizedImageUrl(this.data?.pic, "_320_180"))
        val title = findViewById<TextView>(R.id.title)
        title.text = data?.title

        // currentChapterTitle is parsed as a number; null or non-numeric text yields 0.
        val chapterId: Int = try {
            data?.currentChapterTitle?.toInt() ?:0
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0
        }
        val author = findViewById<TextView>(R.id.author)
        // Hot items show the authors' names; other items show chapter-order text for the parsed
        // number.
        author.text = if(ishot) this.data?.authorsName else ComicTextFormatter.getChapterOrderText(context, chapterId, 1)
        val progress = findViewById<TextView>(R.id.progress)
        // An id whose decimal form ends in 00, such as 1200, gets the fixed single-episode label;
        // a null id prints as "null" and takes the else branch.
        if (this.data?.comicId.toString().endsWith("00")) {
            progress.text = "全1集"
        } else {
            val episodesCount = this.data?.episodeCount?.toLong()
            // A null episodeCount leaves the text null; otherwise serializeStatus 1 sets the first
            // flag, and the count is passed twice.
            progress.text = episodesCount?.let { ComicTextFormatter.getUpdateStatusText(this.data != null && this.data!!.serializeStatus == 1, 1, it, it) }
        }
    }
}
