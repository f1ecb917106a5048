package org.velreren.basecard.common.share;

import java.io.Serializable;

/**
 * A share a card starts (or one of the platforms its share row offers): what is shared (id,
 * name as title, icon, url, description), on which platform, whether the community is offered,
 * and the pingback place it came from (rpage, block, rseat).
 */
public class ShareEntity implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String platform;
    private String shareUrl;
    private String desc;
    private boolean showPaoPao;
    private String rpage;
    private String block;
    private String rseat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isShowPaoPao() {
        return showPaoPao;
    }

    public void setShowPaoPao(boolean showPaoPao) {
        this.showPaoPao = showPaoPao;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }
}
