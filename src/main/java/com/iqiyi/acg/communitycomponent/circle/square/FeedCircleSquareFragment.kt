/*
 * Shows a circle square made of two lists: circle types, and a paged, pull-to-refresh list of
 * circles for the selected type. onViewCreated builds both adapters and asks the presenter for the
 * types. onGetCircleTypeVoList then selects the first type and requests its page 1 of 30. Pages
 * come back through onGetCircleVoList, which appends, or onGetInitCircleVoList, which replaces.
 * selectedCircleVoRequestBean holds the current type id and page, and appended results are kept
 * only when their request bean equals it. Pingbacks built while the fragment is not user-visible
 * are queued in pingbackList and sent once setUserVisibleHint reports it visible.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView
import com.iqiyi.dataloader.beans.feed.CircleRequestBean
import com.iqiyi.dataloader.beans.feed.CircleTypeVo
import com.iqiyi.dataloader.beans.feed.CircleVo
import com.iqiyi.dataloader.beans.feed.CircleVoList
import com.iqiyi.video.qyplayersdk.util.CollectionUtils

import java.util.ArrayList

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

/**
 * When selectMode is true, pull-to-refresh is disabled, the refresh callback does nothing and the
 * type list gets a light background. The flag is also passed to the circle adapter.
 */
class FeedCircleSquareFragment(private val selectMode: Boolean = false) : AcgBaseCompatMvpFragment<FeedCircleSquarePresenter>(), IFeedCircleSquareView {

    companion object {
        const val RPAGE = "club_square"
    }

    /**
     * Updated only in setUserVisibleHint. It decides whether a new pingback is sent at once or
     * queued.
     */
    private var isVisibleToUser: Boolean = false
    private var circleTypeRecyclerAdapter: FeedCircleTypeRecyclerAdapter? = null
    private var circleTypeRecyclerView: FeedCircleTypeRecyclerView? = null

    private var circleRecyclerAdapter: FeedCircleRecyclerAdapter? = null
    private var circleRecyclerView: CommonPtrRecyclerView? = null

    /**
     * Holds the current type id and page number. onLoadMore increments its pageNo in place, and a
     * type change replaces it with a fresh page-1 bean.
     */
    private var selectedCircleVoRequestBean: CircleRequestBean? = null
    // pingbacks created while hidden, sent once the fragment becomes visible
    private val pingbackList = arrayListOf<PingbackBuilder>()

    override fun getOriginRpage(): String {
        return rPage
    }

    override fun onAttach(context: Context) {
        // rPage is assigned before super.onAttach, so it is already set when getOriginRpage,
        // getPresenter and onDestroy read it.
        rPage = RPAGE
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragmemt_feed_circle_square, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the pingback manager's state kept under this page's rPage.
        PingbackManager2.getInstance().release(rPage)
    }

    /**
     * Only the first type gets an exposure pingback here. The circle list is emptied before the
     * new type's first page is requested.
     */
    override fun onGetCircleTypeVoList(circleTypeVoList: List<CircleTypeVo>?) {
        if (circleTypeRecyclerAdapter != null) {
            circleTypeRecyclerAdapter!!.circleList = circleTypeVoList
            circleTypeRecyclerAdapter!!.notifyDataSetChanged()
            if (!CollectionUtils.isEmpty(circleTypeRecyclerAdapter!!.circleList)) {
                val pingBack = mPresenter.createPingBack(context, circleTypeRecyclerAdapter!!.circleList?.get(0), 0, "", circleTypeRecyclerAdapter!!.circleList?.get(0)?.circleTypeId.toString(), "36", true)
                if (isVisibleToUser) {
                    pingBack?.send()
                } else {
                    pingBack?.let {
                        pingbackList.add(pingBack)
                    }
                }
            }
        }
        if (circleRecyclerAdapter != null) {
            circleRecyclerAdapter!!.circleList = ArrayList()
            circleRecyclerAdapter!!.notifyDataSetChanged()
        }
        circleTypeVoList?.let {
            // Position 0 is selected whenever the list is non-null, even when it is empty. A
            // request is made only if at least one type exists.
            circleTypeRecyclerView?.setSelectPosition(0)
            if(!it.isEmpty()){
                selectedCircleVoRequestBean = CircleRequestBean(it[0].circleTypeId, 1)
                // For example, if the first type has id 7, the bean becomes (7, 1) and page 1 with
                // 30 items is requested for type 7.
                mPresenter?.getCircleListByType(it[0].circleTypeId, 1, 30)
            }
        }

    }

