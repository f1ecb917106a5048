/*
 * Contract for a view that takes a PotentInfo, hides, and reports whether it is showing.
 */
package com.iqiyi.danmaku.potent;

public interface PotentView {
    void setInfo(PotentInfo potentInfo);
    void hide();
    boolean isShowing();
}
