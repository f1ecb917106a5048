/*
 * A horizontal LinearLayout that centers a single CssMarkView created in its constructor.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class MarkView extends LinearLayout {

    CssMarkView metaView;

    public MarkView(Context context) {
        this(context, null);
    }

    public MarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        metaView=new CssMarkView(context);
        setGravity(Gravity.CENTER);
        addView(metaView);
    }

    /**
     * Exposes the inner mark view typed as MetaView; it is non-null from construction on.
     */
    public MetaView getMetaView(){
        return metaView;
    }
}
