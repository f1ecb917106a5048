/*
 * Shows a single space-background image, picked by an index passed in the arguments. The image
 * comes from a list held statically on MineSpaceDetialViewModel, not from a view model instance.
 * The index is read in onCreate, the binding lives from onCreateView to onDestroyView, and the
 * image loads in onViewCreated.
 */
package com.iqiyi.acg.usercenter.decorate.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.acg.usercenter.databinding.DecorateItemSpaceBgDetailLayoutBinding
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineSpaceDetialViewModel

class MineSpaceDetailFragment : AcgBaseCompatFragment() {

    private var binding: DecorateItemSpaceBgDetailLayoutBinding? = null
    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView; reading it outside
     * that window throws.
     */
    protected val mBinding: DecorateItemSpaceBgDetailLayoutBinding
        get() = binding!!
    private var selectType = 0
    private val viewModel: MineSpaceDetialViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MineSpaceDetialViewModel::class.java)
    }

    companion object {
        const val KEY_TYPE_SELECT = "type_select"
    }

    override fun onClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when there are no arguments or no such key.
        selectType = arguments?.getInt(KEY_TYPE_SELECT) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DecorateItemSpaceBgDetailLayoutBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        val item = MineSpaceDetialViewModel.spaceBgItemList?.get(selectType)
        // The image loads only when the shared list is non-null and yields an item for selectType.
        item?.let {
            ImageUtils.loadImage(mBinding.image, it.showUrl)
        }
        mBinding.root.setOnClickListener(this)
    }

    fun initViewModel() {
    }
}
