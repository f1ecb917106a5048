package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a view-point ad (ViewPointADParser reads it): a product shown at a point of the
 * video, with its poster, description, prices, button and detail page. needShoppingBadge is the
 * text "false" when the shopping badge is not wanted.
 */
public class ViewPointAD {

    private String posterUrl = "";
    private String description = "";
    private String price = "";
    private String discountedPrice = "";
    private String buttonTitle = "";
    private String detailUrl = "";
    private String needShoppingBadge = "";
    private String packageName = "";
    private boolean needAdBadge = true;

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getNeedShoppingBadge() {
        return needShoppingBadge;
    }

    public void setNeedShoppingBadge(String needShoppingBadge) {
        this.needShoppingBadge = needShoppingBadge;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }
}
