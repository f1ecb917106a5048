/*
 * Lines up the text after the first tab of each line in a multi-line string by drawing that tab as
 * an invisible spacer of a computed width. buildTabAlignSpannable takes the text before each
 * line's first tab as that line's key and measures the keys with the shared Paint. It caches one
 * spacer drawable per line until the keys or the text size change. recycle empties the cache, so
 * the next build measures again.
 */
package com.iqiyi.video.qyplayersdk.debug.helpper;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;

public class TabAlignHelpper {
	private Paint mPaint = new Paint();
	/**
	 * 当前解析出来的最新key列表
	 */
	private List<String> mKeys = new ArrayList<>();
	private List<ShapeDrawable> mDrawables = new ArrayList<>();

	/**
	 * True only while mDrawables match mKeys and the current text size; setTextSize and recycle
	 * reset it.
	 */
	private volatile boolean isMeasured;

	public void setTextSize(float textSizi){
		mPaint.setTextSize(textSizi);
		isMeasured = false;
	}

	public SpannableString buildTabAlignSpannable(@NonNull String content) {
		List<String> keys = parseStringKeys(content);
		// List equality compares keys in order, so a changed key or a changed line count forces a
		// new measurement.
		if(!mKeys.equals(keys)){
			DebugLog.i("{TabAlignHelpper}", "keys had been changed, so need measure again.");
			isMeasured = false;
			mKeys = keys;
		}
		if(!isMeasured){
			DebugLog.i("{TabAlignHelpper}", "begin to measure key and create tab drawable.");
			List<ShapeDrawable> drawables = measureKeyWidthAndCreateTabDrawables(keys);
			isMeasured = true;
			mDrawables = drawables;
		}
		return buildSpannableStringWithImageSpan(content, mDrawables);
	}

	private List<String> parseStringKeys(@NonNull String content){
		List<String> keys = new ArrayList<>();
		// Trailing empty lines are dropped by split; a line with no tab contributes an empty key.
		String[] lines = content.split("\n");
		if(lines != null){
			for (String singleline : lines) {
				if(singleline != null ){
					String[] params = singleline.split("\t");
					String key = singleline.contains("\t") ? params[0] : "";
					keys.add(key);
				}
			}
		}
		return keys;
	}

	private List<ShapeDrawable> measureKeyWidthAndCreateTabDrawables(List<String> keys){
		float[] keywidths = new float[keys.size()];
		int index = 0;
		float maxWidth = 0;
		for (String key : keys){
			float keywidth = mPaint.measureText(key);;
			maxWidth = keywidth >= maxWidth? keywidth : maxWidth;
			keywidths[index++] = keywidth;
		}

		float padding = 50f;
		float maxFinalWidth = maxWidth + padding;

		List<ShapeDrawable> drawables = new ArrayList<>(keywidths.length);
		for (float keywidth : keywidths) {
			ShapeDrawable shapeDrawable = new ShapeDrawable();
			// The fill is transparent, so only the spacer's width is visible.
			shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
			// Key width plus spacer always equals the widest key plus padding; with keys of 20px
			// and 40px, spacers are 70 and 50, so text after each tab starts at 90px.
			int finalWidth = (int) (maxFinalWidth - keywidth);
			shapeDrawable.setBounds(0, 0, finalWidth, 5);
			drawables.add(shapeDrawable);
		}
		return drawables;
	}

	private SpannableString buildSpannableStringWithImageSpan(@NonNull String content, List<ShapeDrawable> drawables){
		int startIndex = 0;
		SpannableString spannableString = new SpannableString(content);
		String tabSeparator = "\t";
		for (ShapeDrawable drawable : drawables){
			// Each drawable belongs to one line and replaces only the first tab of that line.
			// Lines without a tab are skipped.
			int lineEnd = content.indexOf("\n", startIndex);
			if(lineEnd < 0){
				lineEnd = content.length();
			}
			int separatorIndex = content.indexOf(tabSeparator, startIndex);
			if(separatorIndex >=0 && separatorIndex < lineEnd){
				ImageSpan imageSpan = new ImageSpan(drawable);
				// The span covers only the tab character, so it is drawn as the spacer instead of
				// jumping to a tab stop.
				spannableString.setSpan(imageSpan, separatorIndex, separatorIndex + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			// Lines are walked in the same order as parseStringKeys, so drawable i stays paired
			// with line i.
			startIndex = lineEnd + 1;
		}
		return spannableString;
	}

	public void recycle(){
		isMeasured = false;
		mKeys.clear();
		mDrawables.clear();
	}
}
