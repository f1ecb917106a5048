/*
 * A LinearLayout that inflates a layout holding an image child and two text children, keeps
 * references to them, and forwards its string setters to them. The aspect ratio is read from the
 * view's styleable attributes during construction and passed to the image child once, in initView.
 * Changing the ratio field afterwards does not reach the child.
 */
package com.iqiyi.acg.biz.cartoon.view.badged;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class HomeCardImageView extends LinearLayout {

	BadgedImageView card_badged_view;
	TextView card_name_view;
	TextView card_extra_view;

	float ratio;

	/**
	 * This constructor passes no attributes, so the ratio takes its default of 1.0.
	 */
	public HomeCardImageView(Context context) {
		this(context, null);
	}

	public HomeCardImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeCardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// The ratio is read from index 0 of the styleable array. Recycling returns the TypedArray
		// to the framework, so it must not be used after this.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeCardImageView, 0, 0);
		ratio = a.getFloat(0, 1.0f);
		a.recycle();

		// Must run after the ratio is read, since initView passes it to the image child.
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as the root attaches the layout's children directly to this view, so
		// findViewById can find them by ID.
		LayoutInflater.from(context).inflate(R.layout.view_home_card_image_content, this);

		card_badged_view = (BadgedImageView) findViewById(R.id.card_badged_view);
		card_name_view = (TextView) findViewById(R.id.card_name_view);
		card_extra_view = (TextView) findViewById(R.id.card_extra_view);

		card_badged_view.setAspectRatio(ratio);
	}

	public void setCard_badged_view(String url) {
		card_badged_view.setImageURI(url);
	}

	public void setCard_badged_view_tag(String tag) {
		// Forwards the tag to the image child's badge.
		card_badged_view.setBadgeTag(tag);
	}

	public void setCard_name_view(String name) {
		card_name_view.setText(name);
	}

	public void setCard_extra_view(String text) {
		card_extra_view.setText(text);
	}

}
