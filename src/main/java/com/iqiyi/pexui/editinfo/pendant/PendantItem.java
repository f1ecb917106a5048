package com.iqiyi.pexui.editinfo.pendant;

/**
 * One entry of the pendant list: the catalogue's id, sample picture, zip_url and seq, and whether
 * it is the selected one. The first entry of the list (no pendant) has none of them.
 */
public class PendantItem {
    private String id;
    private String sampleUrl;
    private String zipUrl;
    private int seq;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
