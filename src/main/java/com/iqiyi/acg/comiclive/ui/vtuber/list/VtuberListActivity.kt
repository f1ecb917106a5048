/*
 * Shows a paged list of vtuber anchors with load-more paging, opening a live room or a profile
 * page on tap and sending follow requests. The activity observes the view model's LiveData and
 * maps each Resource status onto the adapter, the load-more footer and the loading view. Reaching
 * the end of the list calls getVtuberList again for the next page. The adapter reports clicks back
 * through VtuberItemListener, and each click also sends a pingback carrying a one-based rank.
 */
package com.iqiyi.acg.comiclive.ui.vtuber.list

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.comiclive.AcgLiveManager
import com.iqiyi.acg.comiclive.R
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.pingback.PingbackHelper
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView
import com.iqiyi.commonwidget.ptr.head.CommonHeadView
import com.iqiyi.dataloader.beans.live.AnchorListBean
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class VtuberListActivity : AcgBaseCompatTitleBarActivity(), VtuberItemListener {
    /**
     * The listener is set inside the lazy initializer, so it is in place before any view holder
     * exists, since each holder copies the listener when it is created.
     */
    private val mAdapter: VtuberListAdapter by lazy { VtuberListAdapter().apply { mListener = this@VtuberListActivity } }
    private val mLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    private val mViewModel: VtuberListViewModel by lazy { VtuberListViewModel() }
    private val mFooterView: CommonLoadingWeakView by lazy { CommonLoadingWeakView(this) }
    private lateinit var rv_list_vtuber_live: CommonPtrRecyclerView
    private lateinit var lv_loading_vtuber_live: LoadingView
    private fun initTitleBar() {
        setTitle(R.string.live_title_vtuber_list)
    }


    private fun initView() {
        initTitleBar()
        rv_list_vtuber_live = findViewById(R.id.rv_list_vtuber_live)
        lv_loading_vtuber_live = findViewById(R.id.lv_loading_vtuber_live)

        rv_list_vtuber_live.run {
            setRefreshView(CommonHeadView(this@VtuberListActivity))
            setLoadView(mFooterView)
            setAdapter(mAdapter)
            setLayoutManager(mLayoutManager)
            contentView.addItemDecoration(SpaceItemDecoration(1, DensityUtils.dpToPx(12f), 2))

            // Only loading further pages is enabled; pull-to-refresh stays off.
            setPullRefreshEnable(false)
            setPullLoadEnable(true)
            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                override fun onRefresh() {
                }

                override fun onLoadMore() {
                    // The view model drops this call while a page is still loading or once the
                    // last page has been reached, so repeated load-more events are harmless.
                    mViewModel.getVtuberList()

                }
            })
        }
    }

    private fun initViewModel() {
        // This must run after initView, because the observer touches the lateinit loading view and
        // the list.
        mViewModel.getVtuberLiveData().observe(this, Observer<Resource<List<AnchorListBean.VtuberBean>>> { vtuberBeanListResource ->
            when (vtuberBeanListResource?.status) {
                // Both statuses append the page, and NOMORE also switches the footer to its
                // no-more state. A repeated NOMORE carries no data, so appendList adds nothing.
                Status.SUCCESS,Status.NOMORE -> {
                    mAdapter.appendList(vtuberBeanListResource?.data)
                    showContent()
                    mFooterView.setNoMore(vtuberBeanListResource?.status == Status.NOMORE)

                }
                Status.EMPTY -> {
                    // empty view
                    setLoadType(3)
                }
                Status.ERROR -> {
                    // error view
                    setLoadType(2)
                }
                else -> {}
            }
            // Every settled value stops the load-more spinner, including the null the view model
            // posts when a later page fails; only LOADING keeps it running.
            if (vtuberBeanListResource?.status != Status.LOADING) {
                stopLoadMore()
            }
        })
        // This requests page 1, and showLoading then covers the still-empty list until a status
        // arrives.
        mViewModel.getVtuberList()
        showLoading()
    }

    private fun setLoadType(type: Int) {
        lv_loading_vtuber_live.setLoadType(type)
    }

    private fun showContent() {
        setLoadType(4)
    }

    private fun showLoading() {
        setLoadType(0)
    }

    private fun stopLoadMore() {
        rv_list_vtuber_live.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_activity_vtuber_list)

        initView()
        initViewModel()
    }

    override public fun getOriginRpage() :String{
        return "virtual_idol_list"
    }
    /**
     * A live anchor opens its room by liveRoomId; otherwise the community component's personal
     * page opens with the anchor id passed as user_id. The pingback is sent even when the bean is
     * null.
     */
    override fun onItemClicked(position: Int, vtuberBean: AnchorListBean.VtuberBean?) {
        vtuberBean?.run {
            if (isLive) {
                AcgLiveManager.startLiveRoom(this@VtuberListActivity, vtuberBean.liveRoomId, "")
            } else {
                val bundle = Bundle()
                bundle.putString("user_id", vtuberBean.id)
                March.create("COMMUNITY_COMPONENT", this@VtuberListActivity , "personal_main")
                        .setParams(bundle)
                        .build().execute()
            }
        }
        PingbackHelper.getInstance().newBuilder().run{
            param("anchor_id", vtuberBean?.id)
            param("section", "vil_profile")
            setContext(this@VtuberListActivity)
            // position is the holder's adapter position, so the rank is one-based: the first row
            // sends 1.
            setRank(position + 1)
            rpage(originRpage)
            rseat("profile")
            block("20")
            send("20")
        }
    }

    /**
     * follow is the state to request, as computed by the holder. The row is updated only when the
     * follow callback fires, using the followed value it reports.
     */
    override fun onFollowClicked(position: Int, follow: Boolean, vtuberBean: AnchorListBean.VtuberBean?) {
        vtuberBean?.run {
            AcgLiveManager.reqFollowAction(this@VtuberListActivity, this.id, follow, object : AcgLiveManager.OnFollowChangedListener {
                override fun onFollowChanged(id: String?, followed: Boolean) {
                    mAdapter.updateFollowStatus(position, followed)
                }
            })
        }
        // The same word serves as both the ptype parameter and the rseat.
        val type = if (follow) "follow" else "unfollow"
        PingbackHelper.getInstance().newBuilder().run {
            param("ptype", type)
            param("anchor_id", vtuberBean?.id)
            param("section", "vil_profile")
            setContext(this@VtuberListActivity)
            setRank(position + 1)
            rpage(originRpage)
            rseat(type)
            block("20")
            send("20")
        }
    }
}
