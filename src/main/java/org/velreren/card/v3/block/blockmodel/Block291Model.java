/*
 * Inflates layout block_type_291 and collects img1, meta1 and buttons btn1 to btn3 into the
 * holder's lists. After the base binding, the image is shown only when the block's buttonItemMap
 * holds exactly three entries, and it is hidden otherwise.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block291Model extends BlockSubscribeModel<Block291Model.ViewHolder> {

	public Block291Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
		super(rowModel, row, block, blockParams);
	}

	@Override
	public ViewHolder onCreateViewHolder(View convertView) {
		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
		super.onBindViewData(rowViewHolder, viewHolder, cardHelper);

		// For example, a map with 3 keys shows the image, while 2 or 4 keys, a null block or a
		// null map all hide it. The count is of map keys, not of the buttons listed under them.
		if (mBlock != null && mBlock.buttonItemMap != null && mBlock.buttonItemMap.size() == 3) {
			// Index 0 is img1, the only entry that initImages adds.
			viewHolder.imageViewList.get(0).setVisibility(View.VISIBLE);
		} else {
			viewHolder.imageViewList.get(0).setVisibility(View.GONE);
		}
	}

	@Override
	public int getLayoutId(Block block) {
		return R.layout.block_type_291;
	}

	public static class ViewHolder extends BlockSubscribeModel.ViewHolder {

		public ViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void initImages() {
			this.imageViewList = new ArrayList<>(1);
			imageViewList.add((ImageView) findViewById(R.id.img1));
		}

		@Override
		protected void initMetas() {
			metaViewList = new ArrayList<>(1);
			metaViewList.add((MetaView) findViewById(R.id.meta1));
		}

		@Override
		protected void initButtons() {
			// The order is btn1, btn2, btn3. This matches the three-entry case that onBindViewData
			// tests for.
			buttonViewList = new ArrayList<>(3);
			buttonViewList.add((ButtonView) findViewById(R.id.btn1));
			buttonViewList.add((ButtonView) findViewById(R.id.btn2));
			buttonViewList.add((ButtonView) findViewById(R.id.btn3));
		}


	}
}
