/*
 * Binds topic rows in the comment float panel. The delegate claims TopicViewModel items and passes
 * each topic, the shared click listener, the position and the whole list to TopicViewHolder.bind.
 * Binding fills the title and count, starts an asynchronous Fresco icon load and sets a top margin
 * that depends on the previous item. When the icon arrives, the load callback resizes it, reveals
 * the rank tag and narrows the title to fit. A click forwards the topic id to the listener's tag
 * action.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel

import android.app.Activity
import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.iqiyi.danmaku.R
import com.iqiyi.danmaku.comment.CommentItemListener
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase
import com.iqiyi.danmaku.comment.viewmodel.CommentData
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2
import com.iqiyi.danmaku.comment.viewmodel.TopicViewModel
import com.iqiyi.danmaku.util.FormatUtils
import org.velreren.basecard.common.utils.CardFontFamily
import org.velreren.basecard.common.utils.ScreenUtils
import org.velreren.context.QyContext

class CommentAdapterDelegateTopic(activity: Activity?) : CommentAdapterDelegateBase(activity) {
    override fun isForViewType(
        items: MutableList<CommentViewModel2>,
        pos: Int
    ): Boolean {
        return items[pos] is TopicViewModel
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.layout_item_comment_topic
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): RecyclerView.ViewHolder {
        val view = createCommentItemView(parent, viewtype)
        return TopicViewHolder(view)
    }

    override fun onBindViewHolder(
        items: MutableList<CommentViewModel2>,
        pos: Int,
        viewHolder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val topicViewHolder: TopicViewHolder = viewHolder as TopicViewHolder
        val viewModel: TopicViewModel = items[pos] as TopicViewModel
        // The whole list is passed so the holder can inspect the previous item when it picks its
        // top margin.
        topicViewHolder.bind(viewModel.topicInfo, mCommentClickListener, pos, items)
    }

    class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView : View
        val titleView: TextView
        private val countView: TextView
        private val tagImageView: SimpleDraweeView
        val tagTextView: TextView

        init {
            rootView = view
            titleView = rootView.findViewById(R.id.tv_title)
            countView = rootView.findViewById(R.id.tv_count)
            tagTextView = rootView.findViewById(R.id.tv_tag)
            // The rank tag's condensed font is looked up through the app context once per holder,
            // not on every bind.
            tagTextView.typeface = CardFontFamily.getTypeFace(QyContext.getAppContext(), "DINPro_CondBlack")
            tagImageView = rootView.findViewById(R.id.im_tag)
        }

        fun bind(topicInfo: CommentData.TopicInfo,
                 listener: CommentItemListener?, i: Int, items: List<CommentViewModel2>) {
            titleView.text = topicInfo.topicName
            countView.text = FormatUtils.formatCompactLong(topicInfo.contentCount) + "条内容"

            loadIcon(tagImageView, topicInfo.iconUrl)
            tagTextView.text = topicInfo.rankText
            // hidden until the icon has loaded
            tagTextView.visibility = View.INVISIBLE
            // The title width is reset on every bind because a recycled holder may still carry a
            // narrower width from an earlier icon load. The load callback may shrink it again.
            titleView.maxWidth = ScreenUtils.dip2px(250f)

            rootView.setOnClickListener(TopicItemClickListener(listener, topicInfo))
            updateTopMargin(i, items)
        }

        private fun updateTopMargin(i: Int, list: List<CommentViewModel2>) {
            val lp: RecyclerView.LayoutParams = rootView.layoutParams as RecyclerView.LayoutParams
            // Consecutive topics get 9dp between them. The first row, or a topic that follows
            // another kind of item, gets 5dp. The cast requires the root view to be a direct
            // RecyclerView child.
            if (i > 0 && list[i - 1] is TopicViewModel) {
                lp.topMargin = ScreenUtils.dip2px(9f)
            } else {
                lp.topMargin = ScreenUtils.dip2px(5f)
            }
        }

        fun loadIcon(imageView: SimpleDraweeView?, url: String?) {
            // The callbacks capture imageView and the holder's title and tag views, so they act on
            // whichever row this holder shows when the load finishes.
            val listener: BaseControllerListener<ImageInfo?> = object : BaseControllerListener<ImageInfo?>() {
                override fun onFailure(id: String, throwable: Throwable) {
                    if (imageView != null) {
                        // On failure only the icon is hidden, and the tag text stays invisible as
                        // bind left it.
                        imageView.visibility = View.INVISIBLE
                    }
                }

                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
                    if (imageInfo != null && imageInfo.height > 0 && imageInfo.width > 0 && imageView != null) {
                        // 按图片原始尺寸的1/3乘以屏幕密度设置宽高
                        val lp: ViewGroup.LayoutParams = imageView.layoutParams
                        // Division by 3 is integer division before the density multiply. A 90x60
                        // px image at density 3.0 gives 30*3=90 wide and 20*3=60 high. An image
                        // under 3 px on a side gets a size of 0.
                        lp.height = (imageInfo.height / 3 * ScreenUtils.getScreenDensity()).toInt()
                        lp.width = (imageInfo.width / 3 * ScreenUtils.getScreenDensity()).toInt()
                        imageView.layoutParams = lp
                        imageView.visibility = View.VISIBLE
                        tagTextView.visibility = View.VISIBLE

                        // 标题最大宽度 = 预留宽度 - 图标宽度
                        val descWidth: Float = imageView.resources.getDimension(R.dimen.danmaku_comment_topic_title_max_width)
                        // If the reserved dimension resolves to 750 px and the icon is 90 px wide,
                        // the title may use up to 660 px.
                        titleView.maxWidth = (descWidth - lp.width).toInt()
                    }
                }
            }
            // Passing the old controller lets Fresco reuse it when the view is rebound. The new
            // controller is attached only when imageView is non-null.
            val controller: DraweeController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setOldController(imageView?.controller)
                .setUri(url).build()
            imageView?.controller = controller

        }

        class TopicItemClickListener(private val listener: CommentItemListener?,
                                     private val topicInfo: CommentData.TopicInfo?) : View.OnClickListener {
            override fun onClick(view: View) {
                // The id reaches the listener as a string. With a null listener the click does
                // nothing.
                listener?.onTagAction(topicInfo?.topicId.toString())
            }
        }

    }
}
