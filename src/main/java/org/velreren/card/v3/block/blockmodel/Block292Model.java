/*
 * Builds two rows of five cells each. Every cell is a small RelativeLayout holding a ButtonView
 * with an image on top of it. The view holder finds the buttons and images by walking the children
 * of both rows in creation order, first row then second, instead of looking them up by id.
 * bindButtonList then fills the button views from the block's buttonItemList by position and hides
 * the views left over.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block292Model extends BlockModel<Block292Model.ViewHolder> {

	public Block292Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
		super(rowModel, row, block, blockParams);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		Context mContext = parent.getContext();
		RelativeLayout rl = new RelativeLayout(mContext);

		RelativeLayout mlayout1 = new RelativeLayout(mContext);
		mlayout1.setId(R.id.layoutId_1);

		// Each cell gets id i + 1, from 1 to 5. Every cell after the first is placed right of the
		// previous one: for i = 2 the cell gets id 3 and the rule RIGHT_OF 2. The first cell has
		// no rule and sits at the left edge.
		for (int i = 0; i < 5; i++) {

			ButtonView buttonView = new ButtonView(mContext);

			QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(mContext);
			// All image views share this one id, so they cannot be told apart by findViewById.
			// initImages reaches them through the cell hierarchy instead.
			qiyiDraweeView.setId(R.id.imageId_1);

			RelativeLayout rl2 = new RelativeLayout(mContext);
			rl2.addView(buttonView);
			// Neither child has position rules, so both sit at the cell's top-left corner. The
			// image is added later, so it is drawn over the button.
			rl2.addView(qiyiDraweeView);
			rl2.setId(i + 1);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				lp.addRule(RelativeLayout.RIGHT_OF, i);
			}
			mlayout1.addView(rl2, lp);
		}

		RelativeLayout mlayout2 = new RelativeLayout(mContext);
		mlayout2.setId(R.id.layoutId_2);
		for (int i = 0; i < 5; i++) {

			ButtonView buttonView = new ButtonView(mContext);

			QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(mContext);
			qiyiDraweeView.setId(R.id.imageId_1);

			RelativeLayout rl2 = new RelativeLayout(mContext);
			rl2.addView(buttonView);
			rl2.addView(qiyiDraweeView);
			// The ids 1 to 5 repeat the ones in the first row. RelativeLayout rules only look at
			// siblings in the same parent, so each row chains its own cells.
			rl2.setId(i + 1);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				lp.addRule(RelativeLayout.RIGHT_OF, i);
			}
			mlayout2.addView(rl2, lp);
		}
		RelativeLayout.LayoutParams lp1 =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lp2 =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addView(mlayout1, lp1);
		// The second row goes below the first row through the id layoutId_1.
		lp2.addRule(RelativeLayout.BELOW, R.id.layoutId_1);
		rl.addView(mlayout2, lp2);

		return rl;
	}

	@Override
	public ViewHolder onCreateViewHolder(View convertView) {
		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
		super.onBindViewData(rowViewHolder, viewHolder, cardHelper);

	}

	@Override
	protected void bindButtonList(ViewHolder viewHolder, Block block_local, int bindType, ICardHelper helper) {

		LinkedHashMap<String, List<Button>> buttonItemMap = block_local.buttonItemMap;
		// If the holder collected no button views, nothing is bound.
		if (!CollectionUtils.isNullOrEmpty(viewHolder.buttonViewList)) {
			// A null buttonItemList leaves every button view gone. Items bind by
			// index: 0 to 4 go to the first row, 5 to 9 to the second.
			List<Button> buttonItems = block_local.buttonItemList;
			int buttonViewCount = viewHolder.buttonViewList.size();
			// For example, with ten button views and 7 items, views 0 to 6 are bound (all five in
			// the first row, two in the second) and views 7 to 9 are hidden.
			for (int i = 0; i < buttonViewCount; i++) {
				ButtonView buttonView = viewHolder.buttonViewList.get(i);
				if (buttonItems != null && i < buttonItems.size()) {
					bindButton(viewHolder, buttonItems.get(i), buttonView, helper, false);
				} else {
					ViewUtils.goneView(buttonView);
				}
			}
		}
	}

	@Override
	protected void bindImageList(ViewHolder viewHolder, Block block_local, int bindType, ICardHelper helper) {
		// Images are bound entirely by the base class, using the imageViewList order built in
		// initImages.
		super.bindImageList(viewHolder, block_local, bindType, helper);
	}

	public static class ViewHolder extends BlockModel.ViewHolder {

		public ViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void initImages() {
			// The instanceof checks skip any child that is not a cell and any cell child that is
			// not an image. The list order is row one left to right, then row two.
			imageViewList = new ArrayList<>();

			RelativeLayout mlayout1 = (RelativeLayout) findViewById(R.id.layoutId_1);

			for (int i = 0; i < mlayout1.getChildCount(); i++) {
				if (mlayout1.getChildAt(i) instanceof RelativeLayout) {
					RelativeLayout r2 = (RelativeLayout) mlayout1.getChildAt(i);
					for (int j = 0; j < r2.getChildCount(); j++) {
						if (r2.getChildAt(j) instanceof ImageView) {
							imageViewList.add((ImageView) r2.getChildAt(j));
						}
					}
				}
			}
			RelativeLayout mlayout2 = (RelativeLayout) findViewById(R.id.layoutId_2);
			for (int i = 0; i < mlayout2.getChildCount(); i++) {
				if (mlayout2.getChildAt(i) instanceof RelativeLayout) {
					RelativeLayout r2 = (RelativeLayout) mlayout2.getChildAt(i);
					for (int j = 0; j < r2.getChildCount(); j++) {
						if (r2.getChildAt(j) instanceof ImageView) {
							imageViewList.add((ImageView) r2.getChildAt(j));
						}
					}
				}
			}
		}

		@Override
		protected void initMetas() {

		}

		@Override
		protected void initButtons() {
			// This uses the same walk as initImages, so button index k and image index k come from
			// the same cell.
			buttonViewList = new ArrayList<>();

			RelativeLayout mlayout1 = (RelativeLayout) findViewById(R.id.layoutId_1);
			for (int i = 0; i < mlayout1.getChildCount(); i++) {
				if (mlayout1.getChildAt(i) instanceof RelativeLayout) {
					RelativeLayout r2 = (RelativeLayout) mlayout1.getChildAt(i);
					for (int j = 0; j < r2.getChildCount(); j++) {
						if (r2.getChildAt(j) instanceof ButtonView) {
							buttonViewList.add((ButtonView) r2.getChildAt(j));
						}
					}
				}
			}

			RelativeLayout mlayout2 = (RelativeLayout) findViewById(R.id.layoutId_2);
			for (int i = 0; i < mlayout2.getChildCount(); i++) {
				if (mlayout2.getChildAt(i) instanceof RelativeLayout) {
					RelativeLayout r2 = (RelativeLayout) mlayout2.getChildAt(i);
					for (int j = 0; j < r2.getChildCount(); j++) {
						if (r2.getChildAt(j) instanceof ButtonView) {
							buttonViewList.add((ButtonView) r2.getChildAt(j));
						}
					}
				}
			}
		}
	}
}
