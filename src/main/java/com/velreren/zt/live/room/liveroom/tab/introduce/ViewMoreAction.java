/*
 * A centered text row that shows an IntroduceData title. When the data's type is 5, a tap opens
 * MoreNoticeDialogFragment and records the click.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ViewMoreAction extends FrameLayout implements IntroduceItemView {


    private TextView actionView = null;

    public ViewMoreAction(Context context) {
        this(context, null);
    }

    public ViewMoreAction(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMoreAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {

        actionView = new TextView(context);
        actionView.setGravity(Gravity.CENTER);
        actionView.setTextSize(13);
        ViewUtils2.applySubTextColor(actionView);
        // The text fills the width inside 15dp side margins and is 36dp tall, with 5dp of space
        // above and 15dp below.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(36));
        layoutParams.leftMargin = DensityUtils.dp2px(15);
        layoutParams.rightMargin = DensityUtils.dp2px(15);
        layoutParams.bottomMargin = DensityUtils.dp2px(15);
        layoutParams.topMargin = DensityUtils.dp2px(5);
        addView(actionView, layoutParams);

    }


    @Override
    public void update(final IntroduceData data) {
        actionView.setText(data.getTitle());
        // The listener is on the whole frame, not the text, and is replaced on each update. Types
        // other than 5 do nothing when tapped. The dialog path needs a FragmentActivity context.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (5 == data.getType()) {
                    MoreNoticeDialogFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager());
                    IntroduceTracker.trackMoreNoticeClick();
                }
            }
        });

    }

}
