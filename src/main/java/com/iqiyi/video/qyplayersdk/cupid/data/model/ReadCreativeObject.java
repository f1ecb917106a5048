package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a reading ad of the player's tab (ReadADParser reads it): a book with its
 * name, author, category, poster and promotion text.
 */
public class ReadCreativeObject {

    private String name = "";
    private String author = "";
    private String category = "";
    private String posterUrl = "";
    private String promotion = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }
}
