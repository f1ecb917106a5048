package psdk.v;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Passport's image view (avatars, QR codes, icons), loaded from a URI by Fresco.
 */
public class PDV extends SimpleDraweeView {
    public PDV(Context context) {
        super(context);
    }

    public PDV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
