package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

/**
 * The text of a purchase button: plain, or a template filled with styled parts.
 */
public class ButtonPolishText implements Serializable {
    private String text;
    private String textTemplate;
    private String upgradeText;
    private List<String> textDics;
    private List<UpgradeTextDic> upgradeTextDic;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextTemplate() {
        return textTemplate;
    }

    public void setTextTemplate(String textTemplate) {
        this.textTemplate = textTemplate;
    }

    public String getUpgradeText() {
        return upgradeText;
    }

    public void setUpgradeText(String upgradeText) {
        this.upgradeText = upgradeText;
    }

    public List<String> getTextDics() {
        return textDics;
    }

    public void setTextDics(List<String> textDics) {
        this.textDics = textDics;
    }

    public List<UpgradeTextDic> getUpgradeTextDic() {
        return upgradeTextDic;
    }

    public void setUpgradeTextDic(List<UpgradeTextDic> upgradeTextDic) {
        this.upgradeTextDic = upgradeTextDic;
    }
}
