package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * A right the buyer gets, with its icon.
 */
public class RightsPerceptionRes implements Serializable {
    private String icon;
    private String copywriter;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCopywriter() {
        return copywriter;
    }

    public void setCopywriter(String copywriter) {
        this.copywriter = copywriter;
    }
}
