/*
 * Supplies pager pages that show a card model's items as images, with optional meta text and
 * marks, and recycles removed pages. destroyItem puts removed inflated pages in pendingViewList,
 * and instantiateItem takes the oldest one back. getViewAndSetData then rebinds the page, adds it
 * to the container itself and returns it as the page key, which isViewFromObject compares by
 * identity. setViewModel swaps the item list and empties the pool.
 */
package com.velreren.card.view;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.viewmodel.FocusGroupCardModelNew;
import com.velreren.card.viewmodel.GPadCommonModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.mark.MarkViewManager;
import org.velreren.basecore.card.model.ModelHelper;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 
 * FocusGroup ViewPager Adapter，支持View复用
 *
 */
public class FocusGroupAdapterNew extends PagerAdapter {

	/**
	 * 卡片的ViewHolder，用于绑定点击数据
	 */
	private AbstractCardModel.ViewHolder mViewHolder = null;

	/**
	 * Resources工具，调用插件资源
	 */
	private ResourcesToolForPlugin mResourcesTool;

	private AbstractCardModel model;

	private List<_B> mList = new ArrayList<>();

	/**
	 * 设置model给adapter
	 * 
	 * @param model
	 */
	public void setViewModel(AbstractCardModel model) {
		this.model = model;
		if(QYProperties.isClientPad()) {
			if(model instanceof GPadCommonModel){
				mList = ((GPadCommonModel)model).getBList();
			}
		} else {
			mList = ((FocusGroupCardModelNew) model).getBList();
		}
		// Emptying the pool means pages for the new model are inflated fresh rather than taken
		// from pages built for the previous one.
		pendingViewList.clear();
	}

	private List<EventData> mClickDataList;

	private int sLayoutId = 0;

	/**
	 * 待复用的view list
	 */
	private LinkedList<View> pendingViewList;


	public FocusGroupAdapterNew(AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool) {
		mViewHolder = holder;
		mResourcesTool = resourcesTool;
		pendingViewList = new LinkedList<>();
	}

	public void setClickData(List<EventData> data){
		mClickDataList = data;
	}

