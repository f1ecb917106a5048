/*
 * Runs the manga feed publish screen: a description editor with @-mention highlighting, a list of
 * chosen recommended works, and a bottom bar that drives user and product choice. onViewCreated
 * builds the views, requests config for the works limit and registers for keyboard height, and
 * onDestroyView unregisters. Text edits, bottom-bar callbacks and deletions all end in
 * checkPublishButtonStatus, which pushes the trimmed text, the @ info and the works to the host's
 * PublishContentListener. The keyboard height is cached in mKeyboardHeight and decides whether the
 * bottom bar's limit tip and hide-keyboard button are shown.
 */
package com.iqiyi.acg.feedpublishcomponent.manga

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.iqiyi.acg.feedpublishcomponent.widgets.FeedPublishBottomListener

import com.iqiyi.acg.basewidget.CartoonDialogDefault
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener
import com.iqiyi.acg.basewidget.keyboard.KeyboardPopupManager
import com.iqiyi.acg.feedpublishcomponent.R
import com.iqiyi.acg.feedpublishcomponent.databinding.FeedViewPublishBinding
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.config.ConfigInfo
import com.iqiyi.acg.runtime.kotlinEx.DialogViewBindingProperty
import com.iqiyi.acg.runtime.kotlinEx.FragmentViewBindingProperty
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText
import com.iqiyi.dataloader.beans.community.AtInfo

import feedpublish.FeedPublishComponent as PublishContentHost
import feedpublish.ContentListener as PublishContentListener

import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.feedpublishcomponent.utils.TextTrimUtils
import com.iqiyi.acg.march.March

import kotlin.math.max

