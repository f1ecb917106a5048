/*
 * Shows a work's brief text in a popup built on DetailPopupView, pushed down from the top by a
 * margin taken from the screen height. The constructor chain requests focus before building the
 * content, so back-key presses reach onKeyDown. The first back press hides the popup, and hiding
 * pops the host activity's fragment back stack when the context is a FragmentActivity. setData
 * shows the popup and fills the text, and setTitle replaces the default title.
 */
package com.iqiyi.commonwidget.brief.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.detail.DetailPopupView;

public class ComicBridfPopupView extends DetailPopupView {

    /**
     * Set on the first back press and never reset, so later back presses fall through to the
     * superclass.
     */
    private boolean backHandled = false;
    private TextView briefText;

    private void initViews2() {
        setTitleTv("作品简介");

        // ScreenUtils.getScreenHeight() divided by 1.8 becomes the content's top margin. For example, 1800 gives
        // 1000 px.
        float height = ScreenUtils.getScreenHeight() / 1.8f;


        // The margin is applied only when the content view already has layout params, and the cast
        // requires them to be RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = (int)height;
            contentView.setLayoutParams(layoutParams);
        }

        dividerView.setVisibility(GONE);


        // Inflated against listContainer without attaching, so its layout params come from that
        // container; it is added through addContentView.
        View contentLayout = LayoutInflater.from(getContext()).inflate(R.layout.comic_bridf_popup_layout, listContainer, false);
        briefText = contentLayout.findViewById(R.id.comic_detail_brief_content);

        addContentView(contentLayout);
    }

    @Override
    protected void hideContent() {
        super.hideContent();
        // Hiding also pops one entry off the support fragment back stack; for any other context it
        // only hides.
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

    /**
     * A null brief leaves the popup as it is, while an empty string still shows it with blank
     * text.
     */
    public void setData(String brief) {
        if (brief == null) {
            return;
        }

        showContent();

        briefText.setText(brief);
    }

    public void setTitle(String title){
        setTitleTv(title);
    }

    public ComicBridfPopupView(Context context) {
        this(context, null);
    }

    public ComicBridfPopupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Focus is requested so key events, including back, are delivered to this view.
     */
    public ComicBridfPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();

        initViews2();
    }

}
