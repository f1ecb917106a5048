/*
 * Catalog popup variant that removes the parent's extra list area, locate button and last-update
 * row, and zeroes the margins around its containers. It closes when the mask is tapped. show2
 * shows it and then triggers the locate action, and setComicId loads the catalog for an episode.
 */
package com.iqiyi.acg.comic.cdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.R;

/**
 * 目录按钮弹出View
 */

public class ComicCapturePopupCatalogView extends ComicDetailPopupCatalogView {


    @Override
    public void hide() {
        hideAnimated(false);
    }

    public void show2() {
        showAnimated(false);
        // Posted so that onLocateClicked runs after the show call and after any work already
        // queued on the UI thread.
        post(() -> {
            onLocateClicked();
        });
    }

    public ComicCapturePopupCatalogView(Context context) {
        this(context, null);
    }

    public ComicCapturePopupCatalogView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicCapturePopupCatalogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        findViewById(R.id.listExtraContainer).setVisibility(GONE);
        findViewById(R.id.maskContainer).setOnClickListener(view -> {
            hide();
        });

        hideLocateButton();

        View rootContainer = findViewById(R.id.rootContainer);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = 0;
            rootContainer.setLayoutParams(layoutParams);
        }

        View contentViewContainer = findViewById(R.id.contentViewContainer);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) contentViewContainer.getLayoutParams();
        if (rl != null) {
            rl.topMargin = 0;
            contentViewContainer.setLayoutParams(rl);
        }

        lastUpdateStatusLayout.setVisibility(GONE);

    }

    public void setComicId(String episodeId, int downloadStatus, String albumId, String allDownloadEnable) {
        super.setComicId(episodeId, downloadStatus);
        // The album id goes first and the download flag second in the array passed to setProgress.
        setProgress(new String[]{albumId, allDownloadEnable});
        // Reloads the list with both flags false each time the id is set.
        setOrderAndReload(false, false);
    }

    @Override
    protected void updateActionView() {
        //OVERRIDE NOTHING
    }
}
