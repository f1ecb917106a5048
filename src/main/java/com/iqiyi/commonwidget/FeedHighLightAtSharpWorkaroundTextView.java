/*
 * Caps measuring at getMaxLines() through the StaticLayout that DynamicLayout keeps in its static
 * sStaticLayout field, and makes ClickableSpans in editable text react to touch. onMeasure uses
 * reflection to write the line count into that shared layout's mMaximumVisibleLineCount. It then
 * runs the normal measure and writes Integer.MAX_VALUE back, so later users of the shared layout
 * are not capped. The listener set in the constructor selects the span under a down touch and
 * clicks it on the up touch.
 */
package com.iqiyi.commonwidget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

public class FeedHighLightAtSharpWorkaroundTextView extends FeedHighLightAtSharpTextView {

    public FeedHighLightAtSharpWorkaroundTextView(Context context) {
        this(context, null);
    }

    public FeedHighLightAtSharpWorkaroundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedHighLightAtSharpWorkaroundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An OnTouchListener runs before the view's own touch handling; returning false hands the
        // touch on to it.
        setOnTouchListener(new ClickableSpanTouchListener());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Field field = null;
        StaticLayout staticLayout = null;
        try {
            // For a static field the argument to get is ignored; if the lookup fails, the
            // exception is printed, staticLayout stays null and measuring runs uncapped.
            Field destField = android.text.DynamicLayout.class.getDeclaredField("sStaticLayout");
            destField.setAccessible(true);
            staticLayout = (StaticLayout) (destField.get(android.text.DynamicLayout.class));


        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();

        }
        if(staticLayout!=null){
            try {
                field = StaticLayout.class.getDeclaredField("mMaximumVisibleLineCount");
                field.setAccessible(true);
                field.setInt(staticLayout, getMaxLines());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(staticLayout!=null&&field!=null){
            try {
                field.setInt(staticLayout,Integer.MAX_VALUE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

     class ClickableSpanTouchListener implements OnTouchListener {
        Spannable getSpannable(){
            // getEditableText returns null when the text is not editable; onTouch then returns
            // false.
            return (Spannable)FeedHighLightAtSharpWorkaroundTextView.this.getEditableText();
        }
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Spannable buffer = getSpannable();
            if(buffer == null) {
                return false;
            }
            int action = event.getAction();

            if(!(view instanceof TextView)) return false;
            TextView widget = (TextView) view;
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Maps view coordinates to layout coordinates; example: touch x 120 with left
                // padding 20 and scrollX 0 gives layout x 100.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Equal start and end find the spans covering that offset; only the first is used.
                ClickableSpan[] link = buffer.getSpans(off, off,
                        ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    return true;
                } else {
                    // A touch away from any link clears the selection yet still returns false.
                    Selection.removeSelection(buffer);
                }
            }
            return false;
        }
    }
}
