package psdk.v;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Passport's image view (avatars, QR codes, icons), loaded from a URI by Fresco (a QiyiDraweeView, as the image loader takes).
 */
public class PDV extends QiyiDraweeView {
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
