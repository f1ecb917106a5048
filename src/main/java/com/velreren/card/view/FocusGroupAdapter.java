/*
 * Supplies one image row per item of a card model's item list to a list widget. setViewModel takes
 * the list from the model, and the model type it expects depends on whether the client is a pad.
 * getView inflates or reuses a row, chooses the image scale type from the item's click event,
 * loads the poster, binds click data from the list given to setClickData, and attaches marks. The
 * area mode is asked of the dependence handler once, on the first bound row, and kept for later
 * rows.
 */
package com.velreren.card.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.card.viewmodel.FocusGroupCardModel;
import com.velreren.card.viewmodel.GPadCommonModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.mark.MarkViewManager;
import org.velreren.basecore.card.model.ModelHelper;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 
 * Focus List Adapter
 *
 */
public class FocusGroupAdapter extends BaseAdapter {
	/**
	 * 回调函数Handler
	 */
	private IDependenceHandler mDependence;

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

	private boolean isSimpleChinese = true;

	private boolean hasModeCheck = false;

	/**
	 * 设置model给adapter
	 * 
	 * @param model
	 */
	public void setViewModel(AbstractCardModel model) {
		this.model = model;
		// On a pad, a model that is not the pad model type leaves the previous list in place; on
		// other clients the model is cast directly.
		if(QYProperties.isClientPad()) {
			if(model instanceof GPadCommonModel){
				mList = ((GPadCommonModel)model).getBList();
			}
		} else {
			mList = ((FocusGroupCardModel) model).getBList();
		}
	}

	private List<EventData> mClickDataList;

	public FocusGroupAdapter(AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool) {
		mViewHolder = holder;
		mResourcesTool = resourcesTool;
	}

	/**
	 * 设置回调Handler
	 * 
	 * @param dependence
	 */
	public void setDependenceHandler(IDependenceHandler dependence) {
		this.mDependence = dependence;
	}

	/**
	 * 0 means unset; getView resolves the default layout by name when first needed and keeps that
	 * id.
	 */
	private int sLayoutId = 0;

	public void setItemId(int layoutId) {
		sLayoutId = layoutId;
	}

	public void setClickData(List<EventData> data){
		mClickDataList = data;
	}

	public static class ViewHolder {
		public ImageView mFocusImage;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		boolean success = true;
		ViewHolder viewHolder = null;
		View view = convertView;
		/*** 第一次申请View对象 **/
		if (convertView == null) {
			/** 载入布局文件 **/
			if(sLayoutId == 0)
				sLayoutId = mResourcesTool.getResourceIdForLayout("card_focus_group_adapter");
			// In debug builds an inflation error is rethrown. Otherwise an empty FrameLayout with
			// a null tag is returned, and no data is bound to it.
			try {
				view = View.inflate(parent.getContext(), sLayoutId, null);
			} catch (Exception e) {
				if (CardContext.isDebug()) {
					throw e;
				}
				success = false;
				// 找不到资源时使用空布局，不崩溃
				view = new FrameLayout(parent.getContext());
			}

			if (success) {
				viewHolder = new ViewHolder();
				viewHolder.mFocusImage =(ImageView) view.findViewById(mResourcesTool.getResourceIdForID("focusImage"));
				view.setTag(viewHolder);
			} else {
				view.setTag(null);
				viewHolder = null;
			}

		} else {
			/** 从缓存中获取 **/
			if (convertView.getTag() instanceof ViewHolder) {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
		}
		/** 设置数据 **/
		if (viewHolder != null) {
			// Data is bound only when there is a holder, so a fallback FrameLayout or a recycled
			// view with a foreign tag is returned as it is.
			final _B item = (_B) getItem(position);
			if(null != item){
				// An item whose click event has data with a non-empty zone_id is stretched to fill
				// (FIT_XY); every other item is center-cropped.
				if(item.click_event != null) {
					if(item.click_event.data == null|| StringUtils.isEmptyStr(item.click_event.data.zone_id)) {
						//设置为填充Imageview
						viewHolder.mFocusImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					} else {
						viewHolder.mFocusImage.setScaleType(ImageView.ScaleType.FIT_XY);
					}
				}else {
					viewHolder.mFocusImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

				if (QYProperties.isClientPad()) {
					((GPadCommonModel) model).setPoster(item, viewHolder.mFocusImage, ModelHelper.getPosterRes(parent.getContext()));
				} else {
					viewHolder.mFocusImage.setTag(item.img);
					ImageLoader.loadImage(viewHolder.mFocusImage,
					mResourcesTool.getResourceIdForDrawable("focus_cover_default"));
				}

				if (mViewHolder != null) {
					// Click data is matched by position, so a click list shorter than the item
					// list leaves the later rows without click data.
					if (mClickDataList != null && mClickDataList.size() > position)
						mViewHolder.bindClickData(view,mClickDataList.get(position));
				}

				// hasModeCheck limits the handler query to one call per adapter; an AREA_MODE of 2
				// switches the marks of this row and all later rows to the non-simplified-Chinese
				// variant.
				if (!hasModeCheck && mDependence != null) {
					hasModeCheck = true;
					Bundle bundle = mDependence.pull("GET_AREA_MODE", null);
					if (bundle != null && bundle.getInt("AREA_MODE", 1) == 2) {
						isSimpleChinese = false;
					}
				}

				// Marks are placed in the row root, cast to RelativeLayout, beside the focus
				// image.
				MarkViewManager.attachMarks(model, item, mViewHolder, (RelativeLayout)view, viewHolder.mFocusImage, mResourcesTool, !isSimpleChinese);

			}
		}


		return view;
	}

	/**
	 * 获取当前项数据
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * 获取View项ID
	 */
	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items.
		return mList == null ? 0 : mList.size();
	}
}
