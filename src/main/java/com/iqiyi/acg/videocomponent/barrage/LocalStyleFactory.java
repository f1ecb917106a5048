/*
 * Builds, once per process, a table of nine preset danmaku text styles keyed by text color, and
 * maps a color to its style, falling back to white. The table is filled before the instance is
 * published through the volatile field, so any reader that sees the instance also sees all nine
 * styles.
 */
package com.iqiyi.acg.videocomponent.barrage;

import android.util.SparseArray;

import com.velreren.danmaku.danmaku.model.TextStyle;

/**
 * 弹幕字体颜色管理，本地预存9种字体颜色样式
 */
public class LocalStyleFactory {

    /**
     * 弹幕字体颜色样式
     */
    private SparseArray<TextStyle> mStyles = new SparseArray<>();

    /**
     * 添加九种弹幕字体颜色
     */
    private void addStyles() {
        appendStyle(new TextStyle(0xFFFF6F6F, 0xFFFF6F6F, new int[]{0xFFF98C7D, 0xFFED5A5A}, TextStyle.GradientOrientation.VERTICAL));
        // -1 is 0xFFFFFFFF as an int, so this is the entry findStyle falls back to.
        appendStyle(new TextStyle(-1, 0xFF000000)); //白

        appendStyle(new TextStyle(0xFFFF3E3E, 0xFF7D2424));
        appendStyle(new TextStyle(0xFFFEF102, 0xFF333333));
        appendStyle(new TextStyle(0xFF00FF10, 0xFF143B2C));
        appendStyle(new TextStyle(0xFFFF8EB3, 0xFFA22669));
        appendStyle(new TextStyle(0xFF2DB9FF, 0xFF003D5C));
        appendStyle(new TextStyle(0xFFA172FE, 0xFF2C2A43));
        appendStyle(new TextStyle(0xFF000000, 0xFFF6F6F6));
    }

    private static volatile LocalStyleFactory mLocalStyleFactory;

    public static LocalStyleFactory getInstance() {
        if (mLocalStyleFactory == null) {
            synchronized (LocalStyleFactory.class) {
                if (mLocalStyleFactory == null) {
                    LocalStyleFactory factory = new LocalStyleFactory();
                    factory.addStyles();
                    mLocalStyleFactory = factory;
                }
            }
        }
        return mLocalStyleFactory;
    }

    public void onDestory() {

    }

    /**
     * 样式添加，保证不会有相同字体颜色的弹幕样式
     */
    private void appendStyle(TextStyle style) {
        // SparseArray.append replaces the value when the key already exists, so of two styles
        // sharing a text color only the later one is kept.
        mStyles.append(style.getTextColor(), style);
    }

    /**
     * 根据字体颜色来查找是否有对应颜色样式
     */
    public TextStyle findStyle(int textColor) {
        TextStyle style = mStyles.get(textColor);
        if (style == null) { //没有找到字体颜色样式,使用默认白色
            style = mStyles.get(0xffffffff);
        }
        return style;
    }
}
