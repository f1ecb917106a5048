/*
 * Shows a reading preview inside this vertical LinearLayout, either as a full chapter rendered by
 * a ChapterView or as a short HTML excerpt, and attaches a PreviewFooterView to whichever one is
 * shown. The touch listener and the footer listener are only stored when set, and they are applied
 * later. The touch listener is copied to the content only when a show method runs, so it must be
 * set before showChapter or showInitialContent. setFooterMode uses footerView, so it must follow
 * one of the show methods.
 */
package com.iqiyi.lightning.preview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.lightning.view.ChapterView;

public class LightningPreviewContainer extends LinearLayout {
    private static final String TAG = "LightningPreviewContainer";

    private View initialContentView;
    private TextView initialContentText;

    private PreviewFooterView footerView;
    private ChapterView chapterView;
    private PreviewFooterView.FooterListener footerListener;

    private View.OnTouchListener contentTouchListener;

    public LightningPreviewContainer(Context context) {
        this(context, null);
    }

    public LightningPreviewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightningPreviewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentTouchListener(View.OnTouchListener contentTouchListener) {
        this.contentTouchListener = contentTouchListener;
    }

    /**
     * The footer is added as a header view of the chapter view rather than as a child of this
     * layout, so ChapterView decides where it appears.
     */
    public void showChapter(String filename, String bookId, long catalogId, String bookName) {
        chapterView = new ChapterView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(chapterView, layoutParams);

        // Long.valueOf throws NumberFormatException when bookId is not a decimal long, so callers
        // must pass a numeric id string.
        chapterView.setBookInfo(Long.valueOf(bookId), bookName);
        chapterView.setDataAndRender(filename, catalogId, null);
        footerView = new PreviewFooterView(getContext());
        chapterView.addHeaderView(footerView);
        if (contentTouchListener != null) {
            chapterView.setContentTouchListener(contentTouchListener);
        }
    }

    /**
     * The excerpt is parsed as HTML, with "..." appended to show it is truncated. The footer goes
     * inside the inflated layout's own container, not directly into this LinearLayout.
     */
    public void showInitialContent(String partlyContent) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initialContentView = LayoutInflater.from(getContext())
                .inflate(R.layout.a60, null);
        addView(initialContentView, layoutParams);
        initialContentText = (TextView) initialContentView.findViewById(R.id.preview_initial_content);
        initialContentText.setText(Html.fromHtml(partlyContent + "..."));

        if (contentTouchListener != null) {
            initialContentView.setOnTouchListener(contentTouchListener);
        }
        LinearLayout footerParent = (LinearLayout) initialContentView.findViewById(R.id.initial_content_container);
        LayoutParams footerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footerView = new PreviewFooterView(getContext());
        footerParent.addView(footerView, footerLp);
    }

    /**
     * The footer listener reaches the footer only if setFooterEventListener was called before this
     * method; setting it afterwards has no effect on the existing footer.
     */
    public void setFooterMode(boolean isFavor, boolean isBuyMode, boolean isLastChapter) {
        footerView.setVisibility(VISIBLE);
        footerView.setMode(isFavor, isBuyMode, isLastChapter);
        if (footerListener != null) {
            footerView.setEventListener(footerListener);
        }
    }

    /**
     * Does nothing until a show method has created the footer.
     */
    public void setFavor(boolean isFav) {
        if (footerView != null) {
            footerView.setFavor(isFav);
        }
    }

    public void setFooterEventListener(PreviewFooterView.FooterListener footerListener) {
        this.footerListener = footerListener;
    }

    /**
     * Only releases the chapter view's resources; the view stays attached and the field keeps its
     * reference.
     */
    public void releaseChapterView() {
        if (chapterView != null) {
            chapterView.onDestroy();
        }
    }
}
