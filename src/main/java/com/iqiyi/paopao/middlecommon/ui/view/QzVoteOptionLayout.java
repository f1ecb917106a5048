/*
 * Shows one vote option as a title over a progress bar, with a vote-count label and a marker for
 * the option the user picked. Callers set the title with setText, which clears the count label,
 * then fill the bar and the label with setPercent.
 */
package com.iqiyi.paopao.middlecommon.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.middlecommon.views.ProgressBarCompat;

public class QzVoteOptionLayout extends RelativeLayout {
	private Context context;
	private TextView percentText;
	private TextView titleText;
	private RelativeLayout contentLayout;
	private ProgressBarCompat progressBar;
	private ImageView voteRightDot;

	public QzVoteOptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public QzVoteOptionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public QzVoteOptionLayout(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		// With a non-null root, inflate attaches the layout to this view and returns the root, so
		// contentLayout is this view itself.
		contentLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.zu, this);
		progressBar = contentLayout.findViewById(R.id.progress_percent);
		titleText = contentLayout.findViewById(R.id.tv_text);
		percentText = contentLayout.findViewById(R.id.tv_percent);
		voteRightDot =contentLayout.findViewById(R.id.pp_vote_right_dot);
	}

	public void setPercent(float percent, long voteCount, boolean isAnim) {
		// percent is a fraction from 0 to 1, turned into a rounded whole percent; 0.456 becomes
		// 45.6 + 0.5 = 46.1, truncated to 46.
		progressBar.updateProgress((int) (percent * 100 + 0.5), isAnim);

		// The label shows the raw vote count, not the percentage, followed by a fixed suffix.
		percentText.setText(voteCount + "票");
	}

	public void setTvPercentColor(int color) {
		percentText.setTextColor(color);
	}

	public void setPercentDrawable(Drawable d) {

		progressBar.setProgressDrawable(d);
	}

	public void setText(CharSequence text) {
		titleText.setText(text);
		// Clearing the count keeps a reused option from showing an old total until setPercent
		// runs.
		percentText.setText("");
	}

	public void setTextColor(int color) {
		titleText.setTextColor(color);
	}

	public void setVoteRightDotVisible(boolean voted) {
		if (voted)
			this.voteRightDot.setVisibility(View.VISIBLE);
		else
			this.voteRightDot.setVisibility(View.GONE);
	}
}
