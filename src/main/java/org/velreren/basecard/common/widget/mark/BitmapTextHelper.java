/*
 * Renders text to a bitmap by laying out an off-screen TextView and drawing it onto a reused
 * Canvas. Helpers are pooled: seven are built when the class loads, obtain takes one from the
 * queue or builds another when it is empty, and recycle resets one and returns it to the queue.
 * Callers obtain a helper, style getTextView(), call getTextBitmap, then recycle it.
 */
package org.velreren.basecard.common.widget.mark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Queue;

import org.velreren.basecard.common.statics.CardContext;

public class BitmapTextHelper {

    private static Queue<BitmapTextHelper> sTextHelpers = new ArrayDeque<>();

    static {
        // Built during class initialisation, so CardContext must already hold a context when this
        // class is first used.
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
    }

    private TextView mTextView;
    private Canvas mCanvas;

    private BitmapTextHelper(Context context) {
        ViewGroup.MarginLayoutParams LP = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView = new TextView(context);
        mTextView.setLayoutParams(LP);
        mCanvas = new Canvas();
    }

    public static synchronized BitmapTextHelper obtain() {
        BitmapTextHelper textHelper = sTextHelpers.poll();
        if (textHelper == null) {
            textHelper = new BitmapTextHelper(CardContext.getContext());
        }
        return textHelper;
    }

    /**
     * Resets only text, colour, background, typeface, padding, margins and size, so any other
     * property a caller set carries over to the next obtain. The queue has no limit, so every
     * recycled helper is kept.
     */
    public static synchronized void recycle(BitmapTextHelper textHelper) {
        textHelper.mTextView.setText(null);
        textHelper.mTextView.setTextColor(Color.WHITE);
        textHelper.mTextView.setBackgroundDrawable(null);
        textHelper.mTextView.setTypeface(Typeface.DEFAULT);
        textHelper.mTextView.setPadding(0, 0, 0, 0);
        ViewGroup.MarginLayoutParams LP = (ViewGroup.MarginLayoutParams) textHelper.mTextView.getLayoutParams();
        LP.setMargins(0, 0, 0, 0);
        LP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        LP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sTextHelpers.add(textHelper);
    }

    public Bitmap getTextBitmap() {
        int width = mTextView.getLayoutParams().width;
        int height = mTextView.getLayoutParams().height;
        // A positive layout size is measured exactly; WRAP_CONTENT and MATCH_PARENT are negative
        // and fall to UNSPECIFIED, so the text decides its own size. E.g. width 120 fixes the
        // bitmap at 120 pixels wide.
        width = View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        height = View.MeasureSpec.makeMeasureSpec(height, height > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        mTextView.measure(width, height);
        width = mTextView.getMeasuredWidth();
        height = mTextView.getMeasuredHeight();
        mTextView.layout(0, 0, width, height);
        Bitmap bitmap = null;
        // Null is returned when either measured side is zero.
        if (height > 0 && width > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            mCanvas.setBitmap(bitmap);
            mCanvas.save();
            mTextView.draw(mCanvas);
            mCanvas.restore();
            // Detaching the bitmap keeps the shared Canvas from holding on to the last result.
            mCanvas.setBitmap(null);
        }
        return bitmap;
    }

    public TextView getTextView() {
        return mTextView;
    }
}
