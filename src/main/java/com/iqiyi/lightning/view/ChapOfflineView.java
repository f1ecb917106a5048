/*
 * Covers the reader with a page that shows a title plus back, previous-chapter and next-chapter
 * controls, and turns taps on them into EventListener calls. The owner sets the listener, title
 * and current index. onClick routes each control, and a chapter move is checked against 0 below
 * and ChapterRequester's chapter count above before the listener is asked to switch.
 */
package com.iqiyi.lightning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.R;
import com.iqiyi.lightning.ChapterRequester;

public class ChapOfflineView extends FrameLayout implements View.OnClickListener {

    private ViewGroup prevChapterButton;
    private ViewGroup nextChapterButton;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Starts at 0, so previous is disabled until setCurrentIndex is called.
     */
    private int currentIndex;
    private EventListener eventListener;

    public ChapOfflineView(@NonNull Context context) {
        this(context, null);
    }

    public ChapOfflineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapOfflineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fb, this, true);
        // Clickable, so taps on empty areas are consumed here and do not reach views underneath.
        setClickable(true);

        titleView = (TextView) findViewById(R.id.chap_title);

        prevChapterButton = (ViewGroup) findViewById(R.id.chap_to_pre);
        prevChapterButton.setClickable(true);
        prevChapterButton.setOnClickListener(this);

        nextChapterButton = (ViewGroup) findViewById(R.id.chap_to_next);
        nextChapterButton.setClickable(true);
        nextChapterButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public void onClick(View v) {
        if (v == prevChapterButton) {
            gotoPrevChapter();
        } else if (v == nextChapterButton) {
            gotoNextChapter();
        } else if (v == backButton) {
            onBackClicked();
        }
    }

    void gotoPrevChapter() {
        // Index 0 has no previous chapter; with no listener the tap is ignored.
        if (currentIndex > 0 && eventListener != null) {
            eventListener.onChapterIndexChanged(currentIndex - 1);
        }
    }

    void gotoNextChapter() {
        // The count is read on each tap, so it follows the requester's current list: with 10
        // chapters, index 9 fails 9 < 9 and nothing fires, while index 8 moves to 9.
        int chapterCount = ChapterRequester.getInstance().getSize();
        if (currentIndex < chapterCount - 1 && eventListener != null) {
            eventListener.onChapterIndexChanged(currentIndex + 1);
        }
    }

    void onBackClicked() {
        if (eventListener != null) {
            eventListener.onBack();
        }
    }

    public interface EventListener {
        void onBack();

        void onChapterIndexChanged(int index);
    }
}
