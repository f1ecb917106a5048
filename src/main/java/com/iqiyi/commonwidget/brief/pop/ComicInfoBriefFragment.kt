/*
 * Fragment whose whole view is a ComicBridfPopupView; once that view is created, it is filled with
 * briefContent and briefTitle and shown. Both properties must be set before the view is created.
 * setPopupData, setTitle and show use the lateinit view, so they only work after onCreateView.
 */
package com.iqiyi.commonwidget.brief.pop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment

class ComicInfoBriefFragment : AcgBaseCompatFragment() {
    private lateinit var comicBridfPopupView: ComicBridfPopupView

    var briefTitle: String = ""
    var briefContent : String? = null

    fun setPopupData(content: String) {
        comicBridfPopupView.setData(content)
    }

    override fun getOriginRpage(): String {
        return super.getOriginRpage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        comicBridfPopupView = ComicBridfPopupView(requireContext())
        return comicBridfPopupView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null briefContent is passed on as an empty string, and an empty title makes setTitle
        // return early, so the view's title is not set.
        setPopupData(briefContent ?: "")
        setTitle(briefTitle)
        show()
    }

    fun setTitle(titleInfo: String) {
        if (titleInfo.isEmpty()) return
        comicBridfPopupView.setTitle(titleInfo)
    }

    fun show() {
        comicBridfPopupView.show()
    }
}
