/*
 * Shows a chapter title with previous, next and back controls, and turns taps on them into
 * OfflineEventListener callbacks. The caller supplies the current chapter position through
 * setCurrentIndex. The next control checks that position against the chapter count held by the
 * ChapterManager singleton, so the two must agree for the bounds to hold. Taps that would leave
 * the valid range, or that arrive while no listener is set, produce no callback.
 */
package com.velreren.acg.reader.lightning.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.ChapterManager;

public class ChapOfflineView extends FrameLayout implements View.OnClickListener {
    private TextView mTitle;
    private ViewGroup prevButton, nextButton;
    private ImageView backButton;
    private OfflineEventListener eventListener;
    /**
     * Zero-based chapter position that is read only when a button is tapped, so it must be set
     * before the user can interact.
     */
    private int currentIndex;

    public ChapOfflineView(@NonNull Context context) {
        this(context, null);
    }

    public ChapOfflineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapOfflineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.chap_offline_layout, this, true);
        // A clickable root consumes taps on empty areas so they do not fall through to views
        // underneath this overlay.
        setClickable(true);
        mTitle = findViewById(R.id.chap_title);
        prevButton = findViewById(R.id.chap_to_pre);
        prevButton.setClickable(true);
        prevButton.setOnClickListener(this);
        nextButton = findViewById(R.id.chap_to_next);
        nextButton.setClickable(true);
        nextButton.setOnClickListener(this);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
    }

    public void setEventListener(OfflineEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }


    @Override
    public void onClick(View v) {
        if (v == prevButton) {
            goPrevChapter();
        } else if (v == nextButton) {
            goNextChapter();
        } else if (v == backButton) {
            onBackClicked();
        }
    }

    void goPrevChapter() {
        // Index 0 is the first chapter, so nothing earlier is requested from it.
        if (currentIndex > 0) {
            if (eventListener != null) {
                eventListener.onChapterIndexChosen(currentIndex - 1);
            }
        }
    }

    void goNextChapter() {
        int size = ChapterManager.getInstance().getSize();
        // With 5 chapters the last valid index is 4, so currentIndex 4 requests nothing. With an
        // empty chapter list, size - 1 is -1 and no next request is sent.
        if (currentIndex < size - 1) {
            if (eventListener != null) {
                eventListener.onChapterIndexChosen(currentIndex + 1);
            }
        }
    }

    void onBackClicked() {
        if (eventListener != null) {
            eventListener.onBack();
        }
    }

    public interface OfflineEventListener {
        void onChapterIndexChosen(int index);
        void onBack();
    }
}
