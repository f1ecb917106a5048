/*
 * Keeps a named, versioned set of StyleSet objects in two lookup pools, one keyed by css name and
 * one by numeric id. Subclasses choose the map type and default capacity, and they implement
 * putStyleSet and getStyleSet. The protected cacheByName and cacheById helpers create a pool on
 * first use and decide whether an incoming StyleSet replaces the one already stored.
 * getFromAppTheme falls back to the theme that ThemeCenter holds under the built-in layout name,
 * and keeps it in a static field that every Theme shares.
 */
package org.velreren.basecard.v3.style;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;

import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.data.Versionable;
import org.velreren.basecard.v3.layout.LayoutLoader;

/**
 * Theme 包含的是Css样式库
 */
public abstract class Theme implements Versionable<String> {
    /**
     * 内置样式表，首次使用时从主题中心取出
     */
    protected static transient Theme sAppTheme;
    /**
     * 样式表的名称
     */
    protected String mThemeName;
    /**
     * 主样式内所有css的一个缓存池
     */
	protected Map<String, StyleSet> mCssPoolByName;
	/**
	 * Second pool keyed by the StyleSet's numeric id. cacheById fills it separately from the name
	 * pool.
	 */
	protected Map<Integer, StyleSet> mCssPoolById;
    /**
     * 主题的版本号
     */
    protected String mVersion;

    /**
     * Leaves both pools null. The first cacheByName or cacheById call creates them at
     * getDefaultCapacity.
     */
    public Theme() {
        super();
    }

    public Theme(int capacity) {
        // A capacity of 0 or less creates nothing, so this constructor then behaves like the
        // no-argument one.
        if (capacity > 0) {
            mCssPoolByName = newNameMap(capacity);
            mCssPoolById = newIdMap(capacity);
        }
    }

    public String getName() {
        return mThemeName;
    }

