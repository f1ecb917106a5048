/*
 * A FrameLayout panel with a horizontal header scroller above a vertical list of TwoWayBean rows,
 * plus add, replace and back buttons. Touches on the list are forwarded to the header, and each
 * row's own scroller is registered with the header through a ScrollListenerAdapter. setData
 * supplies the list, item width, duration and type, and setProgress turns playback time into a
 * header pixel offset. Button clicks and visibility changes go to the Context when it implements
 * ITwoWayItemView. Bean selection enables replace, and add stays enabled while progress time is
 * below duration.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.feedpublishcomponent.R
import com.iqiyi.acg.feedpublishcomponent.twowaylist.TwoWayBean.ITEM_TYPE
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper

/**
 * Listens for clicks on itself and its three buttons; a click on the root matches no branch in
 * onClick and does nothing.
 */
class TwoWayRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0): FrameLayout(context ,attrs, defStyleAttr), View.OnClickListener{
    /**
     * IMAGE picks the sticker labels; every other type picks the text labels.
     */
    var type: ITEM_TYPE = ITEM_TYPE.TEXT
    private var videoDuration = 0L
    /**
     * Playback position in pixels within the item width, derived in setProgress.
     */
    private var currentProgerss = 0
    /**
     * Raw progress time, compared with videoDuration to decide whether add is enabled.
     */
    private var currentProgressTime = 0L
    private var realWidth = 0
    /**
     * After setData this is the same list object the adapter holds, so removals here are what the
     * adapter counts.
     */
    private var beanList: MutableList<TwoWayBean> = mutableListOf()
    private var adapter: TwoWayAdapter
    /**
     * Item cap; reaching it makes add show a toast instead of calling the host.
     */
    private var MAX_COUNT = 50
    private val head_h_scroll: CustomHScrollView
    private val recycer_view: ClickRecyclerView
    private val add: TextView
    private val replace: TextView
    private val back: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_two_way_list, this, true)
        head_h_scroll = findViewById(R.id.head_h_scroll)
        recycer_view = findViewById(R.id.recycer_view)
        add = findViewById(R.id.add)
        replace = findViewById(R.id.replace)
        back = findViewById(R.id.back)
        findViewById<ClickRecyclerView>(R.id.recycer_view).addItemDecoration(ItemDeco(context))
        head_h_scroll.recyclerItem = false
        adapter = TwoWayAdapter(context, head_h_scroll, beanList)
        recycer_view.adapter = adapter
        recycer_view.layoutManager = LinearLayoutManager(context)
        // Every list touch also drives the header scroller; returning false lets the RecyclerView
        // keep its own handling.
        recycer_view.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                head_h_scroll.onTouchEvent(event)
                return false
            }
        })

        add.setOnClickListener(this)
        replace.setOnClickListener(this)
        back.setOnClickListener(this)
        // Registering a listener makes the root clickable, so taps on empty panel area are
        // consumed.
        setOnClickListener(this)
    }

    /**
     * Returns the first selected bean, or null when none is selected or the list is empty.
     */
    fun getSelectedBean(): TwoWayBean? {
        beanList.forEach {
            if (it.isSelected)
                return it
        }
        return null
    }

    /**
     * clear forces a full rebind. Otherwise a change with a payload goes to the payload bind,
     * which only refreshes content, so data.index must equal the adapter position. Null data
     * without clear only updates the replace button.
     */
    fun notifyDataSetChanged(data: TwoWayBean?, clear: Boolean) {
        if (clear)
            adapter.notifyDataSetChanged()
        else if (data != null)
            adapter.notifyItemChanged(data.index, data.index)
        updateReplaceState()
    }

    override fun onClick(v: View?) {
        if (v == back) {
            head_h_scroll.smoothScrollTo(0, 0, true)
            // Hiding runs onVisibilityChanged, so the host gets onViewVisibilityChanged(GONE)
            // before onBeanUpdated(null, true).
            visibility = View.GONE
            if (context is ITwoWayItemView)
                (context as ITwoWayItemView).onBeanUpdated(null, true)
        } else if (v == replace) {
            // The selected flag is set by updateReplaceState only while some bean is selected.
            if (!replace.isSelected)
                return
            if (context is ITwoWayItemView) {
                val bean = getSelectedBean()
                if (bean != null)
                    (context as ITwoWayItemView).onBeanReplace(bean, type)
            }
        } else if (v == add) {
            if (!add.isSelected) {
                return
            }
            // With 50 beans the toast names the limit and whether items are text or stickers.
            if (beanList.size >= MAX_COUNT) {
                ToastHelper.showToast(context, "最多可添加${MAX_COUNT}个${if(type == ITEM_TYPE.TEXT) "文字" else "表情"}哦")
                return
            }
            if (context is ITwoWayItemView) {
                (context as ITwoWayItemView).onAddItem(type)
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Reacts only when this view's own visibility changes, not when an ancestor's does.
        if (context is ITwoWayItemView && changedView == this) {
            (context as ITwoWayItemView).onViewVisibilityChanged(visibility)
        }
    }

    companion object {
        /**
         * Delay before scrolling to the end, giving the adapter time to lay out the new list.
         */
        private val DEFAULT_DELAY_TIME = 100L
    }

    /**
     * Removes only the first selected bean; the break is required because removing inside a
     * for-each loop would fail on the next iteration.
     */
    fun removeItem() {
        for (it in beanList) {
            if (it.isSelected) {
                beanList.remove(it)
                adapter.notifyItemRemoved(it.index)
                break
            }
        }
        // Renumbers indices so each bean's index again equals its adapter position; removing index
        // 1 of 0,1,2 leaves 0,1.
        beanList.size.let {
            for (i in 0 until it) {
                beanList[i].index = i
            }
        }
        updateReplaceState()
    }

    /**
     * Shows the panel, stores list, type, width and duration, sizes the header, rebinds the
     * adapter, then refreshes both buttons and tells the host the type.
     */
    fun setData(list: MutableList<TwoWayBean>, itemWidth: Int, videoDuration: Long, itemType: ITEM_TYPE) {
        visibility = View.VISIBLE
        beanList = list
        this.type = itemType
        realWidth = itemWidth
        this.videoDuration = videoDuration
        setHeadLp(itemWidth)
        adapter.setData(list, itemWidth, videoDuration)
        postDelayed({
            recycer_view.smoothScrollToPosition(list.size)
        }, DEFAULT_DELAY_TIME)
        updateAddState()
        updateReplaceState()
        if (context is ITwoWayItemView)
            (context as ITwoWayItemView).onItemTypeChanged(type)
    }

    /**
     * The header content becomes itemWidth plus half the screen wide, with a half-screen left
     * margin. A 1080 px screen and a 2000 px item give 2540 px and 540 px. The nested child must
     * exist and use FrameLayout.LayoutParams.
     */
    fun setHeadLp(width: Int) {
        val frameLayout = head_h_scroll.getChildAt(0)
        if (frameLayout is ViewGroup) {
            val textView = frameLayout.getChildAt(0)!!
            val lp = textView.layoutParams
            lp.width = width + ScreenUtils.getScreenWidth()/2
            (lp as FrameLayout.LayoutParams).leftMargin = ScreenUtils.getScreenWidth()/2
            frameLayout.getChildAt(0).layoutParams = lp
        }

    }

    fun setProgress(progress: Long, itemWidth: Int, videoDuration: Long, scrollUser: Boolean) {
        this.videoDuration = videoDuration
        realWidth = itemWidth
        // Progress 3000 of 10000 with a 2000 px width gives 600 px. A zero duration gives a
        // non-finite float, which toInt turns into 0 for NaN or Int.MAX_VALUE for infinity.
        currentProgerss = (progress.toFloat()/videoDuration * itemWidth).toInt()
        // Only rows bound after this read the new progress, because existing rows are not rebound
        // here.
        adapter.currentProgress = currentProgerss
        currentProgressTime = progress
        head_h_scroll.smoothScrollTo(currentProgerss, 0, false)

        updateAddState()
    }

    fun updateAddState() {
        add.text = if(type == ITEM_TYPE.IMAGE) "添加表情" else "添加文字"
        // Add is enabled strictly before the end; at progress equal to duration it turns off.
        add.isSelected = currentProgressTime < videoDuration
    }

    fun updateReplaceState() {
        replace.text = if(type == ITEM_TYPE.IMAGE) "替换表情" else "编辑文字"
        var select = false
        // return@forEach only ends the current lambda call, so the loop keeps going, but the
        // result is the same.
        beanList.forEach {
            if (it.isSelected) {
                select = true
                return@forEach
            }
        }
        replace.isSelected = select
    }

    class ItemDeco(private val context: Context): RecyclerView.ItemDecoration(){
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = DisplayUtils.dpToPx(context, 8f)
        }
    }

    /**
     * dataList starts as the panel's list and is replaced by setData, so both sides share one
     * list.
     */
    class TwoWayAdapter(var context: Context, var head_scroll: CustomHScrollView, var dataList: MutableList<TwoWayBean>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return dataList.size
        }

        var currentProgress: Int = 0
        var itemWith = 0
        var videoDuration = 0L
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TwoWayItemView).setData(dataList[position], itemWith, videoDuration, currentProgress)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemTheView = TwoWayItemView(context)
            val layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            )
            itemTheView.layoutParams = layoutParams

            // Every created row's scroll view is added as a header listener; the row layout must
            // contain scroll_view.
            val scrollView = itemTheView.findCachedView<CustomHScrollView>(R.id.scroll_view)!!
            head_scroll.addScrollListener(CustomHScrollView.ScrollListenerAdapter(scrollView))
            head_scroll.onDetachedListener = object : CustomHScrollView.OnDetachedListener {}
            return object : RecyclerView.ViewHolder(itemTheView){

            }
        }

        fun setData(list: MutableList<TwoWayBean>, itemWidth: Int, videoDuration: Long) {
            this.itemWith = itemWidth
            this.videoDuration = videoDuration
            dataList = list
            notifyDataSetChanged()
        }

        /**
         * A non-empty payload, as sent by notifyItemChanged with an index, refreshes content only.
         * An empty one falls back to the full bind with width, duration and progress.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty())
                return super.onBindViewHolder(holder, position, payloads)

            (holder.itemView as TwoWayItemView).refreshContent()
        }
    }
}
