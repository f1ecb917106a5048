package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Passport's a LinearLayout, as the screens' layouts name it.
 */
public class PLL extends LinearLayout {
    public PLL(Context context) {
        super(context);
    }

    public PLL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
