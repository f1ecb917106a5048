/*
 * Shows the reader's top bar with back, title, collect and more controls. Back and collect taps
 * are reported to the reader listener as named actions, and more taps go to a listener set by the
 * owner. The collect icon reflects only the value given to setCollected, and the title is also
 * kept in a field.
 */
package com.iqiyi.lightning.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.lightning.view.ReaderWrapperView;

public class MenuActionBar extends FrameLayout {

    private String title;
    private View backButton;
    private TextView titleView;
    private ImageView collectButton;
    private View moreButton;
    private boolean collected = false;
    private View.OnClickListener moreListener;

    private ReaderWrapperView.ReaderEventListener readerListener;

    public MenuActionBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.a_0, this);

        initViews();
    }

    public void setReaderListener(ReaderWrapperView.ReaderEventListener readerListener) {
        this.readerListener = readerListener;
    }

    /**
     * Skips the icon update when the value is unchanged.
     */
    public void setCollected(boolean collected) {
        if (collected == this.collected) {
            return;
        }

        this.collected = collected;
        updateCollectIcon();
    }

    protected void initViews() {
        backButton = findViewById(R.id.reader_action_back);
        backButton.setOnClickListener(this::onBackClick);
        titleView = findViewById(R.id.reader_action_title);
        titleView.setText(title);
        collectButton = findViewById(R.id.reader_action_collect);
        collectButton.setOnClickListener(this::onCollectClick);
        moreButton = findViewById(R.id.reader_action_more);
        moreButton.setOnClickListener(this::onMoreClick);

        updateCollectIcon();
    }

    private void onBackClick(View v) {
        if (readerListener != null) {
            readerListener.onReaderAction("toBack");
        }
    }

    /**
     * Chooses the action name from the current state but does not change that state; the icon
     * changes only when setCollected is later called with the new value.
     */
    private void onCollectClick(View v) {
        if (readerListener != null) {
            readerListener.onReaderAction(collected ?
                    "actionBarUnCollect" :
                    "actionBarCollect");
        }
    }

    private void onMoreClick(View v) {
        if (moreListener != null) {
            moreListener.onClick(v);
        }
    }

    /**
     * With no listener set, or a null one, the more button does nothing.
     */
    public void setMoreCilckListener(View.OnClickListener moreListener) {
        this.moreListener = moreListener;
    }

    private void updateCollectIcon() {
        if (collectButton != null) {
            collectButton.setImageResource(collected ?
                    R.drawable.reader_end_collect_h : R.drawable.reader_end_collect_n);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
