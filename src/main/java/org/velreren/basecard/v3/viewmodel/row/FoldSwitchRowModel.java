/*
 * Row model that shows one horizontal band of the card's background image, picked by this row's
 * position in the card, when that image URL exists. setBackgroundColor works out the position and
 * a slice count and hands them to setViewBackground. setViewBackground loads the bitmap
 * asynchronously and crops the band. Without a URL, the row either clears its background or uses
 * the plain row colour.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.http.IQueryCallBack;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.IWindowStyle;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.uiutils.UIUtils;

public class FoldSwitchRowModel extends CommonRowModel<FoldSwitchRowModel.ViewHolder>{
	private static String TAG = "FoldSwitchRowModel";
	/**
	 * Gap of 12dp in pixels, held back from the bitmap height. The first slice gets it as extra
	 * height, and each later slice starts past it.
	 */
	int gapSize;
	public FoldSwitchRowModel(CardModelHolder modelHolder, ICardMode iCardMode, IBlockBuilderFactory builderFactory, int i, RowModelType rowType, List<Block> blockList, CardLayout.CardRow row) {
		super(modelHolder, iCardMode, builderFactory, i, rowType, blockList, row);
		gapSize = UIUtils.dip2px(12);
	}

	@Override
	protected void setBackgroundColor(ViewHolder viewHolder) {
		if(mCardHolder == null||CollectionUtils.isNullOrEmpty(mCardHolder.getModelList())){
			return;
		}
		Card card = mCardHolder.getCard();
		// indexOf gives -1 when this model is not in the list. count is the number of sub models
		// plus one.
		int index = mCardHolder.getModelList().indexOf(this);
		int count = mCardHolder.getSubModelList().size()+1;
		if (card.show_control != null && card.show_control.background != null&& !TextUtils.isEmpty(card.show_control.background.getUrl())) {
			String url = card.show_control.background.getUrl();
			setViewBackground(viewHolder.mRootView,url,index,count);
		} else if (viewHolder != null && viewHolder.mRootView != null && viewHolder.mRootView.getContext() instanceof IWindowStyle && ((IWindowStyle) viewHolder.mRootView.getContext()).getWindowBackgroundColor() == mBackColor) {
			viewHolder.mRootView.setBackgroundDrawable(null);
		} else {
			setRowBackground(viewHolder, mBackColor);
		}
	}
	protected void setViewBackground(final View view, String url, final int index, final int count){
		UrlBitmapFatcher.getInstance().loadBitmap(view.getContext(),url, new IQueryCallBack<Bitmap>() {
			@Override
			public void onResult(Exception exception, Bitmap result) {
				if(result!=null){
					// If the row was not found or there are no slices, the whole bitmap is used.
					if(index <0||count<=0){
						setBitmapBackground(view,result);
						return;
					}
					// Example with a 1036px bitmap, gapSize 36 and count 2: height is 1000 and
					// each slice is 500. Index 0 takes top 0 and height 536. Index 1 takes top 536
					// and height 500, ending at 1036.
					int height = result.getHeight()-gapSize;
					int top = index*(height/count) +( index == 0 ? 0 : gapSize);
					int topheight = height/count+(index==0?gapSize:0);
					Bitmap cutbitmap = Bitmap.createBitmap(result,0,top,result.getWidth(),topheight);
					setBitmapBackground(view,cutbitmap);
				}
			}
		},UrlBitmapFatcher.DEFAULEBACKGROUNDBITMAPCONVERT);
	}
	/**
	 * Does nothing for a null view or bitmap. Any exception from setting the drawable is logged,
	 * not thrown.
	 */
	private void setBitmapBackground(View view,Bitmap bitmap){
		if(view == null||bitmap==null){
			return;
		}
		try{
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(),bitmap));
		}catch (Exception e){
			DebugLog.e(TAG,e.getMessage());
		}
	}

	@Override
	public FoldSwitchRowModel.ViewHolder onCreateViewHolder(View itemView) {
		return new FoldSwitchRowModel.ViewHolder(itemView);
	}

	public static class ViewHolder extends CommonRowModel.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
