package org.velreren.basecard.v3.video.comment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The comments of one feed in a page's comment answer (PageFeedComment), found by the feed's id.
 */
public class FeedComment implements Serializable {
    private static final long serialVersionUID = 1L;

    public String feedId;

    public ArrayList<Comment> comments;
}
