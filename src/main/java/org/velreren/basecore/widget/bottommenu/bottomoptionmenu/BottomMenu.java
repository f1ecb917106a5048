/*
 * Holds the data for one row of the bottom option menu: the label, an optional description, an
 * optional icon drawable, an enabled flag, a selection color code, an optional right-side view,
 * and a verb. When the right-side view already has layout params, the verb is passed as the
 * RelativeLayout rule that places it next to the label. The constructors chain through the
 * single-name constructor and then set their extra fields. Only setEnable returns the instance so
 * calls can be chained.
 */
package org.velreren.basecore.widget.bottommenu.bottomoptionmenu;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 底部菜单其中一项实体类
 */
public class BottomMenu {
    /**
     * Codes for mSelectColor. The adapter renders the green or gold selected style for these two
     * values. Any other value, including the default 0, gets the default style.
     */
    public static final int COLOR_GREEN = 1;
    public static final int COLOR_GOLD  = 2;

    private String    mOperName;
    private String    mOperDes;
    private Drawable  mOperMark;
    /**
     * Rows are enabled unless a constructor or setEnable turns this off. Disabled rows are dimmed
     * and get no click listener.
     */
    private boolean   mEnable  = true;
    private int       mSelectColor;
    private View      mMarkView;
    /**
     * This is a RelativeLayout rule constant. It is applied only when the right view brings its
     * own layout params. It stays 0 unless a constructor or setVerb sets it.
     */
    private int       mVerb;

    public BottomMenu(String operName) {
        this.mOperName = operName;
    }

    public String getOperName() {
        return this.mOperName;
    }

    public void setOperName(String operName) {
        this.mOperName = operName;
    }

    public String getOperDes() {
        return this.mOperDes;
    }

    public void setOperDes(String operDes) {
        this.mOperDes = operDes;
    }

    public Drawable getOperMark() {
        return this.mOperMark;
    }

    public void setOperMark(Drawable operMark) {
        this.mOperMark = operMark;
    }

    public boolean getEnable() {
        return mEnable;
    }

    /**
     * 可选参数，默认为true(可选)
     */
    public BottomMenu setEnable(boolean enable) {
        this.mEnable = enable;
        return this;
    }

    public int getSelectColor() {
        return mSelectColor;
    }

    public void setSelectColor(int selectColor) {
        this.mSelectColor = selectColor;
    }

    public View getRightMarkView() {
        return mMarkView;
    }

    public void setRightMarkView(View markView) {
        this.mMarkView = markView;
    }

    public int getVerb() {
        return mVerb;
    }

    public void setVerb(int verb) {
        this.mVerb = verb;
    }

    /**
     * Unlike the other overloads, this one does not chain to the single-name constructor; it sets
     * both fields directly.
     */
    public BottomMenu(String operName, boolean enable) {
        this.mOperName = operName;
        this.mEnable = enable;
    }

    public BottomMenu(String operName, Drawable operMark) {
        this(operName);
        this.mOperMark = operMark;
    }

    public BottomMenu(String operName, Drawable operMark, int selectColor) {
        this(operName, operMark);
        this.mSelectColor = selectColor;
    }

    public BottomMenu(String operName, int selectColor) {
        this(operName);
        this.mSelectColor = selectColor;
    }

    public BottomMenu(String operName, View rightView) {
        this(operName);
        this.mMarkView = rightView;
    }

    public BottomMenu(String operName, int selectColor, View rightView) {
        this(operName, rightView);
        this.mSelectColor = selectColor;
    }

    public BottomMenu(String operName, int selectColor, View rightView, int verb) {
        this(operName, rightView);
        this.mSelectColor = selectColor;
        this.mVerb = verb;
    }

    public BottomMenu(String operName, Drawable operMark, int selectColor, View rightView) {
        this(operName, operMark, selectColor);
        this.mMarkView = rightView;
    }

    public BottomMenu(String operName, Drawable operMark, int selectColor, View rightView, int verb) {
        this(operName, operMark, selectColor);
        this.mMarkView = rightView;
        this.mVerb = verb;
    }

    public BottomMenu(String operName, Drawable operMark, int selectColor, String operDes) {
        this(operName, operMark, selectColor);
        this.mOperDes = operDes;
    }
}
