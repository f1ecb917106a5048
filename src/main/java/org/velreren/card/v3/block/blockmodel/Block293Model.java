/*
 * Lays out a block in code. meta1 sits on top, with a row of three equal-width images below it.
 * meta2 is placed over the top-right corner of the third image, and meta3 and meta4 sit side by
 * side below the first image. The view holder collects the three images and four metas into
 * ordered lists, and it registers no buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block293Model extends BlockModel<Block293Model.ViewHolder> {

	public Block293Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
		super(rowModel, row, block, blockParams);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		Context mContext = parent.getContext();

		RelativeLayout mRelativeLayout = new RelativeLayout(mContext);

		MetaView metaView1 = new MetaView(mContext);
		metaView1.setId(R.id.meta1);
		RelativeLayout.LayoutParams MetaLp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mRelativeLayout.addView(metaView1, MetaLp1);


		// Each image is 30.6% of the base class's block width, rounded to the nearest pixel. For
		// example, 360 × 0.306 = 110.16, plus 0.5 gives 110.66, which truncates to 110. The three
		// images then take about 92% of the width.
		int width = (int) (getBlockWidth() * 0.306 + 0.5);

		QiyiDraweeView img1 = new QiyiDraweeView(mContext);
		img1.setId(R.id.img1);
		RelativeLayout.LayoutParams ImgLp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImgLp1.addRule(RelativeLayout.BELOW, R.id.meta1);
		// Setting the width after construction replaces WRAP_CONTENT for the width only; the
		// height still wraps the content.
		ImgLp1.width = width;
		mRelativeLayout.addView(img1, ImgLp1);

		QiyiDraweeView img2 = new QiyiDraweeView(mContext);
		img2.setId(R.id.img2);
		RelativeLayout.LayoutParams ImgLp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImgLp2.addRule(RelativeLayout.BELOW, R.id.meta1);
		// The images are chained left to right: img2 sits right of img1, and img3 sits right of
		// img2.
		ImgLp2.addRule(RelativeLayout.RIGHT_OF, R.id.img1);
		ImgLp2.width = width;
		mRelativeLayout.addView(img2, ImgLp2);

		QiyiDraweeView img3 = new QiyiDraweeView(mContext);
		img3.setId(R.id.img3);
		RelativeLayout.LayoutParams ImgLp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImgLp3.addRule(RelativeLayout.BELOW, R.id.meta1);
		ImgLp3.addRule(RelativeLayout.RIGHT_OF, R.id.img2);
		ImgLp3.width = width;
		mRelativeLayout.addView(img3, ImgLp3);

		MetaView metaView2 = new MetaView(mContext);
		metaView2.setId(R.id.meta2);
		RelativeLayout.LayoutParams MetaLp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		MetaLp2.addRule(RelativeLayout.ALIGN_TOP, R.id.img3);
		// Aligning both the top and the right edge with img3 overlays meta2 on img3's top-right
		// corner. It is added after img3, so it is drawn on top.
		MetaLp2.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img3);
		mRelativeLayout.addView(metaView2, MetaLp2);

		MetaView metaView3 = new MetaView(mContext);
		metaView3.setId(R.id.meta3);
		RelativeLayout.LayoutParams MetaLp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		MetaLp3.addRule(RelativeLayout.BELOW, R.id.img1);
		mRelativeLayout.addView(metaView3, MetaLp3);

		MetaView metaView4 = new MetaView(mContext);
		metaView4.setId(R.id.meta4);
		RelativeLayout.LayoutParams MetaLp4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		MetaLp4.addRule(RelativeLayout.BELOW, R.id.img1);
		// meta4 continues the line that meta3 starts below img1.
		MetaLp4.addRule(RelativeLayout.RIGHT_OF, R.id.meta3);
		mRelativeLayout.addView(metaView4, MetaLp4);

		return mRelativeLayout;
	}

	@Override
	protected ViewHolder onCreateViewHolder(View convertView) {

		return new ViewHolder(convertView);
	}

	public static class ViewHolder extends BlockModel.ViewHolder {

		public ViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void initImages() {

			// The order is img1, img2, img3, left to right.
			imageViewList = new ArrayList<>(3);

			ImageView img1 = (ImageView) findViewById(R.id.img1);
			ImageView img2 = (ImageView) findViewById(R.id.img2);
			ImageView img3 = (ImageView) findViewById(R.id.img3);
			imageViewList.add(img1);
			imageViewList.add(img2);
			imageViewList.add(img3);
		}

		@Override
		protected void initMetas() {
			// The order is meta1 (top), meta2 (over img3), then meta3 and meta4 (below the
			// images).
			metaViewList = new ArrayList<>(4);

			MetaView meta1 = (MetaView) findViewById(R.id.meta1);
			MetaView meta2 = (MetaView) findViewById(R.id.meta2);
			MetaView meta3 = (MetaView) findViewById(R.id.meta3);
			MetaView meta4 = (MetaView) findViewById(R.id.meta4);
			metaViewList.add(meta1);
			metaViewList.add(meta2);
			metaViewList.add(meta3);
			metaViewList.add(meta4);
		}

		@Override
		protected void initButtons() {

		}


	}
}
