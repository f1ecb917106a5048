/*
 * Binds a block with one image, up to six metas and no buttons, and sizes the image to the block's
 * own width. The six meta views are registered in order meta1 to meta6. bindImage replaces the
 * width the caller passes with the block width for this block's position and keeps the requested
 * height.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * 最多支持六个meta
 */
public class Block96Model extends BlockModel<Block96Model.ViewHolder> {
	public Block96Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block,
						BlockParams blockParams) {
		super(rowModel, row, block, blockParams);
	}

	@Override
	public ViewHolder onCreateViewHolder(View convertView) {
		return new ViewHolder(convertView);
	}

	@Override
	public int getLayoutId(Block block) {
		return R.layout.block_type_96;
	}


	public static class ViewHolder extends BlockModel.ViewHolder {
		public ViewHolder(View convertView) {
			super(convertView);
		}

		@Override
		protected void initImages() {
			imageViewList = new ArrayList<>();
			ImageView imageView = (ImageView) findViewById(R.id.img1);
			imageViewList.add(imageView);
		}

		@Override
		protected void initMetas() {
			// Views are added in order meta1 to meta6, so each one's list position is its slot;
			// all six are registered even when the block carries fewer metas.
			metaViewList = new ArrayList<>();
			MetaView meta1 = (MetaView) findViewById(R.id.meta1);
			MetaView meta2 = (MetaView) findViewById(R.id.meta2);
			MetaView meta3 = (MetaView) findViewById(R.id.meta3);
			MetaView meta4 = (MetaView) findViewById(R.id.meta4);
			MetaView meta5 = (MetaView) findViewById(R.id.meta5);
			MetaView meta6 = (MetaView) findViewById(R.id.meta6);
			metaViewList.add(meta1);
			metaViewList.add(meta2);
			metaViewList.add(meta3);
			metaViewList.add(meta4);
			metaViewList.add(meta5);
			metaViewList.add(meta6);
		}

		/**
		 * No buttons are registered, so this holder never assigns buttonViewList.
		 */
		@Override
		protected void initButtons() {
		}
	}

	@Override
	protected void bindImage(Image image, ImageView imageView, int width, int height, ICardHelper cardHelper) {
		// The width argument is ignored; the image is bound at the width getBlockWidth reports for
		// mPosition, while the height passes through unchanged.
		int maxWidth = getBlockWidth(imageView.getContext(), mPosition);
		super.bindImage(image, imageView, maxWidth, height, cardHelper);
	}
}
