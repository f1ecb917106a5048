/*
 * Plain holder of per-anime display switches: barrage, comments, up/down votes, GIF cut, IP resys
 * and political sensitivity. It is filled and read only through its getters and setters.
 */
package com.iqiyi.acg.componentmodel.comment;

public class SensitiveConfigBean {

    private String animeId;
    private boolean isHideIpResys;
    /**
     * The three display flags default to true, so a bean whose setters are never called shows
     * barrage, comments and up/down. The hide and sensitivity flags default to false.
     */
    private boolean isDisplayBarrage = true;
    private boolean isDisplayComment = true;
    private boolean isDisplayUpDown = true;
    private boolean isHideGifCut;
    private boolean isPoliticallySensitive;

    public String getAnimeId() {
        return animeId;
    }

    /**
     * Getter names repeat the "is" prefix as isIsX so they pair with the setIsX setters below.
     */
    public boolean isIsDisplayBarrage() {
        return isDisplayBarrage;
    }

    public boolean isIsDisplayComment() {
        return isDisplayComment;
    }

    public boolean isIsDisplayUpDown() {
        return isDisplayUpDown;
    }

    public boolean isIsHideGifCut() {
        return isHideGifCut;
    }

    public boolean isIsHideIpResys() {
        return isHideIpResys;
    }

    public boolean isIsPoliticallySensitive() {
        return isPoliticallySensitive;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public void setIsDisplayBarrage(boolean isDisplayBarrage) {
        this.isDisplayBarrage = isDisplayBarrage;
    }

    public void setIsDisplayComment(boolean isDisplayComment) {
        this.isDisplayComment = isDisplayComment;
    }

    public void setIsDisplayUpDown(boolean isDisplayUpDown) {
        this.isDisplayUpDown = isDisplayUpDown;
    }

    public void setIsHideGifCut(boolean isHideGifCut) {
        this.isHideGifCut = isHideGifCut;
    }

    public void setIsHideIpResys(boolean isHideIpResys) {
        this.isHideIpResys = isHideIpResys;
    }

    public void setIsPoliticallySensitive(boolean isPoliticallySensitive) {
        this.isPoliticallySensitive = isPoliticallySensitive;
    }
}
