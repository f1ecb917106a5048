package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Color;

/**
 * Passport's text view: a TextView whose colour follows the text level of the passport screens
 * (1 the main text, 2 secondary, 3 hints, 4 the theme's highlight, 5 warnings).
 */
public class PTV extends android.widget.TextView {
    public PTV(Context context) {
        super(context);
    }

    public PTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextcolorLevel(int level) {
        setTextColor(colorOfLevel(level));
    }

    static int colorOfLevel(int level) {
        switch (level) {
            case 1:
                return Color.parseColor("#333333");
            case 2:
                return Color.parseColor("#666666");
            case 3:
                return Color.parseColor("#999999");
            case 4:
                return com.iqiyi.passportsdk.theme.ThemeManager.parse(
                        com.iqiyi.passportsdk.theme.ThemeManager.getInstance().getThemeConfig().themeColor);
            case 5:
                return Color.parseColor("#E64C3C");
            default:
                return Color.parseColor("#333333");
        }
    }
}
