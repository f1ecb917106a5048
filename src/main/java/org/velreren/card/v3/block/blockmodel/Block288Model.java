/*
 * Lays out the block in code. A centred group holds meta1 with button1 right after it, and a
 * second meta is centred below that group. The view holder exposes the two metas and the one
 * button as lists, and it registers no image views.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * 一行一个,文字文字+可交互按钮
 */

public class Block288Model extends BlockModel<Block288Model.ViewHolder> {


	public Block288Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
		super(rowModel, row, block, blockParams);
	}

	@Override
	protected ViewHolder onCreateViewHolder(View convertView) {
		return new ViewHolder(convertView);
	}

	@Override
	public View translateXML(ViewGroup parent) {

		Context mContext = parent.getContext();
		mContext.getResources();

		RelativeLayout relativeLayout = new RelativeLayout(mContext);

		// This inner layout has id layout, so that meta2 can be placed below the whole first line
		// with one rule.
		RelativeLayout mlayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mlayout.setId(R.id.layout);
		// The inner layout wraps its content and is centred, so meta1 and the button are centred
		// together as one unit rather than each on its own.
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mlayout.setLayoutParams(lp);
		relativeLayout.addView(mlayout);

		MetaView metaView1 = new MetaView(mContext);
		RelativeLayout.LayoutParams meatalp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		metaView1.setId(R.id.meta1);
		metaView1.setLayoutParams(meatalp1);
		mlayout.addView(metaView1);

		ButtonView buttonView1 = new ButtonView(mContext);
		RelativeLayout.LayoutParams btnlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonView1.setId(R.id.button1);
		// The button sits to the right of meta1, so it follows the end of the text.
		btnlp1.addRule(RelativeLayout.RIGHT_OF, R.id.meta1);
		buttonView1.setLayoutParams(btnlp1);
		mlayout.addView(buttonView1);


		MetaView metaView2 = new MetaView(mContext);
		RelativeLayout.LayoutParams metplp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		metaView2.setId(R.id.meta2);
		metplp2.addRule(RelativeLayout.BELOW, R.id.layout);
		// meta2 is centred on its own, independently of the width of the group above it.
		metplp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		metaView2.setLayoutParams(metplp2);
		relativeLayout.addView(metaView2);
		// The root's layout params come from the base class, using the block width for mPosition
		// and the id of the block to the left.
		relativeLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
		return relativeLayout;
	}

	public static class ViewHolder extends BlockModel.ViewHolder {

		public ViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * translateXML creates no image views, so there is nothing to collect here.
		 */
		@Override
		protected void initImages() {

		}

		@Override
		protected void initMetas() {
			this.metaViewList = new ArrayList<>(2);
			metaViewList.add((MetaView) findViewById(R.id.meta1));//固定数量内的位置，已建议在自定义的元素ID值中指定
			metaViewList.add((MetaView) findViewById(R.id.meta2));
		}

		@Override
		protected void initButtons() {
			// Only one button exists in the view built by translateXML, so this list holds exactly
			// button1.
			this.buttonViewList = new ArrayList<>(1);
			buttonViewList.add((ButtonView) findViewById(R.id.button1));
		}

	}




}
