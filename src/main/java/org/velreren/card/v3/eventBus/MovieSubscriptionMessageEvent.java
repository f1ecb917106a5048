/*
 * Message event that carries a movie id, a title, an image URL and a tv id, plus four action
 * constants for adding or cancelling a subscription or a download. Each setter returns the same
 * object for chaining.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class MovieSubscriptionMessageEvent extends BaseMessageEvent<MovieSubscriptionMessageEvent>{

    /**
     * Each action value is its constant's name followed by _ACTION, so any string comparison must
     * include that suffix.
     */
    public final static String CANCEL_SUBSCRIPTION_MOVIE = "CANCEL_SUBSCRIPTION_MOVIE_ACTION";

    public final static String ADD_SUBSCRIPTION_MOVIE = "ADD_SUBSCRIPTION_MOVIE_ACTION";

    public final static String ADD_DOWNLOAD_MOVIE = "ADD_DOWNLOAD_MOVIE_ACTION";

    public final static String CANCEL_DOWNLOAD_MOVIE = "CANCEL_DOWNLOAD_MOVIE_ACTION";

    /**
     * All four fields start as null and are filled only through their setters.
     */
    private String movieId;

    private String title;

    private String imgUrl;

    private String tvId;

    public String getTvId() {
        return tvId;
    }

    public MovieSubscriptionMessageEvent setTvId(String tvId) {
        this.tvId = tvId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MovieSubscriptionMessageEvent setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public MovieSubscriptionMessageEvent setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getMovieId() {
        return movieId;
    }

    public MovieSubscriptionMessageEvent setMovieId(String movieId) {
        this.movieId = movieId;
        return this;
    }
}
