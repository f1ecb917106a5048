/*
 * Supplies banner image views for a loan dialog. Each new ImageView starts with a default
 * placeholder drawable, and displayImage stores the model's image URL as the view's tag before
 * passing only the view to ImageLoader2.loadImage.
 */
package com.iqiyi.pay.finance.view.banner;

import android.content.Context;
import android.widget.ImageView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basefinance.view.banner.loader.ImageLoaderInterface;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.models.WLoanDialogModel;

public class WLoanDialogBannerImageLoader implements ImageLoaderInterface<ImageView>{

	@Override
	public void displayImage(Context context, Object object, ImageView imageView) {
		if (object != null) {
			WLoanDialogModel model = (object instanceof WLoanDialogModel) ? (WLoanDialogModel) object : null;
			imageView.setTag(model.getImageUrl());
			ImageLoader2.loadImage(imageView);
		}
	}

	@Override
	public ImageView createImageView(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.p_w_loan_dialog_banner_default);
		return imageView;
	}
}
