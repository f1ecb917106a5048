package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Passport's a LinearLayout (the list-like rows), as the screens' layouts name it.
 */
public class PLV extends LinearLayout {
    public PLV(Context context) {
        super(context);
    }

    public PLV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
