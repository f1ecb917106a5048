package org.velreren.basecard.v3.video.comment;

import java.io.Serializable;

/**
 * One comment as the scrolling comment rows show it: its text and the icon beside it.
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;

    public String content;

    public String icon;
}
