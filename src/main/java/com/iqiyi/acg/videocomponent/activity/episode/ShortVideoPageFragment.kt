/*
 * Lists one page of short-video episodes in a RecyclerView and lets the user pick one to play.
 * newInstance stores the page's list in the arguments, and initData reads it back into the
 * adapter. Clicking an episode that is not yet playing publishes it through the shared
 * HalfPlayViewModel, closes the enclosing VideoEpisodeFragment and reports the click. Observing
 * that same LiveData keeps the selection highlighted and scrolled into view.
 */
package com.iqiyi.acg.videocomponent.activity.episode

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.videocomponent.databinding.PlayerLayoutPageBinding
import com.iqiyi.acg.videocomponent.shortvideo.detail.ShortVideoDetailActivity
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode.PlayerShortVideoEpisodeAdapter
import com.iqiyi.dataloader.beans.video.ShortVideoBean

class ShortVideoPageFragment : BaseVideoEpisodeFragment() {

    companion object {
        @JvmStatic
        fun newInstance(list: List<ShortVideoBean>?): ShortVideoPageFragment {
            val bundle = Bundle().also {
                // A null list is stored as an empty ArrayList, and copying into an ArrayList gives
                // putSerializable a Serializable value.
                it.putSerializable("list", ArrayList(list ?: listOf()))
            }
            return ShortVideoPageFragment().also {
                it.arguments = bundle
            }
        }
    }

    private var binding: PlayerLayoutPageBinding? = null

    private val mBinding
        get() = binding!!

    private var episodes: List<ShortVideoBean> = ArrayList()

    /**
     * Created on first use with the context at that moment, so it must first be touched while the
     * fragment is attached.
     */
    private val episodeAdapter by lazy {
        PlayerShortVideoEpisodeAdapter(null, true, context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlayerLayoutPageBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun initData() {
        // A missing or non-list argument falls back to an empty list, so the adapter always
        // receives a list.
        episodes = arguments?.getSerializable("list") as? List<ShortVideoBean>? ?: ArrayList()
        episodeAdapter.updateData(episodes)
    }

    override fun initView() {
        // Only the flat episode list is shown here; the group list stays hidden.
        mBinding.rvEpisodeGroup.visibility = View.GONE
        mBinding.recyclerViewLayout.run {
            layoutManager = LinearLayoutManager(this@ShortVideoPageFragment.context)
            adapter = episodeAdapter
        }
        // Clicking the episode that is already playing only shows a toast. Otherwise the item is
        // marked as playing and published before the panel closes, so observers see the new
        // episode.
        RecyclerViewUtils.setOnItemClickListener(mBinding.recyclerViewLayout) { view, i ->
            episodeAdapter.getItem(i)?.let { item ->
                if (item.isPlay) {
                    ToastHelper.showToast(context, "正在播放当前剧集~")
                } else {
                    item.isPlay = true
                    halfPlayViewModel.setShortVideoEpisodeLiveData(item)
                    closeEpisodeFragment(parentFragment)
                    (view?.context as? ShortVideoDetailActivity)?.run {
                        item.rpage = originPage
                        item.localPosition = i
                        ShortVideoPingback.sendItemClickPingback(
                            item,
                            "content",
                            "list",
                            originExt
                        )
                    }
                }
            }
        }
    }

    /**
     * A null bean is ignored. After updateSelect, the adapter's currentEpisodeIndex is read, and
     * the list scrolls only when that index is above -1 and the layout manager is a
     * LinearLayoutManager.
     */
    private fun scrollToEpisode(bean: ShortVideoBean?) {
        bean?.run {
            episodeAdapter.updateSelect(bean)
            mBinding.recyclerViewLayout.layoutManager.let {
                val linearLayoutManager = it as? LinearLayoutManager
                linearLayoutManager?.run {
                    episodeAdapter.currentEpisodeIndex.let { index ->
                        if (index > -1) linearLayoutManager.scrollToPosition(
                            index
                        )
                    }
                }
            }

        }
    }

    override fun initViewModel() {
        halfPlayViewModel.shortVideoEpisodeLiveData().observe(viewLifecycleOwner, {
            scrollToEpisode(it)
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs after the base class has recomputed fragmentPlace for the new configuration.
        episodeAdapter.updateFragmentPlaceChange()
    }


    /**
     * Walks up the parent chain until it finds a VideoEpisodeFragment, then closes it.
     */
    private fun closeEpisodeFragment(fragment: Fragment?) {
        if (fragment is VideoEpisodeFragment) {
            fragment.close()
        } else {
            closeEpisodeFragment(fragment?.parentFragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
