package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * Passport's date picker (birthday).
 */
public class PDatePicker extends DatePicker {
    public PDatePicker(Context context) {
        super(context);
    }

    public PDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
