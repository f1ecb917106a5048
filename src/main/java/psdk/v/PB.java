package psdk.v;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Passport's button: a text view that the screens enable, select and colour.
 */
public class PB extends PTV {
    public PB(Context context) {
        super(context);
    }

    public PB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
