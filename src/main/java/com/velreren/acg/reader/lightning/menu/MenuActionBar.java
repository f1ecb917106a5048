/*
 * Top bar of the reader menu with back, collect and more buttons and a chapter title. Back and
 * collect taps only report trace events to the reader listener set by MainMenu, and a tap on more
 * is passed to whatever listener MainMenu installs. The collected flag changes only through
 * setCollected and not through the tap itself.
 */
package com.velreren.acg.reader.lightning.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.view.ReaderWrapperView;

public class MenuActionBar extends FrameLayout {

    private ReaderWrapperView.ReaderEventListener readerListener;
    private ImageView collectButton;
    private View backButton;
    private View moreButton;
    private TextView mTitle;
    private String titleText;

    /**
     * Drives the collect icon and decides which trace event a collect tap sends.
     */
    private boolean collected = false;

    private View.OnClickListener moreClickListener;

    public MenuActionBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.reader_menu_action_bar, this);
        initViews();
    }

    public void setReaderListener(ReaderWrapperView.ReaderEventListener listener) {
        this.readerListener = listener;
    }

    /**
     * Redraws the icon only when the flag actually changes; repeated calls with the same value do
     * nothing.
     */
    public void setCollected(boolean collected) {
        if (collected != this.collected) {
            this.collected = collected;
            updateCollectIcon();
        }
    }

    protected void initViews() {
        backButton = findViewById(R.id.reader_action_back);
        backButton.setOnClickListener(v -> {
            if (readerListener != null) {
                readerListener.onTraceEvent("toBack");
            }
        });

        mTitle = (TextView) findViewById(R.id.reader_action_title);
        // titleText is still null when the constructor reaches this line, so the title is filled
        // in later by setTitle.
        mTitle.setText(titleText);

        collectButton = (ImageView) findViewById(R.id.reader_action_collect);
        collectButton.setOnClickListener(v -> {
            if (readerListener != null) {
                // The event reflects the state before the tap: a collected chapter sends
                // actionBarUnCollect.
                readerListener.onTraceEvent(collected ? "actionBarUnCollect" : "actionBarCollect");
            }
        });
        moreButton = findViewById(R.id.reader_action_more);
        moreButton.setOnClickListener(view -> {
            if (moreClickListener != null) {
                moreClickListener.onClick(view);
            }
        });
        updateCollectIcon();

    }

    public void setMoreCilckListener(OnClickListener listener) {
        moreClickListener = listener;
    }

    private void updateCollectIcon() {
        if (collectButton != null) {
            collectButton.setImageResource(collected ? R.drawable.reader_collected : R.drawable.reader_collect);
        }
    }

    /**
     * Stores the text and also applies it when the view exists, so the stored text is right
     * whether the call comes before or after initViews.
     */
    public void setTitle(String titleText) {
        this.titleText = titleText;
        if (mTitle != null) {
            mTitle.setText(this.titleText);
        }
    }
}
