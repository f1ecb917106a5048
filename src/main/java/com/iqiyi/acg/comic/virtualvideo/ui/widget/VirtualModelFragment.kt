/*
 * Shows the model choices in a horizontally paging gallery and forwards the centred page to a
 * StyleViewModel shared through the activity's store. Selection reaches the ViewModel by a single
 * path: the GalleryLayoutManager's page-change callback calls selectModel. Item taps and the
 * previous and next arrows only scroll the list toward a position. Fling speed is lowered by
 * writing a private RecyclerView field through reflection before the layout manager is attached. A
 * new model list scrolls the gallery to the adapter's default centre position.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.comic.virtualvideo.GalleryLayoutManager
import com.iqiyi.acg.comic.virtualvideo.R
import com.iqiyi.acg.comic.virtualvideo.ui.style.ChoiceModelAdapter
import com.iqiyi.acg.comic.virtualvideo.ui.style.StyleViewModel
import com.velreren.baselib.utils.ui.DensityUtils
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils

class VirtualModelFragment : Fragment(), View.OnClickListener {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mIvPre: ImageView
    private lateinit var mIvNext: ImageView

    private val mAdapter by lazy {
        ChoiceModelAdapter()
    }

    private val mViewModel by lazy {
        ViewModelProvider(activity?.viewModelStore ?: viewModelStore, ViewModelProvider.NewInstanceFactory()).get(StyleViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.virtual_fragment_model, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
        initViewModel()
    }

    private fun initView(view: View) {
        mRecyclerView = view.findViewById(R.id.rv_model_fragment)

        // This caps flings at a third of the platform maximum. For example, a limit of 9000 px/s
        // becomes 3000 px/s, so one fling crosses fewer pages.
        val maxVelocityX = ViewConfiguration.getMaximumFlingVelocity() / 3
        setMaxFlingVelocity(mRecyclerView, maxVelocityX)

        // When context is null, no GalleryLayoutManager is attached, and page changes never call
        // selectModel.
        context?.let {
        	val scaleHelper = GalleryLayoutManager(it, 1, false)
			scaleHelper.addOnPageChangeListener2(object : GalleryLayoutManager.OnPageChangeListener {
				override fun onPageSelected(i: Int) {
					selectModel(i)
				}
			})
			scaleHelper.attachToRecyclerView(mRecyclerView)
		}

        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(SpaceItemDecoration(1, DensityUtils.dpToPx(context, 104F), 2))
        mRecyclerView.addItemDecoration(SpaceItemDecoration(1, DensityUtils.dpToPx(context, 9F), 3))
        // A tap only scrolls the tapped item toward the centre. The selection that follows is left
        // to the page-change listener.
        RecyclerViewUtils.setOnItemClickListener(mRecyclerView) { itemView, i ->
        	if (itemView != null) {
        		mRecyclerView.smoothScrollToPosition(i)
        	}
        }
        
        mIvPre = view.findViewById(R.id.iv_pre_model_fragment)
        mIvNext = view.findViewById(R.id.iv_next_model_fragment)
        mIvPre.setOnClickListener(this)
        mIvNext.setOnClickListener(this)
    }

    private fun initViewModel() {
        mViewModel.modelLiveData.observe(viewLifecycleOwner, Observer { list ->
            mAdapter.mList = list
	        // Jumping one item past the default centre and then smooth scrolling back gives a
	        // short animated scroll that ends on defCenterPosition, not an instant jump. With
	        // defCenterPosition 2, the list jumps to 3 and animates to 2.
	        mRecyclerView.scrollToPosition(mAdapter.defCenterPosition + 1)
	        mRecyclerView.smoothScrollToPosition(mAdapter.defCenterPosition)
        })
    }

    override fun onClick(v: View?) {
    	when (v?.id) {
    		R.id.iv_pre_model_fragment -> {
    			// At the first item (selectPosition 0 or below), the previous arrow does nothing.
    			if (mAdapter.selectPosition <= 0) {
    				return
    			}
				mRecyclerView.smoothScrollToPosition(mAdapter.selectPosition - 1)
		    }
    		R.id.iv_next_model_fragment -> {
    			// With 5 items, selectPosition 4 is the last, so the next arrow returns without
    			// scrolling.
    			if (mAdapter.selectPosition >= mAdapter.getItemCount() - 1) {
    				return
    			}
    			mRecyclerView.smoothScrollToPosition(mAdapter.selectPosition + 1)
		    }
	    }
    }

    private fun selectModel(position: Int) {
		if (mAdapter.selectItem(position)) {
            mViewModel.setModelBean(mAdapter.getItem(position))
        }
    }

	/**
	 * Sets RecyclerView's private mMaxFlingVelocity by reflection. Any failure, such as a missing
	 * field, is only printed, and the default velocity stays.
	 */
	private fun setMaxFlingVelocity(recyclerView: RecyclerView, velocity: Int) {
		try {
			val field = recyclerView.javaClass.getDeclaredField("mMaxFlingVelocity")
			field.isAccessible = true
			field[recyclerView] = velocity
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
}
