/*
 * Holds one emoticon for the input panel: its data bean, two path strings and a selection flag
 * that the grid cell reads to mark it selected.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.emoticon;

import com.iqiyi.danmaku.danmaku.model.EmoticonData;

public class EmoticonItem {
    private EmoticonData.EmoticonBean bean;
    private String localPath;
    private String filePath;

    private boolean selected = false;

    public EmoticonData.EmoticonBean getBean() {
        return bean;
    }

    /**
     * Both path getters map null to an empty string, so they never return null.
     */
    public String getLocalPath() {
        return localPath == null ? "" : localPath;
    }

    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBean(EmoticonData.EmoticonBean bean) {
        this.bean = bean;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
