/*
 * A MetaView preset for small marks: centered white text at 11 dp with mIncludePad turned off, and
 * an icon stretched to the view's bounds.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import org.velreren.basecore.uiutils.UIUtils;

public class CssMarkView extends MetaView {

    /**
     * Converted to pixels once, when the class is loaded.
     */
    private static final int DEFAULT_MARK_TEXTSIZE = UIUtils.dip2px(11);

    public CssMarkView(Context context) {
        this(context, null);
    }

    public CssMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CssMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setGravity(Gravity.CENTER);
        textColor = Color.WHITE;
        textSize = DEFAULT_MARK_TEXTSIZE;
        mIncludePad = false;
    }

    @Override
    protected ImageView onCreateIconView() {
        ImageView view = super.onCreateIconView();
        // FIT_XY stretches the icon to the view's size without keeping its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

}
