/*
 * Overlay view that inflates a guide layout on demand and hides itself on the first tap. show()
 * drops old listeners and children, inflates the given layout, tells the presenter the guide is
 * shown, and becomes visible. A tap on the container reports the dismissal to the presenter, hides
 * the view and empties it. onDestroy repeats the listener and child cleanup.
 */
package com.iqiyi.acg.biz.cartoon.reader.guide;

import android.content.Context;
import androidx.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.R;

public class ReaderGuideView extends FrameLayout {
    private final static String TAG = "Reader/" + ReaderGuideView.class.getSimpleName();

    public ReaderGuideView(Context context) {
        this(context, null);
    }

    public ReaderGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.bg_reader_guide_view));
        // Starts hidden; only show() makes it visible.
        setVisibility(View.GONE);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }


    public void show(HistoryPresenter historyPresenter, @LayoutRes int guide) {
        // Listeners of the previous guide's views are cleared before those views are removed.
        clearClickListeners(this);
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(guide, this, true);
        // Set on the container after the cleanup, so each show installs a fresh listener bound to
        // the presenter passed to that call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                historyPresenter.onGuideDismissed(true);
                setVisibility(View.GONE);
                removeAllViews();
            }
        });
        historyPresenter.onGuideShown();
        setVisibility(View.VISIBLE);
    }


    public void onDestroy() {
        clearClickListeners(this);
        removeAllViews();
    }


    /**
     * Recursion clears listeners only on leaves: a ViewGroup that has children keeps its own
     * listener. The container's listener is therefore not cleared while it holds inflated views,
     * and show replaces it anyway.
     */
    private void clearClickListeners(View root) {
        if (root != null) {
            if (root instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) root;
                if (viewGroup.getChildCount() > 0) {
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        clearClickListeners(viewGroup.getChildAt(i));
                    }
                } else {
                    root.setOnClickListener(null);
                }
            } else {
                root.setOnClickListener(null);
            }
        }
    }


}
