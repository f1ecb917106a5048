/*
 * A text view used as the text part of CombinedTextView, which differs from its parent only in
 * declining hover events.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.velreren.qyui.view.QyUiTextView;

@Deprecated
public class SpanClickableTextView extends QyUiTextView {

	private static final String TAG = "SpanClickableTextView";

	public SpanClickableTextView(Context context) {
		this(context, null);
	}

	public SpanClickableTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpanClickableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		// Returning false reports every hover event as unhandled and skips the parent's hover
		// handling.
		return false;
	}
}
