package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Passport's a plain View (dividers, spacers), as the screens' layouts name it.
 */
public class PV extends View {
    public PV(Context context) {
        super(context);
    }

    public PV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