    override fun onGetCircleVoList(circleVoList: CircleVoList, circleRequestBean: CircleRequestBean) {

        // Results whose request bean does not equal the current selection are dropped. This keeps
        // a late page from a previously selected type out of the list.
        if (circleRequestBean == selectedCircleVoRequestBean) {
            circleRecyclerView?.apply {
                stop()
                // stop() ends the running refresh or load animation. Loading more is turned off
                // once the server reports isEnd.
                setPullLoadEnable(!circleVoList.isEnd)
            }
            if (circleRecyclerAdapter != null) {
                circleRecyclerAdapter!!.circleList?.addAll(circleVoList.circles)
                circleRecyclerAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * This is a full reload, used by pull-to-refresh. It adopts the response's bean as the
     * selection and replaces the list contents instead of appending.
     */
    override fun onGetInitCircleVoList(circleVoList: CircleVoList, circleRequestBean: CircleRequestBean) {
        selectedCircleVoRequestBean = circleRequestBean
        circleRecyclerView?.apply {
            stop()
            setPullLoadEnable(!circleVoList.isEnd)
        }
        circleRecyclerAdapter?.apply {
            circleList.clear()
            circleList.addAll(circleVoList.circles)
            notifyDataSetChanged()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val circleRecyclerInflater = LayoutInflater.from(activity)
        circleRecyclerAdapter = FeedCircleRecyclerAdapter(circleRecyclerInflater,
                ArrayList(),
                object : CircleActionListener {
                    override fun onCircleFollowClicked(pos: Int, vo: CircleVo?) {
                        // Forwards the chosen circle to the hosting activity only when that
                        // activity implements CircleSelectListener. The pingback is sent in either
                        // case.
                        if (activity is CircleSelectListener) {
                            (activity as CircleSelectListener).onSelectCircle(vo)
                        }
                        mPresenter?.sendPingBack(context, circleTypeRecyclerView?.selectPositionBean, pos, "club",
                                vo?.circleId.toString(), "20")
                    }

                    override fun onCircleClicked(pos: Int, vo: CircleVo?) {
                        // The same visibility rule applies as for the type pingback: send now if
                        // visible, otherwise queue for setUserVisibleHint.
                        val pb = mPresenter?.createPingBack(context, circleTypeRecyclerView?.selectPositionBean, pos, "club", vo?.circleId.toString(),
                                "36", true)
                        if (isVisibleToUser) {
                            pb?.send()
                        } else {
                            pb?.let {
                                pingbackList.add(it)
                            }
                        }
                    }

                    override fun onCircleMoreClicked(pos: Int, vo: CircleVo?) {
                        // A userFollowStatus of 1 counts as followed. For example, status 1 leads
                        // to joinCircle(id, 0) and a "quit" pingback, while any other status leads
                        // to joinCircle(id, 1) and "join". A null vo does nothing.
                        val followStatus = vo?.userFollowStatus == 1
                        vo?.let {
                            mPresenter?.joinCircle(vo.circleId, if(followStatus) 0 else 1)
                            (activity as? FeedCircleSelectActivity)?.reloadMineOnShow()
                            val circleTypeVoBean = this@FeedCircleSquareFragment.circleTypeRecyclerView?.selectPositionBean;
                            if(followStatus){
                                mPresenter?.sendPingBack(context, circleTypeVoBean, pos, "quit",
                                        vo.circleId.toString(), "20")
                            } else {
                                mPresenter?.sendPingBack(context, circleTypeVoBean, pos, "join",
                                        vo.circleId.toString(), "20")
                            }
                        }
                    }

                }, selectMode)
        circleRecyclerView = view.findViewById(R.id.circle_list)
        circleRecyclerView?.apply {
            setLoadView(CommonLoadingWeakView(context))
            setPullLoadEnable(true)
            // Pull-down refresh exists only outside select mode, and onRefresh also checks the
            // flag.
            setPullRefreshEnable(!selectMode)
            setHeaderAnimColor(Color.parseColor("#8A61FF"))

            val circleRecyclerLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            setLayoutManager(circleRecyclerLayoutManager)
            setAdapter(circleRecyclerAdapter)
            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                override fun onRefresh() {
                    if(!selectMode){
                        selectedCircleVoRequestBean?.apply {
                            // Reloads the selected type from the start. The bean's circleId
                            // carries the type id it was built from.
                            mPresenter.getInitCircleListByType(this.circleId, 30)
                        }
                    }
                }

                override fun onLoadMore() {
                    selectedCircleVoRequestBean?.apply {
                        // pageNo is raised before the request is sent. For example, after page 1
                        // it becomes 2, and page 2 of 30 is requested.
                        this.pageNo += 1
                        mPresenter.getCircleListByType(this.circleId, this.pageNo, 30)
                    }
                }
            })
        }


        val typeRecyclerInflater = LayoutInflater.from(activity)
        // Starts with no types and selected index 0. onGetCircleTypeVoList fills the list later.
        circleTypeRecyclerAdapter = FeedCircleTypeRecyclerAdapter(typeRecyclerInflater, null, 0, object : CircleTypeListener {
            override fun onCircleTypeClicked(pos: Int, vo: CircleTypeVo?) {
                circleTypeRecyclerView?.setSelectPosition(pos)

                vo?.let {
                    // A type change starts over at page 1 and empties the circle list, so stale
                    // circles are not shown while the new page loads.
                    selectedCircleVoRequestBean = CircleRequestBean(it.circleTypeId, 1)
                    circleRecyclerAdapter?.let {
                        it.circleList = ArrayList()
                        it.notifyDataSetChanged()
                    }
                    mPresenter?.getCircleListByType(it.circleTypeId, 1, 30)
                }
                // This pingback is sent even when vo is null, and it does not wait for visibility.
                mPresenter.sendPingBack(context, vo, pos, "", vo?.circleTypeId.toString(), "36", true);
            }
        })
        circleTypeRecyclerView = view.findViewById(R.id.circle_type_group)
        circleTypeRecyclerView?.apply {
            val typeRecyclerLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

            layoutManager = typeRecyclerLayoutManager
            adapter = circleTypeRecyclerAdapter
            // Only select mode changes the background. Otherwise the type list keeps the layout's
            // look.
            if(selectMode){
                setBackgroundColor(Color.parseColor("#f8f8f8"))
            }

            resetInitOffset()
            setPadding(0, 0, 0, 0)
            // Supplies the background and indicator drawables that the type list uses for its
            // selection marker.
            setCompoundDrawable(R.drawable.bg_feed_circle_square_type_indicator,
                    R.drawable.feed_circle_type_indicator_star,
                    R.drawable.feed_circle_type_indicator_arc,
                    R.drawable.feed_circle_type_indicator_bottom_arc)

        }
        // Starts the load chain: types arrive in onGetCircleTypeVoList, which then requests the
        // first type's circles.
        mPresenter.getCircleTypes()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Flushes every pingback queued while hidden, then clears the queue so each one is sent
        // only once.
        if (isVisibleToUser) {
            pingbackList.forEach {
                it.send()
            }
            pingbackList.clear()
        }
    }


    override fun getPresenter(): FeedCircleSquarePresenter {
        // The presenter is given the host activity, the page source and this page's rPage, which
        // is already set in onAttach.
        return FeedCircleSquarePresenter(activity, getRPageSource(), rPage)
    }


}
