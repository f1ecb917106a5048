/*
 * Shows one filtered slice of the manga list held in an activity-scoped MangaViewModel, so every
 * tab fragment of the same activity shares one list and one edit flag. The tab type is read from
 * arguments in onCreate, the adapter and LiveData observers are wired in onViewCreated, and each
 * successful list emission re-filters the full list for this tab. Row clicks write back into the
 * view model (deletion, collection toggles), and an EventBus handler flips the followed flag on
 * the bean recorded in followWrap.
 */
package com.iqiyi.acg.communitycomponent.circle.manga.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.iqiyi.acg.basewidget.CartoonDialogDefault
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.communitycomponent.circle.manga.list.MangaListPagerAdapter.Companion.TYPE_FRAGMENT_CARTOON
import com.iqiyi.acg.communitycomponent.circle.manga.list.MangaListPagerAdapter.Companion.TYPE_FRAGMENT_COMIC
import com.iqiyi.acg.communitycomponent.circle.manga.list.MangaListPagerAdapter.Companion.TYPE_FRAGMENT_TOTAL
import com.iqiyi.acg.communitycomponent.circle.manga.viewmodel.MangaViewModel
import com.iqiyi.acg.communitycomponent.data.FollowBeanWrap
import com.iqiyi.acg.communitycomponent.databinding.FragmentMangaListBinding
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.acg.runtime.baseutils.ToastUtils2
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround
import com.iqiyi.commonwidget.single.adapter.CommonComicSingleAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.iqiyi.acg.runtime.event.ValueHolder as CollectionStateEvent
import com.velreren.baselib.utils.ui.DensityUtils
import collection.ComicIdUtils

