/*
 * A RelativeLayout that inflates a layout with an image child, three text children and a position
 * image. It caches references to all five, and each setter forwards one value to one child. Every
 * constructor ends in initView, so the references are filled before the setters run. The image
 * child takes both a URI and a badge tag. The position image takes an integer level instead of a
 * picture, so the inflated drawable decides what each level looks like.
 */
package com.iqiyi.acg.biz.cartoon.view.badged;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class HomeCardImageView_5_1 extends RelativeLayout {

	BadgedImageView card_badged_view;
	TextView card_name_view;
	TextView card_author_view;
	TextView card_brief_view;
	ImageView card_content_position;

	/**
	 * This constructor calls initView, like the others, so the child fields are set before any
	 * setter is used.
	 */
	public HomeCardImageView_5_1(Context context) {
		super(context);
		initView(context);
	}

	public HomeCardImageView_5_1(Context context, AttributeSet attrs) {
		// Passes 0 as defStyleAttr, so no default style attribute is applied.
		this(context, attrs, 0);
	}

	public HomeCardImageView_5_1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as the root adds the children straight to this layout.
		LayoutInflater.from(context).inflate(R.layout.view_home_card_5_1_content, this);

		card_badged_view = (BadgedImageView) findViewById(R.id.card_badged_view);
		card_name_view = (TextView) findViewById(R.id.card_name_view);
		card_author_view = (TextView) findViewById(R.id.card_author_view);
		card_brief_view = (TextView) findViewById(R.id.card_brief_view);
		card_content_position = (ImageView) findViewById(R.id.card_content_position);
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

	public void setCard_author_view(String text) {
		card_author_view.setText(text);
	}

	public void setCard_brief_view(String text) {
		card_brief_view.setText(text);
	}

	public void setCard_content_position(int position) {
		// The int is passed unchanged as the drawable level. A level-aware drawable, such as a
		// LevelListDrawable, picks its picture from it.
		card_content_position.setImageLevel(position);
	}

}
