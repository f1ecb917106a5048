/*
 * Variant of the focus group card that reports model type 102 and, through its ViewHolder, sizes
 * the focus group to a fixed slim height.
 */
package com.velreren.card.viewmodel;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/*
 *
 *	focus card with light style.
 *
 *	adjust layout to light styles.
 */

public class SlimFocusGroupCardModel extends FocusGroupCardModel {
	
	public SlimFocusGroupCardModel(CardStatistics cardStatistics, List<_B> mList, CardModelHolder cardModelHolder) {
		super(cardStatistics, mList, cardModelHolder);
	}

	@Override
	public int getModelType() {
		return 102;
	}

	public static class ViewHolder extends FocusGroupCardModel.ViewHolder {

		public ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
			super(itemView, resourceToolForPlugin);
		}
		
		/**
		 * Width is the screen width less 20dp and height a fixed 80dp; on a 720px-wide screen at
		 * density 2 that gives 680 by 160 pixels. The cast requires the focus group's layout
		 * params to be RelativeLayout ones.
		 */
		@Override
		protected void adjustLayout(View mRootView) {
			RelativeLayout.LayoutParams rlpScroll = (RelativeLayout.LayoutParams)focusGroup.getLayoutParams();
			rlpScroll.width =  ScreenTool.getWidth(mRootView.getContext()) - UIUtils.dip2px(mRootView.getContext(), 20);
			rlpScroll.height = UIUtils.dip2px(mRootView.getContext(), 80);
			focusGroup.setLayoutParams(rlpScroll);
		}
	}
}
