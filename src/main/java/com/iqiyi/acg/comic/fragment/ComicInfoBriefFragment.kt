/*
 * Hosts a ComicBridfPopupView as this fragment's whole view. Text stored through setPopupContent
 * before the view exists is pushed into the popup, and the popup is shown, once onViewCreated
 * runs.
 */
package com.iqiyi.acg.comic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.iqiyi.acg.comic.cdetail.ComicBridfPopupView
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment

class ComicInfoBriefFragment: AcgBaseCompatFragment() {

    /**
     * Built lazily on first access with the fragment's current context; onCreateView returns this
     * same instance as the view.
     */
    private val comicBridfPopupView: ComicBridfPopupView by lazy {
        ComicBridfPopupView(context)
    }
    private var popupContent: String? = null

    override fun getOriginRpage(): String {
        return super.getOriginRpage()
    }

    fun setPopupContent(b: String?) {
        popupContent = b
    }

    fun setPopupData(content: String) {
        comicBridfPopupView.setData(content)
    }

    fun show() {
        comicBridfPopupView.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return comicBridfPopupView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null content becomes an empty string, so the popup always receives data before show is
        // called.
        setPopupData(popupContent ?: "")
        show()
    }

}
