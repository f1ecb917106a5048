package org.velreren.basecard.v3.video.comment;

/**
 * Why a feed's comments could not be fetched (no page, no comment url).
 */
public class CommentException extends Exception {

    public CommentException(String message) {
        super(message);
    }
}