class MangaListFragment : AcgBaseCompatFragment() {
    companion object {
        private const val ARG_FRAGMENT_TYPE = "fragment_type"
        fun newInstance(fragmentType: String): MangaListFragment {
            return MangaListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FRAGMENT_TYPE, fragmentType)
                }
            }
        }
    }

    private lateinit var _binding: FragmentMangaListBinding
    /**
     * Scoped to the activity rather than this fragment, so sibling tabs observe the same list and
     * the same edit flag.
     */
    private val mMangaViewModel: MangaViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MangaViewModel::class.java)
    }
    private lateinit var mAdapter: CommonComicSingleAdapter

    private lateinit var confirmDialog: CartoonDialogDefault

    private var fragmentType: String = TYPE_FRAGMENT_TOTAL

    /**
     * Counts the whole list, not this tab's filter: with two items in total, deleting is allowed
     * even when this tab shows only one of them; with one item in total it is refused.
     */
    private fun isCanDelete() = mMangaViewModel.getAllMangaData().size > 1

    private fun showDeleteDialog(bean: SearchResultBean) {
        confirmDialog = CartoonDialogDefault(context)
        confirmDialog.setMessage("\u786e\u5b9a\u653e\u5f03\u9009\u62e9\u8fd9\u90e8\u4f5c\u54c1\u5417\uff1f")
        confirmDialog.setPositiveButton("\u786e\u8ba4") {
            confirmDialog.dismiss()
            // Removes the row from this adapter first, then from the shared data, then notifies
            // the list LiveData so every tab's observer re-filters from the updated list.
            mAdapter.removeItem(bean)
            mMangaViewModel.delTargetData(bean)
            mMangaViewModel.notifyMangaListLiveData()
        }
        confirmDialog.setNegativeButton("\u53d6\u6d88") {
            confirmDialog.dismiss()
        }
    }

    private fun updateTabData(){
        val allData = mMangaViewModel.getAllMangaData()
        // Both filters are recomputed from the full list on every call; a business value of 2
        // lands in the comic tab, 1 in the cartoon tab, and any other value appears only in the
        // total tab.
        val comicData = allData.filter {
            it.business == 2
        }
        val cartoonData = allData.filter {
            it.business == 1
        }
        // A fragmentType matching none of the three constants updates nothing.
        when (fragmentType) {
            TYPE_FRAGMENT_TOTAL -> {
                updateUI(allData)
            }
            TYPE_FRAGMENT_COMIC ->{
                updateUI(comicData)
            }
            TYPE_FRAGMENT_CARTOON -> {
                updateUI(cartoonData)
            }
        }
    }

    private fun updateUI(bean: List<SearchResultBean>){
        // An empty list shows lvManga with load type 3 and hides the list, so the adapter keeps
        // whatever data it had before.
        if (bean.isNullOrEmpty()){
            _binding.lvManga.visibility = View.VISIBLE
            _binding.lvManga.setLoadType(3)
            _binding.list.visibility = View.GONE
        } else {
            _binding.lvManga.visibility = View.GONE
            _binding.list.visibility = View.VISIBLE
            mAdapter.setData(bean)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key fall back to the total tab.
        fragmentType = arguments?.getString(ARG_FRAGMENT_TYPE) ?: TYPE_FRAGMENT_TOTAL
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMangaListBinding.inflate(inflater, container, false)
        return _binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: CollectionStateEvent?) {
        // Acts only when the last recorded followWrap has type 1, which onSelectClick sets; it
        // flips followed on that stored bean and redraws the whole list.
        if (event?.code == 47 ||
            event?.code == 48) {
            if (mMangaViewModel.followWrap?.type == 1) {
                mMangaViewModel.followWrap?.run {
                    (this.data as? SearchResultBean)?.run { this.followed = !this.followed }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = CommonComicSingleAdapter()
        mAdapter.setListener(
            object : CommonComicSingleAdapter.DefaultItemClickListener() {
                override fun onDeleteClick(
                    view: View?,
                    bean: SearchResultBean?
                ) {
                    super.onDeleteClick(view, bean)
                    bean?.run {
                        // A null bean skips both the dialog and the toast.
                        if (isCanDelete()) {
                            showDeleteDialog(this)
                        } else {
                            ToastUtils2.show(context, "\u81f3\u5c11\u9700\u8981\u4fdd\u7559\u4e00\u90e8\u4f5c\u54c1\uff0c\u65e0\u6cd5\u7ee7\u7eed\u5220\u9664")
                        }
                    }
                }

                override fun onSelectClick(
                    view: View?,
                    bean: SearchResultBean?,
                    position: Int
                ) {
                    // Records the clicked bean and position before toggling, since onMessageEvent
                    // later reads followWrap to find the bean to update.
                    mMangaViewModel.followWrap = FollowBeanWrap(1, bean, position)
                    // The second argument is true only when the bean is non-null and currently not
                    // followed; for example followed=false passes true, and the next line then
                    // sets followed to true. A null bean passes false and leaves nothing to flip.
                    mMangaViewModel.toggleCollection(ComicIdUtils.toCollectionBean(bean), bean?.followed == false)
                    bean?.followed = !(bean?.followed ?: false)
                    mAdapter.notifyItemChanged(position)
                }

                override fun isItemSelected(resultBean: SearchResultBean?): Boolean {
                    return resultBean?.followed == true
                }
            }
        )
        val layoutManager = LinearLayoutManagerWorkaround(context, LinearLayoutManager.VERTICAL, false)
        _binding.list.layoutManager = layoutManager
        _binding.list.adapter = mAdapter
        _binding.list.addItemDecoration(
            SpaceItemDecoration(1, DensityUtils.dpToPx(16), 3))
        // SUCCESS re-derives this tab's slice from the view model's data rather than from the
        // emitted value; ERROR shows the empty state; all other statuses are ignored.
        mMangaViewModel.getMangaListLiveData().observe(viewLifecycleOwner,Observer{
            when(it.status) {
                Status.SUCCESS -> {
                    updateTabData()
                }
                Status.ERROR -> {
                    updateUI(ArrayList())
                }
                else -> {}
            }
        })
        mMangaViewModel.getEditMangaStatusLiveData().observe(viewLifecycleOwner, Observer {
            // item type 3 while editing, 2 otherwise
            val type = if(it) 3 else 2
            mAdapter.setItemType(type)
        })
    }
}
