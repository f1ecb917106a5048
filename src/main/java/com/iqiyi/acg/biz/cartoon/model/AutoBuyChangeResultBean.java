/*
 * Result of changing a comic's auto-buy setting, holding the response code, the comic id and the
 * int isAutoBuy value behind plain getters and setters.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class AutoBuyChangeResultBean {

    private String code;
    private String comicId;
    private int isAutoBuy;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public int getIsAutoBuy() {
        return isAutoBuy;
    }

    public void setIsAutoBuy(int isAutoBuy) {
        this.isAutoBuy = isAutoBuy;
    }
}
