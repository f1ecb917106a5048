/*
 * A ButtonView that only carries two extra references, a linked View behind a getter and setter
 * and a public Object field, for callers to set and read.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecard.v3.widget.ButtonView;

public class LinkageButtonView extends ButtonView
{

    /**
     * Stored as given and returned by getLinkView; nothing in this class reads it.
     */
    private View linkView;
    public Object obj;

    public LinkageButtonView(Context context)
    {
        super(context);
    }

    public LinkageButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LinkageButtonView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public View getLinkView()
    {
        return linkView;
    }

    public void setLinkView(View linkView)
    {
        this.linkView = linkView;
    }
}
