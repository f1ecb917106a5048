package org.velreren.basecard.v3.data;

/**
 * The feed dislike answer as the card HTTP client reads it from JSON: "A00000" is done.
 */
public class FeedDislikeResponse {

    private String code;

    public String getCode() {
        return code;
    }
}
