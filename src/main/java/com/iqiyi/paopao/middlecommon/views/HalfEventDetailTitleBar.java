/*
 * Title bar for a half-screen event detail panel, built on CommonTitleBar with its own layout.
 * After the base initViews, it wires the share and close views to the bar's click listener and
 * records a TitleBarAction for each in itemActions under its view id. It also hides the more
 * button, sets a fixed title and keeps the play button so its visibility can be changed. Getters
 * hand out the share, close and title views.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.middlecommon.ui.view.titlebar.CommonTitleBar;
import com.iqiyi.paopao.middlecommon.ui.view.titlebar.TitleBarAction;

public class HalfEventDetailTitleBar extends CommonTitleBar {
    private View shareView, moreView, closeView;
    private TextView  titleText;
    private View playButton;



    public HalfEventDetailTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfEventDetailTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HalfEventDetailTitleBar(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        shareView = findViewById(R.id.title_bar_share);
        // The bar itself is the click listener, and itemActions ties this view's id to its action.
        shareView.setOnClickListener(this);
        itemActions.put(shareView.getId(), new TitleBarAction(2));

        moreView = findViewById(R.id.title_bar_more);
        // The more button is hidden here, so this bar never shows the one from the layout.
        moreView.setVisibility(GONE);

        closeView = findViewById(R.id.title_bar_close);
        closeView.setOnClickListener(this);
        itemActions.put(closeView.getId(), new TitleBarAction(4));

        titleText = (TextView) findViewById(R.id.title_bar_title);
        // The title is set once here, and callers can change it through getTitleText.
        titleText.setText("话题详情");
        playButton = findViewById(R.id.pp_start_play_video_button);

    }
    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE, and the same holds for
     * setPlayButtonVisibility.
     */
    public void setShareVisibility(int type){
        shareView.setVisibility(type);
    }
    public void setPlayButtonVisibility(int type){
        playButton.setVisibility(type);
    }
    public View getShare() {
        return shareView;
    }
    public View getClose(){
        return closeView;
    }
    public TextView getTitleText() {
        return titleText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x7;
    }
}
