package psdk.v;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;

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

    /**
     * The button's look by its style: 7 the page's main action (theme button colour, white text),
     * 8 an action on a row (theme-coloured text), 9 a done state (disabled text colour); any other
     * style the normal text.
     */
    public void buildBgAndTextColor(int style) {
        ThemeConfig theme = ThemeManager.getInstance().getThemeConfig();
        switch (style) {
            case 7:
                setBackgroundColor(ThemeManager.parse(theme.primaryButtonColor));
                setTextColor(Color.WHITE);
                break;
            case 8:
                setBackground(null);
                setTextColor(ThemeManager.parse(theme.themeColor));
                break;
            case 9:
                setBackground(null);
                setTextColor(ThemeManager.parse(theme.disabledTextColor));
                break;
            default:
                setTextColor(ThemeManager.parse(theme.normalTextColor));
                break;
        }
    }
}
