/*
 * A CombinedTextView that also holds the Meta element it displays, exposed through the
 * IconTextView getter and setter.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.basecard.common.widget.textview.CombinedTextView;
import org.velreren.basecard.v3.data.element.Meta;

public class MetaView extends CombinedTextView implements IconTextView {
    /** The meta. */
    private Meta data;

    public MetaView(Context context) {
        this(context, null);
    }

    public MetaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MetaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Meta getData() {
        return data;
    }

    /**
     * Only stores the reference and does not change what the view shows. getData returns null
     * until this is called.
     */
    @Override
    public void setData(Meta meta) {
        data = meta;
    }

}
