/*
 * A RelativeLayout that fills itself with the reader_loading layout when it is built; the one- and
 * two-argument constructors chain down to the three-argument one, so inflation happens once
 * whichever constructor is used.
 */
package com.iqiyi.acg.biz.cartoon.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.iqiyi.acg.R;

public class ReaderLoadingView extends RelativeLayout {

    public ReaderLoadingView(Context context) {
        this(context, null);
    }

    public ReaderLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this view with attach set to true places the inflated children directly inside
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.reader_loading, this, true);
    }

    public void setProgress(String title, int progress){

    }
}
