/*
 * Default no-op implementation of IPlayerCommonPanel that subclasses extend so they override only
 * the callbacks they need; unless overridden, a panel reports no name, zero width and height, no
 * fragment and no background color, and close does nothing.
 */
package org.velreren.video.panel;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.velreren.video.panel.interfaces.IPlayerCommonCallback;
import org.velreren.video.panel.interfaces.IPlayerCommonPanel;

/**
 * 面板的默认空实现，便于上游减少非必要代码实现
 */
public class AbstractPlayerCommonPanel implements IPlayerCommonPanel {

    @Override
    public String getCommonPanelName() {
        return null;
    }

    @Override
    public int width(int screenWidth) {
        return 0;
    }

    @Override
    public int height(int screenHeight) {
        return 0;
    }

    @Override
    public Fragment getFragment(String requestSource, IPlayerCommonCallback callback, Bundle args) {
        return null;
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    /**
     * Boxed Integer so that null can mean no color, kept apart from a real color value of 0.
     */
    @Override
    @Nullable
    public Integer backgroundColor() {
        return null;
    }

    @Override
    public void close(Object extra) {

    }
}
