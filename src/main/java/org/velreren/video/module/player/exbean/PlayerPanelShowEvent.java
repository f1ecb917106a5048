/*
 * Holds a panel type string and an arbitrary payload. getPanelType maps null to an empty string,
 * while getData returns the payload unchanged, possibly null.
 */
package org.velreren.video.module.player.exbean;

public class PlayerPanelShowEvent {

    private String panelType;
    private Object data;

    public PlayerPanelShowEvent(String panelType, Object data) {
        this.panelType = panelType;
        this.data = data;
    }

    public String getPanelType() {
        return panelType == null ? "" : panelType;
    }

    public void setPanelType(String panelType) {
        this.panelType = panelType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
