/*
 * A loading screen for the reader: each constructor chains to the three-argument one, which
 * inflates reader_loading into this RelativeLayout and gives it a white background.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.iqiyi.acg.comic.R;

public class ReaderLoadingView extends RelativeLayout {

    public ReaderLoadingView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reader_loading, this, true);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    public ReaderLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating only here means the layout is added once, whichever constructor the view is built
     * with.
     */
    public ReaderLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setProgress(String text, int progress) {
    }
}
