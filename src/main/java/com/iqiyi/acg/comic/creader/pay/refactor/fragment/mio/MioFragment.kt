/*
 * Fills a title and subtitle from the activity-scoped ReaderPayViewModel once the view exists. Two
 * LiveData streams are observed on the view lifecycle: a NOMORE status rewrites both texts, and
 * each first-look emission rewrites only the subtitle. The texts are chosen from the fun activity
 * info, the current episode and the member first-episode list.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.mio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.comic.creader.pay.refactor.ReaderPayViewModel
import com.iqiyi.acg.comic.databinding.ComicFragmentMioBinding
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean.FunActivityInfo
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean.ComicEpisode

class MioFragment : AcgBaseCompatFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; mBinding throws if read outside that
     * span.
     */
    private var binding: ComicFragmentMioBinding? = null
    /**
     * Created on first access from the host activity's ViewModelProvider, so every caller on that
     * activity gets the same instance; requireActivity throws if the fragment is detached then.
     */
    private val payViewModelLazy: Lazy<ReaderPayViewModel> = lazy {
        ViewModelProvider(requireActivity()).get(ReaderPayViewModel::class.java)
    }

    private val mBinding get() = binding!!
    private val readerPayViewModel: ReaderPayViewModel by payViewModelLazy

    private fun updateStateButtons(state: Resource<*>) {
        // Only NOMORE changes the texts; other statuses leave them as they were.
        when (state.status) {
            Status.NOMORE -> {
                mBinding.tvTitleMio.text = buildFunButtonText(
                    readerPayViewModel.getFunActivityInfo(),
                    readerPayViewModel.comicEpisode
                )
                mBinding.tvSubtitleMio.text = buildMemberHint(
                    readerPayViewModel.getFunActivityInfo(),
                    readerPayViewModel.comicEpisode
                )
            }
            else -> {}
        }
    }

    private fun buildFunButtonText(
        funActivityInfo: FunActivityInfo?,
        comicEpisode: ComicEpisode?
    ): CharSequence {
        val showSingleBuyBtn = comicEpisode?.isSinglePay == true
        return when {
            // A single-pay episode gets the first label even when activity info exists; the second
            // label needs activity info and an episode that is null or not single pay.
            funActivityInfo == null || showSingleBuyBtn ->
                "解锁精彩剧情"
            else -> "开通FUN会员"
        }
    }

    private fun initViewModel() {
        with(readerPayViewModel) {
            // Bound to viewLifecycleOwner, so the observers are removed with the view and do not
            // run after onDestroyView clears the binding.
            getStateLiveData().observe(viewLifecycleOwner) { updateStateButtons(it) }
            getFirstLookData().observe(viewLifecycleOwner) { updateFirstLookButton(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ComicFragmentMioBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
    }

    private fun updateFirstLookButton(data: List<*>?) {
        mBinding.tvSubtitleMio.text = buildMemberHint(
            readerPayViewModel.getFunActivityInfo(),
            readerPayViewModel.comicEpisode
        )
    }

    private fun buildMemberHint(
        funActivityInfo: FunActivityInfo?,
        comicEpisode: ComicEpisode?
    ): CharSequence {
        // Holds the list size, or the string x when the list is null, so three episodes give
        // 抢先看3话哦！ in the type 4 case below.
        val firstCount = readerPayViewModel.memberFirstEpisodes?.size ?: "x"
        return when {
            funActivityInfo == null -> "支持作者大大"
            else -> when (comicEpisode?.monthlyMemberBenefitType) {
                1 -> "免费看整本!"
                2 -> "本章享折扣!"
                4 -> "抢先看${firstCount}话哦！"
                else -> "支持作者大大"
            }
        }
    }
}