	@Override
	public int getCount() {
		return CollectionUtils.size(mList);
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			View item = (View) object;
			container.removeView(item);
			// Fallback FrameLayouts carry no holder and are never pooled; only inflated pages are
			// recycled.
			if (!(item instanceof FrameLayout)) {
				pendingViewList.add((View) object);
			}

		}
	}

	/**
	 * 复用机制
	 * @param container
	 * @param position
	 * @return
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes the head of the pool, so pages are reused in the order they were destroyed.
		View convertView = CollectionUtils.valid(pendingViewList) ? pendingViewList.remove(0) : null;
		return getViewAndSetData(container,convertView,getItem(position),position);
	}

	public _B getItem(int position) {
		return mList.get(position);
	}

	@Nullable
	private View getViewAndSetData(ViewGroup parentView, View convertView, final _B item, int position) {
		ViewHolder viewHolder = null;
		View view = convertView;
		if (convertView == null) {
			/** 载入布局文件 **/
			if(sLayoutId == 0) {
				sLayoutId = mResourcesTool.getResourceIdForLayout("card_focus_group_item");
			}
			// If inflating the layout or finding the holder's views throws, an empty FrameLayout
			// with no tag is used instead, and it never receives data.
			try {
				view = View.inflate(parentView.getContext(), sLayoutId, null);
				viewHolder = new ViewHolder(view);
				viewHolder.initView(mResourcesTool);
				view.setTag(viewHolder);
			} catch (Exception e) {
				// 找不到资源时使用空布局，不崩溃
				view = new FrameLayout(parentView.getContext());
			}
		} else {
			/** 从缓存中获取 **/
			Object object = convertView.getTag();
			if (object instanceof ViewHolder) {
				viewHolder = (ViewHolder) object;
			}
		}

		// A reused view may still be attached to a parent. It is detached here because a view that
		// has a parent cannot be added to the container below.
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}

		/** 设置数据 **/
		if (viewHolder != null && item != null) {
			// Same rule as the list adapter: only an item with click data and a non-empty zone_id
			// is stretched with FIT_XY, and the rest are center-cropped.
			if(item.click_event != null) {
				if(item.click_event.data == null || TextUtils.isEmpty(item.click_event.data.zone_id)) {
					//设置为填充Imageview
					viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}else {
				viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			if (QYProperties.isClientPad()) {
				((GPadCommonModel) model).setPoster(item, viewHolder.imageView, ModelHelper.getPosterRes(parentView.getContext()));
			} else {
				viewHolder.imageView.setTag(item.img);
				ImageLoader.loadImage(viewHolder.imageView,
						mResourcesTool.getResourceIdForDrawable("df_2"));
			}

			if (mViewHolder != null) {
				if (mClickDataList != null && mClickDataList.size() > position)
					mViewHolder.bindClickData(view, mClickDataList.get(position));
			}

			// The language variant comes from CardContext on every bind rather than from a cached
			// handler query.
			MarkViewManager.attachMarks(model, item, mViewHolder, viewHolder.rootView, viewHolder.imageView, mResourcesTool, !CardContext.isSimpleChinese());

			boolean existMeta = false;
			// Meta counts only when the first meta entry exists and has non-empty text.
			if (CollectionUtils.valid(item.meta) && item.meta.get(0) != null &&
					!TextUtils.isEmpty(item.meta.get(0).text)) {
				existMeta = true;
			}

			boolean existBottomMark = false;
			// Looks for a key equal to "bottom". The mask shows when meta or a bottom mark exists.
			if (item.marks != null && !item.marks.isEmpty()) {
				for (Map.Entry<String, _MARK> entry : item.marks.entrySet()) {
					if (entry.getKey().equals("bottom")) {
						existBottomMark = true;
						break;
					}
				}
			}
			if (viewHolder.metaContainer != null) {
				// INVISIBLE rather than GONE keeps the space of the hidden meta area and mask in
				// the layout.
				viewHolder.metaContainer.setVisibility(existMeta ? View.VISIBLE : View.INVISIBLE);
				viewHolder.maskView.setVisibility((existMeta || existBottomMark) ? View.VISIBLE : View.INVISIBLE);
			}
			if (existMeta) {
				CardMetaTools.setMeta(item, mResourcesTool, viewHolder.metaView1);
				if (viewHolder.metaView2 != null) {
					// metaView2 is hidden at the start of every bind, so a recycled page does not
					// keep an old label. It is shown only for a "br" mark whose t text is
					// non-empty.
					viewHolder.metaView2.setVisibility(View.GONE);
					if (item.marks != null && item.marks.containsKey("br")) {
						_MARK mark = item.marks.get("br");
						if (mark != null && !TextUtils.isEmpty(mark.t)) {
							viewHolder.metaView2.setVisibility(View.VISIBLE);
							viewHolder.metaView2.setText(mark.t);
						}
					}
				}
			}
			// Both branches add the view to the container, because instantiateItem is expected to
			// attach the page it returns.
			parentView.addView(view);
		} else {
			parentView.addView(view);
		}

		return view;
	}


	static class ViewHolder{
		public RelativeLayout rootView;
		public QiyiDraweeView imageView;
		public QiyiDraweeView maskView;
		public View metaContainer;
		public TextView metaView1;
		public TextView metaView2;

		/**
		 * rootView stays null for a root that is not a RelativeLayout, and initView then leaves
		 * every view field null.
		 */
		public ViewHolder(View rootView){
			if(rootView instanceof RelativeLayout)
				this.rootView = (RelativeLayout)rootView;
		}

		public void initView(ResourcesToolForPlugin resourcesTool) {
			if (rootView != null) {
				imageView = (QiyiDraweeView)ViewUtils.findViews(rootView,resourcesTool,"focus_image");
				maskView = (QiyiDraweeView)ViewUtils.findViews(rootView,resourcesTool,"focus_mask");
				metaContainer = (View)ViewUtils.findViews(rootView,resourcesTool,"meta_container");
				metaView1 = (TextView)ViewUtils.findViews(rootView,resourcesTool,"meta_left");
				metaView2 = (TextView)ViewUtils.findViews(rootView, resourcesTool, "meta_right");
			}
		}
	}
}
