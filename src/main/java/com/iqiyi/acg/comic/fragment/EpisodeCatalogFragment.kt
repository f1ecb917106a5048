/*
 * Wraps a ComicDetailPopupCatalogView as the fragment's view and drives it from an
 * EpisodeCatalogViewModel. Callers bind a comic id, pass in detail, history and progress, and open
 * or close the catalog. The screen is reached in two ways: show opens the view directly, unless
 * loadComic has set requestData. In that case show asks the view model for progress, and the
 * mainData observer opens the view when a successful result arrives. A back-press callback is
 * enabled while the catalog is open and disabled by dismiss, so Back closes the catalog first.
 */
package com.iqiyi.acg.comic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider

import com.iqiyi.acg.comic.cdetail.ComicDetailPopupCatalogView
import com.iqiyi.acg.comic.viewmodel.EpisodeCatalogViewModel
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.dataloader.beans.ComicDetailNBean
import com.iqiyi.dataloader.utils.AppUserUtils

/**
 * 章节目录
 */
class EpisodeCatalogFragment : AcgBaseCompatFragment() {

    companion object {
    }

    private val catalogView: ComicDetailPopupCatalogView by lazy {
        val view = ComicDetailPopupCatalogView(context)
        view.setupContentMargin()
        view
    }

    private val viewModel: EpisodeCatalogViewModel by lazy {
        ViewModelProvider(this).get(EpisodeCatalogViewModel::class.java)
    }

    private var comicId: String? = null

    /**
     * Set to true only by loadComic and never reset here; once true, show and every successful
     * mainData result go through the view model instead of opening at once.
     */
    private var requestData: Boolean = false

    private var comicDetail: ComicDetailNBean? = null

    /**
     * When false, progress names from the view model are applied to the view; openCatalog sets it
     * to false.
     */
    private var showHistory: Boolean = true

    /**
     * 控制返回键，被打开的时候可以关闭，BACK 关闭
     */
    private val mBackPressedCallback = object : OnBackPressedCallback(false) {
        // Runs only while enabled: the callback starts disabled, and show or a successful mainData
        // result enables it.
        override fun handleOnBackPressed() {
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered against viewLifecycleOwner, so the callback is removed when the view is
        // destroyed and added again when the view is recreated.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, mBackPressedCallback)
        // Observers use viewLifecycleOwner, so they can only be registered once the view exists.
        initViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Makes the container focusable and requests focus before the catalog view is attached to
        // it.
        container?.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            requestFocusFromTouch()
        }
        return catalogView
    }

    fun show() {
        // After loadComic, opening waits for the refreshed progress; the mainData observer then
        // shows the view and enables Back.
        if (requestData) {
            viewModel.refreshProgress()
        } else {
            catalogView.show()
            mBackPressedCallback.isEnabled = true
        }
    }

    fun isShowHistory(): Boolean {
        return showHistory
    }

    fun resetCatalog() {
        catalogView.loadMoreCatalog()
    }

    fun setCatalogCallback(catalogViewCallback2: ComicDetailPopupCatalogView.ReverseCallback) {
        catalogView.setCatalogViewCallback2(catalogViewCallback2)
    }

    fun setComicDetail(d: ComicDetailNBean?) {
        catalogView.setRuleText(d?.comicWaitReadCopywritingInstructions)
        catalogView.setHelpVisibility(d?.openWaitRead ?: false)
        comicDetail = d
    }

    fun dismiss() {
        catalogView.hide()
        mBackPressedCallback.isEnabled = false
    }

    fun bindComic(comicId: String, type: Int) {
        this.comicId = comicId
        viewModel.comicId = comicId
        catalogView.setComicId(comicId, type)
    }

    /**
     * Clears the view's catalog before binding, which bindComic alone does not do.
     */
    fun showComicCatalog(comicId: String, type: Int) {
        this.comicId = comicId
        catalogView.resetCatalog()
        bindComic(comicId, type)
    }

    fun loadComic(comicId: String) {
        this.comicId = comicId
        requestData = true
        viewModel.comicId = comicId
        // Always binds with type 1, whatever type an earlier bindComic call used.
        catalogView.setComicId(comicId, 1)
    }

    fun refreshComic(comicId: String, showHistory: Boolean) {
        this.showHistory = showHistory
        loadComic(comicId)
        // Starts the mainData load; because requestData is now true, a successful result opens the
        // catalog.
        viewModel.refreshProgress()
    }

    fun openCatalog(comicId: String) {
        refreshComic(comicId, false)
    }

    fun isRequestData(): Boolean {
        return requestData
    }

    fun isShowing(): Boolean {
        return catalogView.isPopupShown()
    }

    fun onComicDetailLoaded(bean: ComicDetailNBean?) {
        // With no bean, detail is fetched by the view model and rendered later by the detailData
        // observer.
        if (bean == null) {
            viewModel.loadDetail()
        } else {
            renderDetail(bean)
        }
    }

    fun setEpisodeNames(ss: Array<String>?) {
        catalogView.setProgress(ss)
    }

    private fun renderDetail(bean: ComicDetailNBean) {
        setComicDetail(bean)
        // setComicDetail has just stored the non-null bean, so the !! assertions hold here.
        catalogView.setTotalEpisode(comicDetail!!.episodeCount)
        updateSerializedInfo(comicDetail!!.serializeStatus, AppUserUtils.getUpdateStatusText(comicDetail), comicId)
    }

    fun updateSerializedInfo(i: Int, formatedSerializedInfo: String, s: String?) {
        catalogView.setSerializedInfo(i, formatedSerializedInfo, s)
    }

    fun setHistoryList2(list: MutableList<String>?) {
        catalogView.setHistoryList(list)
    }

    fun setTotalEpisode2(i: Int) {
        catalogView.setTotalEpisode(i)
    }

    private fun initViewModel() {
        viewModel.mainData.observe(viewLifecycleOwner) { resource ->
            if (resource.status == Status.SUCCESS) {
                val data = resource.data
                if (data != null) {
                    catalogView.setHistoryList(data.first?.episodeHistoryList)
                    // Progress names are applied only when history is not being shown.
                    if (!isShowHistory()) {
                        catalogView.setProgress(data.second)
                    }
                    if (isRequestData()) {
                        catalogView.show()
                        mBackPressedCallback.isEnabled = true
                    }
                    // When markShown returns false, the list scrolls to the target episode.
                    if (!catalogView.markShown()) {
                        catalogView.scrollToTargetEpisode()
                    }
                }
            }
        }
        viewModel.detailData.observe(viewLifecycleOwner) { resource ->
            if (resource.status == Status.SUCCESS) {
                val data = resource.data
                if (data != null) {
                    renderDetail(data)
                }
            }
        }
    }

}