class MangaPublishFragment : AcgBaseCompatFragment(R.layout.feed_view_publish), PublishContentHost,
    KeyboardHeightListener {
    companion object {
        const val MAX_TEXT_COUNT = 3000 // 可输入的最长字数
    }

    /**
     * Picks the dialog or fragment binding delegate by whether this instance is a DialogFragment.
     * Both bind from requireView, so access is only valid while the view exists.
     */
    internal val mBinding: FeedViewPublishBinding by if ((this as Fragment) is DialogFragment)
        DialogViewBindingProperty<Fragment, FeedViewPublishBinding> { fragment: Fragment -> FeedViewPublishBinding.bind(fragment.requireView()) }
    else
        FragmentViewBindingProperty<Fragment, FeedViewPublishBinding> { fragment: Fragment -> FeedViewPublishBinding.bind(fragment.requireView()) }

    /**
     * Set by the host through setContentListener; while it is null, content changes are not
     * reported.
     */
    private var mPublishContentListener: PublishContentListener? = null
    /**
     * Lazy, so the adapter and the watcher are built on first use, each with this fragment as its
     * target.
     */
    private val mMangaPublishAdapter: MangaPublishAdapter by lazy {
        MangaPublishAdapter(DeleteClickListener(this))
    }
    private val mTextWatcher: ContentTextWatcher by lazy {
        ContentTextWatcher(this)
    }
    /**
     * Null when there is no context or the service is not an InputMethodManager; showKeyboard then
     * only requests focus.
     */
    private val mInputManager: InputMethodManager? by lazy {
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }
    /**
     * Last computed keyboard height in pixels. 0 means hidden, and both the limit tip and the
     * hide-keyboard state read this value.
     */
    private var mKeyboardHeight = 0

    override fun fragment(): Fragment {
        return this
    }

    override fun setContentListener(listener: PublishContentListener?) {
        mPublishContentListener = listener
    }

    private fun initData() {
        getConfigInfo()
    }

    private fun initFeedContentView() {
        mBinding.etDescFeedPublish.setHighLight(
            ContextCompat.getColor(requireContext(), R.color.color_violet),
            ContextCompat.getColor(requireContext(), R.color.color_violet)
        )
        // A sharp insertion reported by the editor opens the bottom bar's user chooser; the chosen
        // user comes back through onUserAdded into appendUserNames.
        mBinding.etDescFeedPublish.setAtSharpInterceptor(object : FeedHighLightAtSharpEditText.AtSharpInterceptor() {
            override fun onSharpInserted(editText: FeedHighLightAtSharpEditText, index: Int) {
                mBinding.fpbvBottomFeedPublish.goChooseUser()
            }
        })
        mBinding.etDescFeedPublish.addTextChangedListener(mTextWatcher)
        // The focus arguments are ignored; the tip state depends only on mKeyboardHeight.
        mBinding.etDescFeedPublish.setOnFocusChangeListener { _, _ -> setLimitTipLayState() }
        // Runs during view creation, so the editor asks for the keyboard as soon as the screen
        // opens.
        showKeyboard()
    }

    private fun initRecyclerView() {
        mBinding.rvContentFeedPublish.adapter = mMangaPublishAdapter
        mBinding.rvContentFeedPublish.addItemDecoration(
            SpaceItemDecoration(
                1, DensityUtils.dpToPx(16), 3
            )
        )
        mBinding.rvContentFeedPublish.addItemDecoration(
            SpaceItemDecoration(
                1, DensityUtils.dpToPx(16), 2
            )
        )
        // Only items whose view type is 0 react to taps here, by opening the product chooser;
        // other rows are ignored.
        RecyclerViewUtils.attachItemClick(mBinding.rvContentFeedPublish
        ) { _, position ->
            if (mMangaPublishAdapter.getItemViewType(position) == 0) {
                mBinding.fpbvBottomFeedPublish.goChooseProduct()
            }
        }
    }

    private fun initView() {
        initFeedContentView()
        initRecyclerView()
        // This screen turns album picking off and product choosing on.
        mBinding.fpbvBottomFeedPublish.setAlbumState(false)
        mBinding.fpbvBottomFeedPublish.setChooseProductState(true)
        mBinding.fpbvBottomFeedPublish.mFeedPublishBottomListener = object : FeedPublishBottomListener {
            override fun onUserAdded(info: AtInfo) {
                info?.userName?.let { appendUserNames(mutableListOf(it)) }
            }

            // Replaces the adapter data, then posts the scroll so it runs after layout, when the
            // new last item exists; scrollToBottom also refreshes the publish state.
            override fun onRecommendWorksChanged(list: List<SearchResultBean>?) {
                mMangaPublishAdapter.setData(list)
                mBinding.rvContentFeedPublish.post { scrollToBottom(this@MangaPublishFragment) }
            }

            override fun onClickPingback(block: String, rseat: String) {}
        }
    }

    private fun scrollToBottom(fragment: MangaPublishFragment) {
        // max(..., 0) keeps the target at 0 instead of -1 when the adapter is empty.
        fragment.mBinding.rvContentFeedPublish.scrollToPosition(max(fragment.mMangaPublishAdapter.itemCount - 1, 0))
        checkPublishButtonStatus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addListener in onViewCreated, so callbacks stop once the view and its binding
        // are gone.
        KeyboardPopupManager.getInstance().removeListener(activity, this)
    }

    /**
     * Example: with mKeyboardHeight 0 and a report of 800, 800 is cached. If a navigation bar
     * shows and the brand is not OPPO or vivo, its height is added before the final store.
     */
    override fun onKeyboardHeightChanged(height: Int, extra: Int) {
        var heightResult = height
        if (heightResult > 0) {
            // The first reported height is kept for later callbacks
            if (mKeyboardHeight == 0) {
                mKeyboardHeight = heightResult
            } else {
                heightResult = mKeyboardHeight
            }
            // Add the navigation bar height, except on OPPO and vivo devices
            if (ScreenUtils.isNavigationBarShown(activity)
                && !"oppo".equals(Build.BRAND, ignoreCase = true)
                && !"vivo".equals(Build.BRAND, ignoreCase = true)
            ) {
                heightResult += ScreenUtils.getNavigationBarHeight(activity)
            }
        }
        // A report of 0 or less stores 0, so the tip hides and the next positive report is cached
        // afresh.
        mKeyboardHeight = max(heightResult.toDouble(), 0.0).toInt()
        setLimitTipLayState()
        mBinding.fpbvBottomFeedPublish.setBtnHideKeyboardState(mKeyboardHeight > 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        KeyboardPopupManager.getInstance().addListener(activity, this)
    }

    /**
     * 添加@用户时，选取user后调用此方法，会将user名字添加至光标处
     */
    fun appendUserNames(list: List<String>?) {
        // A null or empty list changes nothing.
        if (list.isNullOrEmpty()) {
            return
        }

        val editable: Editable? = mBinding.etDescFeedPublish.text
        // With no text, only the highlight list is updated and no names are inserted.
        if (editable == null) {
            mBinding.etDescFeedPublish.updateHighlightList(list)
            return
        }

        val selectStartIndex = mBinding.etDescFeedPublish.selectionStart
        val appendEnd = selectStartIndex == editable.length
        val newText: String = editable.toString()
        var selectionValue: String = ""
        // Each name becomes "@name " in order; for example, ["a","b"] gives "@a @b ".
        for (user in list!!) {
            selectionValue = "${selectionValue}@${user} "
        }

        var newString: String = newText
        val newIndex: Int
        // Example: text "abcd" with the cursor at 2 and names "@x " becomes "ab@x cd" with
        // newIndex 5. When the cursor is at the end, it goes to the new end instead.
        if (appendEnd) {
            newIndex = selectStartIndex
            newString += selectionValue
        } else {
            val start = newText.substring(0, selectStartIndex)
            val end = newText.substring(selectStartIndex)
            newString = start + selectionValue + end
            newIndex = selectStartIndex + selectionValue.length
        }

        mBinding.etDescFeedPublish.updateHighlightList(list)
        // setText runs the text watcher synchronously, which may cut the text to MAX_TEXT_COUNT.
        mBinding.etDescFeedPublish.setText(newString)

        val finalSelectionIndex = if (appendEnd) newString.length else newIndex
        // Posted so the selection is applied after the text change has settled. The index goes
        // through clampToMaxLength, and any exception is printed.
        mBinding.etDescFeedPublish.post {
            try {
                mBinding.etDescFeedPublish.setSelection(
                    mBinding.etDescFeedPublish.clampToMaxLength(finalSelectionIndex)
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Called after text edits, work additions and deletions. The text is passed through
     * TextTrimUtils.trim before it is reported.
     */
    internal fun checkPublishButtonStatus() {
        if (mPublishContentListener != null) {
            mPublishContentListener!!.onContentChanged(
                TextTrimUtils.trim(mBinding.etDescFeedPublish.text?.toString()),
                mBinding.fpbvBottomFeedPublish.atInfoList,
                mBinding.fpbvBottomFeedPublish.recommendWorkList
            )
        }
    }

    /**
     * A null bean returns at once. The positive button removes the work from both the adapter and
     * the bottom bar, keeping the two lists in step, then reports the new content; the negative
     * button only dismisses.
     */
    internal fun deleteConfirmDialog(bean: SearchResultBean?) {
        bean ?: return

        val dialog = CartoonDialogDefault(context)
        dialog.setContentText("确定放弃选择这部作品吗？")
        dialog.setPositiveButton("放弃") {
            dialog.dismiss()
            mMangaPublishAdapter.removeItem(bean)
            mBinding.fpbvBottomFeedPublish.removeProduct(bean)
            checkPublishButtonStatus()
        }
        dialog.setNegativeButton("取消") {
            dialog.dismiss()
        }
    }

    private fun getConfigInfo() {
        // Queries the app component for ConfigInfo asynchronously; a null response or null result
        // leaves the current limits in place.
        March.obtain("AcgAppComponent", context, "QUERY_CONFIG_INFO")
            .extra("EXTRA_IS_NEW_QUERY", false)
            .build().execute { response ->
                if (response == null) {
                    return@execute
                }

                val configInfo = response.getResult<Any>() as ConfigInfo? ?: return@execute
                // The same max count goes to the adapter and the bottom bar, so both enforce one
                // limit.
                mMangaPublishAdapter.setMaxCount(configInfo.recommendWorksMaxCount)
                mBinding.fpbvBottomFeedPublish.recommendWorksMaxCount = configInfo.recommendWorksMaxCount
            }
    }

    private fun setLimitTipLayState() {
        mBinding.fpbvBottomFeedPublish.setLimitTipLayState(mKeyboardHeight > 0)
    }

    private fun showKeyboard() {
        // Focus is requested first so that showSoftInput targets a focused editor.
        mBinding.etDescFeedPublish.requestFocus()

        val inputManager = mInputManager
        if (inputManager != null) {
            inputManager.showSoftInput(mBinding.etDescFeedPublish, 0)
        }
    }
}
