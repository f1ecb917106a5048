/*
 * Builds the block view in code rather than from a layout file. The top line is a group: a centred
 * meta text with one image at its left and two images at its right, where the two right images
 * share the same spot. Below the group come a fourth image, a centred second meta and two buttons.
 * The view holder collects these views by id into ordered image, meta and button lists. After the
 * base binding runs, the first of the two right images is hidden again on every bind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block285Model extends BlockSubscribeModel<Block285Model.ViewHolder>{


	public Block285Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
		super(rowModel, row, block, blockParams);
	}

	@Override
	protected ViewHolder onCreateViewHolder(View convertView) {
		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
		super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
		// This runs after super, so hiding the dot image wins over any visibility the base binding
		// set on it. Because the view is also index 1 of imageViewList, it can still receive image
		// data, but it is never shown.
		viewHolder.mDotView.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		Context mContext = parent.getContext();
		RelativeLayout rl = new RelativeLayout(mContext);

		// The first line is wrapped in its own container with id layout1, so that img4 can be
		// placed below the whole line with a single BELOW rule.
		RelativeLayout mAdRl = new RelativeLayout(mContext);
		mAdRl.setId(R.id.layout1);
		RelativeLayout.LayoutParams adLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addView(mAdRl, adLp);

		//			first line meta
		MetaView meta1 = new MetaView(mContext);
		meta1.setId(R.id.meta1);
		RelativeLayout.LayoutParams metaLp01 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// meta1 is the anchor of the first line: img1, img2 and img3 are all positioned relative
		// to its edges.
		metaLp01.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mAdRl.addView(meta1, metaLp01);
		//			first line left image
		QiyiDraweeView img1 = new QiyiDraweeView(mContext);
		img1.setId(R.id.img1);
		RelativeLayout.LayoutParams adLeftImgLp01 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adLeftImgLp01.addRule(RelativeLayout.LEFT_OF, R.id.meta1);
		mAdRl.addView(img1, adLeftImgLp01);
		//			first line right image, hidden by default
		QiyiDraweeView img2 = new QiyiDraweeView(mContext);
		img2.setId(R.id.img2);
		RelativeLayout.LayoutParams adRightImgLp01 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adRightImgLp01.addRule(RelativeLayout.RIGHT_OF, R.id.meta1);
		mAdRl.addView(img2, adRightImgLp01);
		// It is hidden when created, and onBindViewData hides it again after every bind.
		img2.setVisibility(View.GONE);

		QiyiDraweeView img3 = new QiyiDraweeView(mContext);
		img3.setId(R.id.img3);
		RelativeLayout.LayoutParams adRightImgLp02 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// img3 gets the same RIGHT_OF rule as img2, so the two overlap right of meta1, and only
		// img3 shows by default.
		adRightImgLp02.addRule(RelativeLayout.RIGHT_OF, R.id.meta1);
		mAdRl.addView(img3, adRightImgLp02);
		//			second line image
		QiyiDraweeView img4 = new QiyiDraweeView(mContext);
		img4.setId(R.id.img4);

		RelativeLayout.LayoutParams adRightImgLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adRightImgLp.addRule(RelativeLayout.BELOW, R.id.layout1);
		rl.addView(img4, adRightImgLp);

		//				meta text
		MetaView meta2 = new MetaView(mContext);
		meta2.setId(R.id.meta2);
		RelativeLayout.LayoutParams meta2Lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		meta2Lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		meta2Lp.addRule(RelativeLayout.BELOW, R.id.img4);
		rl.addView(meta2, meta2Lp);

		//			buttons
		ButtonView btn1 = new ButtonView(mContext);
		btn1.setGravity(Gravity.CENTER);
		btn1.setId(R.id.btn1);
		RelativeLayout.LayoutParams adLeftBtnLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adLeftBtnLp.addRule(RelativeLayout.BELOW, R.id.meta2);
		rl.addView(btn1, adLeftBtnLp);
		ButtonView btn2 = new ButtonView(mContext);
		btn2.setGravity(Gravity.CENTER);
		btn2.setId(R.id.btn2);
		RelativeLayout.LayoutParams adRightBtnLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adRightBtnLp.addRule(RelativeLayout.BELOW, R.id.meta2);
		rl.addView(btn2, adRightBtnLp);

		// The root's layout params come from the base class, using the block width for mPosition
		// and the id of the block to the left.
		rl.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
		return rl;
	}

	public static class ViewHolder extends BlockSubscribeModel.ViewHolder {

		/**
		 * This is the same view object as img2 and as the second entry of imageViewList. Hiding it
		 * therefore affects that list slot too.
		 */
		private ImageView mDotView;

		public ViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void initImages() {
			// The list order is img1, img2, img3, img4, so index 1 is the dot view and index 3 is
			// the image below the first line.
			this.imageViewList = new ArrayList<>(5);

			imageViewList.add((ImageView) findViewById(R.id.img1));

			mDotView = ((ImageView) findViewById(R.id.img2));
			imageViewList.add(mDotView);

			imageViewList.add((ImageView) findViewById(R.id.img3));

			imageViewList.add((ImageView) findViewById(R.id.img4));
		}

		@Override
		protected void initMetas() {
			// The order is meta1 (the first line) then meta2 (the centred text below img4).
			this.metaViewList = new ArrayList<>(3);
			metaViewList.add((MetaView) findViewById(R.id.meta1));
			metaViewList.add((MetaView) findViewById(R.id.meta2));
		}

		@Override
		protected void initButtons() {
			// The order is btn1 then btn2. Both are placed directly below meta2.
			this.buttonViewList = new ArrayList<>(3);
			buttonViewList.add((ButtonView) findViewById(R.id.btn1));
			buttonViewList.add((ButtonView) findViewById(R.id.btn2));
		}

	}


}
