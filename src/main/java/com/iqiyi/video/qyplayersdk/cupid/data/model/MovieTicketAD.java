/*
 * Holds the fields of a movie ticket ad as plain values with setters and getters, with no parsing
 * or checks. Every field is independent, so setters may run in any order. movieLevel is the only
 * string that starts empty rather than null, and the int fields start at 0.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class MovieTicketAD {
    private int nType;
    private String movieLevel = "";

    private String intro;
    private String qipuId;
    private String posterUrl;
    private String name;
    private String score;
    private int mode;
    /**
     * Price and score are kept as strings exactly as supplied, so any numeric formatting or
     * parsing happens outside this class.
     */
    private String price;
    private int type;
    private String imax;
    /**
     * imax, threeDim and twoDim are three separate strings with no link between them, so any mix
     * of them can be set.
     */
    private String threeDim;
    private String twoDim;

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImax(String imax) {
        this.imax = imax;
    }

    public void setThreeDim(String threeDim) {
        this.threeDim = threeDim;
    }

    public void setTwoDim(String twoDim) {
        this.twoDim = twoDim;
    }

    public String getIntro() {
        return intro;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public int getMode() {
        return mode;
    }

    public String getPrice() {
        return price;
    }

    public String getImax() {
        return imax;
    }

    public String getThreeDim() {
        return threeDim;
    }

    public String getTwoDim() {
        return twoDim;
    }

    public void setMovieLevel(String movieLevel) {
        this.movieLevel = movieLevel;
    }

    public void setnType(int nType) {
        this.nType = nType;
    }
}