    public void setName(String themeName) {
        this.mThemeName = themeName;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    /**
     * 设置这个主样式表的版本号
     */
    public void setVersion(final String version) {
        this.mVersion = version;
    }

    /**
     * 获取简化的css样式池，没进行深拷贝，谨慎使用
     *
     * @return 样式池
     */
	public Map<String, StyleSet> getCssPoolByName() {
        return this.mCssPoolByName;
    }

    /**
     * 获取当前的本地缓存池，该方法不自动加载内置
     *
     * @param name
     * @return StyleSet 的实例，或null
     */
    @Nullable
    protected StyleSet getLocally(@NonNull String name) {
        // Returns null while the pool is still null, and never falls back to the built-in theme.
        return (null != mCssPoolByName) ? mCssPoolByName.get(name) : null;
    }

    @Nullable
    protected StyleSet getLocally(@NonNull int id) {
        return (null != mCssPoolById) ? mCssPoolById.get(id) : null;
    }


    /**
     * 放入到缓冲池中
     *
     * @param style          要放入的StyleSet
     * @param compareVersion 为true时，已有同名的StyleSet则不覆盖
     * @return 是否放入
     */
	protected boolean cacheByName(@NonNull StyleSet style, boolean compareVersion) {
        String cssName = style.getCssName();
        // A StyleSet with a null or empty css name is not stored, and the method returns false.
        if (!TextUtils.isEmpty(cssName)) {
            StyleSet old = null;
            // A pool created here has no old entry, so the lookup is skipped.
            if (null == mCssPoolByName) {
                mCssPoolByName = newNameMap(getDefaultCapacity());
            } else {
                old = mCssPoolByName.get(cssName);
            }
            if (null == old) {
                mCssPoolByName.put(cssName, style);
                return true;
            } else if (!compareVersion) {
                old.update(style);
                mCssPoolByName.put(cssName, style);
                if (old.appCached()) {
                    style.onAppCache();
                }
                return true;
            }
        }
        return false;
    }

	/**
	 * Follows the same rules as cacheByName, but is keyed by getId and guarded by validId. The two
	 * pools are independent, so a StyleSet can be present in one pool and absent from the other.
	 */
	protected boolean cacheById(@NonNull StyleSet style, boolean compareVersion) {
        int id = style.getId();
        StyleSet old = null;
        if (style.validId()) {
            if (null == mCssPoolById) {
                mCssPoolById = newIdMap(getDefaultCapacity());
            } else {
                old = mCssPoolById.get(id);
            }

            if (null == old) {
                mCssPoolById.put(id, style);
                return true;
            } else if (!compareVersion) {
                old.update(style);
                mCssPoolById.put(id, style);
                if (old.appCached()) {
                    style.onAppCache();
                }
                return true;
            }
        }
        return false;
    }

    public int size() {
        // Counts only the name pool, so entries stored only by id are not included.
        return (null == mCssPoolByName) ? 0 : mCssPoolByName.size();
    }

    /**
     * 主题样式表默认包含的样式数量，不宜太大，也不能太小
     *
     * @return 样式数量
     */
    protected abstract int getDefaultCapacity();

    /**
     * 在该主题名内放入StyleSet
     *
	 * @param style 一组样式集合
     */
    public abstract void putStyleSet(StyleSet style);

	@NonNull
	protected abstract Map<Integer, StyleSet> newIdMap(int capacity);

	/**
     * 产生新的缓存池，子类可以各自实现
     *
	 * @return 一个Map的缓存池
     */
	@NonNull
	protected abstract Map<String, StyleSet> newNameMap(int capacity);

    /**
     * 按css名称取出样式集合
     *
     * @param name css名称，可以用一个Css的simpleName ，比如PUser 或者  CoverImage ，不含package
	 * @return 一组样式集合
     */
    @Nullable
    public abstract StyleSet getStyleSet(String name);

    @Nullable
    public abstract StyleSet getStyleSet(int id);

    protected boolean canUpdateCompareVersion(@NonNull StyleSet newStyleSet, @NonNull StyleSet oldStyleSet) {
        // True when the old StyleSet has no valid version, or when both versions are valid and the
        // new one is strictly higher. For example, old 3 and new 5 gives true, and old 5 and new 5
        // gives false. A new StyleSet without a valid version never replaces an old one that has a
        // valid version.
        return !oldStyleSet.validVersion() || ((newStyleSet.validVersion()) &&
                (oldStyleSet.getVersion() < newStyleSet.getVersion()));
    }

    /**
     * 尝试从内置样式表里拿
     *
     * @param name css 名称
	 * @return 找到的StyleSet的实例，未找到则为null
     */
    protected StyleSet getFromAppTheme(@NonNull String name) {
        // The lookup repeats on each call while ThemeCenter has no theme under that name. Once a
        // theme is found it is kept, so a later addTheme under the same name does not change what
        // this returns.
        if (null == sAppTheme) {
            sAppTheme = ThemeCenter.getInstance().getTheme(LayoutLoader.getBuiltInLayoutName());
        }
		return (sAppTheme != null) ? sAppTheme.getStyleSet(name) : null;
    }

    protected StyleSet getFromAppTheme(@NonNull  int id) {
        if (null == sAppTheme) {
            sAppTheme = ThemeCenter.getInstance().getTheme(LayoutLoader.getBuiltInLayoutName());
        }
		return (sAppTheme != null) ? sAppTheme.getStyleSet(id) : null;
    }

    @Override
    public String toString() {
        return "Theme{" +
                "mThemeName='" + mThemeName + '\'' +
                ", mStyleSetMap.size=" + size() +
                ", mVersion='" + mVersion + '\'' +
                '}';
    }

    @Override
    public int compareVersion(String otherVersion) {
        // Delegates to CardTextUtils.versionCompare, passing this theme's version as the first
        // argument.
        return CardTextUtils.versionCompare(mVersion, otherVersion);
    }
}
