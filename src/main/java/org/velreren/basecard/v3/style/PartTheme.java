/*
 * Caches the StyleSets used by one page in plain HashMaps, and falls back to the app theme when a
 * name or id is not held locally. The theme name comes from the constructor or the Parcel, or is
 * resolved lazily from the page's CssLayout. putStyleSet stores a set locally and passes it to
 * ThemeSynchronizer when it is not yet app-cached. Parceling writes only the names and ids of
 * cached sets, and unparceling looks each one up again in the theme that ThemeCenter returns for
 * the name.
 */
package org.velreren.basecard.v3.style;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;

/**
 * 局部Theme，和Page一对一的关系
 * 用于缓存单页的StyleSet，缺失时从全局Theme获取。
 */
public class PartTheme extends Theme implements Parcelable, Serializable {

    private static final int DEFAULT_CAPACITY = 500;

    /**
     * Set only by the Page constructor; getName uses it to resolve mThemeName on demand.
     */
    private String mLayoutName;

    public PartTheme(Page page) {
        mLayoutName = CardBuilder.getLayoutName(page);
        // the theme name is resolved lazily from the CssLayout, see getName().
    }

    public PartTheme(String name, String version) {
        mThemeName = name;
        mVersion = version;
    }

    @Override
    public int getDefaultCapacity() {
        return DEFAULT_CAPACITY;
    }

    @Nullable
    @Override
    public StyleSet getStyleSet(String name) {
        StyleSet styleSet = null;
        if (!TextUtils.isEmpty(name)) {
            styleSet = getLocally(name);
            if (styleSet == null) {
                // not in partTheme, fall back to the app theme.
                styleSet = getFromAppTheme(name);
            }
        }
        return styleSet;
    }

    @Nullable
    @Override
    public StyleSet getStyleSet(int id) {
        StyleSet styleSet = null;
        if (StyleSet.validId(id)) {
            styleSet = getLocally(id);
            if (styleSet == null) {
                styleSet = getFromAppTheme(id);
            }
        }
        return styleSet;
    }

    @Override
    public void putStyleSet(StyleSet styleSet) {
        if (styleSet != null) {
            // Both puts run even if one returns false, so each map is tried. A sync happens when
            // either put returned true and the set is not app-cached, so sets already put into
            // AppTheme are not sent again.
            boolean nameCached = cacheByName(styleSet, false);
            boolean idCached = cacheById(styleSet, true);
            if ((nameCached || idCached) && !styleSet.appCached()) {
                ThemeSynchronizer.getInstance().syncStyleSet(mThemeName, mVersion, styleSet);
            }
        }
    }

    @NonNull
    @Override
    protected Map<String, StyleSet> newNameMap(int initCapacity) {
        return initCapacity > 0 ? new HashMap<String, StyleSet>(initCapacity) : new HashMap<String, StyleSet>();
    }

    @NonNull
    @Override
    protected Map<Integer, StyleSet> newIdMap(int initCapacity) {
        return initCapacity > 0 ? new HashMap<Integer, StyleSet>(initCapacity) : new HashMap<Integer, StyleSet>();
    }

    public static final Creator<PartTheme> CREATOR = new Creator<PartTheme>() {
        public PartTheme createFromParcel(Parcel in) {
            return new PartTheme(in);
        }

        public PartTheme[] newArray(int size) {
            return new PartTheme[size];
        }
    };

    protected PartTheme(Parcel in) {
        mThemeName = in.readString();
        mVersion = in.readString();
        int nameCount = in.readInt();
        // Only names were parceled, so each one is resolved again in the theme for mThemeName.
        // Names that theme no longer finds are dropped, which can leave the map smaller than
        // nameCount.
        if (nameCount > 0) {
            mCssPoolByName = newNameMap(nameCount);
            Theme appTheme = ThemeCenter.getInstance().getTheme(mThemeName);
            for (int i = 0; i < nameCount; i++) {
                String nameCss = in.readString();
                StyleSet styleSet = appTheme.getStyleSet(nameCss);
                if (styleSet != null) {
                    mCssPoolByName.put(nameCss, styleSet);
                }
            }
        }
        // The id section is read after the name section, in the same order writeToParcel writes
        // them; swapping the order would misread every later value.
        int idCount = in.readInt();
        if (idCount > 0) {
            mCssPoolById = newIdMap(idCount);
            Theme appTheme = ThemeCenter.getInstance().getTheme(mThemeName);
            for (int i = 0; i < idCount; i++) {
                int idCss = in.readInt();
                StyleSet styleSet = appTheme.getStyleSet(idCss);
                if (styleSet != null) {
                    mCssPoolById.put(idCss, styleSet);
                }
            }
        }
    }

    @Override
    public String getName() {
        // The name is resolved once. After the cached layout gives a non-empty css file name,
        // later calls return the stored value. If the layout is not cached yet, the call returns
        // null or empty and the next call tries again.
        if (TextUtils.isEmpty(mThemeName) && !TextUtils.isEmpty(mLayoutName)) {
            CssLayout layout = LayoutLoader.loadLayoutFromCache(mLayoutName);
            if (layout != null) {
                mThemeName = layout.getCssFileName();
            }
        }
        return mThemeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the mThemeName field rather than getName() and leaves out mLayoutName. A name
        // that has not been resolved yet is therefore parceled as null, and the restored theme has
        // no layout name to resolve it from.
        out.writeString(mThemeName);
        out.writeString(mVersion);
        int nameSize = CollectionUtils.size(mCssPoolByName);
        out.writeInt(nameSize);
        if (nameSize > 0) {
            Set<Entry<String, StyleSet>> entrySet = mCssPoolByName.entrySet();
            for (Entry<String, StyleSet> entry : entrySet) {
                out.writeString(entry.getKey());
            }
        }
        int idSize = CollectionUtils.size(mCssPoolById);
        out.writeInt(idSize);
        if (idSize > 0) {
            Set<Entry<Integer, StyleSet>> entrySet = mCssPoolById.entrySet();
            for (Entry<Integer, StyleSet> entry : entrySet) {
                out.writeInt(entry.getKey());
            }
        }
    }
}
