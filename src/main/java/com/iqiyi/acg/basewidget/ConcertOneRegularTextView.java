/*
 * A text view that applies one font loaded from the app's assets, cached in a static field that
 * every instance shares.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ConcertOneRegularTextView extends AppCompatTextView {

    public ConcertOneRegularTextView(Context context) {
        this(context, null);
    }

    public ConcertOneRegularTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConcertOneRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(loadTypeface(context));
    }

    /**
     * Shared by all instances. If loading throws a RuntimeException, it stays null, each new view
     * tries again, and setTypeface receives null.
     */
    private static Typeface typeface;
    public Typeface loadTypeface(Context context) {
        if (typeface == null) {
            try {
                // Reads the assets through the application context rather than the context passed
                // in.
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "flutter_assets/fonts/concert_one_regular.ttf");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return typeface;
    }
}
