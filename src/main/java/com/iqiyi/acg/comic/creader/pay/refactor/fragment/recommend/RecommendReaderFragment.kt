/*
 * Shows a recommendation panel under the paid reader once the shared pay state reports NOMORE. The
 * panel holds one of three lists: the activity's last episodes, member-first episodes, or
 * member-only comics. The fragment's own RecommendViewModel fetches the remote lists. The
 * activity-scoped ReaderPayViewModel supplies comic, episode and login data and receives the panel
 * title through episodeTitle. Control runs from onViewCreated to the state observer, then to
 * loadLastEpisodes, which falls back to loadEpisodeList. Every empty outcome clears the title and
 * sets the root to GONE.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.creader.pay.refactor.ReaderPayViewModel
import com.iqiyi.acg.comic.databinding.ComicFragmentRecommendReaderBinding
import com.iqiyi.acg.componentmodel.pay.ComicEpisode
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.dataloader.beans.comic.CReaderPayFunOnlyRecommendListBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RecommendReaderFragment : AcgBaseCompatFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; mBinding throws outside that window, so
     * every binding access must happen while the view exists.
     */
    private var _binding: ComicFragmentRecommendReaderBinding? = null
    private val mBinding: ComicFragmentRecommendReaderBinding
        get() = _binding!!

    private val recommendViewModel by lazy { ViewModelProvider(this).get(RecommendViewModel::class.java) }
    /**
     * Scoped to the activity, so this instance is shared with anything else in the activity that
     * requests the same type; requireActivity means first use must come after attach.
     */
    private val readerPayViewModel by lazy { ViewModelProvider(requireActivity()).get(ReaderPayViewModel::class.java) }

    /**
     * Used for every "nothing to show" outcome: it blanks the shared title and removes the panel
     * from layout.
     */
    private fun resetEpisodeTitleAndHide() {
        readerPayViewModel.episodeTitle("")
        mBinding.root.visibility = View.GONE
    }

    private fun loadEpisodeList() {
        // The two flags come from Int fields compared with 1, so a null episode or catalog gives
        // false; the view model may then answer with an empty pair without making any request.
        recommendViewModel.getRecommend(
            readerPayViewModel.comicId,
            readerPayViewModel.comicEpisode?.isFunMemberOnly == 1,
            readerPayViewModel.catalogNBean?.allCatalog?.isMemberFirstRead == 1
        )
            .subscribe(object : Observer<Pair<List<ComicEpisode>, CReaderPayFunOnlyRecommendListBean>> {
                override fun onError(e: Throwable) {
                    resetEpisodeTitleAndHide()
                }

                override fun onNext(t: Pair<List<ComicEpisode>, CReaderPayFunOnlyRecommendListBean>) {
                    // Member-first episodes take priority over member-only comics; they are also
                    // stored in the shared view model and passed to firstLookData, and the title
                    // is cleared.
                    if (t.first.isNotEmpty()) {
                        mBinding.root.visibility = View.VISIBLE
                        val adapter = ReaderPayFunFirstEpisodeAdapter()
                        mBinding.rvContentRecommendReader.adapter = adapter
                        adapter.mMemberFirstEpisodes = t.first
                        readerPayViewModel.memberFirstEpisodes = t.first
                        readerPayViewModel.firstLookData(t.first)
                        // A tap on any item starts the same login with the fc/fv values from the
                        // shared view model, whichever item was tapped.
                        RecyclerViewUtils.setOnItemClickListener(mBinding.rvContentRecommendReader) { _, _ ->
                            UserInfoModule.loginWithCredentials(this@RecommendReaderFragment.activity,
                                readerPayViewModel.getFunFc(), readerPayViewModel.getFunFv())
                        }
                        readerPayViewModel.episodeTitle("")
                    } else {
                        // Falls back to the recommended comics, and the title carries their total;
                        // for example, comicMemberOnlyTotal 12 yields "12" followed by the fixed
                        // suffix.
                        if (t.second.comicMemberOnlyList.isNullOrEmpty()) {
                            resetEpisodeTitleAndHide()
                        } else {
                            mBinding.root.visibility = View.VISIBLE
                            val adapter = ReaderPayFunOnlyRecommendAdapter()
                            mBinding.rvContentRecommendReader.adapter = adapter
                            adapter.mData = t.second.comicMemberOnlyList
                            RecyclerViewUtils.setOnItemClickListener(mBinding.rvContentRecommendReader) { _, _ ->
                                UserInfoModule.loginWithCredentials(this@RecommendReaderFragment.activity,
                                        readerPayViewModel.getFunFc(), readerPayViewModel.getFunFv())
                            }
                            readerPayViewModel.episodeTitle(
                                "${t.second.comicMemberOnlyTotal}本漫画已经加入会员专享书库")
                        }
                    }
                }

                // The Disposable is not kept here; on the request path getRecommend already hands
                // it to the view model through doOnSubscribe.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {

                }
            })
    }

    private fun loadLastEpisodes() {
        // Episodes from the activity info come first and need no request; a null or empty list
        // falls through to loadEpisodeList.
        val lastEpisodes = readerPayViewModel.getFunActivityInfo()?.lastEpisodes

        if (lastEpisodes != null && lastEpisodes.isNotEmpty()) {
            mBinding.root.visibility = View.VISIBLE
            val adapter = RecommendEpisodeAdapter()
            mBinding.rvContentRecommendReader.adapter = adapter
            adapter.mList = readerPayViewModel.getFunActivityInfo()?.lastEpisodes
            readerPayViewModel.episodeTitle(
                resources.getString(R.string.comic_reader_pay_fun_more_episode))
        } else {
            loadEpisodeList()
        }
    }

    private fun initView() {
        // Two spacing decorations are stacked on the same list, one built from 18dp and one from
        // 8dp, each with its own third argument.
        var decorate = SpaceItemDecoration(0, DensityUtils.dpToPx(18), 2)
        mBinding.rvContentRecommendReader.addItemDecoration(decorate)
        decorate = SpaceItemDecoration(0, DensityUtils.dpToPx(8), 3)
        mBinding.rvContentRecommendReader.addItemDecoration(decorate)
    }

    private fun initViewModel() {
        // Observed with viewLifecycleOwner, so callbacks stop once the view is destroyed and never
        // reach a null binding; only NOMORE acts, and other statuses leave the panel as it is.
        readerPayViewModel.getStateLiveData().observe(this.viewLifecycleOwner) {
            when (it.status) {
                Status.NOMORE -> {
                    // Logged-in readers of episodes that are not single-pay, and first-look readers, get the panel
                    if (UserInfoModule.isLogin() && readerPayViewModel.comicEpisode?.isSinglePay != true) {
                        loadLastEpisodes()
                    } else {
                        // Readers who fail the login or single-pay test still get the panel when
                        // in first-look mode.
                        if (readerPayViewModel.isFirstLook()) {
                            loadLastEpisodes()
                        } else {
                            resetEpisodeTitleAndHide()
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = ComicFragmentRecommendReaderBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }
}
