/*
 * Parser for layout CSS responses. It accepts only data with a non-null body and code 0, rewrites
 * rows through CssUtils.reParseRow before theming, and chooses which theme object the styles are
 * parsed into.
 */
package org.velreren.basecard.v3.parser.gson;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.style.PartTheme;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.utils.CssUtils;

public class CssLayoutParser extends BaseCssParser<CssLayout> {

    /**
     * Returns this so it can be chained after construction, since the class has only the default
     * no-argument constructor.
     */
    public CssLayoutParser setFrom(String from) {
        mFrom = from;
        return this;
    }

    @Override
    protected void doMore(@NonNull CssLayout cssData) {
        super.doMore(cssData);
        CssUtils.reParseRow(cssData);
    }

    @Override
    protected boolean valid(CssLayout cssData) {
        return cssData != null && cssData.data != null && cssData.code == 0;
    }

    @Override
    protected Class<CssLayout> genericType() {
        return CssLayout.class;
    }

    /**
     * An empty name gives no theme. The built-in layout name reuses the shared theme from
     * ThemeCenter, and any other name gets a fresh PartTheme carrying the name and version.
     */
    @Nullable
    @Override
    Theme createTheme(String cssName, String cssVersion) {
        if (TextUtils.isEmpty(cssName)) {
            return null;
        } else if (TextUtils.equals(LayoutLoader.getBuiltInLayoutName(), cssName)) {
            return ThemeCenter.getInstance().getTheme(cssName);
        } else {
            return new PartTheme(cssName, cssVersion);
        }
    }
}
