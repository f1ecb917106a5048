/*
 * Process-wide registry that maps layout names to Theme objects in a ConcurrentHashMap. The single
 * instance is built eagerly, and it registers an AppTheme under the built-in layout name with a
 * fixed version string. getTotalTheme and Theme.getFromAppTheme later look up that theme.
 */
package org.velreren.basecard.v3.style;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.layout.LayoutLoader;

/**
 * 用来管理主题中心
 * 每套样式都会保存一个默认主题，包含该套的所有样式
 */
public final class ThemeCenter {
    //主题Map
    private ConcurrentHashMap<String, Theme> themeMap;
    //主题中心单例对象
    private static ThemeCenter sInstance = new ThemeCenter();

    private ThemeCenter() {
        this.themeMap = new ConcurrentHashMap<>();
        addTheme(LayoutLoader.getBuiltInLayoutName(), new AppTheme(), "35.4");
    }

    public static ThemeCenter getInstance() {
        return sInstance;
    }

    public Theme getTheme(String layoutName) {
        return themeMap.get(layoutName);
    }

    /**
     * 获取到默认主题
     */
    public Theme getTotalTheme() {
        return themeMap.get(LayoutLoader.getBuiltInLayoutName());
    }

    public void addTheme(String layoutName, Theme theme, String version) {
        // Ignores a null theme or an empty name. Otherwise it overwrites the theme's name and
        // version and replaces any theme already stored under that name.
        if (theme == null || TextUtils.isEmpty(layoutName)) {
            return;
        }
        theme.setName(layoutName);
        theme.setVersion(version);
        this.themeMap.put(layoutName, theme);
    }

    public ConcurrentHashMap<String, Theme> getThemeMap() {
        // Returns the live map only in debug builds and throws CardRuntimeException in all other
        // builds.
        if (CardContext.isDebug()) {
            return themeMap;
        }
        throw new CardRuntimeException("not support");
    }
}
