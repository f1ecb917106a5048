/*
 * Popup that shows a comic's brief text inside the shared detail popup frame. The constructor
 * takes focus so that back key presses reach onKeyDown, which hides the popup once. Hiding also
 * pops the host activity's fragment back stack. setData fills in the text and clears the loading
 * state.
 */
package com.iqiyi.acg.comic.cdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.detail.DetailPopupView;

/**
 * 漫画作品简介
 */

public class ComicBridfPopupView extends DetailPopupView {


    /**
     * Set on the first handled back press and never reset, so later back presses go to the parent
     * handler.
     */
    private boolean backHandled = false;
    private TextView briefText;

    public ComicBridfPopupView(Context context) {
        this(context, null);
    }

    public ComicBridfPopupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicBridfPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();
        initViews();
    }

    private void initViews() {
        //Title
        setTitleTv("作品简介");
        // The content sits below a top margin of screen height / 1.8, so a 1800 px tall screen
        // gives 1000 px.
        float height = ScreenUtils.getScreenHeight() / 1.8f;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = (int) height;
            contentView.setLayoutParams(layoutParams);
        }

        dividerView.setVisibility(GONE);

        //content
        View view = LayoutInflater.from(getContext()).inflate(R.layout.comic_bridf_popup_layout, listContainer, false);
        briefText = view.findViewById(R.id.comic_detail_brief_content);
        addContentView(view);
    }

    @Override
    protected void hideContent() {
        super.hideContent();
        // Only a FragmentActivity host has a back stack to pop; with any other context the popup
        // just hides.
        if (getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !backHandled) {
            backHandled = true;
            hide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setData(String briefContent) {
        // Null leaves the loading state showing, while an empty string still hides it.
        if (briefContent == null) {
            return;
        }
        hideLoading();
        briefText.setText(briefContent);

    }


}
